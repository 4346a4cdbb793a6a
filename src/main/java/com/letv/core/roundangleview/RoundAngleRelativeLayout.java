/*
 * Relative layout that builds a RoundAngleHelper from its XML attributes and reports the helper's
 * corner radius through getAngleSize; drawContent and draw both hand the canvas to the parent's
 * draw.
 */
package com.letv.core.roundangleview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.letv.core.scaleview.ScaleRelativeLayout;

public class RoundAngleRelativeLayout extends ScaleRelativeLayout implements RoundAngleTarget {

    private RoundAngleHelper helper;

    public RoundAngleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs);
    }

    public RoundAngleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper(context, attrs);
    }

    private void initHelper(Context context, AttributeSet attrs){
        helper = new RoundAngleHelper(context, this, attrs);
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.draw(canvas);
    }
    
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public int getAngleSize() {
        // Pixels, from the round_angle_corners attribute or the helper's default dimension
        // resource when that attribute is absent.
        return helper.getCornerRadius();
    }

}
