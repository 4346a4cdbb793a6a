package com.mj.tv.appstore.tvkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds a MovieView and its ShadowView, one above the other.
 */
public class MovieLayout extends LinearLayout {

    /**
     * Both constructors set vertical, which overrides any orientation from a layout: the poster
     * goes above and the shadow below.
     */
    public MovieLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MovieLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
