/*
 * Reads two focus attributes from a view's XML attributes and, when either is set, stores them on
 * the view as an int pair under a fixed tag key.
 */
package com.letv.core.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.letv.core.R;

/**
 * 读取布局中的焦点属性(FocusResource/FocusType), 存入View的tag
 */
public class FocusViewUtil {

    public static void extractFocusAttrs(Context context, View view, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FocusView);
        int focusResource = a.getResourceId(R.styleable.FocusView_FocusResource, 0);
        int focusType = a.getInt(R.styleable.FocusView_FocusType, 0);
        a.recycle();
        if (focusResource != 0 || focusType != 0) {
            // Order is {resource id, type}; with both 0 (unset) no tag is written.
            view.setTag(R.id.letv_focus_attrs, new int[] {focusResource, focusType});
        }
    }
}
