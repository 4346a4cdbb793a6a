/*
 * Both constructors only pass their arguments on to ViewPager, so this pager behaves as a plain
 * ViewPager.
 */
package com.mj.tv.appstore.tvkit.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home's pager of tab pages.
 */
public class VooleViewPager extends ViewPager {

    public VooleViewPager(Context context) {
        super(context);
    }

    public VooleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
