package com.zenribex.nas.ui.widget.stickheader;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the rows of a SectioningAdapter out top to bottom, full width, and keeps the header of the
 * section at the top of the list pinned there while its rows scroll under it; the next section's
 * header pushes it up and out. The list position is kept as the row shown at the top and that
 * row's offset, and every layout and scroll lays the visible rows out again from there.
 */
public class StickyHeaderLayoutManager extends RecyclerView.LayoutManager {

    private RecyclerView mRecyclerView;
    /** The first row at the top of the list. */
    private int mAnchorPosition;
    /** That row's top relative to the top padding; zero or negative. */
    private int mAnchorOffset;
    /** Rows measured for this pass, by adapter position. */
    private final SparseArray<View> mPrepared = new SparseArray<>();
    private final List<View> mAdded = new ArrayList<>();
    private int mLastBottom;
    private boolean mReachedEnd;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mRecyclerView = null;
    }

    /**
     * Lets a list with wrap_content height take the height of its rows.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void scrollToPosition(int position) {
        mAnchorPosition = Math.max(0, position);
        mAnchorOffset = 0;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            mAnchorPosition = 0;
            mAnchorOffset = 0;
            return;
        }
        detachAndScrapAttachedViews(recycler);
        if (mAnchorPosition >= count) {
            mAnchorPosition = count - 1;
            mAnchorOffset = 0;
        }
        layoutRows(recycler, state);
        // Rows removed at the end can leave a gap under the last row: pull the rows down.
        int gap = getHeight() - getPaddingBottom() - mLastBottom;
        if (mReachedEnd && gap > 0 && (mAnchorPosition > 0 || mAnchorOffset < 0)) {
            detachAndScrapAttachedViews(recycler);
            moveUp(gap, recycler);
            layoutRows(recycler, state);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (getChildCount() == 0 || dy == 0 || count == 0) {
            return 0;
        }
        detachAndScrapAttachedViews(recycler);
        int applied;
        if (dy > 0) {
            // Stops when the last row's bottom would rise above the bottom of the list.
            int viewport = getHeight() - getPaddingTop() - getPaddingBottom();
            int needed = viewport + dy - mAnchorOffset;
            int sum = 0;
            for (int p = mAnchorPosition; p < count && sum < needed; p++) {
                sum += rowHeight(p, recycler);
            }
            applied = sum < needed ? Math.max(0, dy - (needed - sum)) : dy;
            mAnchorOffset -= applied;
            while (mAnchorPosition < count - 1) {
                int h = rowHeight(mAnchorPosition, recycler);
                if (mAnchorOffset + h > 0) {
                    break;
                }
                mAnchorOffset += h;
                mAnchorPosition++;
            }
        } else {
            applied = -moveUp(-dy, recycler);
        }
        layoutRows(recycler, state);
        // Rows that scrolled out are handed back for reuse.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        return applied;
    }

    /**
     * Moves the rows down by up to distance pixels, not past the first row; returns the distance
     * moved.
     */
    private int moveUp(int distance, RecyclerView.Recycler recycler) {
        mAnchorOffset += distance;
        while (mAnchorOffset > 0 && mAnchorPosition > 0) {
            mAnchorPosition--;
            mAnchorOffset -= rowHeight(mAnchorPosition, recycler);
        }
        int moved = distance;
        if (mAnchorOffset > 0) {
            moved -= mAnchorOffset;
            mAnchorOffset = 0;
        }
        return moved;
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        View row = findContainingItemView(focused);
        if (row == null) {
            return null;
        }
        int step = direction == View.FOCUS_DOWN ? 1 : direction == View.FOCUS_UP ? -1 : 0;
        int target = getPosition(row) + step;
        if (step == 0 || target < 0 || target >= state.getItemCount()) {
            return null;
        }
        // Scrolls row by row until the wanted row is laid out.
        for (int i = 0; i < 3 && findViewByPosition(target) == null; i++) {
            if (scrollVerticallyBy(step * Math.max(1, row.getHeight()), recycler, state) == 0) {
                break;
            }
        }
        return findViewByPosition(target);
    }

    /**
     * Lays out the rows from the anchor down to the bottom of the list, then the pinned header on
     * top of them.
     */
    private void layoutRows(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        SectioningAdapter adapter = mRecyclerView != null && mRecyclerView.getAdapter() instanceof SectioningAdapter
                ? (SectioningAdapter) mRecyclerView.getAdapter() : null;
        int stickyPosition = -1;
        int section = -1;
        if (adapter != null) {
            section = adapter.getSectionForAdapterPosition(mAnchorPosition);
            if (section >= 0 && adapter.sectionHasHeader(section)) {
                stickyPosition = adapter.getAdapterPositionForSection(section);
            }
        }
        int left = getPaddingLeft();
        int bottomLimit = getHeight() - getPaddingBottom();
        int top = getPaddingTop() + mAnchorOffset;
        int nextHeaderTop = Integer.MAX_VALUE;
        int p = mAnchorPosition;
        mAdded.clear();
        while (p < count && top < bottomLimit) {
            int h = rowHeight(p, recycler);
            if (p != stickyPosition) {
                View row = mPrepared.get(p);
                addView(row);
                mAdded.add(row);
                layoutDecoratedWithMargins(row, left, top, left + rowWidth(row), top + h);
                if (adapter != null && nextHeaderTop == Integer.MAX_VALUE && p > stickyPosition
                        && adapter.getItemViewType(p) == SectioningAdapter.TYPE_HEADER) {
                    nextHeaderTop = top;
                }
            }
            top += h;
            p++;
        }
        mLastBottom = top;
        mReachedEnd = p >= count;
        if (stickyPosition >= 0) {
            int h = rowHeight(stickyPosition, recycler);
            View header = mPrepared.get(stickyPosition);
            addView(header);
            mAdded.add(header);
            int pinnedTop = Math.min(getPaddingTop(), nextHeaderTop - h);
            layoutDecoratedWithMargins(header, left, pinnedTop, left + rowWidth(header), pinnedTop + h);
        }
        // Rows measured but not shown: ones that were on screen stay in the scrap list, new ones
        // go back to the pool.
        for (int i = 0; i < mPrepared.size(); i++) {
            View view = mPrepared.valueAt(i);
            if (!mAdded.contains(view) && !isScrap(view, recycler)) {
                recycler.recycleView(view);
            }
        }
        mPrepared.clear();
        mAdded.clear();
    }

    private boolean isScrap(View view, RecyclerView.Recycler recycler) {
        for (RecyclerView.ViewHolder holder : recycler.getScrapList()) {
            if (holder.itemView == view) {
                return true;
            }
        }
        return false;
    }

    private int rowHeight(int position, RecyclerView.Recycler recycler) {
        View row = mPrepared.get(position);
        if (row == null) {
            row = recycler.getViewForPosition(position);
            measureChildWithMargins(row, 0, 0);
            mPrepared.put(position, row);
        }
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) row.getLayoutParams();
        return getDecoratedMeasuredHeight(row) + lp.topMargin + lp.bottomMargin;
    }

    private int rowWidth(View row) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) row.getLayoutParams();
        return getDecoratedMeasuredWidth(row) + lp.leftMargin + lp.rightMargin;
    }
}
