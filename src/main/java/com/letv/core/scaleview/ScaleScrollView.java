/*
 * Scroll view that hands its XML attributes to FocusViewUtil and passes itself to
 * DisplayScaler.scaleView after inflation.
 */
package com.letv.core.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.letv.core.utils.FocusViewUtil;
import com.letv.core.pxscaleview.DisplayScaler;

/**
 * ScrollView that reads focus attributes and is scaled by DisplayScaler after inflation.
 */
public class ScaleScrollView extends ScrollView {

    public ScaleScrollView(Context context) {
        // Built in code: no focus attributes, and with no inflation onFinishInflate is not called,
        // so nothing is scaled.
        super(context);
    }

    public ScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }

    public ScaleScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            // The scrolled child is attached by now; a failure is printed and sizes stay as
            // inflated.
            DisplayScaler.getInstance().scaleView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
