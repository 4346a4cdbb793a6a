/*
 * Image view clipped to rounded corners: draw hands the canvas to a RoundAngleHelper, which calls
 * back drawContent to paint the ordinary image into its layer and then masks it, using corner
 * settings from the constructor's XML attributes.
 */
package com.letv.core.roundangleview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.letv.core.scaleview.ScaleImageView;

public class RoundAngleImageView extends ScaleImageView implements RoundAngleTarget {

    private RoundAngleHelper helper;

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initHelper(context, attrs);
        
    }
    
    private void initHelper(Context context, AttributeSet attrs){
        helper = new RoundAngleHelper(context, this, attrs);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Must call super.draw, not draw, or the helper would call back into itself without end.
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
