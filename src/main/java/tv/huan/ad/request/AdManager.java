/*
 * Fetches ads from the ad server, reports their exposures and prepares their media files for later
 * display, all through one process-wide AdManager singleton. Each public fetch method builds a
 * '^'-separated query URL and sends it on the shared Volley queue, passing the placement ID as the
 * request's cookie argument. It then routes the reply text into a parse method that matches its
 * listener type. The parse methods rewrite a few JSON keys, read the "ad" object into an
 * AdResponse and call back. They then fire exposure and event URLs and, in several paths, store
 * click messages in PreferenceStore. Material caching runs through DownloadQueue or the boot
 * download classes, and the manager itself serves as the cookie and user-agent store for its
 * requests.
 */
package tv.huan.ad.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.huan.ad.model.AdConfig;
import tv.huan.ad.model.AdEvent;
import tv.huan.ad.model.AdInfo;
import tv.huan.ad.model.AdItem;
import tv.huan.ad.model.AdMaterial;
import tv.huan.ad.model.AdRecord;
import tv.huan.ad.model.AdResponse;
import tv.huan.ad.boot.BootAdManager;
import tv.huan.ad.boot.download.BootAdTaskRunnable;
import tv.huan.ad.boot.download.BootDownloadInfo;
import tv.huan.ad.boot.download.BootDownloadManager;
import tv.huan.ad.boot.download.BootDownloadRunnable;
import tv.huan.ad.download.manager.DownloadQueue;
import tv.huan.ad.provider.dao.AdDaoImpl;
import tv.huan.ad.util.AdLog;
import tv.huan.ad.util.AdPreferenceUtil;
import tv.huan.ad.util.AdTypeCodes;
import tv.huan.ad.util.AppUtil;
import tv.huan.ad.util.FileUtils;
import tv.huan.ad.util.PreferenceStore;
import tv.huan.ad.util.StorageUtils;
import tv.huan.ad.util.UserAgentUtils;
import tv.huan.ad.view.AdViewCallback;

/**
 * AdManager implements AdCookieStore so that sendRequest can hand the manager itself to each
 * CookieStringRequest as its store. The three overrides near the end delegate to the preference
 * and user-agent utilities.
 */
public final class AdManager implements AdCookieStore {

    /**
     * Log tag used by most log calls here; a few calls use the literals "Tag" or "TAG" instead.
     */
    private static final String TAG = "g";
    /**
     * The single instance created by getInstance. It keeps the application context of the first
     * caller, so the Context passed by any later caller is ignored.
     */
    private static AdManager instance;
    /**
     * Set once in the constructor to the application context. Every cache directory, preference
     * store and DAO lookup in this class is resolved from it.
     */
    private Context context;
    /**
     * One Volley queue for the whole process, used by every ad, exposure and image request made
     * through this manager.
     */
    private RequestQueue requestQueue;
    /**
     * Static and weak, so a stored Activity is not kept alive by this reference; getActivity only
     * replaces it when context is an Activity.
     */
    private static WeakReference<Activity> activityRef;
    /**
     * Created on first use by saveAdRecord and reused for every later cache download.
     */
    private DownloadQueue fileWriter;

    /**
     * The context here is always the application context, so it is only kept when it is an
     * Activity; otherwise null is returned.
     */
    public synchronized Activity getActivity() {
        if (context instanceof Activity) {
            activityRef = new WeakReference<Activity>((Activity) context);
        }
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Private, so instances come only from getInstance. Both the stored context and the queue use
     * getApplicationContext, which outlives any Activity passed in; in a new object the queue
     * field is still null, so a queue is always made here.
     */
    private AdManager(Context context) {
        this.context = context.getApplicationContext();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    /**
     * The method is synchronized on AdManager.class, and the inner block takes the same lock
     * again. The first Context ever passed therefore decides the instance's context.
     */
    public synchronized static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }

    public interface Listener {
        void onAdReady();
    }

    /**
     * Every network call in this class goes through here. It wraps the URL in a
     * CookieStringRequest that carries the given cookie argument, sets this manager as its cookie
     * store and queues it. Volley delivers the responses on the main thread by default.
     */
    private void sendRequest(final int method, final String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String cookie) {
        CookieStringRequest stringRequest = new CookieStringRequest(method,
                url, listener, errorListener, cookie);
        stringRequest.setCookieStore(this);
        // Volley retry policy with a 2500 ms timeout, one retry and a backoff multiplier of 1.0.
        // The retry also waits 2500 ms, so an unreachable server fails after roughly two timeouts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500,
                1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the ad query URL: baseUrl, then "?ao=1", then '^'-joined key=value pairs for
     * placement, package, channels, the fs flag as fr, ad type, version and screen size. The fetch
     * methods pass fs "0"; reportAdRequest and fetchAdInfo pass "1". No value is URL-encoded
     * before it is appended.
     */
    private String buildRequestUrl(String placeID, String adtype, String fs) {
        String url = "";
        // Width and height come from AppUtil.getDisplayMetric with the codes given as they stand,
        // and the cast to int truncates any fraction.
        int width = (int) AppUtil.getDisplayMetric(context, 1010);
        int height = (int) AppUtil.getDisplayMetric(context, 1020);
        String baseUrl = AdConfig.getBaseUrl();
        // The package name is written into the static AdConfig.appPackage on first use and reused
        // for every later URL.
        if (TextUtils.isEmpty(AdConfig.appPackage)) {
            AdConfig.appPackage = AppUtil.getPackageName(context);
        }
        // Example: placement P, type T and fs "0" give baseUrl +
        // "?ao=1^l=P^app=<package>^c1=...^c2=...^ct=...^fr=0^adt=T^ver=...^w=<width>^h=<height>^mn=V_29".
        url = baseUrl + "?ao=1"
                + "^l=" + placeID + "^app="
                + AdConfig.appPackage + "^c1=" + AdConfig.channel1 + "^c2="
                + AdConfig.channel2 + "^ct=" + AdConfig.channelType
                + "^fr=" + fs + "^adt=" + adtype + "^ver="
                + AdConfig.version + "^w=" + width + "^h="
                + height + "^mn=V_29";
        AdLog.e(TAG, "see the add get url-->" + url);
        return url;
    }


    /**
     * 请求素材广告id
     *
     * @param placeID  广告位
     * @param adtype   广告类型
     * @param listener 获取结果的监听器
     */
    public void fetchAd(final String placeID, final String adtype, final AdEventListener listener) {
        // Reply text that contains "error:" goes to listener.onExposure as raw text; any other
        // text, even empty, goes to parseAdCallback. Network failures also reach onExposure,
        // carrying the Volley error message.
        String requestURL = buildRequestUrl(placeID, adtype, "0");
        sendRequest(Request.Method.GET, requestURL, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String t) {
                if (t.contains("error:")){
                    listener.onExposure(t);
                }else {
                    parseAdCallback(t, placeID, listener);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AdLog.e(TAG, "请求错误-->" + volleyError.getMessage());
                listener.onExposure(volleyError.getMessage());
            }
        }, placeID);
    }

    /**
     * Same as fetchAd, except that empty text is also sent to onExposure. Successful text goes to
     * parseAdList, which additionally stores the click messages.
     */
    public void fetchAdForClick(final String placeID, final String adtype, final AdEventListener listener) {
        String url = buildRequestUrl(placeID, adtype, "0");
        sendRequest(Request.Method.GET, url, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String t) {
                if (TextUtils.isEmpty(t)) {
                    listener.onExposure(t);
                } else if (t.contains("error:")) {
                    listener.onExposure(t);
                } else {
                    String msg = t;
                    parseAdList(msg, placeID, listener);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AdLog.e(TAG, "请求错误-->" + volleyError.getMessage());
                listener.onExposure(volleyError.getMessage());
            }
        }, placeID);
    }

