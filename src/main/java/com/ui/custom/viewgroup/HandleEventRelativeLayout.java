/*
 * RelativeLayout that lets an outside listener decide whether touch events are taken from its
 * children. Each event reaching onInterceptTouchEvent is offered to the listener first; a true
 * answer intercepts it. Otherwise, or with no listener set, the normal RelativeLayout interception
 * applies.
 */
package com.ui.custom.viewgroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class HandleEventRelativeLayout extends RelativeLayout {

    /**
     * Optional; null means default interception only, and a later setListener call replaces it.
     */
    private OnInterceptTouchEventListener listener;

    public HandleEventRelativeLayout(Context context) {
        super(context);
    }

    public HandleEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public HandleEventRelativeLayout(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnInterceptTouchEventListener {
        /**
         * Return true to take the event away from the children for this layout; false leaves the
         * decision to RelativeLayout.
         */
        boolean HandleOnInterceptTouchEvent(MotionEvent ev);
    }

    public void setListener(OnInterceptTouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener != null) {
            // The super call runs only when the listener declines, so the listener cannot stop
            // default interception.
            return listener.HandleOnInterceptTouchEvent(ev) ? true : super.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }


    }
}
