/*
 * setAttributs stores the scales and the duration, and each createAnimation call builds a new
 * ScaleAnimation from them. Call setAttributs first, or every value stays 0.
 */
package com.mj.tv.appstore.utils.anim;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * A scale about the view's centre, set up by setAttributs and made by createAnimation.
 */
public class ScaleAnimEffect {
    private float fromXScale;
    private float toXScale;
    private float fromYScale;
    private float toYScale;
    private long duration;

    public void setAttributs(float fromXScale, float toXScale, float fromYScale, float toYScale, long duration) {
        this.fromXScale = fromXScale;
        this.toXScale = toXScale;
        this.fromYScale = fromYScale;
        this.toYScale = toYScale;
        this.duration = duration;
    }

    public Animation createAnimation() {
        ScaleAnimation anim = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Fill-after keeps the view drawn at the end scale once the animation stops; for example,
        // 1.0 to 1.1 leaves it enlarged.
        anim.setFillAfter(true);
        anim.setDuration(duration);
        return anim;
    }
}