    /**
     * Fetch for a TextListener. Empty replies, "error:" replies and network errors all go to
     * onError2. Any other reply goes to parseAdJsonList, which gives the listener the normalized
     * JSON and then caches the material files.
     */
    public void fetchAdData(final String placeID, final String adtype, final TextListener listener) {
        String url = buildRequestUrl(placeID, adtype, "0");
        sendRequest(Request.Method.GET, url, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String t) {
                AdLog.e("Tag", "the message==" + t);
                if (TextUtils.isEmpty(t)) {
                    AdLog.i(TAG, "设置清除物料标记->");
                    listener.onError2(new Exception(t));
                    return;
                }
                if (t.contains("error:")) {
                    AdLog.i(TAG, "设置清除物料标记->");
                    listener.onError2(new Exception(t));
                    return;
                }
                String msg = t;
                parseAdJsonList(msg, placeID, listener);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AdLog.e(TAG, "请求错误-->" + volleyError.getMessage());
                listener.onError2(volleyError);

            }
        }, placeID);
    }

    /**
     * Video fetch. Every failure (empty reply, "error:" reply or network error) reaches onError
     * wrapped as an Exception; a usable reply is passed to parseVideoAd.
     */
    public void fetchAdVideo(final String placeID, final String adtype, final ResultListener listener) {
        String url = buildRequestUrl(placeID, adtype, "0");
        sendRequest(Request.Method.GET, url, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String t) {
                if (TextUtils.isEmpty(t)) {
                    listener.onError(new Exception(t));
                    return;
                }
                if (t.contains("error:")) {
                    listener.onError(new Exception(t));
                    return;
                }
                String msg = t;
                parseVideoAd(msg, placeID, listener);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Log.i(TAG, "请求错误-->" + volleyError.getMessage());
                listener.onError(new Exception(volleyError.getMessage()));

            }
        }, placeID);
    }

    /**
     * Image fetch for an AdLoadListener. Failures are routed as in fetchAdVideo but through
     * onLoadError, and success goes to parseImageAd.
     */
    public void fetchAdImage(final String placeID, final String adtype, final AdLoadListener listener) {
        String url = buildRequestUrl(placeID, adtype, "0");
        sendRequest(Request.Method.GET, url, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String t) {
                if (TextUtils.isEmpty(t)) {
                    listener.onLoadError(new Exception(t));
                    return;
                }
                if (t.contains("error:")) {
                    listener.onLoadError(new Exception(t));
                    return;
                }
                String msg = t;
                parseImageAd(msg, placeID, listener);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Log.i(TAG, "请求错误-->" + volleyError.getMessage());
                listener.onLoadError(new Exception(volleyError.getMessage()));

            }
        }, placeID);

    }

    /**
     * Same as fetchAdImage, except the listener may be null: every callback is guarded, and
     * parseAdFromJson still sends exposures when no listener is given.
     */
    public void fetchAdImageWithRetry(final String placeID, final String adtype, final AdLoadListener listener) {
        String url = buildRequestUrl(placeID, adtype, "0");
        sendRequest(Request.Method.GET, url, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String t) {
                if (TextUtils.isEmpty(t) || t.contains("error:")) {
                    if (null != listener) {
                        listener.onLoadError(new Exception(t));
                    }
                    return;
                }
                parseAdFromJson(t, placeID, listener);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                if (null != listener) {
                    listener.onLoadError(new Exception(volleyError.getMessage()));
                }

            }
        }, placeID);
    }

    /**
     * Sends fr "1" with no listener. The reply feeds handleAdResponse, which refreshes the
     * downloaded materials; failures are only logged, so the caller gets no signal.
     */
    public void reportAdRequest(final String placeID, final String adtype) {
        String url = buildRequestUrl(placeID, adtype, "1");
        sendRequest(Request.Method.GET, url, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String t) {
                AdLog.i(TAG, "请求成功->" + t);
                String msg = t;
                handleAdResponse(placeID, msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AdLog.e(TAG, "请求错误-->" + volleyError.getMessage());
            }
        }, placeID);
    }

    /**
     * Also sends fr "1". Empty or "error:" replies and network failures reach onError2, and other
     * replies go to parseAdJson. On a network failure without a message, the HTTP status code is
     * logged if a response exists, and onError2 still gets an Exception whose message may be null.
     */
    public void fetchAdInfo(final String placeID, final String adTypes, final TextListener textListener) {
        String url = buildRequestUrl(placeID, adTypes, "1");
        sendRequest(Request.Method.GET, url, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String t) {
                AdLog.e("Tag", "the result ==" + t);
                if (TextUtils.isEmpty(t) || t.contains("error:")) {
                    textListener.onError2(new Exception(t));
                    return;
                }
                parseAdJson(t, placeID, textListener);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AdLog.e("TAG", "the result error");

                if (TextUtils.isEmpty(volleyError.getMessage())) {
                    if (volleyError.networkResponse != null) {
                        Log.i(TAG, "error code =" + volleyError.networkResponse.statusCode + ", string=" + volleyError.networkResponse.toString());
                    }
                } else {
                    Log.i(TAG, "请求错误-->" + volleyError.getMessage());
                }


                textListener.onError2(new Exception(volleyError.getMessage()));
            }
        }, placeID);
    }

    /**
     * Uses only the first item. The callback gets onResult only when the item's type is "V" and
     * its src is not empty. A non-video type, an empty type or src, no items, or a null response
     * each give onError.
     */
    private void parseVideoAd(String message, String adId, ResultListener callback) {
        try {

            AdResponse adResponse = parseAdResponse(message);

            if (adResponse != null) {
                if (adResponse.getItems() != null && adResponse.getItems().size() > 0) {
                    String placementId = adResponse.getPlacementId();
                    AdItem item = adResponse.getItems().get(0);
                    String type = item.getType();
                    String src = item.getSrc();
                    // The click tag is built before the type check. An item without material
                    // therefore throws inside buildClickParams, and the catch reports it through
                    // onError.
                    String tag = buildClickParams(placementId, item);
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(src)) {
                        if (type.equals("V")) {
                            callback.onResult(placementId, src, tag);
                        } else {
                            callback.onError(new Exception("nimbus_ad data is not video!!!"));
                        }
                    } else {
                        callback.onError(new Exception("no ad data"));
                    }
                } else {
                    callback.onError(new Exception());
                }
            } else {
                callback.onError(new Exception());
            }
            // Exposure reporting runs after the callback, whatever its outcome, as long as one
            // item exists. An exception thrown here still reaches the catch, so a callback that
            // already got onResult can then also get onError.
            if (adResponse != null && adResponse.getItems() != null && adResponse.getItems().size() > 0) {
                AdItem item = adResponse.getItems().get(0);
                String exposureUrl = item.getExposureUrl();
                AdLog.i(TAG, "Nimbus曝光地址->" + exposureUrl);
                if (!TextUtils.isEmpty(exposureUrl)) {
                    sendExposureUrl(exposureUrl, adId);
                }
                List<AdEvent> events = item.getEvents() != null ? item.getEvents() : new ArrayList<AdEvent>();
                // A null events list is treated as empty. The result callback has already fired by
                // this point.
                for (AdEvent event : events) {
                    if (!event.getUrl().equals("")) {
                        sendExposureUrl(event.getUrl(), adId);
                    }
                }
                String clickMsg = item.getClickMsg();
                // Click messages are saved under adId only when the exposure URL is non-empty. The
                // saved click message itself may still be empty or null.
                if (!TextUtils.isEmpty(exposureUrl)) {
                    PreferenceStore.getInstance(context).setClickMsg(adId, clickMsg);
                }
                String clickTpMsg = item.getClickTpMsg();
                if (!TextUtils.isEmpty(exposureUrl)) {
                    PreferenceStore.getInstance(context).setClickTpMsg(adId, clickTpMsg);
                }
            }
        } catch (Exception e) {
            AdLog.e(TAG, "JSON字符串解析出错->" + e.getMessage());
            callback.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * Image counterpart of parseVideoAd. It requires the first item's type to be "I" and builds a
     * JSON tag from src and the item's material fields. Wrong or empty types, no items and a null
     * response go to onLoadError.
     */
    private void parseImageAd(String message, String adId, AdLoadListener callback) {
        try {
            AdResponse adResponse = parseAdResponse(message);
            if (adResponse != null) {
                if (adResponse.getItems() != null && adResponse.getItems().size() > 0) {
                    String placementId = adResponse.getPlacementId();
                    AdItem item = adResponse.getItems().get(0);
                    String type = item.getType();
                    if (!TextUtils.isEmpty(type)) {
                        if (type.equals("I")) {
                            String src = item.getSrc();
                            AdMaterial material = item.getMaterial();
                            String url = material.getUrl();
                            String viewType = material.getViewType();
                            String appid = material.getAppid();
                            String icon = material.getIcon();
                            String ldpType = material.getLdpType();
                            String packages = material.getPackages();
                            String activity = material.getActivity();
                            String videoid = material.getVideoId();
                            String extend1 = material.getExtend1();
                            String extend2 = material.getExtend2();
                            String extend3 = material.getExtend3();
                            String opentype = material.getOpenType();
                            // The tag holds the 10 keys of buildClickParams plus src and extend1
                            // to extend3, 14 keys in all, serialized by fastjson into a JSON
                            // object string.
                            Map<String, String> map1 = new HashMap<>();
                            map1.put("adId", placementId);
                            map1.put("src", src);
                            map1.put("url", url);
                            map1.put("viewType", viewType);
                            map1.put("appid", appid);
                            map1.put("ldpType", ldpType);
                            map1.put("icon", icon);
                            map1.put("packages", packages);
                            map1.put("activity", activity);
                            map1.put("videoid", videoid);
                            map1.put("extend1", extend1);
                            map1.put("extend2", extend2);
                            map1.put("extend3", extend3);
                            map1.put("opentype", opentype);
                            String tag = JSON.toJSONString(map1);

                            AdLog.i(TAG, "NIMBUS_fixclick_json:->" + tag);
                            // The item duration is passed for both time arguments. dispatchAdType
                            // instead passes duration + 1 or a skip time as the last one.
                            callback.onAdLoaded(AdInfo.IMG, tag, item.getDuration(), item.getDuration());

                        } else {
                            callback.onLoadError(new Exception("no ad data"));
                        }
                    } else {
                        callback.onLoadError(new Exception("no ad data"));
                    }
                } else {
                    callback.onLoadError(new Exception());
                }
            } else {
                callback.onLoadError(new Exception());
            }


            // Runs the same exposure, event and click-message steps as parseVideoAd, also after
            // the callback has fired.
            if (adResponse != null && adResponse.getItems() != null && adResponse.getItems().size() > 0) {

                AdItem item = adResponse.getItems().get(0);
                String exposureUrl = item.getExposureUrl();
                AdLog.i(TAG, "Nimbus曝光地址->" + exposureUrl);
                if (!TextUtils.isEmpty(exposureUrl)) {
                    sendExposureUrl(exposureUrl, adId);
                }
                List<AdEvent> events = item.getEvents() != null ? item.getEvents() : new ArrayList<AdEvent>();
                for (AdEvent event : events) {
                    if (!event.getUrl().equals("")) {
                        sendExposureUrl(event.getUrl(), adId);
                    }
                }
                String clickMsg = item.getClickMsg();
                if (!TextUtils.isEmpty(exposureUrl)) {
                    PreferenceStore.getInstance(context).setClickMsg(adId, clickMsg);
                }
                String clickTpMsg = item.getClickTpMsg();
                if (!TextUtils.isEmpty(exposureUrl)) {
                    PreferenceStore.getInstance(context).setClickTpMsg(adId, clickTpMsg);
                }
            }
        } catch (Exception e) {
            AdLog.e(TAG, "JSON字符串解析出错->" + e.getMessage());
            callback.onLoadError(e);
            e.printStackTrace();
        }
    }

    /**
     * The listener gets onAdReceived with the parsed response before any item check, and the first
     * item's exposure and event URLs follow. Exceptions from parsing or from the callback reach
     * listener.onClick with their message.
     */
    private void parseAdCallback(String message, String adId, AdEventListener listener) {

        try {
            AdResponse adResponse = parseAdResponse(message);
            listener.onAdReceived(adResponse);
            // A null response throws on this line, so onClick receives the exception message after
            // onAdReceived(null) has already run.
            if (adResponse.getItems() != null && adResponse.getItems().size() > 0) {
                String exposureUrl = adResponse.getItems().get(0).getExposureUrl();
                if (!TextUtils.isEmpty(exposureUrl)) {
                    sendExposureUrl(exposureUrl, adId);
                }

                List<AdEvent> events = adResponse.getItems().get(0).getEvents() != null ? adResponse.getItems().get(0).getEvents() : new ArrayList<AdEvent>();
                for (AdEvent event : events) {
                    if (!event.getUrl().equals("")) {
                        sendExposureUrl(event.getUrl(), adId);
                    }
                }
            }

        } catch (Exception e) {
            AdLog.e(TAG, "JSON字符串解析出错->" + e.getMessage());
            listener.onClick(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Unlike parseAdCallback, onAdReceived fires only when at least one item exists; an empty or
     * missing list produces no callback at all. The first item's click messages are stored when it
     * has an exposure URL, and failures go to onClick.
     */
    private void parseAdList(String message, String adId, AdEventListener listener) {

        try {
            AdResponse adResponse = parseAdResponse(message);
            if (adResponse.getItems() != null && adResponse.getItems().size() > 0) {
                listener.onAdReceived(adResponse);
                String exposureUrl = adResponse.getItems().get(0).getExposureUrl();
                if (!TextUtils.isEmpty(exposureUrl)) {
                    sendExposureUrl(exposureUrl, adId);
                }
                List<AdEvent> events = adResponse.getItems().get(0).getEvents() != null ? adResponse.getItems().get(0).getEvents() : new ArrayList<AdEvent>();
                for (AdEvent event : events) {
                    if (!event.getUrl().equals("")) {
                        sendExposureUrl(event.getUrl(), adId);
                    }
                }
                String clickMsg = adResponse.getItems().get(0).getClickMsg();
                if (!TextUtils.isEmpty(exposureUrl)) {
                    PreferenceStore.getInstance(context).setClickMsg(adId, clickMsg);
                }
                String clickTpMsg = adResponse.getItems().get(0).getClickTpMsg();
                if (!TextUtils.isEmpty(exposureUrl)) {
                    PreferenceStore.getInstance(context).setClickTpMsg(adId, clickTpMsg);
                }
            }

        } catch (Exception e) {

            // No error log is written here; only the stack trace records the failure.
            listener.onClick(e.getMessage());
            e.printStackTrace();
        }
    }

    private void parseAdJsonList(String message, String adId, TextListener listener) {
        try {
            String newMsg = normalizeJson(message);


            // The listener receives the normalized text before it is parsed, so onText fires even
            // when the parse below fails and onError2 follows.
            listener.onText(newMsg);

            JSONObject jsonData = JSON.parseObject(newMsg);
            JSONObject jobj = jsonData.getJSONObject("ad");
            AdResponse adResponse = JSON.toJavaObject(jobj, AdResponse.class);
            if (adResponse.getItems() != null && adResponse.getItems().size() > 0) {
                AdItem item = adResponse.getItems().get(0);
                String exposureUrl = item.getExposureUrl();
                if (!TextUtils.isEmpty(exposureUrl)) {
                    sendExposureUrl(exposureUrl, adId);
                }
                // Unlike the other parse paths, this one skips null event entries and empty or
                // null event URLs.
                if (item.getEvents() != null) {
                    List<AdEvent> adEvents = item.getEvents();
                    if (adEvents.size() > 0) {
                        for (AdEvent event : adEvents) {
                            if (event != null && !TextUtils.isEmpty(event.getUrl())) {
                                sendExposureUrl(event.getUrl(), adId);
                            }
                        }
                    }
                }

                // After the exposures are sent, cacheAdResources compares the material files of
                // all items with the local cache, downloading what is missing and removing what is
                // stale.
                cacheAdResources(adResponse, adId);
            }

        } catch (Exception e) {
            AdLog.e(TAG, "JSON字符串解析出错->" + e.getMessage());
            listener.onError2(e);
            e.printStackTrace();
        }
    }


    /**
     * Rewrites keys the same way as normalizeJson and passes the text to onText. It then sends
     * exposures for every item, not only the first. A null adId, or one that starts with
     * "quanqiubo" or "huanwang", gets only the text callback and nothing is parsed.
     */
    private void parseAdJson(String message, String adId, TextListener listener) {
        String oldS = "class";
        String newS = "class1";
        String packagN = "package";
        String packages = "package1";
        try {
            String newMsg = message.replace("\"" + oldS + "\"", "\"" + newS + "\"")
                    .replace("\"" + packagN + "\"", "\"" + packages + "\"")
                    .replace("\"ldp\": \"\"", "\"ldp\": {}");


            listener.onText(newMsg);
            if (adId == null) {
                return;
            }
            if (adId.startsWith("quanqiubo")) {
                return;
            }

            if (adId.startsWith("huanwang")) {
                return;
            }

            JSONObject jsonData = JSON.parseObject(newMsg);
            JSONObject jobj = jsonData.getJSONObject("ad");
            AdResponse adResponse = JSON.toJavaObject(jobj, AdResponse.class);
            if (adResponse == null) {
                return;
            }

            if (adResponse.getItems() != null && adResponse.getItems().size() > 0) {
                int cout = adResponse.getItems().size();
                for (int position = 0; position < cout; position++) {
                    AdItem item = adResponse.getItems().get(position);
                    String exposureUrl = item.getExposureUrl();
                    if (!TextUtils.isEmpty(exposureUrl)) {
                        sendExposureUrl(exposureUrl, adId);
                    }
                    // Events are not null-checked here. An item without an events list throws, the
                    // loop stops, and onError2 fires after onText already has.
                    List<AdEvent> events = item.getEvents();
                    for (AdEvent event : events) {
                        if (!event.getUrl().equals("")) {
                            sendExposureUrl(event.getUrl(), adId);
                        }
                    }
                }
            }

        } catch (Exception e) {
            AdLog.e(TAG, "JSON字符串解析出错->" + e.getMessage());
            listener.onError2(e);
            e.printStackTrace();
        }
    }


    /**
     * Dispatches the first item by type, then sends its exposure and event URLs whether or not a
     * listener exists. A null response, an empty item list or an empty src reports onLoadError. A
     * null type throws and the catch turns it into onLoadError.
     */
    private void parseAdFromJson(String message, String adId, AdLoadListener listener) {
        try {
            AdResponse adResponse = parseAdResponse(message);
            if (adResponse == null) {
                if (null != listener) {
                    listener.onLoadError(new Exception());
                }
                return;
            }
            if (adResponse.getItems() != null && adResponse.getItems().size() > 0) {
                if (null != listener) {
                    AdItem item = adResponse.getItems().get(0);
                    if (TextUtils.isEmpty(item.getSrc())) {
                        listener.onLoadError(new Exception("no ad data"));
                    } else {
                        if (item.getType().equals(AdConfig.typeImage)) {
                            String adname = adResponse.getPlacementId();
                            // Only the placement "tianqiyubao-tanchuang" gets a JSON tag from
                            // buildClickJson, with 100 as the last argument. All other image
                            // placements, and every non-image type, go to dispatchAdType.
                            if (adname.equals("tianqiyubao-tanchuang")) {
                                String jsonTag = buildClickJson(item);
                                if (TextUtils.isEmpty(jsonTag)) {
                                    listener.onLoadError(new Exception("no ad data"));
                                } else {
                                    listener.onAdLoaded(AdInfo.IMG, jsonTag, item.getDuration(), 100);
                                }
                            } else { //other
                                dispatchAdType(item, listener);
                            }
                        } else {

                            dispatchAdType(item, listener);
                        }
                    }
                }
                //item of list to get events
                AdItem item = adResponse.getItems().get(0);
                String exposureUrl = item.getExposureUrl();
                if (!TextUtils.isEmpty(exposureUrl)) {
                    sendExposureUrl(exposureUrl, adId);
                }
                List<AdEvent> events = item.getEvents() != null ? item.getEvents() : new ArrayList<AdEvent>();
                for (AdEvent event : events) {
                    if (!event.getUrl().equals("")) {
                        sendExposureUrl(event.getUrl(), adId);
                    }
                }
            } else if (null != listener) {
                listener.onLoadError(new Exception());
            }

        } catch (Exception e) {
            AdLog.e(TAG, "JSON字符串解析出错->" + e.getMessage());
            if (null != listener) {
                listener.onLoadError(e);
            }
            e.printStackTrace();
        }
    }

    /**
     * Maps the item type to an AdInfo by comparing it with the AdConfig type constants; a type
     * that matches none stays IMG. The last argument is the skip time when skipMode is 1 and
     * otherwise duration + 1. For example, duration 15 with no skip config passes 15 and 16.
     */
    private void dispatchAdType(AdItem item, AdLoadListener listener) {
        AdInfo adInfo = AdInfo.IMG;
        if (item.getType().equals(AdConfig.typeImage)) {
            adInfo = AdInfo.IMG;
        } else if (item.getType().equals(AdConfig.typeVideo)) {
            adInfo = AdInfo.VIDEO;
        } else if (item.getType().equals(AdConfig.typeAudio)) {
            adInfo = AdInfo.AUDIO;
        } else if (item.getType().equals(AdConfig.typeText)) {
            adInfo = AdInfo.TEXT;
        } else if (item.getType().equals(AdConfig.typeTextAndImg)) {
            adInfo = AdInfo.TEXTANDIMG;
        } else if (item.getType().equals(AdConfig.typeGif)) {
            adInfo = AdInfo.GIF;
        }

        if (item.getSkipConfig() != null && item.getSkipConfig().getSkipMode() == 1) { //获取跳过配置
            listener.onAdLoaded(adInfo, item.getSrc(), item.getDuration(), item.getSkipConfig().getSkipTime());
        } else {
            listener.onAdLoaded(adInfo, item.getSrc(), item.getDuration(), item.getDuration() + 1);
        }
    }

    /**
     * Builds one BootDownloadInfo per item, then diffs their names against the files already in
     * the per-type directories. diffDownloadList both returns the names to fetch and deletes
     * cached files that are absent from this response, so this call also prunes the cache.
     */
    private void cacheAdResources(AdResponse adItems, String adId) {
        if (adItems == null) {
            return;
        }
        List<AdItem> items = adItems.getItems();
        if (items != null && items.size() > 0) {
            List<BootDownloadInfo> bootDownloadInfo = new ArrayList<>();
            int len = items.size();
            for (int i = 0; i < len; i++) {
                BootDownloadInfo bootInfo = new BootDownloadInfo();
                AdItem adItem = items.get(i);
                bootInfo.setDownloadUrl(adItem.getSrc());
                bootInfo.setDownloadType(adItem.getType());
                bootInfo.setAdMd5(adItem.getMd5());
                bootInfo.setReserved(adItems.getPlacementId());
                bootDownloadInfo.add(bootInfo);
            }

            List<String> newDownloadList = extractNames(bootDownloadInfo);
            List<String> cachedList = listCachedNames();
            List<String> needDownload = diffDownloadList(newDownloadList, cachedList);

            //download file
            if (needDownload != null && needDownload.size() > 0) {
                // For each missing name, every info with that name is queued through saveAdRecord
                // into the directory for that info's own type.
                for (int i = 0; i < needDownload.size(); i++) {
                    for (int j = 0; j < bootDownloadInfo.size(); j++) {
                        if (needDownload.get(i).equals(bootDownloadInfo.get(j).getName())) {
                            String adSrc = bootDownloadInfo.get(j).getDownloadUrl();
                            String fileName = bootDownloadInfo.get(j).getName();
                            String itemType = bootDownloadInfo.get(j).getDownloadType();
                            String dirPath = StorageUtils.getAdTypeDir(context, itemType);
                            saveAdRecord(adSrc, fileName, dirPath);
                        }
                    }


                }
            }

        }
    }

    /**
     * Queues a download of adsrc into dirPath as fileName on the shared DownloadQueue, creating
     * the queue on first use.
     */
    private void saveAdRecord(String adsrc, String fileName, String dirPath) {
        if (fileWriter == null) {
            fileWriter = new DownloadQueue(context);
        }
        fileWriter.addTask(adsrc, fileName, dirPath);

    }

    /**
     * Returns the names in the same order as the infos; getName supplies each one.
     */
    private List<String> extractNames(List<BootDownloadInfo> bootDownloadInfo) {
        List<String> nameList = new ArrayList<>();
        for (int i = 0; i < bootDownloadInfo.size(); i++) {
            nameList.add(bootDownloadInfo.get(i).getName());
        }
        return nameList;
    }


    /**
     * Collects file names from the directory of every code in AdTypeCodes.getTypeCodes().
     * Directories that list as null are skipped, and a name found in two directories appears
     * twice.
     */
    private List<String> listCachedNames() {
        List<String> files = new ArrayList<>();
        String[] formats = AdTypeCodes.getTypeCodes();
        for (int i = 0; i < formats.length; i++) {
            String dirPath = StorageUtils.getAdTypeDir(context, formats[i]);
            List<String> catchedFiles = StorageUtils.listFileNames(dirPath);
            if (catchedFiles != null) {
                files.addAll(catchedFiles);
            }
        }
        return files;

    }

    /**
     * delete the localfile
     */
    public void deleteCachedFile(String fileName) {
        // Scans every type directory and deletes each file whose name equals fileName, so a name
        // cached under several types is removed from all of them.
        List<String> files = new ArrayList<>();
        String[] formats = AdTypeCodes.getTypeCodes();
        for (int i = 0; i < formats.length; i++) {
            String dirPath = StorageUtils.getAdTypeDir(context, formats[i]);
            List<String> catchedFiles = StorageUtils.listFileNames(dirPath);
            if (catchedFiles != null && catchedFiles.size() > 0) {
                for (int j = 0; j < catchedFiles.size(); j++) {
                    String delName = catchedFiles.get(j);
                    if (fileName.equals(delName)) {
                        // The path is the directory string followed directly by the name; no
                        // separator is added here.
                        String deletePath = StorageUtils.getAdTypeDir(context, formats[i]) + delName;
                        AdLog.d(TAG, "nimbus_down_files_删除的文件路径是==>" + deletePath);
                        boolean withFile = FileUtils.deleteFile(deletePath);
                        AdLog.d(TAG, "nimbus_down_files_是否删除成功==>" + withFile);
                    }

                }
            }
        }

    }

    /**
     * Public and with side effects. It returns the names in nameList that are not yet cached and
     * deletes each cached file that is not in nameList. Example: nameList [a, b] and cachedList
     * [b, c] return [a] and delete c.
     */
    public List<String> diffDownloadList(List<String> nameList, List<String> cachedList) {
        List<String> downloads = new ArrayList<String>();
        for (String name : nameList) {
            if (!cachedList.contains(name)) {
                //不包含规定的文件
                AdLog.d(TAG, "nimbus_down_files_需要下载的文件是==>" + name);
                downloads.add(name);
            }
        }
        for (String name : cachedList) {
            if (!nameList.contains(name)) {
                //不包含规定的文件
                AdLog.d(TAG, "nimbus_down_files_需要删除的文件是==>" + name);
                deleteCachedFile(name);
            }
        }
        return downloads;
    }

    /**
     * Reply handler for reportAdRequest. Replies containing "error:" are dropped; others are
     * parsed and passed to downloadAdMaterials, and parse exceptions are only logged.
     */
    private void handleAdResponse(String placeID, String message) {
        try {
            if (!TextUtils.isEmpty(message) && message.contains("error:")) {
                return;
            }
            AdResponse adResponse = parseAdResponse(message);

            downloadAdMaterials(adResponse, placeID);
        } catch (Exception e) {
            AdLog.e(TAG, "JSON字符串解析出错->" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Makes one AdRecord per item: src as ad URL, exposure URL as pvm, joined event URLs as pvtpm,
     * type as title and adId as cookie key. The file name is the text after the last '/' of src,
     * so "a/b/c.jpg" gives "c.jpg". Returns true whenever records were written.
     */
    private boolean saveAdListToDb(AdResponse adResponse, String adId) {
        boolean isSaved = false;
        if (null != adResponse) {
            List<AdItem> items = adResponse.getItems();
            if (items != null && items.size() > 0) {
                List<AdRecord> records = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    AdRecord record = new AdRecord();
                    record.setAdUrl(items.get(i).getSrc());
                    record.setPvm(items.get(i).getExposureUrl());
                    record.setPvtpm(joinEventUrls(items.get(i).getEvents()));
                    // A src without '/' gives lastIndexOf -1, so the whole src becomes the file
                    // name.
                    record.setFileName(items.get(i).getSrc().substring(items.get(i).getSrc().lastIndexOf('/') + 1));
                    record.setTitle(items.get(i).getType());
                    record.setPlacementId(adResponse.getPlacementId());
                    record.setCookieKey(adId);
                    records.add(record);
                }
                isSaved = persistAdItems(records);
            }
        }
        return isSaved;
    }

    /**
     * Replaces the table contents by clearing all stored ad infos before saving the new list, so
     * records from earlier responses do not remain.
     */
    private boolean persistAdItems(List<AdRecord> records) {
        if (null != records) {
            AdDaoImpl.getInstance(context).clearAdInfos();
            AdDaoImpl.getInstance(context).saveAdInfos(records);
        }
        return true;
    }

    /**
     * Appends a ';' after each URL, so events u1 and u2 give "u1;u2;". A null or empty list gives
     * "".
     */
    private String joinEventUrls(List<AdEvent> events) {
        String eventUrls = "";
        if (events != null && events.size() > 0) {
            for (int i = 0; i < events.size(); i++) {
                eventUrls = eventUrls + events.get(i).getUrl() + ";";
            }
        }
        return eventUrls;
    }

    /**
     * Entry point of the boot-material refresh. It cleans the download directory with
     * findCacheDir, builds one BootDownloadInfo per item, and starts the download step when
     * needsDownload returns true.
     */
    private void downloadAdMaterials(AdResponse adResponse, String adId) {
        if (adResponse != null) {
            List<AdItem> items = adResponse.getItems();
            if (items != null && items.size() > 0) {
                // Called here for its cleanup of the download directory before any file is
                // checked.
                findCacheDir(StorageUtils.getDownloadDir(context));
                List<BootDownloadInfo> bootDownloadInfo = new ArrayList<>();
                int len = items.size();
                for (int i = 0; i < len; i++) {
                    BootDownloadInfo bootInfo = new BootDownloadInfo();
                    AdItem adItem = items.get(i);
                    bootInfo.setDownloadUrl(adItem.getSrc());
                    bootInfo.setDownloadType(adItem.getType());
                    bootInfo.setAdMd5(adItem.getMd5());
                    bootInfo.setReserved(adResponse.getPlacementId());
                    bootDownloadInfo.add(bootInfo);
                }
                if (needsDownload(bootDownloadInfo)) {
                    startMaterialDownload(bootDownloadInfo, adResponse, adId);
                }
            }
        }
    }

    private boolean needsDownload(List<BootDownloadInfo> bootDownloadInfo) {
        if (bootDownloadInfo != null && bootDownloadInfo.size() > 0) {
            String dirFile = StorageUtils.getDownloadDir(context);
            if (findCacheFileName(dirFile).equals("")) {
                return true;
            } else {
                int len = bootDownloadInfo.size();
                for (int i = 0; i < len; i++) {
                    if (!isCached(bootDownloadInfo.get(i))) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Cleans the download directory and returns the name of its single remaining entry. With more
     * than two entries, all are deleted and "" is returned. Otherwise the first entry ending in
     * "_temp" is deleted. If exactly one entry is left, its last path segment is returned
     * (".../P1" gives "P1"); if none or two are left, "" is returned.
     */
    private String findCacheDir(String dirPath) {
        List<String> subFiles = new ArrayList<>();
        File file = new File(dirPath);
        if (file.exists()) {
            if (!file.isDirectory()) { //是文件，不是目录
                return "";
            } else {
                // 如果是下载目录，则里面只有一个文件夹，文件夹中有相关的几个目录，或一个未完成文件
                if (file.listFiles() != null && file.listFiles().length > 0) {
                    File[] filets = file.listFiles();
                    for (File file1 : filets) {
                        subFiles.add(file1.getAbsolutePath());
                    }
                } else {
                    return "";
                }
                int len = subFiles.size();
                if (len > 2) {
                    for (int i = 0; i < len; i++) {
                        FileUtils.deleteDirectory(subFiles.get(i));
                    }
                    return "";
                } else {
                    for (int i = 0; i < len; i++) {
                        if (subFiles.get(i).endsWith("_temp")) {
                            FileUtils.deleteDirectory(subFiles.get(i));
                            subFiles.remove(i);
                            break;
                        }
                    }
                    if (subFiles.size() == 0) {
                        return "";
                    } else if (subFiles.size() == 1) {
                        String folder = subFiles.get(0);
                        String adId = folder.substring(folder.lastIndexOf('/') + 1);
                        return adId;
                    } else {
                        return "";
                    }
                }
            }
        }
        return "";
    }

    private String findCacheFileName(String dirPath) {

        List<String> subFiles = new ArrayList<>();
        String adSrc = "";
        File file = new File(dirPath);
        if (file.exists()) {
            if (file.isDirectory()) { //是目录，不是文件
                return "";
            } else {
                if (file.listFiles() != null && file.listFiles().length > 0) {
                    File[] filets = file.listFiles();
                    for (File file1 : filets) {
                        subFiles.add(file1.getName());
                    }
                    int len = subFiles.size();
                    for (int i = 0; i < len; i++) {
                        if (!subFiles.get(i).endsWith("_temp")) {
                            String fileName = subFiles.get(i);
                            adSrc = fileName;
                            break;
                        }
                    }
                } else {
                    return "";
                }
            }
        }
        return adSrc;
    }

    /**
     * A file counts as cached when it exists at the non-temp path from buildCachePath, followed by
     * "/" and its name. Size and checksum are not checked here.
     */
    private boolean isCached(BootDownloadInfo bdInfo) {
        String fileName = buildCachePath(bdInfo, false) + "/" + bdInfo.getName();
        File cachedFile = new File(fileName);
        AdLog.d(TAG, "see the file name==" + fileName + "=the file is exist=" + cachedFile.exists());
        return cachedFile.exists();
    }

    /**
     * The path is built from the download dir, "/", the info's ad pid, then "/" or "_temp/", then
     * the subdirectory for the type. For example, a TYPE_VIDEO info with isTemp true gives
     * downloadDir + "/" + pid + "_temp/" + DIR_VIDEO. Types other than image, audio and video use
     * DIR_OTHER.
     */
    private String buildCachePath(BootDownloadInfo bdInfo, boolean isTemp) {
        String rootPath = "";
        if (isTemp) {
            rootPath = StorageUtils.getDownloadDir(context) + "/" + bdInfo.getAdPid() + "_temp/";
        } else {
            rootPath = StorageUtils.getDownloadDir(context) + "/" + bdInfo.getAdPid() + "/";
        }

        if (bdInfo.getDownloadType().equals(BootDownloadRunnable.TYPE_IMAGE)) {
            return rootPath + BootDownloadRunnable.DIR_IMAGE;

        } else if (bdInfo.getDownloadType().equals(BootDownloadRunnable.TYPE_AUDIO)) {
            return rootPath + BootDownloadRunnable.DIR_SOUND;

        } else if (bdInfo.getDownloadType().equals(BootDownloadRunnable.TYPE_VIDEO)) {
            return rootPath + BootDownloadRunnable.DIR_VIDEO;

        } else {
            return rootPath + BootDownloadRunnable.DIR_OTHER;
        }
    }

    /**
     * Passes the response to BootDownloadManager first. If every file is cached and
     * getInnerBootFiles returns as many files as there are items, it only refreshes the DB list
     * and returns. Otherwise every item is queued.
     */
    private void startMaterialDownload(List<BootDownloadInfo> bootDownloadInfo, AdResponse adResponse, String adId) {
        if (null != bootDownloadInfo && bootDownloadInfo.size() > 0) {
            BootDownloadManager.getInstance(context).setAdConfig(adResponse);
            int len = bootDownloadInfo.size();
            boolean needsDownload = false;
            for (int i = 0; i < len; i++) {
                BootDownloadInfo bootInfo = bootDownloadInfo.get(i);
                if (!isCached(bootInfo)) {
                    needsDownload = true;
                    break;
                }
            }
            if (!needsDownload) {
                if (BootAdManager.getInstance().getInnerBootFiles(context) != null &&
                        BootAdManager.getInstance().getInnerBootFiles(context).length == bootDownloadInfo.size()) {
                    AdLog.d(TAG, "广告物料不需要更新下载!");
                    saveAdListToDb(adResponse, adId);
                    return;
                }
            }
            AdLog.d(TAG, "物料更新中!");
            for (int j = 0; j < bootDownloadInfo.size(); j++) {
                boolean isFirst = false;
                // Only the first queued task is marked isFirst when it is passed to
                // BootDownloadManager.addTask.
                if (j == 0) {
                    isFirst = true;
                }

                BootDownloadInfo bootInfo = bootDownloadInfo.get(j);
                // A cached file is queued as a BootAdTaskRunnable, given its cached path and the
                // matching "_temp" path. A missing file gets a BootDownloadRunnable built from its
                // info.
                if (isCached(bootInfo)) {
                    String fileName = bootInfo.getName();
                    downloadFile(buildCachePath(bootInfo, false) + "/" + fileName,
                            buildCachePath(bootInfo, true) + "/" + fileName,
                            bootInfo.getAdPid(), buildCachePath(bootInfo, true), isFirst, adId);

                } else {
                    AdLog.d(TAG, "广告物料需要下载! cookiekey==" + adId);
                    downLoadBootAD(bootInfo, isFirst, adId);

                }

            }
        }
    }

    /**
     * Sets the info's ad pid on BootDownloadManager and then queues a BootDownloadRunnable for it;
     * a null info is only logged.
     */
    private void downLoadBootAD(BootDownloadInfo bootDownloadInfo, boolean isFirst, String adId) {
        if (bootDownloadInfo != null) {
            AdLog.d(TAG, "nimbusads downLoadBootAD bootDownloadInfo:" + bootDownloadInfo.toString());
            Runnable _runnable = new BootDownloadRunnable(context, bootDownloadInfo, BootDownloadManager.mHandler, adId);
            BootDownloadManager.getInstance(context).setAdPid(bootDownloadInfo.getAdPid());
            BootDownloadManager.getInstance(context).addTask(_runnable, isFirst);
        } else {
            AdLog.d(TAG, "nimbusads downLoadBootAD bootDownloadInfo is null");
        }
    }

    /**
     * The parameter named targetName receives the cached path and urlName receives the temp path,
     * in the order that startMaterialDownload passes them.
     */
    private void downloadFile(String targetName, String urlName, String placeId, String other, boolean isFirst, String adId) {
        Runnable _runnable = new BootAdTaskRunnable(context, BootDownloadManager.mHandler,
                targetName, urlName, other, adId);
        BootDownloadManager.getInstance(context).setAdPid(placeId);
        BootDownloadManager.getInstance(context).addTask(_runnable, isFirst);
    }

    /**
     * Sends a GET to a tracking URL with adId as the cookie argument. The reply body is ignored
     * and failures are logged together with the URL. An empty adId sends nothing.
     */
    public void sendExposureUrl(String url, String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        sendRequest(Request.Method.GET, url, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String t) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AdLog.e(TAG, "exposure error-->" + volleyError.toString() + url);
            }
        }, adId);
    }

    /**
     * Makes the same request as sendExposureUrl, but logs success and failure at debug level and
     * also logs when an empty adId skips the send.
     */
    public void sendExposureReport(String url, String adId) {

        if (TextUtils.isEmpty(adId)) {
            AdLog.d(TAG, "exposuer error because key is null");
            return;
        }
        sendRequest(Request.Method.GET, url, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String t) {
                AdLog.d(TAG, "exposure ok");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AdLog.d(TAG, "exposure error-->" + volleyError.toString());
            }
        }, adId);
    }

    public void cancelAll() {
        if (requestQueue != null) {
        }
    }

    /**
     * Rewrites the quoted tokens "class" and "package" to "class1" and "package1"; both are Java
     * keywords, which cannot name fields. It also turns an empty "ldp" string into an empty
     * object, then maps the "ad" object to AdResponse. The rewrite also changes string values that
     * are exactly "class" or "package", and the ldp rule only matches one space after the colon,
     * so "ldp":"" stays unchanged.
     */
    private AdResponse parseAdResponse(String message) {
        String oldStr = "class";
        String newStr = "class1";
        String packageName = "package";
        String packageNameNew = "package1";
        String newMsg = message.replace("\"" + oldStr + "\"", "\"" + newStr + "\"")
                .replace("\"" + packageName + "\"", "\"" + packageNameNew + "\"")
                .replace("\"ldp\": \"\"", "\"ldp\": {}");
        AdLog.e(TAG, "newMsg: " + newMsg);

        JSONObject jsonData = JSON.parseObject(newMsg);
        JSONObject jobj = jsonData.getJSONObject("ad");
        AdResponse adResponse = JSON.toJavaObject(jobj, AdResponse.class);
        return adResponse;
    }


    /**
     * Applies the same three rewrites as parseAdResponse and parseAdJson, without parsing. All
     * three places must change together, or the paths will read the same reply differently.
     */
    private String normalizeJson(String json) {
        return json.replace("\"class\"", "\"class1\"")
                .replace("\"package\"", "\"package1\"")
                .replace("\"ldp\": \"\"", "\"ldp\": {}");
    }

    /**
     * Stores cookie values through AdPreferenceUtil under the key given by the request.
     */
    @Override
    public void setCookie(String key, String value) {
        AdPreferenceUtil.saveRecords(context, key, value);
    }

    /**
     * Reads the value back through AdPreferenceUtil.getCombinedValue for the same key.
     */
    @Override
    public String getCookie(String key) {
        String value = AdPreferenceUtil.getCombinedValue(context, key);
        return value;
    }

    /**
     * The user agent is built by UserAgentUtils from the application context and the key.
     */
    @Override
    public String getUserAgent(String key) {
        return UserAgentUtils.buildUserAgent(context, key);
    }


    /**
     * A new ImageLoader with a new ImageCache is made on every call, so cached bitmaps are not
     * shared between calls. Volley's ImageLoader first calls onResponse with a null bitmap while
     * the request is pending, and the null check skips that call. onVideoShow fires once a bitmap
     * is set, and onVideoHide fires on failure.
     */
    public void loadImage(String url, final ImageView imageView, final AdViewCallback callback) {
        ImageLoader imageLoader = new ImageLoader(requestQueue, new ImageCache());
        if (imageView == null) {
            return;
        }
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                if (imageContainer.getBitmap() != null) {
                    imageView.setImageBitmap(imageContainer.getBitmap());
                    if (callback != null) {
                        callback.onVideoShow();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    callback.onVideoHide();
                }
            }
        });
    }

    //构造点击跳转信息
    public String buildClickParams(String placementId, AdItem item) {
        // Builds the click tag from the item's material: adId from the placement plus nine
        // material fields, 10 keys in all. By default, fastjson leaves out keys whose values are
        // null. The item must have material.
        AdMaterial material = item.getMaterial();
        String url = material.getUrl();
        String viewType = material.getViewType();
        String appid = material.getAppid();
        String icon = material.getIcon();
        String ldpType = material.getLdpType();
        String packages = material.getPackages();
        String activity = material.getActivity();
        String videoid = material.getVideoId();
        String opentype = material.getOpenType();
        Map<String, String> map1 = new HashMap<>();
        map1.put("adId", placementId);
        map1.put("url", url);
        map1.put("viewType", viewType);
        map1.put("appid", appid);
        map1.put("ldpType", ldpType);
        map1.put("icon", icon);
        map1.put("packages", packages);
        map1.put("activity", activity);
        map1.put("videoid", videoid);
        map1.put("opentype", opentype);
        String jsonTag = JSON.toJSONString(map1);
        AdLog.i(TAG, "NIMBUS_click_json:->" + jsonTag);
        return jsonTag;
    }

    //构造弹窗广告信息
    private String buildClickJson(AdItem item) {
        // Builds the popup JSON. cornersrc is the item src, mainsrc is the material URL when
        // material exists, clickm is the click message plus an encoded suffix, and clicktpm is the
        // click-tp message split on ';'.
        String appPkg = AppUtil.getPackageName(context);
        String clickTpm = "";
        JSONObject jsonObj = new JSONObject();

        jsonObj.put("cornersrc", item.getSrc());
        if (item.getMaterial() != null) {
            jsonObj.put("mainsrc", item.getMaterial().getUrl());
        }
        if (!TextUtils.isEmpty(item.getClickMsg())) {
            clickTpm = "^mzid=";
            String pkg = "^r=" + appPkg;
            // The suffix "^mzid=^r=" + package is URL-encoded before it is appended; for package
            // x.y it becomes "%5Emzid%3D%5Er%3Dx.y".
            String content = URLEncoder.encode(clickTpm + pkg);
            String clickm = item.getClickMsg() + content;
            jsonObj.put("clickm", clickm);
        }
        String clickTpMsg = item.getClickTpMsg();
        if (!TextUtils.isEmpty(clickTpMsg)) {
            // String.split drops trailing empty strings, so "u1;u2;" yields just the two entries
            // u1 and u2.
            String[] clicktpm = clickTpMsg.split(";");
            int mlen = clicktpm.length;
            JSONArray ams = new JSONArray();
            for (int j = 0; j < mlen; j++) {
                ams.add(clicktpm[j]);
            }
            jsonObj.put("clicktpm", ams);
        }
        return jsonObj.toString();

    }

}
