/*
 * getView builds a horizontal row of four equally wide cells once and reuses it for later rows. On
 * each bind it fills the cells from the row's PicGroup list, hides the cells past the end of that
 * list and sets new click handlers. mState is shared by showCheck and the click handlers, and both
 * read it at the moment they run. setState and setData do not notify the list; the list changes
 * only when it next asks for views.
 */
package com.zenribex.nas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.nas.R;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.model.PicGroup;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The picture wall: each list row is a PicGroup of up to four pictures, under a sticky header with
 * its day. Clicks report the picture, its day (PicGroup.unitGroupId) and its index within that
 * day. In state 3 (choosing) a click toggles the picture's mark instead of opening it.
 */
public class FilePictureAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * This is the number of cells per row and also the multiplier that turns a row's unitId into a
     * picture's grid position.
     */
    private static final int COLUMNS = 4;

    public interface OnPhotoItemClickListener {
        void OnPhotoItemClick(DMFile photo, int listPosition, int gridPosition);

        void OnPhotoCheckedChange(DMFile photo, int listPosition, int gridPosition);
    }

    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<PicGroup> mDatas = new ArrayList<>();
    /**
     * The code tests only for 3. Any other value, including the default 1, behaves as browsing.
     */
    private int mState = 1;
    private OnPhotoItemClickListener mListener;

    public FilePictureAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnPhotoItemClickListener(OnPhotoItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 1 browsing, 3 choosing.
     */
    public void setState(int state) {
        mState = state;
    }

    public List<PicGroup> getDatas() {
        // This returns the live list, so changes made through it show on the next redraw.
        return mDatas;
    }

    /**
     * null empties the wall.
     */
    public void setData(List<PicGroup> datas) {
        // A null list becomes an empty one, so getCount returns 0 and no row is asked for.
        mDatas = datas != null ? datas : new ArrayList<PicGroup>();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public PicGroup getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes any recycled view is a row built here. This adapter never returns any
        // other kind of view.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < COLUMNS; i++) {
                View cell = mInflater.inflate(R.layout.item_picture_cell, row, false);
                // Width 0 with weight 1 splits the row evenly among the four cells. The height
                // comes from the cell layout's own params, which inflate sets because the row is
                // passed as parent.
                row.addView(cell, new LinearLayout.LayoutParams(0, cell.getLayoutParams().height, 1f));
            }
        }
        final PicGroup group = mDatas.get(position);
        for (int i = 0; i < COLUMNS; i++) {
            View cell = row.getChildAt(i);
            // A null list, or a row with fewer than four pictures, leaves the extra cells
            // INVISIBLE rather than GONE, so each visible cell keeps its quarter width. Their
            // listener is cleared so a recycled cell cannot report an old picture.
            if (group.list == null || i >= group.list.size()) {
                cell.setVisibility(View.INVISIBLE);
                cell.setOnClickListener(null);
                continue;
            }
            // A recycled row may have this cell hidden from an earlier, shorter group, so it is
            // shown again here.
            cell.setVisibility(View.VISIBLE);
            final DMFile file = group.list.get(i);
            final ImageView check = (ImageView) cell.findViewById(R.id.iv_check);
            ImageView picture = (ImageView) cell.findViewById(R.id.iv_picture);
            // Glide shows the placeholder while the thumbnail loads and photo_fail if loading
            // fails. Calling into again on a reused ImageView replaces its earlier load.
            Glide.with(mContext)
                    .load(FileOperationHelper.getInstance().getThumbFullPath(file))
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.ready_to_loading_image)
                    .error(R.drawable.photo_fail)
                    .into(picture);
            showCheck(check, file);
            // Example: unitId 2 and column 1 give 2 * 4 + 1 = 9.
            final int gridPosition = group.unitId * COLUMNS + i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mState is read when the click happens. After setState, clicks follow the new
                    // state at once, but the check icons change only when the row is bound again.
                    if (mState == 3) {
                        // The mark is stored on the DMFile itself, so it survives rebinds and
                        // stays readable through getDatas.
                        file.selected = !file.selected;
                        showCheck(check, file);
                        if (mListener != null) {
                            mListener.OnPhotoCheckedChange(file, group.unitGroupId, gridPosition);
                        }
                    } else if (mListener != null) {
                        mListener.OnPhotoItemClick(file, group.unitGroupId, gridPosition);
                    }
                }
            });
        }
        return row;
    }

    private void showCheck(ImageView check, DMFile file) {
        // Outside state 3 the check icon is GONE, whatever the file's selected flag holds.
        if (mState == 3) {
            check.setVisibility(View.VISIBLE);
            check.setImageResource(file.selected ? R.drawable.icon_select : R.drawable.icon_unselect);
        } else {
            check.setVisibility(View.GONE);
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A header view is inflated only when none can be reused; a reused one just gets its date
        // text replaced.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_picture_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_picture_date)).setText(mDatas.get(position).date);
        return convertView;
    }

    /**
     * Rows of one day share a header.
     */
    @Override
    public long getHeaderId(int position) {
        return mDatas.get(position).unitGroupId;
    }
}
