/*
 * Shows a full ad for position 3 inside a caller's layout. fetchAd picks a cached AdRecord, builds
 * the matching view through setDisplayType, and starts a picture, video or GIF display, while
 * requestAd asks the server to refresh the cache for later calls. The countdown runs through
 * mHandler: each message's what holds the seconds left, and handleMessage shows that number and
 * posts the next value one second later. When MSG_TICK arrives, the display ends, the show is
 * counted and reported, and the listener is notified; MSG_FAILED instead removes the view. The
 * three video player listeners feed the same handler.
 */
package com.db.android.api.display;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.db.android.api.AdCacheManager;
import com.db.android.api.AdSystem;
import com.db.android.api.ApiService;
import com.db.android.api.ImageLoader;
import com.db.android.api.common.utils.JsonUtils;
import com.db.android.api.common.utils.Logger;
import com.db.android.api.layout.config.AdSettings;
import com.db.android.api.model.AdRecord;
import com.db.android.api.config.ApiEndpoints;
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

public class AdController extends BaseAdView2 {

	/**
	 * Seconds of video already played, rounded to the nearest second in handleMessage.
	 */
	private int videoLength;
	private List<String> urls;
    /**
     * Seconds the ad stays up; it defaults to 6 and is replaced by the ad's seconds in fetchAd.
     */
    public int duration = 6;
	private AdController(Activity activity){
			super(activity);
	}
	/**
	 * Create a ad and control the display .
	 */
	public AdController(Activity activity, RelativeLayout container,
						AdSettings adLayout) {
		super(activity, container);
		setAdLayout(adLayout);
	}
    /**
     * Open a new ad
     * @param autoClose  whether the ad is released when its display ends
     */
   @Override
   public void loadAd(boolean autoClose){
        // If the SDK is not initialised, or if fetch or request throws anything, the listener gets
        // onEnabledChanged(false).
        if(AdSystem.isInit){
            try{
	            this.autoClose = autoClose;
                // fetchAd runs first and only uses what is already cached; requestAd's reply only
                // updates the cache for the next display.
                fetchAd();
                requestAd();
            }catch (Throwable e){
	            if(listener != null){
		            listener.onEnabledChanged(false);
                    }
            }
        }else
        if(listener != null){
			listener.onEnabledChanged(false);
        }
   }
	@Override
    public void handleMessage(Message message){
		// After releaseAd sets adView to null, any messages still queued are ignored.
		if(adView == null){
			return;
		}
		int what = message.what;
		Logger.log("Titled time:"+what);
		AdRecord ad = AdCacheManager.getInstance(activity).findByAdId(adId);
		// A positive what is a countdown tick, and it is acted on only while the ad is showing.
		if(isShowing && what > MSG_TICK){
			if(ad != null && ad.getAdType() == 2){
				// For video, the count comes from the player position, not from the message. For
				// example, 3600 ms gives 3 with a remainder of 600, which is over 500, so it
				// becomes 4; with a duration of 6 the view shows 2 and posts 1.
				videoLength = ((VideoAdView)adView).player.getCurrentPosition()/1000;
				Logger.log("mVideoLength:" + videoLength);
                int times = ((VideoAdView)adView).player.getCurrentPosition()%1000;
                if(times > 500){
                    videoLength++;
                }
                adView.setText(Math.max(duration -videoLength, 0));
				// Clamping at 0 makes a video that runs past its duration post MSG_TICK, not -1,
				// which is MSG_FAILED.
				mHandler.sendEmptyMessageDelayed(Math.max(duration - videoLength -1, 0) ,1000);
            }else{
				adView.setText(what);
				// For pictures and GIFs the message carries the count itself: 6 shows 6 and posts
				// 5, and so on down to 0.
				mHandler.sendEmptyMessageDelayed(what-1,1000);
            }
        }else if(isShowing && what == MSG_TICK){
			isShowing = false;
			adView.clearFocus();
			adView.setFocusable(false);
			// releaseAd sets adView to null, and nothing after this line uses it.
			if(autoClose){
				releaseAd();
            }
			if(ad != null){
				ApiService.getInstance(activity).reportItems(ad.getOnposeUrls());
				// The show count is saved before reportAdShown reads the record back, so the
				// report carries the new count.
				ad.setShowTimes(ad.getShowTimes()+1);
				AdCacheManager.getInstance(activity).saveAd(ad);
			    reportAdShown();
            }
			if(listener != null){
				listener.onBegin();
                if(!AppUtils.isListEmpty(urls) && ad != null){
                  // The listener gets the first media URL and the ad's seconds, but only when the
                  // media list is not empty.
                  listener.onEntryAdded(urls.get(0),ad.getSeconds());
                }
			}
			// Clears any countdown messages still queued, including a second chain started by the
			// prepared listener.
			mHandler.removeCallbacksAndMessages(null);
        }else if(what == MSG_FAILED){
			// Handled whether or not the ad is showing, so a failure posted before display starts
			// still removes the view.
			adView.clearFocus();
			adView.setFocusable(false);
			releaseAd();
			mHandler.removeCallbacksAndMessages(null);
        }
    }
	@Override
	public void setDisplayType(int adStyle){
		super.setDisplayType(adStyle);
        if(container == null){
            container = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        RelativeLayout.LayoutParams params;
        if(adLayout != null){
            params = new RelativeLayout.LayoutParams(adLayout.width,adLayout.height);
        }else{
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(params);
        container.addView(adView);
		adView.setOnKeyListener(new KeyDismissListener(this));
		adView.setOnClickListener(new EmptyClickListener(this));
		adView.setOnTouchListener(new TouchDismissListener(this));
    }
	@Override
	public void open(){
			loadAd(true);
    }
	/**
	 * Flips adLayout.fullScreen and reapplies the layout parameters; when there is no adLayout,
	 * the view always fills the parent.
	 */
	public void toggleFullScreen(){
		if(adView == null|| container == null){
			return;
		}
		if(adLayout != null){
			adLayout.fullScreen = !adLayout.fullScreen;
		}
        if(container == null){
            container = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        RelativeLayout.LayoutParams params;
        if(adLayout != null && !adLayout.fullScreen){
            params = new RelativeLayout.LayoutParams(adLayout.width,adLayout.height);
        }else{
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(params);
        adView.invalidate();
        container.invalidate();
    }
	@Override
	public void fetchAd(){
		// Picks the cached ad for position 3. Type 1 shows a picture, type 2 plays video from the
		// first URL, and type 3 shows a GIF from a local file. Any other type, or no ad, posts
		// MSG_FAILED and reports onEnabledChanged(false).
		AdRecord ad = AdCacheManager.getInstance(activity).getAdForPosition(3);
		if(ad != null){
			showStartTime = System.currentTimeMillis();
			setDisplayType(ad.getAdType());
			adView.setCloseVisible(ad.getIsCloseAdTag() == 1? true:false);
			adId = ad.getAdId();
            duration = ad.getSeconds();
			urls = AdRecord.parseStringList(ad.getAdMediaUrls());
			if(ad.getAdType() == 1 && !AppUtils.isListEmpty(urls)){
                startDisplay();
			}else if(ad.getAdType() == 2 && !AppUtils.isListEmpty(urls)){
				// When the network type is "0" the video is not played, and the view is released
				// through MSG_FAILED.
				if(AppSettings.getNetworkType(activity).equals("0")){
					mHandler.sendEmptyMessage(MSG_FAILED);
				if(listener != null){
					listener.onEnabledChanged(false);
                }
                return;
				}
				// The countdown starts at once, before the player is prepared; the prepared
				// listener starts another chain later.
				isShowing = true;
				mHandler.sendEmptyMessage(duration);
				((VideoAdView)adView).player.setVideoPath(urls.get(0));
				((VideoAdView)adView).player.setOnErrorListener(errorListener);
				((VideoAdView)adView).player.setOnPreparedListener(preparedListener);
				((VideoAdView)adView).player.setOnCompletionListener(completionListener);
				((VideoAdView)adView).player.start();
            }else if(ad.getAdType() == 3){
            	File file = new File(AppUtils.getLocalFilePath(ad.getAdMediaUrls()));
                // A missing or empty local file marks the ad expired and fails the display.
                if(file.length()<= 0){
					AdCacheManager.getInstance(activity).onAdExpired(ad);
					mHandler.sendEmptyMessage(MSG_FAILED);
					if(listener != null ){
						listener.onEnabledChanged(false);
                    }
                    return;
                }
                String md5 = AppUtils.fileMd5(file);
				// The file's MD5 must equal the first entry in the ad's MD5 list; if the list is
				// empty or the values differ, the ad is expired and the display fails.
				if(AppUtils.isListEmpty(AdRecord.parseStringList(ad.getMd5s()))
                   || !AdRecord.parseStringList(ad.getMd5s()).get(0).equals(md5)){
					AdCacheManager.getInstance(activity).onAdExpired(ad);
					mHandler.sendEmptyMessage(MSG_FAILED);
					if(listener == null ){
						return;
                    }
					listener.onEnabledChanged(false);
					return;
                }
                ((GifAdView)adView).gifView.setBytes(AppUtils.readFileBytes(file));
                startDisplay();
            }else{
				mHandler.sendEmptyMessage(MSG_FAILED);
				if(listener != null ){
					listener.onEnabledChanged(false);
                }
				return;
            }
        }else{
            mHandler.sendEmptyMessage(MSG_FAILED);
			if(listener == null ){
				return;
            }
            listener.onEnabledChanged(false);
	    }
    }
	@Override
   public void requestAd(){
		// The request carries the common parameters plus adposition "3"; AdListJsonCallback
		// handles the reply.
		Map<String ,String> paramsMap = new HashMap<String, String>();
        ApiService.getInstance(activity).fillCommonParams(paramsMap);
        paramsMap.put("adposition","3");
	   //update the ad info
        ApiService.getInstance(activity).postData(ApiEndpoints.adListUrl, JsonUtils.toJson(paramsMap), new AdListJsonCallback(this));
    }
	@Override
   public void reportAdShown(){
		// Expects the record for adId to still be in the cache. The report carries the show and
		// click counts and the position.
		AdRecord ad = AdCacheManager.getInstance(activity).findByAdId(adId);
		Map<String ,String> paramsMap = new HashMap<String, String>();
		ApiService.getInstance(activity).fillCommonParams(paramsMap);
        paramsMap.put("adid",ad.getAdId());

        paramsMap.put("showtimes",ad.getShowTimes() + "");
        paramsMap.put("clicktimes",ad.getClickTimes()+ "");
        paramsMap.put("adposition",ad.getAdPosition() + "");

        // The signature field is added only when the native part is loaded; if signing throws, the
        // field is left out.
        if(AdSystem.isNativeLoaded){
           try{
               paramsMap.put("dbadvalidate",AdSigner.sign(ad.getCipherKey(),AdSystem.getParams()));
           }catch (Exception e){
	            e.printStackTrace();
           }
        }

        ApiService.getInstance(activity).postData(ApiEndpoints.reportUrl, JsonUtils.toJson(paramsMap), new AdPostCallback(this,ad));
    }
	@Override
   public void startDisplay(){
		//fill the Bitmap
		AdRecord ad = AdCacheManager.getInstance(activity).findByAdId(adId);
	    if(ad.getAdType() == 1){
			ImageLoader.getInstance(activity).displayImage(((PictureAdView)adView).imageView,urls.get(0),new SplashImageCallback(this,ad));
        }else if(ad.getAdType() == 3){
	        ((GifAdView)adView).gifView.play();
	        if(!isShowing){
		        isShowing = true;
		        showStartTime = System.currentTimeMillis();
		        mHandler.sendEmptyMessage(duration);
		        if(listener != null){
			        listener.onEnabledChanged(true);
                }
            }
        }
    }
	@Override
   public void releaseAd()
    {
		// Pending messages are removed first so that no tick arrives after adView is set to null.
		mHandler.removeCallbacksAndMessages(null);
		if(adView != null){//clear the splashView
		   	container.removeView(adView);
			adView.clear();
			adView = null;
        }
		ImageLoader.getInstance(activity).cancelAll();
    }
	/**
	 * Each controller creates its own player listeners, and each one holds a reference back to
	 * this controller.
	 */
	private MediaPlayer.OnCompletionListener completionListener = new VideoCompletionListener(this);
	private MediaPlayer.OnPreparedListener preparedListener = new VideoPreparedListener(this);
	private MediaPlayer.OnErrorListener errorListener = new VideoErrorListener(this);
}
