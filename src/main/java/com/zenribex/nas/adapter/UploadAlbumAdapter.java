/*
 * Lists photo albums, each with its name, photo count and a cover image taken from its first
 * photo. In state 3 each row shows a selection marker set from the album's `selected` flag and
 * hides the arrow. Any other state hides the marker and shows the arrow. Row taps go to the
 * item-click callback, and `getFullPath` turns the cover photo's location into a URL that Glide
 * can load.
 */
package com.zenribex.nas.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.model.PicAlbum;
import com.zenribex.nas.model.PicFile;

import me.yokeyword.fragmentation.base.SimpleRecAdapter;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class UploadAlbumAdapter extends SimpleRecAdapter<PicAlbum, UploadAlbumAdapter.ViewHolder> {
    public static final int TAG_VIEW = 0;
    private Context mContext;
    /**
     * Starts at 1; `onBindViewHolder` treats 3 as selection mode and every other value alike.
     */
    private int mState = 1;

    public UploadAlbumAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setState(int state){
        mState = state;
    }

    public int getState(){
        return mState;
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new UploadAlbumAdapter.ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_album;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PicAlbum album = data.get(position);
        holder.tv_album_name.setText(album.getName());
        // The count is the number of pictures in the album's list, turned into text by
        // concatenation.
        holder.tv_album_count.setText("" + album.getList().size());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, album, TAG_VIEW, holder);
                }
            }
        });

        // state 3: selection mode
        if(mState==3){
            holder.cb_album.setVisibility(View.VISIBLE);
            holder.cb_album.setSelected(album.selected);
            holder.mGoImage.setVisibility(View.INVISIBLE);
        }else{
            holder.cb_album.setVisibility(View.GONE);
            holder.mGoImage.setVisibility(View.VISIBLE);
        }

        // Requires a non-empty picture list, since `get(0)` throws on an empty album.
        Glide.with(context).load(getFullPath(album.getList().get(0))).asBitmap().fitCenter().dontAnimate()
                .error(R.drawable.photo_fail).placeholder(R.drawable.ready_to_loading_image).into(holder.iv_album);
    }

    private String getFullPath(PicFile file) {
        String fullPath;
        if (file.mLocation == DMFile.LOCATION_UDISK) {
            fullPath = "http://" + App.getInstance().getHost() + "/webdav/"
                    + file.mPath + "?KID=" + App.getInstance().getToken() + "&USERID=" + file.mBucketId;
        } else {
            fullPath = "file://" + file.mPath;
        }
        return fullPath;
    }

    /**
     * View references for an album row, filled by `KnifeKit.bind` in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_album)
        ImageView iv_album;

        @BindView(R.id.cb_album)
        ImageView cb_album;

        @BindView(R.id.tv_album_name)
        TextView tv_album_name;

        @BindView(R.id.tv_album_count)
        TextView tv_album_count;

        @BindView(R.id.tv_album_date)
        TextView tv_album_date;

        @BindView(R.id.img_arrow)
        ImageView mGoImage;

        public ViewHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

}
