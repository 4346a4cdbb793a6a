package com.mj.tv.appstore.tvkit.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The home's tab bar (layout tv_view_pagertabstrip, id tabs): one tab per page of the pager it is
 * handed, titled by the adapter's page title; a focused or clicked tab shows its page. Tab i has
 * id 0x8888 + i, the id the tab pages move up to.
 */
public class PagerTabStrip extends LinearLayout implements ViewPagerAware {

    /**
     * The first state set that matches wins, so a focused tab takes the focused colour even if it
     * is also selected. The empty set is the fallback.
     */
    private static final ColorStateList TAB_COLORS = new ColorStateList(
            new int[][] { { android.R.attr.state_focused }, { android.R.attr.state_selected }, {} },
            new int[] { 0xFFFFC107, 0xFFFFFFFF, 0xFF90A4AE });

    public PagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pager must already have its adapter, because a null adapter throws here. The number of
     * tabs is the adapter's count at the time of this call.
     */
    @Override
    public void setViewPager(final VooleViewPager viewPager) {
        // Old tabs are dropped, so a second call rebuilds the strip instead of appending.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            // Fixed ids let pages name a tab as their up neighbour. For example, the third tab
            // gets 0x8888 + 2 = 0x888A.
            tab.setId(0x8888 + i);
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(24);
            tab.setTextColor(TAB_COLORS);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(40, 16, 40, 16);
            tab.setFocusable(true);
            // Moving focus onto a tab switches the page, so the D-pad alone browses pages.
            tab.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        viewPager.setCurrentItem(page);
                    }
                }
            });
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            addView(tab);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selection follows the pager, swipes included, so the selected colour marks
                // the current page while no tab has focus.
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setSelected(i == position);
                }
            }
        });
    }
}
