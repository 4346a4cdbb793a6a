/*
 * Acts as a process-wide entry point that checks inputs, throttles requests per slot id through
 * timestamps kept in PreferenceStore, and hands ad fetching, view creation and URL reporting on to
 * AdManager and the view classes. Boot-ad material is found by taking the first stored AdRecord's
 * title as a material type, mapping it to a subdirectory under the download dir's huan_ad folder,
 * and listing that folder. When the files are read, the records' pvm and semicolon-split pvtpm
 * URLs are either reported at once together with queued history, or copied into the history table
 * to be sent later. Device data and the current slot ids live in static AdConfig fields shared by
 * all methods, so setDeviceInfo must store a valid MAC before requestAdInternal will accept a
 * request. Click handling builds an Intent from the ad material and passes it to the caller's
 * ActionListener.
 */
package tv.huan.ad.boot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.huan.ad.model.AdAction;
import tv.huan.ad.model.AdConfig;
import tv.huan.ad.model.AdConfig2;
import tv.huan.ad.model.AdEvent;
import tv.huan.ad.model.AdExtra;
import tv.huan.ad.model.AdInfo;
import tv.huan.ad.model.AdItem;
import tv.huan.ad.model.AdMaterial;
import tv.huan.ad.model.AdRecord;
import tv.huan.ad.model.HistoryInfo;
import tv.huan.ad.boot.download.BootDownloadRunnable;
import tv.huan.ad.provider.dao.AdDaoImpl;
import tv.huan.ad.request.ActionListener;
import tv.huan.ad.request.AdLoadListener;
import tv.huan.ad.request.AdManager;
import tv.huan.ad.request.ResultListener;
import tv.huan.ad.request.TextListener;
import tv.huan.ad.util.AdLog;
import tv.huan.ad.util.AppUtil;
import tv.huan.ad.util.FileUtils;
import tv.huan.ad.util.StorageUtils;
import tv.huan.ad.util.NetworkUtils;
import tv.huan.ad.util.PreferenceStore;
import tv.huan.ad.util.StringUtils2;
import tv.huan.ad.view.AdCornerListener;
import tv.huan.ad.view.AdCornerView;
import tv.huan.ad.view.AdView;
import tv.huan.ad.view.AdViewListener;
import tv.huan.ad.view.AdWelcomeView;

public class BootAdManager {

	private static final String TAG = "a";
	/**
	 * Created by the first getInstance call and kept for the life of the process.
	 */
	private static BootAdManager instance;
	private BootAdManager() {
	}

	/**
	 * Double-checked creation: the outer test skips the lock once the instance exists, and the
	 * inner test stops a thread that waited on the lock from building a second instance.
	 */
	public static BootAdManager getInstance() {
		if (instance == null) {
			synchronized (BootAdManager.class) {
				if (instance == null) {
					instance = new BootAdManager();
				}
			}
		}
		return instance;
	}
	
    /**
     * A weak reference, so the manager does not keep a caller's Context reachable;
     * startBootDetection, createWelcomeAdView and requestBootAdWithFlag each replace it with their
     * own argument.
     */
    private WeakReference<Context> contextRef;
  
