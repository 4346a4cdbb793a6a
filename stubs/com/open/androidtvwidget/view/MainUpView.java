/*
 * Stand-in for the TV widget library's MainUpView (com.open.androidtvwidget, not served by any
 * registry): draws the frame picture, widened by the padding, around the focused view.
 */
package com.open.androidtvwidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.open.androidtvwidget.b.c;

/**
 * Draws the padded frame drawable straight around the last view given to b, unlike the library,
 * which animates the frame's move; oldView, scale and the bridge's duration go unused.
 */
public class MainUpView extends View {
    private c effectBridge;
    private Drawable upRect;
    private Rect padding = new Rect();
    private View focusView;

    public MainUpView(Context context) {
        super(context);
    }

    public MainUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEffectBridge(c bridge) {
        effectBridge = bridge;
    }

    public c getEffectBridge() {
        return effectBridge;
    }

    public void setUpRectResource(int resId) {
        upRect = resId == 0 ? null : getResources().getDrawable(resId);
        invalidate();
    }

    public void setDrawUpRectPadding(Rect rect) {
        padding = rect;
        invalidate();
    }

    /** Moves the frame from oldView to newView (scale is the focused view's scale). */
    public void b(View newView, View oldView, float scale) {
        focusView = newView;
        invalidate();
    }

    public void setUnFocusView(View view) {
        if (view == focusView) {
            focusView = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (upRect == null || focusView == null) {
            return;
        }
        int[] me = new int[2];
        int[] it = new int[2];
        getLocationInWindow(me);
        focusView.getLocationInWindow(it);
        int left = it[0] - me[0];
        int top = it[1] - me[1];
        upRect.setBounds(left - padding.left, top - padding.top,
                left + focusView.getWidth() + padding.right, top + focusView.getHeight() + padding.bottom);
        upRect.draw(canvas);
    }
}
