/*
 * Shows search results in two kinds of rows. An item whose name equals the localized public-folder
 * label gets a public-folder row, and any other item gets a file row. Binding a file row
 * highlights the first match of the search string in the name and tag, and picks an icon loader by
 * file category and location. It also shows a playing mark when the audio player's current path is
 * this item. Taps go to the adapter's item-click callback and arrow taps go to the
 * `OnDetailListener`. The search string and state are set from outside and are read again on every
 * bind.
 */
package com.zenribex.nas.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dmairdisk.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFileWithTag;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.util.FileUtil;

import java.io.File;

import me.yokeyword.fragmentation.imageloader.ILFactory;
import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class SearchFileAdapter extends RecyclerAdapter<DMFileWithTag, RecyclerView.ViewHolder> {
    public static final int TAG_VIEW = 0;
    /**
     * Text to highlight, or null for no highlight; matching is case-sensitive because it uses
     * `indexOf`.
     */
    private String mSearchString;
    private Context mContext;
    /**
     * Only state 1 allows the playing mark to show; other values hide it.
     */
    private int mState = 1;
    private OnDetailListener listener;

    public SearchFileAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setSearchString(String searchString) {
        mSearchString = searchString;
    }

    public void setOnDetailListener(OnDetailListener listener){
        this.listener = listener;
    }

    public void setState(int state) {
        mState = state;
    }

    @Override
    public int getItemViewType(int position) {
        // Yields only 1 or `TAG_VIEW`, so `onCreateViewHolder` always takes one of its two
        // branches.
        return data.get(position).getName().equals(mContext.getString(R.string.DM_All_Folder_Public)) ? 1 : TAG_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TAG_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_file, parent, false);
            holder = new FileHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_public, parent, false);
            holder = new PublicHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        System.out.println("onBindViewHolder:" + position);
        final DMFileWithTag item = data.get(position);
        // Uses the `position` and `item` of this bind and always passes `TAG_VIEW`, public rows
        // included.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, item, TAG_VIEW, holder);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true only when a callback exists, so without one the long press is not
                // consumed.
                boolean consumed = getRecItemClick() != null;
                if (consumed) {
                    getRecItemClick().onItemLongClick(position, item, TAG_VIEW, holder);
                }
                return consumed;
            }
        });

        // Works out the row type again from `mName`, and the holder casts below depend on this
        // agreeing with what `getItemViewType` chose from `getName()`.
        boolean isPublic = item.mName.equals(mContext.getString(R.string.DM_All_Folder_Public));
        if (!isPublic) {
            FileHolder fHolder = (FileHolder) holder;
            String fileName = item.getName();
            fHolder.mGoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null)
                        listener.onDetail(item);
                }
            });
            // highlight the search text inside the file name
            SpannableStringBuilder style = new SpannableStringBuilder(fileName);
            if (mSearchString != null) {
                // Only the first occurrence is marked. For example, name "myreport.pdf" with
                // search "rep" gives fStart 2 and fEnd 5, so "rep" is colored. An empty search
                // string gives a zero-length span with no visible effect.
                int fStart = fileName.indexOf(mSearchString);
                if (fStart != -1) {
                    int fEnd = fStart + mSearchString.length();
                    // `SPAN_EXCLUSIVE_INCLUSIVE` stretches the color over text later inserted at
                    // the span's end but not at its start.
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#3B97F5")), fStart, fEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            fHolder.mFileName.setText(style);
            fHolder.mFileDate.setText(item.getLastModified("yyyy-MM-dd HH:mm"));
            // Files show their size and a "more" icon on the arrow, while directories hide the
            // size and show a next arrow instead.
            if (!item.isDir()) {
                fHolder.mFileSize.setVisibility(View.VISIBLE);
                String fileSize = Kits.File.convertFileSize(item.mSize, 2);
                fHolder.mFileSize.setText(fileSize);
                fHolder.mGoImage.setImageResource(R.drawable.tab_more_selector);
            } else {
                fHolder.mFileSize.setVisibility(View.GONE);
                fHolder.mGoImage.setImageResource(R.drawable.file_next);
            }

            // Pictures load a thumbnail from `getThumbFullPath`, with the source kept in the disk
            // cache and fallback images for loading and failure.
            if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                Glide.with(App.getInstance()).load(FileOperationHelper.getInstance().getThumbFullPath(item)).fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate()
                        .error(R.drawable.photo_fail).placeholder(R.drawable.ready_to_loading_image).into(fHolder.mFileIcon);
            } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY && item.mLocation == DMFile.LOCATION_UDISK) {
                Glide.with(App.getInstance()).load(FileOperationHelper.getInstance().getThumbFullPath(item)).fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate()
                        .error(R.drawable.icon_music).placeholder(R.drawable.icon_music).into(fHolder.mFileIcon);

            } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY && item.mLocation == DMFile.LOCATION_UDISK) {
                Glide.with(App.getInstance()).load(FileOperationHelper.getInstance().getThumbFullPath(item)).fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate()
                        .error(R.drawable.icon_video).placeholder(R.drawable.icon_video).into(fHolder.mFileIcon);
            } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY && item.mLocation == DMFile.LOCATION_LOCAL) {
                Glide.with(App.getInstance()).load(Uri.fromFile(new File(item.mPath))).into(fHolder.mFileIcon);
            } else {
                // Any other case shows a static logo resource chosen by `FileUtil.getFileLogo`.
                int resId = FileUtil.getFileLogo(item);
                Glide.with(App.getInstance()).load(resId).fitCenter().dontAnimate().into(fHolder.mFileIcon);
            }

            // The playing mark appears only in state 1, when the player is active and its current
            // path equals this item's full path (what openMusic hands the player).
            boolean isPlaying = AodPlayer.getInstance().getIsPlaying();
            String playPath = AodPlayer.getInstance().getCurPlayPath();
            if (mState == 1 && isPlaying && playPath != null && playPath.equals(FileOperationHelper.getInstance().getFullPath(item))) {
                fHolder.mPlaying.setVisibility(View.VISIBLE);
            } else {
                // `INVISIBLE` rather than `GONE` keeps the mark's space, so row layout stays the
                // same whether or not it shows.
                fHolder.mPlaying.setVisibility(View.INVISIBLE);
            }

            // The tag gets the same first-match highlight as the name; with no tag the view is
            // removed with `GONE`.
            if(item.getShowTag()!=null) {
                System.out.println("adapter tag:"+item.getShowTag());
                String tagName = item.getShowTag();
                SpannableStringBuilder tagStyle = new SpannableStringBuilder(tagName);
                if (mSearchString != null) {
                    int fStart = tagName.indexOf(mSearchString);
                    if (fStart != -1) {
                        int fEnd = fStart + mSearchString.length();
                        tagStyle.setSpan(new ForegroundColorSpan(Color.parseColor("#3B97F5")), fStart, fEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                fHolder.mFileTag.setText(tagStyle);
                fHolder.mFileTag.setVisibility(View.VISIBLE);
            }else{
                fHolder.mFileTag.setVisibility(View.GONE);
            }
        } else {
            PublicHolder pHolder = (PublicHolder) holder;
            String fileName = item.getName();
            pHolder.mFileName.setText(fileName);
            // Picks the public icon when the shown name is the public-folder label and the album
            // icon otherwise.
            if (fileName.equals(mContext.getString(R.string.DM_All_Folder_Public))) {
                ILFactory.getLoader().loadResource(pHolder.mFileIcon, R.drawable.icon_public, null);
            } else {
                ILFactory.getLoader().loadResource(pHolder.mFileIcon, R.drawable.switch_album, null);
            }
        }
    }

    /**
     * Called by a tap on a file row's arrow image, with that row's item.
     */
    public interface OnDetailListener{
        void onDetail(DMFile file);
    }

    /**
     * View references for a file row, filled by `KnifeKit.bind` in the constructor from the
     * matching view ids.
     */
    public static class FileHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_playing)
        ImageView mPlaying;

        @BindView(R.id.iv_icon)
        ImageView mFileIcon;

        @BindView(R.id.tv_file_name)
        TextView mFileName;

        @BindView(R.id.tv_file_tag)
        TextView mFileTag;

        @BindView(R.id.tv_file_size)
        TextView mFileSize;

        @BindView(R.id.tv_file_date)
        TextView mFileDate;

        @BindView(R.id.img_arrow)
        ImageView mGoImage;


        public FileHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    /**
     * Holds only an icon and a name, for rows whose item is the public folder.
     */
    public static class PublicHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView mFileIcon;

        @BindView(R.id.tv_file_name)
        TextView mFileName;

        public PublicHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);

        }
    }
}