    //开机广告检测
    public void startBootDetection(Context context, String lid) {
        if (context == null) {
            return;
        }
        try {
        	// The caller still holds the context strongly during this call, so reading the
        	// reference back on the next lines returns the same object.
        	contextRef = new WeakReference<Context>(context);
            AdLog.d(TAG, "开机广告检测开始!!!");
            // This method only sends a request report of kind "Boot" for the slot; any exception
            // from it is logged and swallowed.
            AdManager.getInstance(contextRef.get()).reportAdRequest(lid, "Boot");
        } catch (Exception e) {
        	AdLog.d(TAG, e.toString());
        }
    }
    // 读取开机广告物料地址
    public String[] getBootAdFiles(Context context, boolean isReport) {
        try {
            AdLog.d(TAG, "读取开机广告物料的位置");
            // Chain of lookups: first record title, then the material directory, then the absolute
            // paths of its entries. For example, a title equal to TYPE_IMAGE lists the DIR_IMAGE
            // folder. A missing or empty folder yields null, and then nothing is reported or
            // saved.
            String[] list = listFilePaths(buildBootFilePath(getBootMaterialDir(context), context));
            if (list != null && list.length > 0) {
            	// With isReport true, the records are reported now, or saved if offline. With
            	// false they are only queued into history, which the next online
            	// reportHistoryRecords call sends.
            	if(isReport){
            		reportCurrentAdInfo(context);
            	}else{
            		saveRecordsLocally(context);
            	}
                return list;
            }
        } catch (Exception e) {
        	AdLog.d(TAG, e.toString());
        }
        return null;
    }
    // 上报当次广告信息
    public void reportCurrentAdInfo(Context context) {
        try {
            // Offline calls store the records as history so the reports are not lost. Online calls
            // send the split pvtpm URLs first, then each pvm, then flush the history saved
            // earlier.
            if (NetworkUtils.isNetworkAvailable(context)) {
                AdLog.d(TAG, "see 上报当次信息");
            	reportSplitPaths(context);
                //上报pvm
                reportPvmList(context);
                // 上报历史数据
                reportHistoryRecords(context);
            } else {
                // 保存到本地数据库
                AdLog.d(TAG, "由于网络原因，此次上报需要先存储到本地数据库中，当下次网络连接好后再上报！！！！");
                saveRecordsLocally(context);
            }
        } catch (Exception e) {
        	AdLog.d(TAG, e.toString());
        }
    }
    // 获取开机广告的类型
    public String getBootMaterialDir(Context context) {
        // Starts as "" rather than null because buildBootFilePath calls equals on it; an empty or
        // unknown title falls through to DIR_OTHER.
        String bootType = "";
        if (context == null) {
            return bootType;
        }
        try {
            List<AdRecord> list = AdDaoImpl.getInstance(context).getAdInfos();
            if (list != null && list.size() > 0) {
                // Only the first record decides the folder, even when several records are stored.
                bootType = list.get(0).getTitle();
            }
            if(bootType == null){
            	bootType = "";
            }
        } catch (Exception e) {
        	AdLog.d(TAG, e.toString());
        }
        return bootType;
    }
    // 按类型拼出开机广告物料的存放目录
    private String buildBootFilePath(String type, Context context) {
        String downloadDir = "";
        try {
        	// If building the path throws, "" is returned instead of a partial path, and
        	// listFilePaths then looks up that empty path.
        	downloadDir = StorageUtils.getDownloadDir(context) + "/huan_ad/";
        	if (type.equals(BootDownloadRunnable.TYPE_IMAGE)) {
        		downloadDir = downloadDir + BootDownloadRunnable.DIR_IMAGE;
            } else if (type.equals(BootDownloadRunnable.TYPE_AUDIO)) {
            	downloadDir = downloadDir + BootDownloadRunnable.DIR_SOUND;
            } else if (type.equals(BootDownloadRunnable.TYPE_VIDEO)) {
            	downloadDir = downloadDir + BootDownloadRunnable.DIR_VIDEO;
            } else {
            	downloadDir = downloadDir + BootDownloadRunnable.DIR_OTHER;
            }
        } catch (Exception e) {
        	AdLog.d(TAG, e.toString());
        	return "";
        }
        return downloadDir;
    }
    /**
     * Returns the absolute paths of every direct entry, with no filter on files or subfolders, in
     * the order listFiles gives. It returns null when the path is missing, is not a directory, is
     * empty, or raises an error, and never returns an empty array.
     */
    private String[] listFilePaths(String src) {
        AdLog.d(TAG, "see the getBootFileNames=src=" + src);
        String[] value = null;
        try {
            File fileroot = new File(src);
            if (fileroot.exists()) {
                if (fileroot.isDirectory()) {
                    AdLog.d(TAG, "see the getBootFileNames=is files length==" + fileroot.listFiles().length);
                    if (fileroot.listFiles().length > 0) {
                        value = new String[fileroot.listFiles().length];
                        File[] files = fileroot.listFiles();
                        int i = 0;
                        for (File f : files) {
                            value[i] = f.getAbsolutePath();
                            AdLog.d(TAG, "see the filenames=src==i=" + i + "==" + value[i]);
                            i++;
                        }
                    }
                }
            }
        } catch (Exception e) {
        	AdLog.d(TAG, e.toString());
        	return null;
        }
        return value;
    }

    
    //上报本地多条pvtpm
    private void reportSplitPaths(Context context){
    	// Each record's pvtpm holds several URLs joined by ';', and each piece is reported on its
    	// own under the record's cookie key; for example "u1;u2" makes two reports. An exception
    	// on any record ends the whole loop through the catch.
    	try {
    		List<AdRecord> list = AdDaoImpl.getInstance(context).getAdInfos();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                	String[] strs = list.get(i).getPvtpm().split(";");
                	for(int j = 0; j < strs.length; j++){
                		reportItem(context, list.get(i).getCookieKey(), strs[j]);
                	}
				}
            }
    	}catch(Exception ex){
        	AdLog.d(TAG, ex.toString());
        }
    }

    // 上报当次pvm
    private void reportPvmList(Context context) {
        try {
            // One report per stored record: its pvm URL, sent under the record's cookie key.
            List<AdRecord> list = AdDaoImpl.getInstance(context).getAdInfos();
            if (list != null && list.size() > 0) {
                int length = list.size();
                for (int i = 0; i < length; i++) {
                    String pvmMsg = list.get(i).getPvm();
                    reportItem(context, list.get(i).getCookieKey(), pvmMsg);
                }
            }
        } catch (Exception e) {
        	AdLog.d(TAG, e.toString());
        }
    }
    // 将当次记录保存到本地数据库，待联网后上报
    private void saveRecordsLocally(Context context) {
        // There is no try here, so a database error propagates to the caller; both callers catch
        // it. The history title is taken from the record's adType, not its title.
        List<HistoryInfo> saveList = new ArrayList<HistoryInfo>();
        List<AdRecord> list = AdDaoImpl.getInstance(context).getAdInfos();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                HistoryInfo info = new HistoryInfo();
                AdRecord record = list.get(i);
                info.setPvm(record.getPvm());
				info.setPvtpm(record.getPvtpm());
                info.setTitle(record.getAdType());
                info.setCookieKey(record.getCookieKey());
                saveList.add(info);
		}
        }
        // Nothing is written when there are no records, so an empty list never reaches
        // saveHistoryInfos.
        if (saveList.size() > 0) {
            AdDaoImpl.getInstance(context).saveHistoryInfos(saveList);
        }
    }
    // 每次联网上报本地存储的历史广告信息
    private void reportHistoryRecords(Context context) {
        try {
            // The network is checked again because this is also reachable from paths that did not
            // check it.
            if (NetworkUtils.isNetworkAvailable(context)) {
                List<HistoryInfo> list = AdDaoImpl.getInstance(context).getHistoryInfos();
                if (list != null && list.size() > 0) {
                 AdLog.d(TAG, "see 上报历史信息");
                	for (int i = 0; i < list.size(); i++) {
                    	 AdLog.d(TAG, "see the history list.get(i).getPvm() =="+list.get(i).getPvm());
                        String lid = list.get(i).getCookieKey();
                    	 reportItem(context, lid, list.get(i).getPvm());
                       // pvtpm
                        String[] split = list.get(i).getPvtpm().split(";");
                        for (int j = 0; j < split.length; j++) {
                        	 AdLog.d(TAG, "see the history list.get(i).getPvtpm() =="+split[j]);
                			reportItem(context, lid, split[j]);
                		}
                    }
                    // History is cleared only after every entry has been sent. If an exception
                    // breaks the loop, the clear is skipped and the next call sends all entries
                    // again, including those already reported.
                    AdDaoImpl.getInstance(context).clearHistoryInfos();
                }else{
                	AdLog.d(TAG, "see 无历史信息上报");
                }
            }
        } catch (Exception e) {
        	AdLog.d(TAG, e.toString());
        }
    }

    // 获取pvm[]
    private String[] getPvmArray(Context context) {
        try {
            // 获取数据库的记录
            List<AdRecord> list = AdDaoImpl.getInstance(context).getAdInfos();
            if (list != null && list.size() > 0) {
                String[] urlArray = new String[list.size()];
                int length = urlArray.length;
                for (int i = 0; i < length; i++) {
                    urlArray[i] = list.get(i).getPvm();
                    AdLog.d(TAG, "see the getPvm=pvm=i=" + i + "==" + urlArray[i]);
                }
                return urlArray;
            }
        } catch (Exception e) {
        	AdLog.d(TAG, e.toString());
        }
        return null;
    }
    
    public void setDeviceInfo(String brand, String model, String cid, String mac) {
        // cid is not checked and may be null, as setDeviceInfoNoCid passes. On invalid input only
        // a log line is written and the AdConfig values from earlier calls stay in place.
        if (TextUtils.isEmpty(brand) || TextUtils.isEmpty(model) || !StringUtils2.isMacAddress(mac)) {
            AdLog.d(TAG, "the brand or model is wrong ");
        } else {
            // Brand and model are normalized through StringUtils2 before being stored globally, so
            // later brand comparisons see the converted text.
            String currBrand = StringUtils2.toAlphanumeric(brand);
            String currModel = StringUtils2.sanitizeText(model);
            AdConfig.BRAND = currBrand;
            AdConfig.MODEL = currModel;
            AdConfig.CID = cid;
            AdConfig.MAC = mac;
        }

    }

    public void setDeviceInfoNoCid(String brand, String model, String mac) {
        setDeviceInfo(brand, model, null, mac);
    }

    /**
     * The slot id is "LEXUE-" plus the upper-cased brand, with "QITA" when no brand is set; for
     * example BRAND "CHxunma" gives "LEXUE-CHXUNMA". The listener must be non-null, because even
     * the null-context path calls it.
     */
    public void reportAppStartup(Context context, final AdLoadListener listener) {
        if (context == null) {
            listener.onLoadError(new Exception("Context is null"));
            return;
        }
        String brand = AdConfig.BRAND;
        String lid = "LEXUE-";
        if (TextUtils.isEmpty(brand)) {
            brand = "QITA";
        }
        brand = brand.toUpperCase();
        lid = lid + brand;
        AdManager.getInstance(context).fetchAdImageWithRetry(lid, "App", listener);
    }

    /**
     * These entry points are synchronized on the singleton, so their throttle check-and-store
     * steps in requestAdInternal run one at a time. requestAdSynced behaves the same as requestAd.
     */
    public synchronized void requestAd(Context context, String lid, final TextListener listener) {
        requestAdInternal(context, lid, listener, true);
    }

    public synchronized void requestAdWithFlag(Context context, String lid, final TextListener listener, boolean isReport) {
        requestAdInternal(context, lid, listener, isReport);
    }
    
    public synchronized void requestAdSynced(Context context, String lid, final TextListener listener) {
        requestAdInternal(context, lid, listener, true);
    }

    /**
     * Preconditions, checked in this order: a non-null listener, a context, a non-empty lid, and
     * an AdConfig.MAC that passes isMacAddress. The MAC test means setDeviceInfo must have
     * succeeded first.
     */
    public void requestAdInternal(Context context, String lid, final TextListener listener, boolean isReport) {
        if (context == null || TextUtils.isEmpty(lid)) {
            listener.onError2(new Exception("the context or lid is null"));
            return;
        }

        if (!StringUtils2.isMacAddress(AdConfig.MAC)) {
            listener.onError2(new Exception("mac is unavailable"));
            return;
        }
        // 同一栏位一分钟内不重复请求
        if (isReport) {
            long currentTime = System.currentTimeMillis();
            // Elapsed seconds since the last accepted request for this lid, worked out from stored
            // milliseconds. If the last request was 30,000 ms ago, 30 < 60 and the call is
            // rejected. The time is stored only after the check passes, so rejected calls do not
            // extend the window.
            long intervalTime = (currentTime - PreferenceStore.getInstance(context).getLong(lid)) / 1000;
            if (intervalTime < 60) {
                listener.onError2(new Exception("The request interval is less than 1 minute"));
                return;
            }
            // 记录此次请求的时间
            PreferenceStore.getInstance(context).setLong(lid, currentTime);
        }

        String type = "App";
        // A "boot" or "BOOT" prefix selects the lower-case type "boot"; any other lid is an "App"
        // request.
        if (lid.startsWith("boot") || lid.startsWith("BOOT")) {
            type = "boot";
        }
        // 取请求数据
        AdManager.getInstance(context).fetchAdInfo(lid, type, listener);
    }

    /**
     * subLid is accepted but not stored here. Only AdConfig.LID is set, and it is set after the
     * network check passes.
     */
    public void loadAdImage(final String lid, final String subLid, final Context context, final AdLoadListener listener) {
        if (context == null) {
            listener.onLoadError(new Exception("Context is null"));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onLoadError(new Exception("network is unavailable"));
            return;
        }

        AdConfig.LID = lid;
        AdManager.getInstance(context).fetchAdImage(lid, "App", listener);
    }

    /**
     * Unlike loadAdImage, this stores both LID and SUB_LID globally before fetching the video ad.
     */
    public void requestAdWithListener(final String lid, final String subLid, final Context context, final ResultListener listener) {
        if (context == null) {
            listener.onError(new Exception("Context is null"));
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(new Exception("network is unavailable"));
            return;
        }

        AdConfig.LID = lid;
        AdConfig.SUB_LID = subLid;
        AdManager.getInstance(context).fetchAdVideo(lid, "App", listener);
    }

    /**
     * Builds a fixed 1920x1080 view. With no context or no network it calls onAdEnd and returns
     * null, so callers must handle a null view.
     */
    public AdView createDefaultAdView(final String lid, final String subLid, final Context context, final AdViewListener adViewListener) {
        if (context == null) {
            if (adViewListener != null) {
                adViewListener.onAdEnd();
            }
            return null;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (adViewListener != null) {
                adViewListener.onAdEnd();
            }
            return null;
        }

        AdConfig.LID = lid;
        AdConfig.SUB_LID = subLid;
        AdView ad = new AdView(lid, context, 1920, 1080);
        if (adViewListener != null) {
            ad.setViewListener(adViewListener);
        }
        ad.load(lid, "App");
        return ad;
    }

    /**
     * Same flow as createDefaultAdView, but the view size comes from the caller.
     */
    public AdView createAdView(final String lid, final String subLid, final Context context, final int adWidth, final int adHeight, final AdViewListener adViewListener) {
        if (context == null) {
            if (adViewListener != null) {
                adViewListener.onAdEnd();
            }
            return null;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (adViewListener != null) {
                adViewListener.onAdEnd();
            }
            return null;
        }

        AdConfig.LID = lid;
        AdConfig.SUB_LID = subLid;
        AdView ad = new AdView(lid, context, adWidth, adHeight);
        if (adViewListener != null) {
            ad.setViewListener(adViewListener);
        }
        ad.load(lid, "App");
        return ad;
    }

    public AdCornerView createCornerAdView(final Context context, String lid, String subLid, AdCornerListener adCornerListener, boolean isHasClose) {
        if (context == null) {
            if (adCornerListener != null) {
                adCornerListener.onAdEnd();
            }
            return null;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (adCornerListener != null) {
                adCornerListener.onAdEnd();
            }
            return null;
        }

        // Only AdConfig.LID is updated here; subLid is not stored for corner ads.
        AdCornerView ad = null;
        AdConfig.LID = lid;
        // Both dimensions come from AppUtil.getDisplayMetric called with the application context
        // and cast to int.
        int width = (int) AppUtil.getDisplayMetric(context.getApplicationContext(), 1010);
        int height = (int) AppUtil.getDisplayMetric(context.getApplicationContext(), 1020);
        ad = new AdCornerView(context, width, height, isHasClose);
        if (adCornerListener != null) {
            ad.setCornerViewListener(adCornerListener);
        }
        ad.load(lid, "App");
        return ad;
    }

    /**
     * Unlike the other view factories, the view is built before the network check; when offline,
     * no request is made. The view is returned only if its tag is non-null afterwards, and
     * otherwise the result is null.
     */
    public AdWelcomeView createWelcomeAdView(final Context context, final String lid, final String subLid, final AdViewListener adViewListener, boolean isHasClose) {
        if (context == null) {
            if (adViewListener != null) {
                adViewListener.onAdEnd();
            }
            return null;
        }

        AdConfig.LID = lid;
        contextRef = new WeakReference<Context>(context);
        int adWidth = AppUtil.getScreenWidth(context.getApplicationContext());
        int adHeight = AppUtil.getScreenHeight(context.getApplicationContext());
        AdWelcomeView ad = new AdWelcomeView(lid, context.getApplicationContext(), adWidth, adHeight, adViewListener, isHasClose);

        try {
            if (NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            	String currBrand = AdConfig.BRAND;
            	String type = "App";
            	// 这些品牌使用开机广告栏位
            	if (!TextUtils.isEmpty(currBrand) && (currBrand.equals("CHxunma") || currBrand.equals("CHhaimeidi") || currBrand.equals("CHboshilian") || currBrand.startsWith("CHboshilian"))) {
            		type = "Boot";
                }
            	
                ad.requestAd(lid, type);
            }
        } catch (Exception e) {
       	 AdLog.d(TAG, "see the density ==="+e.toString());
       }
        if (ad.getTag() == null) {
            return null;
        }
        return ad;
    }

    public void setDebug(Boolean isDebug) {
    	AdLog.DEBUG = isDebug;
    }

    public void setAdFlag(boolean isOpenFlag) {
        // A global switch kept in AdConfig and read by other code.
        AdConfig.AD_FLAG = isOpenFlag;
    }

    public void sendExposureUrl(Context context, String lid, String url) {
        // Note the argument order: AdManager takes the URL first and the lid second.
        AdManager.getInstance(context).sendExposureUrl(url, lid);
    }

    /**
     * Sends the click messages stored for this lid, skipping empty ones. Nothing is cleared here,
     * so calling it again resends the same URLs.
     */
    public void reportOfflineRecords(Context context, String lid) {
        String pvmMsg = PreferenceStore.getInstance(context).getClickMsg(lid);
        String pvtpm = PreferenceStore.getInstance(context).getClickTpMsg(lid);
        if (!TextUtils.isEmpty(pvmMsg)) {
            sendExposureUrl(context, lid, pvmMsg);
        }
        if (!TextUtils.isEmpty(pvtpm)) {
            sendExposureUrl(context, lid, pvtpm);
        }
    }

    /**
     * The same as sendExposureUrl, with the parameters given as lid then url.
     */
    public void reportItem(Context context, String lid, String url) {
        AdManager.getInstance(context).sendExposureUrl(url, lid);
    }
    // 按json配置曝光上报pvm及第三方监控地址
    public void reportJsonConfig(Context context, String lid, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            AdConfig2 adConfig = JSON.toJavaObject(jsonObject, AdConfig2.class);
            reportItem(context, lid, adConfig.getExposureUrl());
            List<String> clickUrls = adConfig.getClickTpUrls();
            if (clickUrls != null && clickUrls.size() > 0) {
                int length = clickUrls.size();
                for (int i = 0; i < length; i++) {
                    reportItem(context, lid, clickUrls.get(i));
                }
            }
        } catch (Exception e) {
            // 解析失败时忽略
        }
    }

    // 内部开机广告读取
    public String[] getInnerBootFiles(Context context) {
        try {
            AdLog.d(TAG, "内部开机广告物料的位置");
            String[] list = listFilePaths(buildBootFilePath(getBootMaterialDir(context), context));
            if (list != null && list.length > 0) {
                return list;
            }
        } catch (Exception e) {
        	AdLog.d(TAG, e.toString());
        }
        return null;
    }
    // 请求开机广告
    public void requestBootAd(final String lid , final Context context, final AdLoadListener listener) {
    	// The public form always applies the 60-second throttle.
    	requestBootAdWithFlag(lid, context, true, listener);
    }
    /**
     * Checks run in this order: context, network, then MAC. An empty MAC is allowed here, while
     * requestAdInternal requires a valid one. The throttle uses the same PreferenceStore key (the
     * lid) as requestAdInternal, so a request through either path blocks the other for 60 seconds.
     */
    public void requestBootAdWithFlag(final String lid , final Context context, final boolean isFlag, final AdLoadListener listener) {
        contextRef = new WeakReference<Context>(context);
        if (contextRef.get() == null) {
            listener.onLoadError(new Exception("context is null"));
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(contextRef.get())) {
            listener.onLoadError(new Exception("network is unavailable"));
            return;
        }
        //MAC 如果不为空，一定要是mac地址的正确判断
        if (!TextUtils.isEmpty(AdConfig.MAC) && !StringUtils2.isMacAddress(AdConfig.MAC)) {
            listener.onLoadError(new Exception("mac is unavailable"));
            return;
        }
        //外层判断是true时候才去判断时间，进行时间间隔，内部处理的间隔时间
        if (isFlag) {
            long currentTime = System.currentTimeMillis();
            long intervalTime = (currentTime - PreferenceStore.getInstance(contextRef.get()).getLong(lid)) / 1000;
            if (intervalTime < 60) {
                listener.onLoadError(new Exception("The request interval is less than 1 minute"));
                return;
            }
            PreferenceStore.getInstance(contextRef.get()).setLong(lid, currentTime);
        }

        String type = "App";
        // Only a lower-case "boot" prefix selects "Boot" here; "BOOT..." slots are requested as
        // "App".
        if (lid.startsWith("boot")) {
            type = "Boot";
        }
        // 取请求数据
        AdManager.getInstance(contextRef.get()).fetchAdImageWithRetry(lid, type, listener);
    }
    
    
    // 开机广告、自定义广告点击
    public void handleAdClick(Context context, AdItem item, String lid, ActionListener actionListener) {
        // Missing arguments return silently, with no callback and no report.
        if (context == null || item == null || actionListener == null || TextUtils.isEmpty(lid)) {
            return;
        }

        AdMaterial material = item.getMaterial();
        if (material == null) {
            return;
        }

        // 上报曝光
        if (!TextUtils.isEmpty(item.getExposureUrl())) {
            // Exposure, and every ';'-separated click-tracking URL, are reported before the action
            // is sent, so they go out even when no action follows.
            reportItem(context.getApplicationContext(), lid, item.getExposureUrl());
        }
        if (!TextUtils.isEmpty(item.getClickTpMsg())) {
            String[] timeStampsDate = item.getClickTpMsg().split(";");
            for (String point : timeStampsDate) {
                reportItem(context.getApplicationContext(), lid, point);
            }
        }

        if (material.getType().equals("P")) {
            // 超链接
            actionListener.onAdAction(AdInfo.HTML, material.getUrl());
        } else if (material.getType().equals("B")) {
            //  图片
            actionListener.onAdAction(AdInfo.IMG, material.getUrl());
        } else if (material.getType().equals("M")) {
            // 视频
            actionListener.onAdAction(AdInfo.VIDEO, material.getUrl());
        } else if (material.getType().equals("D") || material.getType().equals("S")) {
            //  app或service
            Intent intent = null;
            // Intent rules: url and package without class gives an ACTION_VIEW intent limited to
            // that package; package only gives the app's launch intent, or a return if it is not
            // installed; package and class give an explicit component with optional data. Any
            // other mix stays null unless an action is set.
            if (material.getUrl() != null && material.getClassName() == null && material.getPackageName() != null) {
                //单独处理加载网页情况
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(material.getUrl()));
                intent.setPackage(material.getPackageName());
            } else if (material.getUrl() == null && material.getClassName() == null && material.getPackageName() != null) {
                //单独处理直接打开应用
                intent = context.getPackageManager().getLaunchIntentForPackage(material.getPackageName());
                if (intent == null) {
                    //包不存在
                    return;
                }
            } else if (material.getClassName() != null && material.getPackageName() != null) {
                intent = new Intent();
                intent.setComponent(new ComponentName(material.getPackageName(), material.getClassName()));
                if (material.getUrl() != null) {
                    intent.setData(Uri.parse(material.getUrl()));
                }
            }
            if (intent == null && material.getAction() != null) {
                //默认隐式action
                intent = new Intent();
            }
            if (intent == null) {
                //没有设置加载地址或包名则不处理
                return;
            }
            // A material action replaces any action set above, including ACTION_VIEW.
            if (material.getAction() != null) {
                intent.setAction(material.getAction());
            }
            // 添加可选的extra
            if (material.getExtras() != null) {
                // Each extra is converted according to its valueType. A value that fails to parse,
                // such as "abc" as int, throws inside the per-extra try, so only that extra is
                // dropped. Unknown types are ignored.
                for (AdExtra adExtra : material.getExtras()) {
                    try {
                        if ("int".equals(adExtra.getValueType())) {
                            intent.putExtra(adExtra.getKey(), Integer.valueOf(adExtra.getValue()));
                        } else if ("string".equals(adExtra.getValueType())) {
                            intent.putExtra(adExtra.getKey(), adExtra.getValue());
                        } else if ("double".equals(adExtra.getValueType())) {
                            intent.putExtra(adExtra.getKey(), Double.valueOf(adExtra.getValue()));
                        } else if ("float".equals(adExtra.getValueType())) {
                            intent.putExtra(adExtra.getKey(), Float.valueOf(adExtra.getValue()));
                        } else if ("boolean".equals(adExtra.getValueType())) {
                            intent.putExtra(adExtra.getKey(), Boolean.valueOf(adExtra.getValue()));
                        } else if ("byte".equals(adExtra.getValueType())) {
                            intent.putExtra(adExtra.getKey(), Byte.valueOf(adExtra.getValue()));
                        } else if ("long".equals(adExtra.getValueType())) {
                            intent.putExtra(adExtra.getKey(), Long.valueOf(adExtra.getValue()));
                        } else if ("short".equals(adExtra.getValueType())) {
                            intent.putExtra(adExtra.getKey(), Short.valueOf(adExtra.getValue()));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // 按意图类型交给回调处理
            if (1 == material.getIntentType()) {
                actionListener.onIntentAction(AdAction.STARTAPP, intent);
            } else if (2 == material.getIntentType()) {
                actionListener.onIntentAction(AdAction.STARTSERVICE, intent);
            } else if (3 == material.getIntentType()) {
                actionListener.onIntentAction(AdAction.SENDBROADCAST, intent);
            }
        }
    }
    // 开机广告、自定义广告的pv上报
    public void reportAdWithInterval(Context context, AdItem item, String lid, int seconds) {
        // Reports exposure and event URLs for an item, optionally rate-limited per lid.
        if (context == null || item == null) {
            return;
        }

        // 检查是否需要按照时间进行上报，比如每隔1分钟记录一次
        if (seconds > 0) {
            long currentTime = System.currentTimeMillis();
            long intervalTime = (currentTime - PreferenceStore.getInstance(context.getApplicationContext()).getLong(lid + "_pv")) / 1000;
            if (intervalTime < seconds) {
                AdLog.e("tag", "the interval is less than " + seconds);
                return;
            }
            PreferenceStore.getInstance(context.getApplicationContext()).setLong(lid + "_pv", currentTime);
        }

        // 上报pv统计
        if (!TextUtils.isEmpty(item.getExposureUrl())) {
            reportItem(context.getApplicationContext(), lid, item.getExposureUrl());
        }

        // 上报第三方监控
        if (item.getEvents() != null && item.getEvents().size() > 0) {
            List<AdEvent> events = item.getEvents();
            // Every event URL is reported under the same lid, with no null check on the URL.
            for (AdEvent event : events) {
                reportItem(context.getApplicationContext(), lid, event.getUrl());
            }
        }
    }

}
