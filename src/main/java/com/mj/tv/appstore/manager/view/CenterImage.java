/*
 * An ImageView whose measured size can be fixed with setImageWH and which, on every draw while it
 * has focus, paints the drawable set by setTopImageId stretched over the whole view. A new size
 * asks for a new layout, while a new overlay only asks for a redraw.
 */
package com.mj.tv.appstore.manager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A poster of a given size with a frame picture drawn over it while it has focus.
 */
public class CenterImage extends ImageView {
    private int topImageId;
    private int imageWidth;
    private int imageHeight;

    public CenterImage(Context context) {
        super(context);
    }

    public CenterImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopImageId(int topImageId) {
        this.topImageId = topImageId;
        invalidate();
    }

    public void setImageWH(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides must be positive to fix the size. A zero or negative side, as on a fresh
        // view, leaves measuring to ImageView.
        if (imageWidth > 0 && imageHeight > 0) {
            setMeasuredDimension(imageWidth, imageHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A topImageId of 0 means there is no overlay to draw.
        if (isFocused() && topImageId != 0) {
            Drawable top = getResources().getDrawable(topImageId);
            top.setBounds(0, 0, getWidth(), getHeight());
            top.draw(canvas);
        }
    }
}
