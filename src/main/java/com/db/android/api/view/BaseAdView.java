/*
 * A black RelativeLayout holding one media view plus a countdown label pinned top-right and a
 * close tag to its left. Both labels start hidden and appear only after addMedia has placed them
 * and setText or setCloseVisible reveals them.
 */
package com.db.android.api.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.android.api.layout.config.AdSettings;

/**
 * The frame of one ad on screen: the media view (added by the subclass), a countdown in the top
 * right corner and a close hint beside it. Built in code.
 */
public class BaseAdView extends RelativeLayout {
    protected final Activity activity;
    protected final int style;
    protected final AdSettings settings;
    protected final TextView countdown;
    protected final TextView closeTag;

    public BaseAdView(Activity activity) {
        this(activity, 0, null);
    }

    public BaseAdView(Activity activity, int style) {
        this(activity, style, null);
    }

    public BaseAdView(Activity activity, AdSettings settings) {
        this(activity, 0, settings);
    }

    /**
     * Each public constructor lands here; an unspecified style is 0 and unspecified settings are
     * null.
     */
    private BaseAdView(Activity activity, int style, AdSettings settings) {
        super(activity);
        this.activity = activity;
        this.style = style;
        this.settings = settings;
        setBackgroundColor(Color.BLACK);
        // The labels exist before any subclass code runs, but stay outside the layout until
        // addMedia.
        countdown = label(Color.argb(160, 0, 0, 0));
        closeTag = label(Color.argb(160, 128, 0, 0));
        closeTag.setText("X");
        closeTag.setVisibility(View.GONE);
    }

    private TextView label(int background) {
        TextView label = new TextView(getContext());
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(background);
        label.setGravity(Gravity.CENTER);
        label.setPadding(16, 8, 16, 8);
        label.setVisibility(View.GONE);
        return label;
    }

    /** Adds the media view under the labels. */
    protected void addMedia(View media) {
        // Added first so the labels, added later, draw on top of it.
        addView(media, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams countdownParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countdownParams.addRule(ALIGN_PARENT_TOP);
        countdownParams.addRule(ALIGN_PARENT_RIGHT);
        // The countdown needs an id so the close tag can be laid out LEFT_OF it.
        countdown.setId(View.generateViewId());
        // Call addMedia only once per view: a second call would add the same labels again, and
        // Android rejects a child that already has a parent.
        addView(countdown, countdownParams);
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(ALIGN_PARENT_TOP);
        closeParams.addRule(LEFT_OF, countdown.getId());
        addView(closeTag, closeParams);
    }

    /** Shows the seconds left. */
    public void setText(int secondsLeft) {
        countdown.setVisibility(View.VISIBLE);
        // Negative values show as 0, e.g. -3 gives "0"; the first call also makes the label
        // visible.
        countdown.setText(String.valueOf(Math.max(secondsLeft, 0)));
    }

    public void setCloseVisible(boolean visible) {
        closeTag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /** Drops the media and the labels. */
    public void clear() {
        // After this, setText and setCloseVisible change labels that are no longer attached.
        removeAllViews();
    }
}
