/*
 * Shows an interstitial ad from the local cache and refreshes that cache from the server. loadAd
 * shows the ad cached for position 4 through fetchAd, then calls requestAd, whose
 * AdRequestCallback stores ads for later loads. setDisplayType adds the ad view centered in the
 * container, and startDisplay finishes a picture ad through PictureLoadCallback or plays a gif at
 * once. close posts MSG_TICK or MSG_FAILED to the handler. In handleMessage, MSG_FAILED releases
 * the view, and MSG_TICK reports the exposure, raises and stores the show count, posts the show
 * report, and releases only if autoClose is set.
 */
package com.db.android.api.display;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.db.android.api.AdCacheManager;
import com.db.android.api.AdSystem;
import com.db.android.api.ApiService;
import com.db.android.api.ImageLoader;
import com.db.android.api.layout.config.AdSettings;
import com.db.android.api.common.utils.JsonUtils;
import com.db.android.api.model.AdRecord;
import com.db.android.api.config.ApiEndpoints;
import com.db.android.api.util.AdSigner;
import com.db.android.api.util.AppUtils;
import com.db.android.api.view.GifAdView;
import com.db.android.api.view.PictureAdView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterstitialAdView extends BaseAdView2 {


    public InterstitialAdView(Activity activity, RelativeLayout container, AdSettings settings) {
        super(activity, container);
        setAdLayout(settings);
    }

    private InterstitialAdView(Activity activity, RelativeLayout container) {
        super(activity, container);
    }

    private InterstitialAdView(Activity activity) {
        super(activity);
    }

    /**
     * Set by fetchAd from the ad's media URLs; the first entry is the picture that is loaded and
     * the one passed to onEntryAdded.
     */
    private List<String> urls;// image or gif url list

    @Override
    public void loadAd(boolean autoClose) {
        // Before the SDK is initialized, nothing is fetched or requested and the listener is only
        // told the ad is disabled.
        if (!AdSystem.isInit) {
            if (listener != null) {
                listener.onEnabledChanged(false);
            }
            return;
        }
        try {
            // handleMessage reads this flag to decide whether a MSG_TICK close also releases the
            // view.
            this.autoClose = autoClose;
            // The cached ad is shown first; ads that requestAd stores arrive asynchronously and
            // are only picked up by a later load.
            fetchAd();
            requestAd();
        } catch (Throwable throwable) {
            if (listener != null) {
                listener.onEnabledChanged(false);
            }
        }

    }

    @Override
    public void handleMessage(android.os.Message msg) {
        // releaseAd sets adView to null, so any message that arrives after release is ignored.
        if (adView == null) {
            return;
        }
        int delay = msg.what;
        AdRecord ad = AdCacheManager.getInstance(activity).findByAdId(adId);
        // A positive what that arrives while the ad is showing matches neither branch and does
        // nothing.
        if (!isShowing || delay <= 0) {
            if (isShowing && delay == MSG_TICK) {
                adView.clearFocus();
                adView.setFocusable(false);
                // isShowing is cleared before reporting, so a second MSG_TICK fails the test above
                // and cannot count the same show twice.
                isShowing = false;
                if (autoClose) {
                    releaseAd();
                }

                // The show count is raised and saved before reportAdShown rereads the record by
                // adId, so the report carries the new count.
                if (ad != null) {
                    //上报曝光地址
                    ApiService.getInstance(activity).reportItems(ad.getOnposeUrls());

                    //记录曝光次数
                    ad.setShowTimes(ad.getShowTimes() + 1);
                    //保存到数据库
                    AdCacheManager.getInstance(activity).saveAd(ad);
                    //广告曝光(显示)记录上报
                    reportAdShown();
                }

                // onBegin fires even when the record is gone, but onEntryAdded needs both a URL
                // and the record.
                if (listener != null) {
                    listener.onBegin();
                    if (!AppUtils.isListEmpty(urls) && ad != null)
                        listener.onEntryAdded(urls.get(0), ad.getSeconds());
                }
            } else if (delay == MSG_FAILED) {
                adView.clearFocus();
                adView.setFocusable(false);
                // A failed show always releases the view, whatever autoClose is.
                releaseAd();
            }
        }
    }

    @Override
    public void setDisplayType(int adType) {
        super.setDisplayType(adType);
        // With the activity-only constructor there is no container, so the ad goes into the
        // activity's content view.
        if (container == null)
            container = (ViewGroup) activity.findViewById(android.R.id.content);
        RelativeLayout.LayoutParams layoutParams;
        // With settings, the ad uses their width and height; without them it fills the container.
        // It is centered either way.
        if (adLayout != null) {
            int defaultWidth = adLayout.width;
            int defaultHeight = adLayout.height;
            layoutParams = new RelativeLayout.LayoutParams(defaultWidth, defaultHeight);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(layoutParams);
        container.addView(adView);
        // Keeps the ad view's children from taking focus.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The cast relies on super.setDisplayType having created a PictureAdView for type 1.
        if (adType == 1) {
            ((PictureAdView) adView).imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ((PictureAdView) adView).imageView.setBackgroundColor(Color.TRANSPARENT);
        }

        adView.show();
    }

    public boolean handleKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    //手动关闭
    public void close() {
        // For example, closing 1000 ms after the show started sends MSG_FAILED and releases
        // without any report, while closing at 1500 ms while showing sends MSG_TICK and counts the
        // show.
        if (System.currentTimeMillis() - showStartTime > 1200 && isShowing) {
            mHandler.sendEmptyMessage(MSG_TICK);
        } else
            mHandler.sendEmptyMessage(MSG_FAILED);
    }

    //手动显示
    @Override
    public void open() {
        // open always loads with autoClose set to true.
        loadAd(true);
    }

    @Override
    public void fetchAd() {

        AdRecord saveAd = AdCacheManager.getInstance(activity).getAdForPosition(4);
        if (saveAd != null) {
            // The start time is set here and set again when the ad actually becomes visible.
            showStartTime = System.currentTimeMillis();
            setDisplayType(saveAd.getAdType());
            // The close control is visible only when the ad's close flag is 1.
            adView.setCloseVisible((saveAd.getIsCloseAdTag() == 1));
            adId = saveAd.getAdId();
            urls = AdRecord.parseStringList(saveAd.getAdMediaUrls());
            // A type 1 ad with no URLs takes no branch here: the view has been added, but nothing
            // is displayed and no message is sent.
            if (saveAd.getAdType() == 1 && !AppUtils.isListEmpty(urls)) {
                startDisplay();
            } else if (saveAd.getAdType() == 2) {
                // Type 2 ads are not shown by this view and are reported as a failure.
                mHandler.sendEmptyMessage(MSG_FAILED);
                if (listener != null) listener.onEnabledChanged(false);
            } else if (saveAd.getAdType() == 3) {
                File mFile = new File(AppUtils.getLocalFilePath(saveAd.getAdMediaUrls()));
                // A missing file also has length 0, so the ad is deleted and reported as failed.
                if (mFile.length() <= 0) {
                    AdCacheManager.getInstance(activity).deleteByAdId(saveAd.getAdId());
                    mHandler.sendEmptyMessage(MSG_FAILED);
                    if (listener != null) listener.onEnabledChanged(false);
                    return;
                }
                // The file's MD5 is compared only with the first entry of the ad's md5 list.
                String md5 = AppUtils.fileMd5(mFile);
                // drop the ad when the cached gif does not match its first md5
                if (AppUtils.isListEmpty(AdRecord.parseStringList(saveAd.getMd5s())) ||
                        !AdRecord.parseStringList(saveAd.getMd5s()).get(0).equals(md5)) {
                    AdCacheManager.getInstance(activity).deleteByAdId(saveAd.getAdId());
                    mHandler.sendEmptyMessage(MSG_FAILED);
                    if (listener != null) listener.onEnabledChanged(false);
                    return;
                }
                ((GifAdView) adView).gifView.setBytes(AppUtils.readFileBytes(mFile));
                startDisplay();
            }
        } else {
            // no cached ad
            mHandler.sendEmptyMessage(MSG_FAILED);
            if (listener != null) listener.onEnabledChanged(false);
        }
    }

    @Override
    public void requestAd() {
        Map<String, String> params = new HashMap<String, String>();
        ApiService.getInstance(activity).fillCommonParams(params);
        // The position is sent as "4", the same slot fetchAd reads from the cache.
        params.put("adposition", "4");
        ApiService.getInstance(activity).postData(ApiEndpoints.adListUrl, JsonUtils.toJson(params), new AdRequestCallback(this));
    }

    @Override
    public void reportAdShown() {
        // handleMessage calls this only after its own lookup found the record and saved it, so the
        // reread sees the raised show count.
        AdRecord ad = AdCacheManager.getInstance(activity).findByAdId(adId);
        Map<String, String> params = new HashMap<String, String>();
        ApiService.getInstance(activity).fillCommonParams(params);
        params.put("adid", ad.getAdId());
        params.put("showtimes", ad.getShowTimes() + "");
        params.put("clicktimes", ad.getClickTimes() + "");
        params.put("adposition", "" + ad.getAdPosition());
        try {
            // The signature is added only when the native library is loaded; if signing throws,
            // the report is sent without "dbadvalidate".
            if (AdSystem.isNativeLoaded)
                params.put("dbadvalidate", AdSigner.sign(ad.getCipherKey(), AdSystem.getParams()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiService.getInstance(activity).postData(ApiEndpoints.reportUrl, JsonUtils.toJson(params), new AdShowReportCallback(this, ad));
    }

    @Override
    public void startDisplay() {
        AdRecord ad = AdCacheManager.getInstance(activity).findByAdId(adId);
        // Type 1 finishes asynchronously in PictureLoadCallback, which sets isShowing; type 3
        // plays and is marked as shown here.
        if (ad.getAdType() == 1) {
            ImageLoader.getInstance(activity).displayImage(((PictureAdView) adView).imageView, urls.get(0),
                    new PictureLoadCallback(this, ad));
        } else if (ad.getAdType() == 2) {

        } else if (ad.getAdType() == 3) {
            ((GifAdView) adView).gifView.play();
            // This guard keeps a repeated start from resetting showStartTime or notifying the
            // listener twice.
            if (!isShowing) {
                isShowing = true;
                showStartTime = System.currentTimeMillis();
                if (listener != null)
                    listener.onEnabledChanged(true);
            }
        }
    }

    @Override
    public void releaseAd() {
        // Pending messages are dropped first so no queued tick or failure reaches handleMessage;
        // after that, the null adView stops any later one.
        mHandler.removeCallbacksAndMessages(null);
        if (adView != null) {
            container.removeView(adView);
            adView.clear();
            adView = null;
        }
    }
}
