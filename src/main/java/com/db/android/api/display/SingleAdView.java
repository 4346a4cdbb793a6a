/*
 * Shows one cached ad for position 5 in the bottom-right corner of a RelativeLayout, for that ad's
 * number of seconds. fetchAd picks the ad, remembers its adId and starts it by type: pictures go
 * through the image loader, GIFs come from a local file whose MD5 must match, and type 2 counts as
 * a failure. Once the ad is showing, handleMessage counts down on mHandler and, at the end,
 * reports the impression and tells the listener; there is no rotation. startDisplay, handleMessage
 * and reportAdShown each look the ad up again by adId.
 */
package com.db.android.api.display;

import android.app.Activity;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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
import com.db.android.api.view.GifAdView;
import com.db.android.api.view.PictureAdView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleAdView extends BaseAdView2 {

    /**
     * Countdown start in seconds, set from the ad in fetchAd.
     */
    public int displaySeconds = 6;

    private List<String> urls;
    private String adMediaUrls;

    /**
     * Reachable only from inside this class; outside callers must pass a RelativeLayout container.
     */
    private SingleAdView(Activity activity) {
        super(activity);
        setAdStyle(2);
    }

    public SingleAdView(Activity activity, RelativeLayout container) {
        super(activity, container);
        setAdStyle(2);
    }

    @Override
    public void loadAd(boolean release) {
        if (AdSystem.isInit) {
            try {
                // release becomes autoClose, which decides whether the view is removed when the
                // countdown ends.
                this.autoClose = release;
                fetchAd();
                requestAd();
            } catch (Throwable e){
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
        // a positive message code is the number of seconds left, -1 ends the ad
        int count = msg.what;
        Logger.debug("Titled time:" + count);
        // adView is null after releaseAd, so messages that arrive later are dropped.
        if (adView == null)
            return;
        // Re-reading by adId means the branches below work on the record as currently cached, or
        // on null if it has been deleted.
        AdRecord ad = AdCacheManager.getInstance(activity).findByAdId(adId);
        if (isShowing && count > 0) {
            Logger.debug("time:" + count);
            // displaySeconds 6 produces messages 6, 5, 4, 3, 2, 1 and then 0, one second apart.
            mHandler.sendEmptyMessageDelayed(count - 1, 1000);
        } else if (isShowing && count == MSG_TICK) {
            // isShowing goes false first, so a second end message finds nothing showing and does
            // nothing.
            isShowing = false;
            // disable all click events
            adView.clearFocus();
            adView.setFocusable(false);
            if (autoClose)
                releaseAd();

            if (ad != null) {
                ApiService.getInstance(activity).reportItems(ad.getOnposeUrls());
                // reportAdShown reads back the count saved here by adId, so a cached showTimes of
                // 3 is saved and reported as 4.
                ad.setShowTimes(ad.getShowTimes() + 1);
                AdCacheManager.getInstance(activity).saveAd(ad);
                reportAdShown();
            }
            if (listener != null) {
                // The listener gets onBegin and onEntryAdded only after the countdown has
                // finished.
                listener.onBegin();
                if (!AppUtils.isListEmpty(urls) && ad != null) {
                    listener.onEntryAdded(urls.get(0), ad.getSeconds());
                }
            }
        } else if (count == MSG_FAILED) {
            // disable all click events
            adView.clearFocus();
            adView.setFocusable(false);
            releaseAd();
        }
    }

    @Override
    public void setDisplayType(int type) {
        super.setDisplayType(type);
        // Without a given container, the activity's content root is used.
        if (container == null)
            container = (ViewGroup) activity.findViewById(android.R.id.content);
        // Wrap-content size with bottom and right alignment places the ad in the container's
        // bottom-right corner.
        RelativeLayout.LayoutParams adViewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adView.setLayoutParams(adViewParam);
        container.addView(adView);

        // Blocking descendant focus keeps key events on adView, where SingleAdKeyListener passes
        // them on.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adView.setOnKeyListener(new SingleAdKeyListener(this));

        adView.show();
    }



    @Override
    public void open() {
        loadAd(true);
    }

    @Override
    public void fetchAd() {
        // Position 5 is the same position this view requests in requestAd.
        AdRecord ad = AdCacheManager.getInstance(activity).getAdForPosition(5);
        if (ad != null) {
            showStartTime = System.currentTimeMillis();
            setDisplayType(ad.getAdType());
            adView.setCloseVisible(ad.getIsCloseAdTag() == 1);
            // startDisplay, handleMessage and reportAdShown use adId to find this ad again.
            adId = ad.getAdId();
            adMediaUrls = ad.getAdMediaUrls();
            displaySeconds = ad.getSeconds();
            urls = AdRecord.parseStringList(ad.getAdMediaUrls());
            // Type 1 without any URL, or a type other than 1 to 3, matches no branch: nothing is
            // shown, no message is sent and the listener is not told.
            if (ad.getAdType() == 1 && !AppUtils.isListEmpty(urls)) {
                startDisplay();
            } else if (ad.getAdType() == 2) {
                // Type 2 fails the view without deleting the cached ad.
                mHandler.sendEmptyMessage(MSG_FAILED);
                if (listener != null)
                    listener.onEnabledChanged(false);
            } else if (ad.getAdType() == 3) {
                File gifFile = new File(AppUtils.getLocalFilePath(ad.getAdMediaUrls()));
                // A missing file also has length 0, so an absent GIF is deleted and fails the same
                // way as an empty one.
                if (gifFile.length() <= 0){
                    AdCacheManager.getInstance(activity).deleteByAdId(ad.getAdId());
                    mHandler.sendEmptyMessage(MSG_FAILED);
                    if  (listener != null)
                        listener.onEnabledChanged(false);
                    return;
                }

                // only show the cached gif when its checksum matches the expected one
                String md5 = AppUtils.fileMd5(gifFile);
                // Only the first listed MD5 is compared, and an ad with no MD5s is deleted and
                // failed like a mismatch.
                if (!AppUtils.isListEmpty(AdRecord.parseStringList(ad.getMd5s()))
                        && AdRecord.parseStringList(ad.getMd5s()).get(0).equals(md5)) {
                    ((GifAdView) adView).gifView.setBytes(AppUtils.readFileBytes(gifFile));
                    // The GIF bytes are loaded into gifView before startDisplay plays them.
                    startDisplay();
                } else {
                    AdCacheManager.getInstance(activity).deleteByAdId(ad.getAdId());
                    mHandler.sendEmptyMessage(MSG_FAILED);
                    if (listener != null)
                        listener.onEnabledChanged(false);
                }
            }
        } else {
            // With no cached ad for position 5, the view fails and the listener is disabled.
            mHandler.sendEmptyMessage(MSG_FAILED);
            if (listener != null)
                listener.onEnabledChanged(false);

        }
    }

    @Override
    public void requestAd() {
        Map<String, String> params = new HashMap<String, String>();
        ApiService.getInstance(activity).fillCommonParams(params);
        // 5 matches the position that fetchAd reads from the cache; the reply only updates the
        // cache through SingleAdRequestListener.
        params.put("adposition", "5");
        ApiService.getInstance(activity).postData(ApiEndpoints.adListUrl,
                JsonUtils.toJson(params), new SingleAdRequestListener(this));
    }

    @Override
    public void reportAdShown() {
        // handleMessage calls this only after findByAdId returned a record for the same adId, so
        // ad is not null there.
        AdRecord ad = AdCacheManager.getInstance(activity).findByAdId(adId);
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
                params.put("dbadvalidate", AdSigner.sign(ad.getCipherKey(), AdSystem.getParams()));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        ApiService.getInstance(activity).postData(ApiEndpoints.reportUrl, JsonUtils.toJson(params),
                new SingleAdPostListener(this,ad));
    }

    @Override
    public void startDisplay() {
        // Type 1 reads urls.get(0), and fetchAd only reaches startDisplay for type 1 with a
        // non-empty urls list.
        AdRecord ad = AdCacheManager.getInstance(activity).findByAdId(adId);
        if (ad.getAdType() == 1) {
            ImageLoader.getInstance(activity).displayImage(((PictureAdView) adView).imageView, urls.get(0), new SingleAdImageListener(this,ad));
        } else if (ad.getAdType() == 2) {
            // nothing to display for this type
        } else if (ad.getAdType() == 3) {
            ((GifAdView) adView).gifView.play();
            // A GIF has no loading callback, so its countdown and enable notice start here instead
            // of in SingleAdImageListener.
            if (!isShowing) {
                isShowing = true;
                showStartTime = System.currentTimeMillis();
                mHandler.sendEmptyMessage(displaySeconds);
                if (listener != null)
                    listener.onEnabledChanged(true);
            }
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
