package com.mj.tv.appstore.manager.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages slide side by side, the ones off screen hidden.
 */
public class SlidePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Only alpha is set, so the pager's offset does the sliding. Pages past -1 or 1 are
        // hidden.
        page.setAlpha(position < -1 || position > 1 ? 0 : 1);
    }
}
