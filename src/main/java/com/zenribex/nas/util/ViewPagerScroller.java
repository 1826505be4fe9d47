package com.zenribex.nas.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A Scroller with its own duration for a ViewPager's page changes, so the slideshow can turn pages
 * slowly. initViewPagerScroll puts it in place of the pager's own scroller.
 */
public class ViewPagerScroller extends Scroller {

    private int mScrollDuration = 800;

    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public ViewPagerScroller(Context context) {
        super(context, sInterpolator);
    }

    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
