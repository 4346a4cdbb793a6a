/*
 * Shows one cached splash-slot ad over the activity and drives its lifetime through mHandler
 * messages. Each message's what value is either the seconds left, the per-image interval
 * imageDelay, or one of the MSG_TICK and MSG_FAILED signals. loadAd makes sure AdSystem is
 * initialized, then fetchAd picks the cached record, builds the view through setDisplayType and
 * starts image, video or GIF display, while requestAd asks the server for ad data. The listener
 * classes in this package read and write its fields, such as isShowing, showStartTime and adId.
 * When display ends, handleMessage counts the show, saves the record, reports it and may release
 * the view.
 */
package com.db.android.api.display;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.db.android.api.AdCacheManager;
import com.db.android.api.AdSystem;
import com.db.android.api.ApiService;
import com.db.android.api.ImageLoader;
import com.db.android.api.common.utils.JsonUtils;
import com.db.android.api.common.utils.Logger;
import com.db.android.api.config.ApiEndpoints;
import com.db.android.api.model.AdRecord;
import com.db.android.api.util.AdSigner;
import com.db.android.api.util.AppSettings;
import com.db.android.api.util.AppUtils;
import com.db.android.api.view.GifAdView;
import com.db.android.api.view.PictureAdView;
import com.db.android.api.view.VideoAdView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splash screen advertisement.
 *
 * Shows image, video or GIF ads with a countdown and reports
 * display and click statistics.
 */

public class SplashAd extends BaseAdView2 {

    //
    //   Core State — Ad display and timing
    //
    public int displaySeconds;
    /**
     * Parsed from the record's adMediaUrls in fetchAd; image ads step through every entry, video
     * ads play only the first.
     */
    private List<String> urls;
    /**
     * Whole seconds of video played, rounded to the nearest second, recomputed on each countdown
     * message.
     */
    private int videoLength;
    /**
     * Index of the next image URL to load; startDisplay increments it after each load request.
     */
    public int urlIndex;
    /**
     * Number of image URLs; once urlIndex reaches it, no further image is requested.
     */
    public int totalUrlCount;
    /**
     * Milliseconds each image stays up, and also the what value of the next-image message; for
     * example 6 seconds over 4 URLs gives 1500.
     */
    public int imageDelay;

    //
    //   Core Operations — Ad lifecycle
    //
    public SplashAd(Activity ctx) {
        super(ctx);
        // Default display time in seconds, replaced by the record's seconds in fetchAd.
        displaySeconds = 5;
        urlIndex = 0;
    }

    public SplashAd(Activity ctx, ViewGroup root) {
        super(ctx, root);
        displaySeconds = 5;
        urlIndex = 0;
    }

    @Override
    public void open() {
        // Opening always auto-closes the ad once its display ends.
        loadAd(true);
    }

    @Override
    public void loadAd(boolean autoClose) {
        // Without initialization the same steps run later from InitCallback, after fetchAdSchedule
        // reports its start.
        if (AdSystem.isInit) {
            try {
                this.autoClose = autoClose;
                fetchAd();
                requestAd();
            } catch (Throwable t) {
                if (listener != null) {
                    listener.onEnabledChanged(false);
                }
            }
        } else {
            ApiService.getInstance(activity).fetchAdSchedule(activity, new InitCallback(this, autoClose));
        }
    }

