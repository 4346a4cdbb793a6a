/*
 * Horizontal scroll view that passes its XML attributes to FocusViewUtil and itself to
 * DisplayScaler.scaleView after inflation.
 */
package com.letv.core.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.letv.core.utils.FocusViewUtil;
import com.letv.core.pxscaleview.DisplayScaler;

/**
 * HorizontalScrollView that reads focus attributes and is scaled by DisplayScaler once inflated.
 */
public class ScaleHorizontalScrollView extends HorizontalScrollView {

    public ScaleHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }

    public ScaleHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            // The inflater has attached the scrolled child by now, so it is present when scaleView
            // runs; on failure the trace is printed and sizes stay as inflated.
            DisplayScaler.getInstance().scaleView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
