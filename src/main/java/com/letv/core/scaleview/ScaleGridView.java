/*
 * Grid view that passes its XML attributes to FocusViewUtil and itself to DisplayScaler.scaleView
 * after inflation.
 */
package com.letv.core.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.letv.core.utils.FocusViewUtil;
import com.letv.core.pxscaleview.DisplayScaler;

/**
 * GridView that reads focus attributes and scales itself through DisplayScaler after inflation.
 */
public class ScaleGridView extends GridView {

    public ScaleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }

    public ScaleGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            // Reached only for views inflated from XML, after inflation finishes; an exception is
            // printed and the view keeps its inflated sizes.
            DisplayScaler.getInstance().scaleView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
