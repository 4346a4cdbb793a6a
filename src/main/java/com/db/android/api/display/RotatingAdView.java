/*
 * Shows the cached ads for position 2 full screen one after another, each for its own number of
 * seconds. fetchAd loads the list and shows the first ad, and the image listener starts a
 * countdown on mHandler once the image arrives. handleMessage then reports each finished ad and
 * moves to the next until the list runs out. The key, touch, image and report listeners all act
 * through this view's fields, and requestAd refreshes the cache for later loads.
 */
package com.db.android.api.display;

import android.app.Activity;
import android.os.Message;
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
import com.db.android.api.util.AppUtils;
import com.db.android.api.view.PictureAdView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RotatingAdView extends BaseAdView2 {

    /**
     * The list is loaded from the cache only when empty, so a second load of the same view replays
     * the list it already holds.
     */
    List<AdRecord> adList;
    AdRecord currentAd;
    /**
     * Holds the index of the next ad to show, not the current one; it is 1 right after fetchAd
     * shows the first ad.
     */
    public int adIndex = 0;
    /**
     * Countdown start in seconds, replaced by each ad's getSeconds before that ad is shown.
     */
    public int displaySeconds = 6;
    private List<String> urls;

    public RotatingAdView(Activity activity) {
        super(activity);
    }

    public RotatingAdView(Activity activity, ViewGroup container) {
        super(activity, container);
    }

    @Override
    public void loadAd(boolean release) {
        if (AdSystem.isInit) {
            try {
                // release becomes autoClose, which decides whether the end of the rotation and a
                // user close also remove the view.
                this.autoClose = release;
                fetchAd();
                requestAd();
            } catch (Throwable e) {
                if (listener != null)
                    listener.onEnabledChanged(false);
            }
        } else {
            if (listener != null)
                listener.onEnabledChanged(false);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // positive: seconds left, -1: dispose, -2: closed by the user or failed while showing
        if(adView == null)
            return;
        // releaseAd sets adView to null, so the check above drops messages that arrive after it.
        int cmd = msg.what;
        Logger.debug("handleCmd:" + cmd);
        // Each positive value is sent again a second later with one less, so displaySeconds 6
        // yields messages 6, 5, 4, 3, 2, 1 and then 0, one second apart.
        if (isShowing && cmd > 0) {
            mHandler.sendEmptyMessageDelayed(cmd - 1, 1000);
        } else if (isShowing && cmd == MSG_TICK) {
            if (currentAd != null) {
                // The ad that just finished has its show count raised by one and saved, and is
                // then reported with the new count.
                ApiService.getInstance(activity).reportItems(currentAd.getOnposeUrls());
                currentAd.setShowTimes(currentAd.getShowTimes() + 1);
                AdCacheManager.getInstance(activity).saveAd(currentAd);
                reportAdShown(currentAd);
            }
            // With three ads, the first tick shows ad 1 and the second shows ad 2, leaving adIndex
            // at 3; the third tick fails this check and ends the rotation, so each ad is shown
            // once.
            if (adIndex < adList.size())  {
                if (listener != null) {
                    listener.onBegin();
                    if (!AppUtils.isListEmpty(urls) && currentAd != null) {
                        // urls still holds the media URLs of the ad that just finished, because
                        // startDisplay refreshes it only below.
                        listener.onEntryAdded(urls.get(0), currentAd.getSeconds());
                    }
                }
                // adIndex is already below the size here, so the modulo leaves it unchanged.
                adIndex = adIndex % adList.size();
                currentAd = adList.get(adIndex++);
                displaySeconds = currentAd.getSeconds();
                // The next countdown starts only when RotatingAdImageListener sees this ad's image
                // load.
                startDisplay();
            } else {
                if (autoClose)
                    releaseAd();
                this.isShowing = false;
                if (listener != null) {
                    if (!AppUtils.isListEmpty(urls) && currentAd != null) {
                        listener.onEntryRemoved(urls.get(0), currentAd.getSeconds());
                    }
                }
            }
        } else if (cmd == MSG_FAILED) {
            // disable all click events
            this.isShowing = false;
            // Unlike MSG_CLOSE, this branch runs even when nothing is showing and always releases
            // the view, whatever autoClose says.
            adView.clearFocus();
            adView.setFocusable(false);
            releaseAd();
            mHandler.removeCallbacksAndMessages(null);
        } else if (isShowing && cmd == MSG_CLOSE) {
            if (listener != null)
                listener.onEnd();
            this.isShowing = false;
            adView.clearFocus();
            adView.setFocusable(false);
            if (autoClose)
                releaseAd();
            // Clearing the queue stops a countdown that is still running.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setDisplayType(int type) {
        super.setDisplayType(type);
        // Without a given container, the ad is added to the activity's content root.
        if (container == null)
            container = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup.LayoutParams adViewParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // adView is used straight after super.setDisplayType, and fetchAd calls this method after
        // releaseAd has set adView to null.
        adView.setLayoutParams(adViewParam);
        container.addView(adView);

        // Blocking descendant focus keeps key events on adView, where RotatingAdKeyListener
        // handles them.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adView.setOnKeyListener(new RotatingAdKeyListener(this));
        adView.setOnTouchListener(new RotatingAdTouchListener(this));
        adView.show();
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Keys reaching this view are not consumed; closing by key is done by
        // RotatingAdKeyListener on adView.
        return false;
    }

    public void reportAdShown(AdRecord ad) {
        Map<String, String> params = new HashMap<String, String>();
        ApiService.getInstance(activity).fillCommonParams(params);
        params.put("adid", ad.getAdId());
        params.put("showtimes", ad.getShowTimes() + "");
        params.put("clicktimes", ad.getClickTimes() + "");
        params.put("adposition", ad.getAdPosition() + "");
        try {
            // The dbadvalidate signature is added only when the native library is loaded, and if
            // signing throws, the report is sent without it.
            if (AdSystem.isNativeLoaded) {
                  params.put("dbadvalidate", AdSigner.sign( ad.getCipherKey(), AdSystem.getParams()));
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
        // The reply decides, in RotatingAdPostListener, whether this ad stays cached.
        ApiService.getInstance(activity).postData(ApiEndpoints.reportUrl, JsonUtils.toJson(params),
                new RotatingAdPostListener(this,ad));
    }

    @Override
    public void open() {
        loadAd(true);
    }

    @Override
    public void fetchAd() {
        // Resetting the index and releasing the old view first makes a reload start from the first
        // ad in a fresh view.
        adIndex = 0;
        releaseAd();


        if (AppUtils.isListEmpty(adList)) {
            adList = AdCacheManager.getInstance(activity).getAllAdsForPosition(2);
        }
        if (adList != null && adList.size() > 0) {
            showStartTime = System.currentTimeMillis();
            currentAd = adList.get(adIndex++);
            setDisplayType(currentAd.getAdType());
            adView.setCloseVisible(currentAd.getIsCloseAdTag() == 1);
            displaySeconds = currentAd.getSeconds();
            urls = AdRecord.parseStringList(currentAd.getAdMediaUrls());
            // Only a picture ad with at least one URL can start the rotation; otherwise the view
            // fails even when later ads in the list are pictures.
            if (currentAd.getAdType() == 1 && !AppUtils.isListEmpty(urls)) {
                startDisplay();
            } else {
                mHandler.sendEmptyMessage(MSG_FAILED);
                if (listener != null) {
                    listener.onEnabledChanged(false);
                }
            }
        } else {
            mHandler.sendEmptyMessage(MSG_FAILED);
            if (listener != null)
                listener.onEnabledChanged(false);
        }
    }

    @Override
    public void requestAd() {
        Map<String, String> params = new HashMap<String, String>();
        ApiService.getInstance(activity).fillCommonParams(params);
        // Position 2 matches the cache query in fetchAd.
        params.put("adposition", "2");
        // The reply only updates the cache through RotatingAdRequestListener; a running rotation
        // keeps the list it already has.
        ApiService.getInstance(activity).postData(ApiEndpoints.adListUrl,
                JsonUtils.toJson(params), new RotatingAdRequestListener(this));
    }

    @Override
    public void startDisplay() {
        urls = AdRecord.parseStringList(currentAd.getAdMediaUrls());
        // Cancelling pending loads keeps a late image from an earlier ad out of this ad's view.
        ImageLoader.getInstance(activity).cancelAll();
        if (currentAd.getAdType() == 1 && !AppUtils.isListEmpty(urls)) {
            ImageLoader.getInstance(activity).displayImage(((PictureAdView) adView).imageView, urls.get(0), new RotatingAdImageListener(this));
        } else {
            // An ad that cannot be shown as a picture is dropped from the cache and the rotation
            // is closed.
            AdCacheManager.getInstance(activity).deleteByAdId(currentAd.getAdId());
            mHandler.sendEmptyMessage(MSG_CLOSE);
        }
    }

    @Override
    public void releaseAd() {
        // Removing all messages stops the countdown, and nulling adView makes handleMessage ignore
        // later messages; a repeat call skips the view part.
        mHandler.removeCallbacksAndMessages(null);
        if (adView != null) {
            container.removeView(adView);
            adView.clear();
            adView = null;
        }
        ImageLoader.getInstance(activity).cancelAll();
    }
}
