/*
 * Renders a RecyclerView list of DMFile items as two kinds of row. An item whose name equals the
 * localized public-folder string gets the item_public layout in a PublicHolder; every other item
 * gets item_file in a FileHolder. Binding attaches click and long-click listeners that forward the
 * position, item and holder to the base adapter's item-click callback. For file rows, binding also
 * fills in the name, date, size or folder arrow, the video and public badges, a Glide-loaded icon
 * chosen by category and location, and a selection button when setState(3) is active.
 */
package com.zenribex.nas.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.util.FileUtil;

import java.io.File;

import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class FileAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {

	public interface OnItemSelectListener {
		void onItemSelect(View buttonView, int position);
	}

	private Context mContext;

	/**
	 * 0 is the view type of ordinary file rows, and it is also the tag passed to every click
	 * callback.
	 */
	public static final int TAG_VIEW = 0;

	/**
	 * Only the value 3 changes rendering; any other value, including the default 1, hides the
	 * selection button.
	 */
	private int mState = 1;
	private OnItemSelectListener mSelectListener;

	public FileAdapter(Context context) {
		super(context);
		mContext = context;
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		mSelectListener = listener;
	}

	/**
	 * State 3 shows the selection buttons.
	 */
	public void setState(int state) {
		this.mState = state;
	}

	@Override
	public int getItemViewType(int position) {
		// Rows are matched by display name against the localized string, so a file with exactly
		// that name also gets the public layout. A null name throws here.
		if (data.get(position).getName().equals(mContext.getString(R.string.DM_All_Folder_Public))) {
			return 1;
		}
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// getItemViewType only yields 0 or 1, so one of the two branches below always sets holder.
		RecyclerView.ViewHolder holder = null;
		if (viewType == TAG_VIEW) {
			final View view = LayoutInflater.from(mContext)
					.inflate(R.layout.item_file,
							parent, false);

			holder = new FileHolder(view);
		} else if (viewType == 1) {
			final View view = LayoutInflater.from(mContext)
					.inflate(R.layout.item_public,
							parent, false);

			holder = new PublicHolder(view);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder rHolder, int position) {
		DMFile fileInfo = data.get(position);

		// File rows react to taps anywhere on the row, while public rows react only on their
		// layout_icon child. The position is captured at bind time.
		if (rHolder.getItemViewType() == TAG_VIEW) {
			rHolder.itemView.setOnClickListener(new ItemClickListener(position, fileInfo, TAG_VIEW, rHolder));
			rHolder.itemView.setOnLongClickListener(new ItemLongClickListener(position, fileInfo, TAG_VIEW, rHolder));
		} else {
			rHolder.itemView.findViewById(R.id.layout_icon).setOnClickListener(new ItemClickListener(position, fileInfo, TAG_VIEW, rHolder));
			rHolder.itemView.findViewById(R.id.layout_icon).setOnLongClickListener(new ItemLongClickListener(position, fileInfo, TAG_VIEW, rHolder));
		}

		// Public rows stop here, so the FileHolder cast below is reached only by rows of type 0;
		// the PublicHolder's name and icon are not filled in by this method.
		if (data.get(position).getName().equals(mContext.getString(R.string.DM_All_Folder_Public)))
			return;

		final FileHolder holder = (FileHolder) rHolder;

		final String fileName = fileInfo.getName();
		holder.mFileName.setText(fileName);

		String dateString = fileInfo.getLastModified("yyyy-MM-dd HH:mm");
		holder.mFileDate.setText(dateString);
		if (fileInfo.isDir() == false) {
			holder.mGoImage.setVisibility(View.GONE);
			holder.mFileSize.setVisibility(View.VISIBLE);
			// Files show their size, from mSize, formatted by convertFileSize with 2 as its second
			// argument; folders show the arrow instead.
			String size = Kits.File.convertFileSize(fileInfo.mSize, 2);
			holder.mFileSize.setText(size);
		} else {
			holder.mGoImage.setVisibility(View.VISIBLE);
			holder.mFileSize.setVisibility(View.GONE);
		}

		if (fileInfo.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
			holder.mVideoIcon.setVisibility(View.VISIBLE);
		} else {
			holder.mVideoIcon.setVisibility(View.GONE);
		}

		// The public badge shows when the file's bucket id equals App's public uid. Before buckets
		// are loaded that uid is -1, so the badge then appears only for an mBucketId of -1.
		if (fileInfo.mBucketId == App.getInstance().getPublicUid()) {
			holder.mPublicIcon.setVisibility(View.VISIBLE);
		} else {
			holder.mPublicIcon.setVisibility(View.GONE);
		}

		// Icons are chosen in this order. Pictures from any location load a thumbnail. Music and
		// video on the USB disk load a thumbnail with their category icon as placeholder and error
		// image. Local video loads the file itself by URI. Everything else loads a static logo
		// resource picked by FileUtil.
		if (fileInfo.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
			Glide.with(App.getInstance()).load(FileOperationHelper.getInstance().getThumbFullPath(fileInfo)).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().dontAnimate().error(R.drawable.photo_fail).placeholder(R.drawable.ready_to_loading_image).into(holder.mFileIcon);
		} else if (fileInfo.mType == DMFileCategoryType.E_MUSIC_CATEGORY && fileInfo.mLocation == DMFile.LOCATION_UDISK) {
			Glide.with(App.getInstance()).load(FileOperationHelper.getInstance().getThumbFullPath(fileInfo)).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().dontAnimate().error(R.drawable.icon_music).placeholder(R.drawable.icon_music).into(holder.mFileIcon);
		} else if (fileInfo.mType == DMFileCategoryType.E_VIDEO_CATEGORY && fileInfo.mLocation == DMFile.LOCATION_UDISK) {
			Glide.with(App.getInstance()).load(FileOperationHelper.getInstance().getThumbFullPath(fileInfo)).fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().error(R.drawable.icon_video).placeholder(R.drawable.icon_video).into(holder.mFileIcon);
		} else if (fileInfo.mType == DMFileCategoryType.E_VIDEO_CATEGORY && fileInfo.mLocation == DMFile.LOCATION_LOCAL) {
			Glide.with(App.getInstance()).load(Uri.fromFile(new File(fileInfo.mPath))).into(holder.mFileIcon);
		} else {
			int resId = FileUtil.getFileLogo(fileInfo);
			Glide.with(App.getInstance()).load(resId).fitCenter().dontAnimate().into(holder.mFileIcon);
		}

		// In state 3 the selection button mirrors fileInfo.selected and the arrow is hidden even
		// for folders. Otherwise the button is hidden and folders keep their arrow.
		if (mState == 3) {

			holder.mSelectedButton.setVisibility(View.VISIBLE);
			holder.mSelectedButton.setSelected(fileInfo.selected);
			holder.mGoImage.setVisibility(View.GONE);
		} else {
			holder.mSelectedButton.setVisibility(View.GONE);
			if(fileInfo.isDir())
				holder.mGoImage.setVisibility(View.VISIBLE);
		}

	}


	public static class FileHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.iv_icon)
		ImageView mFileIcon;

		@BindView(R.id.tv_file_name)
		TextView mFileName;

		@BindView(R.id.tv_file_date)
		TextView mFileDate;

		@BindView(R.id.tv_file_size)
		TextView mFileSize;

		@BindView(R.id.cb_file)
		ImageView mSelectedButton;

		@BindView(R.id.img_arrow)
		ImageView mGoImage;

		@BindView(R.id.iv_video)
		ImageView mVideoIcon;

		@BindView(R.id.iv_public)
		ImageView mPublicIcon;

		@BindView(R.id.iv_playing)
		ImageView mPlaying;

		public FileHolder(View view) {
			super(view);
			KnifeKit.bind(this, view);
		}
	}

	public static class PublicHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.iv_icon)
		ImageView mFileIcon;

		@BindView(R.id.tv_file_name)
		TextView mFileName;

		@BindView(R.id.layout_item)
		RelativeLayout layout_item;

		public PublicHolder(View view) {
			super(view);
			KnifeKit.bind(this, view);
		}
	}


	private class ItemClickListener implements View.OnClickListener {

		int position;
		DMFile item;
		int tag;
		RecyclerView.ViewHolder holder;

		private ItemClickListener(int position, DMFile item, int tag, RecyclerView.ViewHolder holder) {
			this.position = position;
			this.item = item;
			this.tag = tag;
			this.holder = holder;
		}

		@Override
		public void onClick(View view) {
			System.out.println("test onClick ");
			// The callback gets the position captured at bind time, not the holder's current
			// position. Nothing happens if no callback is set.
			if (getRecItemClick() != null)
				getRecItemClick().onItemClick(this.position, item, TAG_VIEW, holder);

		}
	}

	private class ItemLongClickListener implements View.OnLongClickListener {
		int position;
		DMFile item;
		int tag;
		RecyclerView.ViewHolder holder;

		private ItemLongClickListener(int position, DMFile item, int tag, RecyclerView.ViewHolder holder) {
			this.position = position;
			this.item = item;
			this.tag = tag;
			this.holder = holder;
		}

		@Override
		public boolean onLongClick(View view) {
			// The long press is consumed, returning true, only when a callback is set; otherwise
			// false lets the view treat it as unhandled.
			if (getRecItemClick() != null) {
				getRecItemClick().onItemLongClick(this.position, item, TAG_VIEW, holder);
				return true;
			}

			return false;

		}
	}
}
