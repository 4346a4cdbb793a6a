package com.mj.tv.appstore.tvkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The reflection under a poster: MovieView loads its shadow picture into it.
 */
public class ShadowView extends ImageView {

    /**
     * No behaviour beyond ImageView. Both constructors exist so it can be made in code or from a
     * layout.
     */
    public ShadowView(Context context) {
        super(context);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
