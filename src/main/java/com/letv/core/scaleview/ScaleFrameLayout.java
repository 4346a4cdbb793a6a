/*
 * Frame layout that hands its XML attributes to FocusViewUtil and passes itself to
 * DisplayScaler.scaleView once inflation is done.
 */
package com.letv.core.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.letv.core.utils.FocusViewUtil;
import com.letv.core.pxscaleview.DisplayScaler;

/**
 * FrameLayout that scales itself through DisplayScaler once inflation finishes.
 */
public class ScaleFrameLayout extends FrameLayout {

    public ScaleFrameLayout(Context context) {
        // Built in code: no attributes, so FocusViewUtil is skipped, and the framework calls
        // onFinishInflate only for inflated views, so scaleView is not reached either.
        super(context);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            // A failure is only printed; the layout keeps its inflated sizes.
            DisplayScaler.getInstance().scaleView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
