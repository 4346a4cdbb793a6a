/*
 * RelativeLayout that reads focus attributes, scales its direct children for the display when
 * inflation finishes, and draws with bitmap filtering turned on.
 */
package com.letv.core.pxscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.letv.core.utils.FocusViewUtil;

public class ScaleRelativeLayout extends RelativeLayout {

	public ScaleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}

	public ScaleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The filter clears no paint flags and sets FILTER_BITMAP_FLAG, so bitmaps drawn while
		// scaled are smoothed.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG));
		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		try {
			// A failure is printed and the children keep their unscaled sizes.
			DisplayScaler.getInstance().scaleChildren(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
