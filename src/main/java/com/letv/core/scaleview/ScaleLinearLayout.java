/*
 * Linear layout that hands its XML attributes to FocusViewUtil, turns on bitmap filtering for its
 * own drawing, and passes itself to DisplayScaler.scaleView once inflated.
 */
package com.letv.core.scaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.letv.core.utils.FocusViewUtil;
import com.letv.core.pxscaleview.DisplayScaler;

public class ScaleLinearLayout extends LinearLayout {
    
    /**
     * Clears no flags and sets FILTER_BITMAP_FLAG, so bitmaps drawn at a scaled size are smoothed
     * instead of sampled by nearest pixel.
     */
    private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);  // bitmap filtering while drawing
    
    public ScaleLinearLayout(Context context) {
        super(context);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // As a ViewGroup, onDraw runs only when the layout draws itself, for instance once it has
        // a background; otherwise this filter is not installed here.
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            // Children are attached by the time this runs; a failure is printed and the layout
            // keeps its inflated sizes.
            DisplayScaler.getInstance().scaleView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
