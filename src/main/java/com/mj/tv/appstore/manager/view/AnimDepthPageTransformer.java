package com.mj.tv.appstore.manager.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The leaving page stays in place, fades and shrinks, as if it sank; the coming page slides in.
 */
public class AnimDepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        // Position 0 is the page in view, -1 one page to the left, 1 one page to the right. Pages
        // from -1 to 0 are drawn plain, and pages further out are hidden.
        if (position <= 0 || position > 1) {
            page.setAlpha(position < -1 || position > 1 ? 0 : 1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
            return;
        }
        page.setAlpha(1 - position);
        // This cancels the pager's own slide. For example, position 0.5 gives alpha 0.5 and scale
        // 0.75 + 0.25 × 0.5 = 0.875.
        page.setTranslationX(page.getWidth() * -position);
        float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
