/*
 * Stand-in for the TV widget library's GridViewTV (com.open.androidtvwidget, not served by any
 * registry): a plain GridView.
 */
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewTV extends GridView {

    public GridViewTV(Context context) {
        super(context);
    }

    public GridViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
