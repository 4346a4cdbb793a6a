/*
 * Rounds the corners of a view's drawing. The host view sends draw to drawRoundCorners, which
 * opens an offscreen layer, calls back RoundAngleTarget.drawContent to paint the normal content
 * into it, then masks the layer with a rounded rectangle. The radius and whether padding is cut
 * away are read from XML once, in the constructor.
 */
package com.letv.core.roundangleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.letv.core.R;

public class RoundAngleHelper {

    private final RoundAngleTarget target;
    private int cornerRadius;
    private boolean onlyClipContentInPadding = true;
    private final Paint maskPaint;
    private final View targetView;

    public RoundAngleHelper(Context context, View target, AttributeSet atts) {
        this.targetView = target;
        // The cast throws ClassCastException unless the view passed in implements
        // RoundAngleTarget.
        this.target = (RoundAngleTarget) target;
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(0xFFFFFFFF);
        maskPaint.setAntiAlias(true);
        // DST_IN keeps the layer's pixels only where this paint draws, scaled by its alpha, so
        // with opaque white everything outside the rounded rectangle becomes transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.dimen_3dp);
        if (atts != null) {
            TypedArray array = context.obtainStyledAttributes(atts, R.styleable.round_angle);
            cornerRadius = array.getDimensionPixelSize(R.styleable.round_angle_round_angle_corners, cornerRadius);
            onlyClipContentInPadding = array.getBoolean(
                    R.styleable.round_angle_round_angle_onlyClipContentInPadding,
                    onlyClipContentInPadding);
            array.recycle();
        }
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void drawRoundCorners(Canvas canvas) {
        final int leftPadding = onlyClipContentInPadding ? targetView.getPaddingLeft() : 0;
        final int topPadding = onlyClipContentInPadding ? targetView.getPaddingTop() : 0;
        final int rightPadding = onlyClipContentInPadding ? targetView.getPaddingRight() : 0;
        final int bottomPadding = onlyClipContentInPadding ? targetView.getPaddingBottom() : 0;

        final int w = canvas.getWidth();
        final int h = canvas.getHeight();

        // The layer keeps DST_IN to this view's own pixels; drawn straight onto the canvas, the
        // mask would also erase whatever lies beneath the view.
        canvas.saveLayerAlpha(0, 0, w, h, 255, Canvas.ALL_SAVE_FLAG);

        target.drawContent(canvas);
        // Example: a 200x100 canvas with 10 px padding on every side gives the rect (10, 10, 190,
        // 90), so the padding band is cut away; with onlyClipContentInPadding false the rect is
        // the whole canvas.
        RectF r = new RectF(leftPadding, topPadding, w - rightPadding, h - bottomPadding);
        // Must follow drawContent, because DST_IN only alters pixels already in the layer; restore
        // then composites the masked layer onto the canvas.
        canvas.drawRoundRect(r, cornerRadius, cornerRadius, maskPaint);

        canvas.restore();
    }
}
