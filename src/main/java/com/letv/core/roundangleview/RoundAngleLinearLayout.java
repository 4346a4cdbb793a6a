/*
 * Linear layout clipped to rounded corners: draw goes through RoundAngleHelper, which calls
 * drawContent to paint the layout into an offscreen layer and then masks it with the radius from
 * XML.
 */
package com.letv.core.roundangleview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.letv.core.scaleview.ScaleLinearLayout;

public class RoundAngleLinearLayout extends ScaleLinearLayout implements RoundAngleTarget {

    private RoundAngleHelper helper;

    public RoundAngleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs);
    }

    public RoundAngleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper(context, attrs);
    }
    
    private void initHelper(Context context, AttributeSet attrs){
        helper = new RoundAngleHelper(context, this, attrs);
    }


    @Override
    public void drawContent(Canvas canvas) {
        // super.draw paints the background, onDraw and the children, so all are clipped; calling
        // draw here would loop back through the helper.
        super.draw(canvas);
    }
    
    @Override
    public void draw(Canvas canvas) {
        helper.drawRoundCorners(canvas);
    }

    @Override
    public int getAngleSize() {
        return helper.getCornerRadius();
    }

}
