/*
 * HorizontalScrollView that reads focus attributes and scales its direct children for the display
 * when inflation finishes.
 */
package com.letv.core.pxscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.letv.core.utils.FocusViewUtil;

public class ScaleHorizontalScrollView extends HorizontalScrollView {

	public ScaleHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}

	public ScaleHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		try {
			// Only the direct child is scaled here; a failure is printed and the child keeps its
			// size.
			DisplayScaler.getInstance().scaleChildren(this);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
