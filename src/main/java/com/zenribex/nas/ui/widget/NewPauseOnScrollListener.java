/*
 * Scroll listener for RecyclerView that pauses Glide image requests while a list is dragged or
 * settling and resumes them when it stops. Every callback is then passed on to an optional wrapped
 * listener.
 */
package com.zenribex.nas.ui.widget;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenribex.nas.App;

public class NewPauseOnScrollListener extends RecyclerView.OnScrollListener {

    private RecyclerView.OnScrollListener externalListener;

    public NewPauseOnScrollListener() {
    }

    public NewPauseOnScrollListener(RecyclerView.OnScrollListener customListener) {
        externalListener = customListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Glide.with on the application context uses the app-wide request manager, so
                // pausing and resuming affects requests started through that manager rather than
                // per-screen ones.
                Glide.with(App.getInstance()).resumeRequests();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                Glide.with(App.getInstance()).pauseRequests();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                Glide.with(App.getInstance()).pauseRequests();
                break;
            // Any other state leaves Glide as it is.
            default:
        }
        // The wrapped listener is called after Glide is updated, and it sees every state,
        // including ones not handled above.
        if (externalListener != null) {
            externalListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (externalListener != null) {
            externalListener.onScrolled(recyclerView, dx, dy);
        }
    }
}
