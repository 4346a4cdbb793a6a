/*
 * A VideoView that, once given a positive width and height, measures at exactly those pixels
 * whatever the parent allows. Until then it measures as the base class does.
 */
package tv.huan.ad.view;

import android.content.Context;

/**
 * The ad views' video player, sized by the ad.
 */
public class VideoView extends android.widget.VideoView {
    private int videoWidth;
    private int videoHeight;

    public VideoView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // Requests a new layout so the stored size is applied on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth > 0 && videoHeight > 0) {
            setMeasuredDimension(videoWidth, videoHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
