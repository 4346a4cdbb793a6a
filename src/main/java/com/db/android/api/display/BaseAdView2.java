/*
 * Base for ad controllers. It holds shared state such as the activity, container, listener,
 * current view, ad id, showing flag and start time, plus the Handler that carries countdown
 * messages. It also defines the message codes. getAdView maps a type code (1 picture, 2 video, 3
 * GIF) to a view and returns null for any other code. The load, fetch, request, report, display
 * and release hooks are empty here for subclasses to fill in, and open calls loadAd(true).
 */
package com.db.android.api.display;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.db.android.api.ad.AdViewFactory;
import com.db.android.api.cache.CacheMonitor;
import com.db.android.api.layout.config.AdSettings;
import com.db.android.api.listener2.ResultListenerAdapter;
import com.db.android.api.handler.MessageDispatcher;
import com.db.android.api.view.BaseAdView;
import com.db.android.api.view.GifAdView;
import com.db.android.api.view.PictureAdView;
import com.db.android.api.view.VideoAdView;

/**
 * The ad view which control display the real Bitmap or show the video,which shows  on the system root view
 *
 */
public class BaseAdView2 implements AdViewFactory,MessageDispatcher {
    protected AdSettings adLayout;
    protected int displayType;
    protected BaseAdView adView;
    @Override
	public BaseAdView getAdView(int adStyle){
        BaseAdView view =null;
        // The field adStyle chooses which constructor is used, while the parameter adStyle chooses
        // the view type. A field value of 2 takes priority over adLayout.
        if(this.adStyle == 2){
            switch (adStyle){
                case 1:
                    view = new PictureAdView(activity,this.adStyle);
                    break;
                case 2:
                    view = new VideoAdView(activity,this.adStyle);
                    break;
                case 3:
                    view = new GifAdView(activity,this.adStyle);
                    break;
            }
        }else if (adLayout != null){
            switch (adStyle){
                case 1:
                    view = new PictureAdView(activity,adLayout);
                    break;
                case 2:
                    view = new VideoAdView(activity,adLayout);
                    break;
                case 3:
                    view = new GifAdView(activity,adLayout);
                    break;
            }
        }else{
            switch (adStyle){
                case 1:
                    view = new PictureAdView(activity);
                    break;
                case 2:
                    view = new VideoAdView(activity);
                    break;
                case 3:
                    view = new GifAdView(activity);
                    break;
            }
        }
        // Null for unknown type codes; setDisplayType stores it as adView without checking.
        return view;
    }
    @Override
    public void setDisplayType(int adStyle){
        displayType = adStyle;
        adView = getAdView(adStyle);
    }
    /**
     * Milliseconds after the display starts during which touches are ignored.
     */
    public static final int MIN_CLICK_INTERVAL=1200;
    /**
     * Countdown messages use positive values for seconds left, so these codes of zero and below
     * never collide with a tick.
     */
    public static final int MSG_CLOSE =-2;
    public static final int MSG_TICK = 0;
    public static final int MSG_FAILED=-1;
    protected ResultListenerAdapter listener;
    protected long showStartTime;
    protected Activity activity;
    protected ViewGroup container;
    protected boolean isShowing;
    protected String adId;
    protected String adKey;
    /**
     * Built as a field initialiser, so it exists before any constructor body runs.
     */
    protected Handler mHandler = new WeakMessageHandler(this);
    protected boolean autoClose;
    public BaseAdView2(){}
    public BaseAdView2(Activity activity,ViewGroup container){
        // Each controller built with an activity first calls CacheMonitor.dispatchPending; the
        // no-argument constructor skips it.
        CacheMonitor.dispatchPending(activity);
        this.container= container;
        this.activity= activity;
    }
    public BaseAdView2(Activity activity){
        CacheMonitor.dispatchPending(activity);
        this.activity= activity;
    }

    public void setListener(ResultListenerAdapter listener) {
        this.listener = listener;
    }

    public void setAdLayout(AdSettings adLayout){
        this.adLayout = adLayout;
    }

    @Override
    public void handleMessage(Message message) {

    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(View v, int keyCode, KeyEvent event) {
        return false;
    }
    @Override
    public void open() {
            loadAd(true);
    }

    /**
     * Set through setAdStyle, and read by getAdView to choose the view constructor.
     */
    protected int adStyle;
    @Override
    public void loadAd(boolean autoClose) {
    }

    @Override
    public void fetchAd() {
    }

    @Override
    public void requestAd() {
    }

    @Override
    public void reportAdShown() {
    }

    @Override
    public void startDisplay() {
    }

    @Override
    public void releaseAd() {
    }
}
