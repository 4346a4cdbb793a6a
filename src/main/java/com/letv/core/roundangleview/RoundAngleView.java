/*
 * Plain view clipped to rounded corners: draw passes the canvas to RoundAngleHelper, which paints
 * drawContent into a layer and masks it with the radius from XML.
 */
package com.letv.core.roundangleview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class RoundAngleView extends View implements RoundAngleTarget {

    private RoundAngleHelper helper;

    public RoundAngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs);
    }

    public RoundAngleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper(context, attrs);
    }

    private void initHelper(Context context, AttributeSet attrs) {
        helper = new RoundAngleHelper(context, this, attrs);
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        helper.drawRoundCorners(canvas);
    }

    @Override
    public int getAngleSize() {
        // Pixels, from round_angle_corners or the helper's default dimension resource.
        return helper.getCornerRadius();
    }

}
