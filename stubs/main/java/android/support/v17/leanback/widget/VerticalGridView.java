// Stand-in for Leanback's android.support.v17.leanback.widget.VerticalGridView (leanback-v17 is not
// served): a vertical RecyclerView grid that keeps a selected position. The selection follows the
// focused row; smoothScrollToPosition selects the row it scrolls to and focuses it while the grid
// holds the focus; focus entering the grid lands on the selected row.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class VerticalGridView extends RecyclerView {

    private int mSelectedPosition = 0;
    /** Set by smoothScrollToPosition until the selected row is laid out and can take the focus. */
    private boolean mFocusPending;

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // One column: nothing in the app sets another count.
        setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false));
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (position != NO_POSITION) {
            mSelectedPosition = position;
        }
    }

    @Override
    public void smoothScrollToPosition(int position) {
        mSelectedPosition = position;
        mFocusPending = true;
        super.smoothScrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        focusPending();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            focusPending();
        }
    }

    private void focusPending() {
        if (mFocusPending && (!hasFocus() || focusSelected())) {
            mFocusPending = false;
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return focusSelected() || super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    private boolean focusSelected() {
        ViewHolder holder = findViewHolderForAdapterPosition(mSelectedPosition);
        return holder != null && holder.itemView.requestFocus();
    }
}
