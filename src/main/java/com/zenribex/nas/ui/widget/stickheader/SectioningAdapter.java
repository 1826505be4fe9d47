package com.zenribex.nas.ui.widget.stickheader;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter whose rows are grouped in sections. Each section may start with a header
 * row; subclasses describe the sections (getNumberOfSections, getNumberOfItemsInSection,
 * doesSectionHaveHeader) and create and bind the holders. The
 * flat adapter positions are worked out from that description once per notify call, so the list
 * keeps the rows it was told of until the next notify. StickyHeaderLayoutManager pins the header
 * of the section at the top.
 */
public abstract class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    static final int TYPE_HEADER = 0;
    static final int TYPE_ITEM = 1;

    /** Per section: its header, and its row count; read again at the first call after a notify. */
    private boolean[] mHeaders;
    private int[] mSizes;

    public SectioningAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mSizes = null;
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private int section;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The section this holder was last bound for.
         */
        public int getSection() {
            return section;
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public int getNumberOfSections() {
        return 0;
    }

    public int getNumberOfItemsInSection(int sectionIndex) {
        return 0;
    }

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    /**
     * Footer rows are not drawn by this adapter; the adapters in this app declare none.
     */
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType);

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
    }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
    }

    /**
     * Tells the adapter that the sections changed as a whole.
     */
    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    private int[] sizes() {
        if (mSizes == null) {
            int sections = getNumberOfSections();
            mHeaders = new boolean[sections];
            int[] sizes = new int[sections];
            for (int s = 0; s < sections; s++) {
                mHeaders[s] = doesSectionHaveHeader(s);
                sizes[s] = (mHeaders[s] ? 1 : 0) + getNumberOfItemsInSection(s);
            }
            mSizes = sizes;
        }
        return mSizes;
    }

    private int getSectionSize(int section) {
        return sizes()[section];
    }

    boolean sectionHasHeader(int section) {
        sizes();
        return mHeaders[section];
    }

    /**
     * The adapter position where the section's rows begin (its header, if it has one).
     */
    int getAdapterPositionForSection(int section) {
        int position = 0;
        for (int s = 0; s < section; s++) {
            position += getSectionSize(s);
        }
        return position;
    }

    /**
     * The section holding the row at adapterPosition, or -1 when there is no such row.
     */
    public int getSectionForAdapterPosition(int adapterPosition) {
        if (adapterPosition < 0) {
            return -1;
        }
        int start = 0;
        int sections = sizes().length;
        for (int s = 0; s < sections; s++) {
            int size = getSectionSize(s);
            if (adapterPosition < start + size) {
                return s;
            }
            start += size;
        }
        return -1;
    }

    /**
     * The index within the section's items of the item row at adapterPosition.
     */
    public int getPositionOfItemInSection(int sectionIndex, int adapterPosition) {
        int offset = getAdapterPositionForSection(sectionIndex) + (sectionHasHeader(sectionIndex) ? 1 : 0);
        return adapterPosition - offset;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int size : sizes()) {
            count += size;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int section = getSectionForAdapterPosition(position);
        int inSection = position - getAdapterPositionForSection(section);
        if (sectionHasHeader(section) && inSection == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, 0);
        }
        return onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int section = getSectionForAdapterPosition(position);
        holder.section = section;
        if (holder instanceof HeaderViewHolder) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section, 0);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, section, getPositionOfItemInSection(section, position), 0);
        }
    }
}
