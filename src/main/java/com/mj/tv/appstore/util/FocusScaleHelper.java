/*
 * Gives views a zoom-on-focus effect: a focus listener scales a view up when it gains focus and
 * back to normal when it loses focus. Both binders go through scaleUp and scaleDown. These build a
 * 100 ms ScaleAnimation centred on the view, via createScaleAnimation.
 */
package com.mj.tv.appstore.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Description: View 焦点缩放辅助类
 */
public class FocusScaleHelper {

    /**
     * Description: 对指定的 View 绑定焦点缩放效果
     *
     * @param view  需要缩放的 View
     * @param scale 缩放比例
     */
    public static void bindFocusScale(View view, final float scale) {
        if (null != view) {
            // setOnFocusChangeListener replaces any listener already set on the view.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        scaleUp(v, scale);
                    } else {
                        scaleDown(v, scale);
                    }
                }
            });
        }
    }

    /**
     * Description: 对指定的 View 绑定焦点缩放效果
     *
     * @param view    需要绑定焦点的 View
     * @param target  需要缩放的目标 View
     * @param scale   缩放比例
     */
    public static void bindFocusScaleTo(View view, final View target, final float scale) {
        if (null != view) {
            // Focus is watched on view, but the animation runs on target, so one view can zoom
            // another.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        scaleUp(target, scale);
                    } else {
                        scaleDown(target, scale);
                    }
                }
            });
        }
    }

    public static void scaleUp(View view, float scale) {
        if (null != view) {
            view.startAnimation(createScaleAnimation(1.0f, scale, 100));
        }
    }

    public static void scaleDown(View view, float scale) {
        if (null != view) {
            // Animates from the enlarged size back to 1.0, so it expects the same scale that was
            // passed to scaleUp.
            view.startAnimation(createScaleAnimation(scale, 1.0f, 100));
        }
    }

    public static Animation createScaleAnimation(float from, float to, int durationMillis) {
        // The pivot is at 0.5 of the view's own width and height, so the view grows evenly around
        // its centre.
        Animation animation = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Keeps the final scale after the animation ends; without it the view would snap back to
        // its original size.
        animation.setFillAfter(true);
        animation.setDuration(durationMillis);
        return animation;
    }

}
