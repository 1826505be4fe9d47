package com.zenribex.nas.ui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The slideshow's "fade in / fade out" effect: pages do not slide, the leaving page fades out in
 * place while the coming page fades in over it.
 */
public class FadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setTranslationX(0f);
            page.setAlpha(0f);
        } else {
            // Cancels the pager's own horizontal movement, so both pages stay on top of each other.
            page.setTranslationX(-position * page.getWidth());
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
