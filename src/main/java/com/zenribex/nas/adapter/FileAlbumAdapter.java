/*
 * Shows DMAlbumInfo items in the item_album layout. Each row displays the album name, item count
 * and formatted date, and forwards taps to the base adapter's item-click callback. The cover is a
 * Glide thumbnail of the first file in the album's mShowFiles list.
 */
package com.zenribex.nas.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.dmcsdk.model.DMAlbumInfo;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.filemanager.FileOperationHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.yokeyword.fragmentation.base.SimpleRecAdapter;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class FileAlbumAdapter extends SimpleRecAdapter<DMAlbumInfo, FileAlbumAdapter.ViewHolder> {

	public static final int TAG_VIEW = 0;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.tv_album_name)
		TextView tv_album_name;
		@BindView(R.id.tv_album_count)
		TextView tv_album_count;
		@BindView(R.id.tv_album_date)
		TextView tv_album_date;
		@BindView(R.id.iv_album)
		ImageView iv_album;


		public ViewHolder(View view) {
			super(view);
			KnifeKit.bind(this, view);
		}
	}

	public FileAlbumAdapter(Context context) {
		super(context);
	}

	@Override
	public ViewHolder newViewHolder(View view) {
		return new ViewHolder(view);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_album;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final DMAlbumInfo info = data.get(position);
		holder.tv_album_name.setText(info.mName);
		// Appending "" turns the int count into a String, so setText does not take it for a
		// resource id.
		holder.tv_album_count.setText(info.mCount + "");

		// A new formatter is built on every bind. mDate is read by Date(long) as epoch
		// milliseconds and shown in the device's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateStr = dateFormat.format(new Date(info.mDate));
		holder.tv_album_date.setText(dateStr);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getRecItemClick() != null) {
					// position and holder are final captures from this bind, so the callback
					// reports the position the row had when it was bound.
					getRecItemClick().onItemClick(position, info, TAG_VIEW, holder);
				}
			}
		});

		// The cover comes from mShowFiles.get(0), so an album with an empty mShowFiles list throws
		// IndexOutOfBoundsException here. The error and placeholder drawables cover failed or
		// pending loads.
		Glide.with(App.getContext()).load(FileOperationHelper.getInstance().getThumbFullPath(info.mShowFiles.get(0))).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().dontAnimate().error(R.drawable.photo_fail).placeholder(R.drawable.ready_to_loading_image).into(holder.iv_album);
	}


}
