/*
 * Bottom tab panel whose createView inflates the tv_view_pagertabstrip layout without a parent and
 * keeps that view in mView.
 */
package com.mj.tv.appstore.tvkit.base.tabs;

import android.view.LayoutInflater;
import android.view.View;

import com.mj.tv.appstore.R;

/**
 * 操作栏的Page
 *
 * 
 */
public class PagerTabPanel extends BottomPanel {
    private View mView;

    @Override
    public View createView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.tv_view_pagertabstrip, null);
        return mView;
    }

}
