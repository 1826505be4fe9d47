package com.zenribex.nas.ui.widget;

import android.widget.AbsListView;

import com.bumptech.glide.Glide;
import com.zenribex.nas.App;

/**
 * The ListView twin of NewPauseOnScrollListener: pauses Glide image loading while the list is
 * dragged or flung and resumes it when the list comes to rest.
 */
public class ListPauseOnScrollListener implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                Glide.with(App.getInstance()).resumeRequests();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
            case SCROLL_STATE_FLING:
                Glide.with(App.getInstance()).pauseRequests();
                break;
            default:
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
