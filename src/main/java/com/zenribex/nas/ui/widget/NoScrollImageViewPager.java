package com.zenribex.nas.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The slideshow's pager: it pages only when the code calls setCurrentItem. Swipes are ignored and
 * the arrow keys are not taken for paging, so they reach the activity.
 */
public class NoScrollImageViewPager extends ViewPager {

    public NoScrollImageViewPager(Context context) {
        super(context);
    }

    public NoScrollImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return false;
    }
}
