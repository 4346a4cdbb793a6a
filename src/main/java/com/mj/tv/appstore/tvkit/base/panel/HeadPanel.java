/*
 * Header panel whose createView inflates the tv_head_panel layout without a parent and keeps the
 * resulting view in mView.
 */
package com.mj.tv.appstore.tvkit.base.panel;

import android.view.LayoutInflater;
import android.view.View;

import com.mj.tv.appstore.R;

/**
 * 操作栏的Page
 *
 * 
 */
public class HeadPanel extends ActionPanel {
    private View mView;

    @Override
    public View createView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.tv_head_panel, null);
        return mView;
    }

}
