/*
 * GridView that reads focus attributes and scales the children it holds when inflation finishes.
 */
package com.letv.core.pxscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.letv.core.utils.FocusViewUtil;

public class ScaleGridView extends GridView {

	public ScaleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}

	public ScaleGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		try {
			// Children added after inflation are not scaled by this call.
			DisplayScaler.getInstance().scaleChildren(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
