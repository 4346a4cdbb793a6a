/*
 * Plain view that hands its XML attributes to FocusViewUtil and passes itself to
 * DisplayScaler.scaleView once inflated.
 */
package com.letv.core.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.letv.core.utils.FocusViewUtil;
import com.letv.core.pxscaleview.DisplayScaler;

/**
 * Plain View that reads focus attributes and is scaled through DisplayScaler after inflation.
 */
public class ScaleView extends View {

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Reached only for views inflated from XML; an exception is printed and the view keeps its
        // inflated size.
        try {
            DisplayScaler.getInstance().scaleView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
