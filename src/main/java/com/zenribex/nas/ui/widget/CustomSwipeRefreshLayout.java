package com.zenribex.nas.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A SwipeRefreshLayout around a StickyListHeadersListView. The sticky list wraps its real ListView
 * in a FrameLayout, so the default check cannot see whether the list is scrolled; the pull to
 * refresh then starts only when the wrapped list is at its top.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private StickyListHeadersListView mListView;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickyListHeadersListView(StickyListHeadersListView listView) {
        mListView = listView;
    }

    @Override
    public boolean canChildScrollUp() {
        if (mListView != null) {
            return mListView.getWrappedList().canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