    @Override
    public void releaseAd() {
        // Pending countdown messages are dropped first so that handleMessage cannot act on a view
        // being removed.
        mHandler.removeCallbacksAndMessages(null);
        if (adView != null) {
            container.removeView(adView);
            adView.clear();
            adView = null;
        }
        ImageLoader.getInstance(activity).cancelAll();
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after releaseAd has nulled the view are ignored.
        if (adView == null) return;
        final int countdown = msg.what;
        Logger.log("splash handleCmd:" + countdown);
        // The record is looked up again on every message and is null if the ad has been deleted
        // from the cache; the image branches are then skipped.
        AdRecord data = AdCacheManager.getInstance(activity).findByAdId(adId);
        //Image ad: more images left, show the next one
        if (null != data && data.getAdType() == 1 && countdown == imageDelay && urlIndex != totalUrlCount) {
            adView.setFocusable(true);
            adView.requestFocus();
            startDisplay();
            mHandler.sendEmptyMessageDelayed(imageDelay, imageDelay);
            return;
        }
        //Image ad: all images shown, nothing to do
        else if (null != data && data.getAdType() == 1 && countdown == imageDelay && urlIndex == totalUrlCount) {
            return;
        }
        //Ad showing, countdown > 0
        else if (isShowing && countdown > 0) {
            adView.setFocusable(true);
            adView.requestFocus();
            //Video ad: count down from the playback position
            if (null != data && data.getAdType() == 2) {
                // Example: at position 3600 ms videoLength is 3, and the 600 ms remainder rounds
                // it up to 4; with displaySeconds 5 the view shows 1 and the next message carries
                // 0.
                videoLength = ((VideoAdView) adView).player.getCurrentPosition() / 1000;
                Logger.log("mVideoLength:" + videoLength);
                if (((VideoAdView) adView).player.getCurrentPosition() % 1000 > 500)
                    videoLength++;
                adView.setText(Math.max(displaySeconds - videoLength, 0));
                // The next value comes from the playback position rather than from the message, so
                // a video that stops advancing keeps showing the same number.
                mHandler.sendEmptyMessageDelayed(Math.max(displaySeconds - videoLength - 1, 0), 1000);
            }
            //Image or GIF ad, manually countdown
            else {
                // Image and GIF ads show the message value itself and post that value minus one
                // each second: 5, 4, 3, 2, 1, then 0.
                adView.setText(countdown);
                mHandler.sendEmptyMessageDelayed(countdown - 1, 1000);
            }
        }
        //Ad showing completed, close ad
        else if (isShowing && countdown == MSG_TICK) {
            // Clearing isShowing first means a second MSG_TICK does not count or report the show
            // again.
            isShowing = false;
            adView.clearFocus();
            adView.setFocusable(false);
            if (autoClose) {
                releaseAd();
            }
            if (null != data) {
                ApiService.getInstance(activity).reportItems(data.getOnposeUrls());
                // The count is saved before reportAdShown because that method reads the stored
                // record to build the report.
                data.setShowTimes(data.getShowTimes() + 1);
                AdCacheManager.getInstance(activity).saveAd(data);
                reportAdShown();
            }
            if (listener != null) {
                listener.onBegin();
                if (!AppUtils.isListEmpty(urls) && null != data) {
                    listener.onEntryAdded(urls.get(0), data.getSeconds());
                }
            }
            // Clearing all pending messages ends the countdown chain and any pending next-image
            // message.
            mHandler.removeCallbacksAndMessages(null);
        }
        //Failure signal (-1), release resources
        else if (countdown == MSG_FAILED) {
            adView.clearFocus();
            adView.setFocusable(false);
            releaseAd();
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
        return false;
    }

    //Confirm key opens the ad's target
    public boolean handleKeyClick(View v, int keyCode, KeyEvent event) {
        // Without a listener the key is consumed and nothing else happens.
        if (null == listener) {
            return true;
        }
        //Splash ad response triggered on key up
        if (!TextUtils.isEmpty(adId) && KeyEvent.ACTION_UP == event.getAction()) {
            AdRecord data = AdCacheManager.getInstance(activity).findByAdId(adId);
            // The target is launched only when AppUtils.isPackageInstalled accepts the record's
            // click params; otherwise the key is consumed with no effect.
            if (data != null && AppUtils.isPackageInstalled(activity, data.getClickParams())) {
                if (listener != null) {
                    listener.onReset();
                }
                AppUtils.launchTarget(activity, data.getClickParams());
                ApiService.getInstance(activity).reportItems(data.getClickUrls());
                data.setClickTimes(data.getClickTimes() + 1);
                AdCacheManager.getInstance(activity).saveAd(data);
                // The view is removed here, then MSG_TICK runs the normal close path, which, while
                // isShowing holds, counts the show and sends a report that includes this click.
                container.removeView(adView);
                mHandler.sendEmptyMessage(MSG_TICK);
            }
        }

        return true;
    }

    //Add ad view to rootView
    @Override
    public void setDisplayType(int adType) {
        // adView must exist after the superclass call, because it is used at once below.
        super.setDisplayType(adType);
        //Add adView to container
        if (container == null) {
            container = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.setLayoutParams(params);
        container.addView(adView);
        // Blocking descendant focus keeps key events on adView itself, where KeyListener handles
        // them.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adView.setOnKeyListener(new KeyListener(this));
        adView.setOnClickListener(new ClickListener(this));
        adView.setOnTouchListener(new AdTouchListener(this));
    }

    /**
     * Show the cached splash ad
     */
    @Override
    public void fetchAd() {
        //Check for local advertisements
        AdRecord data = AdCacheManager.getInstance(activity).getAdForPosition(1);
        if (data != null) {
            Logger.log("times:" + data.getTimes());
            // Setting showStartTime now makes KeyListener's early-key guard apply from the moment
            // the view is added.
            showStartTime = System.currentTimeMillis();
            setDisplayType(data.getAdType());
            adView.setCloseVisible(data.getIsCloseAdTag() == 1);
            // Set ad parameters from the ad record
            adId = data.getAdId();
            // Video ads use only the first URL; image ads show each URL in turn
            urls = AdRecord.parseStringList(data.getAdMediaUrls());
            //Display time for image/GIF, maximum video play duration
            displaySeconds = data.getSeconds();
            if (data.getAdType() == 1 && !AppUtils.isListEmpty(urls)) {
                totalUrlCount = urls.size();
                // Integer division: 5 seconds over 3 URLs gives 1666 ms per image, so the last
                // image can end slightly before the countdown does.
                imageDelay = displaySeconds * 1000 / totalUrlCount;
                /**
                 * Display image ad
                 */
                startDisplay();
            }
            /**
             * Video ad
             */
            else if (data.getAdType() == 2 && !AppUtils.isListEmpty(urls)) {
                // When getNetworkType returns "0" the video is not attempted; MSG_FAILED releases
                // the view and the listener is told false.
                if (AppSettings.getNetworkType(activity).equals("0")) {
                    mHandler.sendEmptyMessage(MSG_FAILED);
                    if (null != listener) {
                        listener.onEnabledChanged(false);
                    }
                    return;
                }
                // The first countdown message goes out before playback starts, and
                // PreparedListener later posts another displaySeconds message.
                isShowing = true;
                mHandler.sendEmptyMessage(displaySeconds);
                ((VideoAdView) adView).player.setVideoPath(urls.get(0));
                ((VideoAdView) adView).player.setOnErrorListener(errorListener);
                ((VideoAdView) adView).player.setOnPreparedListener(preparedListener);
                ((VideoAdView) adView).player.setOnCompletionListener(completionListener);
                ((VideoAdView) adView).player.start();
            }
            /**
             * GIF ad
             */
            else if (data.getAdType() == 3) {
                // A GIF comes from a local file derived from adMediaUrls; an absent or empty file
                // has length 0, which deletes the record and fails the ad.
                File file = new File(AppUtils.getLocalFilePath(data.getAdMediaUrls()));
                if (file.length() <= 0) {
                    AdCacheManager.getInstance(activity).deleteByAdId(data.getAdId());
                    mHandler.sendEmptyMessage(MSG_FAILED);
                    if (null != listener) {
                        listener.onEnabledChanged(false);
                    }
                    return;
                }
                // Only the first MD5 in the record is compared; on a mismatch the record is
                // deleted and the ad fails.
                String md5Code = AppUtils.fileMd5(file);
                //Local file matches the expected MD5
                if (!AppUtils.isListEmpty(AdRecord.parseStringList(data.getMd5s())) && AdRecord.parseStringList(data.getMd5s()).get(0).equals(md5Code)) {
                    ((GifAdView) adView).gifView.setBytes(AppUtils.readFileBytes(file));
                    startDisplay();
                } else {
                    AdCacheManager.getInstance(activity).deleteByAdId(data.getAdId());
                    mHandler.sendEmptyMessage(MSG_FAILED);
                    if (null != listener) {
                        listener.onEnabledChanged(false);
                    }
                }
            } else {//No usable ad type or URL
                mHandler.sendEmptyMessage(MSG_FAILED);
                if (null != listener) {
                    listener.onEnabledChanged(false);
                }
            }
        } else {//No cached ad
            mHandler.sendEmptyMessage(MSG_FAILED);
            if (null != listener) {
                listener.onEnabledChanged(false);
            }
        }
    }

    /**
     * Request splash ad data
     */
    @Override
    public void requestAd() {
        Map<String, String> infoMap = new HashMap<>();
        ApiService.getInstance(activity).fillCommonParams(infoMap);
        // Position 1 is the splash slot, matching the record type looked up in fetchAd.
        infoMap.put("adposition", "1");
        // The reply to this request is handled by AdRequestCallback2.
        ApiService.getInstance(activity).postData(ApiEndpoints.adListUrl, JsonUtils.toJson(infoMap), new AdRequestCallback2(this));
    }

    /**
     * Report ad data
     */
    @Override
    public void reportAdShown() {
        // The record must still be cached, since its fields are read without a null check;
        // handleMessage calls this only after finding it non-null.
        AdRecord data = AdCacheManager.getInstance(activity).findByAdId(adId);
        Map<String, String> infoMap = new HashMap<>();
        ApiService.getInstance(activity).fillCommonParams(infoMap);
        infoMap.put("adid", data.getAdId());
        // These counts are the totals since the last accepted report, because PostDataCallback
        // resets both to zero on an "available" reply.
        infoMap.put("showtimes", "" + data.getShowTimes());
        infoMap.put("clicktimes", "" + data.getClickTimes());
        infoMap.put("adposition", "" + data.getAdPosition());

        String dbAdValidate = "";
        try {
            // The signature field is added only when the native library is loaded; if signing
            // throws, the exception is printed and the report goes out without it.
            if (AdSystem.isNativeLoaded) {
                dbAdValidate = AdSigner.sign(data.getCipherKey(), AdSystem.getParams());
                infoMap.put("dbadvalidate", dbAdValidate);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiService.getInstance(activity).postData(ApiEndpoints.reportUrl, JsonUtils.toJson(infoMap), new PostDataCallback(this, data));
    }

    /**
     * Start showing the current ad
     */
    @Override
    public void startDisplay() {
        // Called by fetchAd for the first image and for a GIF, and by handleMessage for each
        // further image; the record must still be cached.
        AdRecord data = AdCacheManager.getInstance(this.activity).findByAdId(adId);
        // Image ads post-increment urlIndex, so handleMessage's check against totalUrlCount stops
        // after the last URL.
        if (data.getAdType() == 1) {
            ImageLoader.getInstance(activity).displayImage(((PictureAdView) adView).imageView, urls.get(urlIndex++), new ImageLoadCallback(this, data));
        }
        //Video display is handled in fetchAd method
        else if (data.getAdType() == 2) {

        }
        //GIF ad: start playback and the countdown
        else if (data.getAdType() == 3) {
            ((GifAdView) adView).gifView.play();
            // The isShowing guard keeps a repeated call from restarting the countdown or notifying
            // the listener twice.
            if (!isShowing) {
                isShowing = true;
                showStartTime = System.currentTimeMillis();
                mHandler.sendEmptyMessage(displaySeconds);
                //Tell host app the ad is shown
                if (listener != null) {
                    listener.onEnabledChanged(true);
                }
            }
        }
    }

    //Complete playback
    private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);

    // Video prepared for playback
    private MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);

    // Video playback error
    private MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);

}
