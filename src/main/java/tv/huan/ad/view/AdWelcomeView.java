/*
 * Shows a launch ad built from an ad JSON response held in preferences. requestAd asks AdManager
 * for fresh data, and onText or onError2 store or clear it; only setupAd, run by the six-argument
 * constructor, reads it. setupAd takes the first ad item, finds its downloaded local file, adds an
 * image or video view and an optional skip label driven by a countdown timer, and reports start,
 * pause and end to the AdViewListener. D-pad up and down move focus between the ad view and the
 * label, and clicking the ad reports click messages before dispatchAdAction turns the material
 * into a listener action. The callbacks share item, view, videoView, mSkipView and times.
 */
package tv.huan.ad.view;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;

import tv.huan.ad.model.AdInfo;
import tv.huan.ad.model.AdExtra;
import tv.huan.ad.model.AdItem;
import tv.huan.ad.model.AdMaterial;
import tv.huan.ad.model.AdResponse;
import tv.huan.ad.model.AdSkipRule;
import tv.huan.ad.request.AdManager;
import tv.huan.ad.request.TextListener;
import tv.huan.ad.util.AdFileUtil;
import tv.huan.ad.util.AdLog;
import tv.huan.ad.util.AppUtil;
import tv.huan.ad.util.PreferenceStore;
import tv.huan.ad.util.StorageUtils;
import tv.huan.ad.boot.BootAdManager;

public class AdWelcomeView extends FrameLayout implements TextListener{
	private Context context;
	private VideoView videoView;
	/**
	 * Receives onAdStart once a view is added, onAdPause when playback completes, is skipped,
	 * clicked or times out, onAdEnd when nothing can be shown or parsing fails, and onAdAction for
	 * clicks.
	 */
	private AdViewListener listener;
	private TextView mSkipView;
	/**
	 * Created only when the skip label is shown.
	 */
	private SkipCountDownTimer times;
	private AdItem item;
	/**
	 * The image or video view last passed to bindAdView; DPAD_DOWN on the skip label moves focus
	 * here.
	 */
	private View view;
	private String posId;
	private int width;
	private int height;
	private boolean showSkipButton = true;// 默认可以跳过广告
	/**
	 * Cleared when the first item has no material type; then the skip label takes focus and
	 * bindAdView adds no key or click handling to the ad view.
	 */
	private boolean keyNavEnabled = true;// 默认支持遥控器导航
	
	private static final String TAG = AdWelcomeView.class.getSimpleName();

	/**
	 * The response reaches onText or onError2, which only store it, so the fetch shapes the ad
	 * shown by a view built later, not this one.
	 */
	public void requestAd(String type, String adPosition) {
		AdManager adManager = AdManager.getInstance(this.context.getApplicationContext());
		adManager.fetchAdData(type, adPosition, this);
	}

	/**
	 * Sets no listener and does not call setupAd, so no ad is shown.
	 */
	public AdWelcomeView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 开机广告（有跳过和关闭 带倒计时）
	 * @param context
	 * @param listener
	 * @param skipButton 是否显示关闭按钮
	 */
	public AdWelcomeView(String adPosId, Context context,int width,int height,AdViewListener listener,boolean skipButton) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.posId = adPosId;
		this.width = width;
		this.height = height;
		showSkipButton = skipButton;
		setupAd();
	}

	public static Bitmap decodeLocalBitmap(String path) {
		try {
			// Every space is removed from the path before the file check; a missing file or any
			// exception yields null.
			path = path.replace(" ", "");
			File file = new File(path);
			if (file.exists()) {
				return BitmapFactory.decodeFile(path);
			} else {
				return null;
			}
		} catch (Exception e) {
			AdLog.d(TAG, "see the density =="+"e"+e.getMessage());
			return null;
		}
	}

	private boolean isDownloadingFile(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			// A ".download" suffix marks an unfinished file; a null or empty path also counts as
			// unfinished so the caller ends the ad.
			return filePath.endsWith(".download");
		}
		return true;
	}
	
	/**
	 * 读取广告文件，填充广告性，设置广告跳过按钮
	 */
	private void setupAd() {
		try {
			// Text stored by onText; after onError2 it is empty and the ad ends at once.
			String json = PreferenceStore.getInstance(context.getApplicationContext()).getAppStartData();
			if(TextUtils.isEmpty(json)){
				listener.onAdEnd();
				return;
			}
			JSONObject object = JSON.parseObject(json);
			// The response must carry the ad under a top-level "ad" key.
			AdResponse ad = JSON.toJavaObject(object.getJSONObject("ad"), AdResponse.class);
			if(ad == null || ad.getItems() == null || ad.getItems().size() < 1){
				listener.onAdEnd();
				return;
			}
			// Only the first item is shown.
			item = ad.getItems().get(0);
			if(item == null || item.getMaterial() == null || TextUtils.isEmpty(item.getMaterial().getType())){
				keyNavEnabled = false;
			}
			//展示开机广告类型   
			String localPaths[] = StorageUtils.listAdFiles(this.context, item.getType());
			if(localPaths == null || localPaths.length < 1){
				listener.onAdEnd();
				return;
			}
			if(isDownloadingFile(localPaths[0])){
				listener.onAdEnd();
				return;
			}
			setTag(item);
			final String type = item.getType();
			// "I" shows an image, "V" or "A" a video; any other type adds no ad view and reports
			// no start, though the skip label may still be added.
			if (type.equals("I")) {
				ImageView imageView = new ImageView(context);
				if(width != 0 && height != 0){
					// Example: a 1280x672 size is laid out as 1280x720 and stretched with FIT_XY;
					// a zero width or height leaves the image at natural size, centred.
					if(width == 1280 && height == 672){
						height = 720;// 1280x672 按 1280x720 显示
					}
		  			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
					imageView.setLayoutParams(lp);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}else{
					imageView.setScaleType(ImageView.ScaleType.CENTER);
				}
				boolean fileExist = AdFileUtil.isFileExist(localPaths[0]);
				if (!fileExist) {
					listener.onAdEnd();
					return;
				}
				Bitmap bitmap = decodeLocalBitmap(localPaths[0]);
				if (bitmap == null) {
					listener.onAdEnd();
					return;
				}
				imageView.setImageBitmap(bitmap);
				bindAdView(imageView);
				if(times!=null){
	 				times.start();
	 			}
				addView(imageView);
				listener.onAdStart();
			} else if(type.equals("V") || type.equals("A")){
				videoView = new VideoView(context);
				// The black background stays until the first frame renders, when the info listener
				// makes it transparent.
				videoView.setBackgroundColor(Color.BLACK);
				videoView.stopPlayback();
				videoView.setVideoPath(localPaths[0]);
				// Playback starts only once the player is prepared.
				videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						videoView.start();
						if(times!=null){
			 				times.start();
			 			}
						mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
							@Override
							public boolean onInfo(MediaPlayer mp, int what, int extra) {
								if(what==MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){  
									videoView.setBackgroundColor(Color.TRANSPARENT);
									return true;
								}
								return false;
							}
						});
					}
				});
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						videoView.stopPlayback();
						if (listener != null) {
							listener.onAdPause();
						}
					}
				});
				// Any playback error ends the ad through onAdEnd.
				videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						if (listener != null) {
							listener.onAdEnd();
						}
						return false;
					}
				});
				bindAdView(videoView);
				addView(videoView);
				listener.onAdStart();
			}
			if (showSkipButton) {// 显示关闭按钮（实际实现跳过功能）
				mSkipView = new TextView(context);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mSkipView.setLayoutParams(layoutParams);
				mSkipView.setBackgroundDrawable(createRoundBackground(context, Color.BLACK));
				LayoutParams pt = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				pt.gravity = Gravity.RIGHT;
				pt.topMargin = AppUtil.dip2px(context, 15.0F);
				pt.rightMargin = AppUtil.dip2px(context, 25.0F);
				mSkipView.setPadding(AppUtil.dip2px(context, 10.0F), AppUtil.dip2px(context, 6.0F), AppUtil.dip2px(context, 10.0F), AppUtil.dip2px(context, 6.0F));
				addView(mSkipView,pt);
				// Runs one second longer than the item duration: a 5-second item gives a 6000 ms
				// timer ticking every 1000 ms, and each tick shows millisUntilFinished/1000
				// seconds, so 4300 ms shows 4.
				times = new SkipCountDownTimer(item.getDuration() * 1000 + 1000, 1000);
				times.start();
				mSkipView.setTextColor(Color.WHITE);
				// Without key navigation the label itself holds focus, so the OK key clicks it
				// directly.
				if(!keyNavEnabled){//不支持遥控器导航
					if(view!=null){
						view.setFocusable(false);
					}
					mSkipView.setFocusable(true);
					mSkipView.requestFocus();
				}else{
					// DPAD_DOWN is consumed and hands focus to the ad view; other keys fall
					// through.
					mSkipView.setOnKeyListener(new OnKeyListener() {
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
								if (view != null) {
									view.requestFocus();
									view.setFocusable(true);
								}
								return true;
							}
							return false;
						}
					});
					mSkipView.setOnFocusChangeListener(new OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus){
								// Focused label gets a blue background, unfocused a black one,
								// both drawn at alpha 50.
								mSkipView.setBackgroundDrawable(createRoundBackground(context, Color.BLUE));
							}else{
								mSkipView.setBackgroundDrawable(createRoundBackground(context, Color.BLACK));
							}
							
						}
					});
				}
				// Skipping pauses, stops any video and cancels the timer so onFinish does not
				// report again.
				mSkipView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener!=null){
							listener.onAdPause();
						}
						if (videoView != null) {
							videoView.stopPlayback();
						}
						if (times != null) {
							times.cancel();
						}
					}
				});
			}
		} catch (Exception e) {
			if(listener!=null){
				listener.onAdEnd();
			}
		}
	}

	/**
	 * Records the view for focus handling; with key navigation on it takes focus, sends DPAD_UP to
	 * the skip label, and reports clicks before dispatching the material action.
	 */
	private void bindAdView(View adview) {
		this.view = adview;
		if(keyNavEnabled){
			if(adview!=null){
				adview.setFocusable(true);
				adview.requestFocus();
				adview.setOnKeyListener(new OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
							if (mSkipView != null) {
								mSkipView.requestFocus();
								mSkipView.setFocusable(true);
							}
							return true;
						}
						return false;
					}
				});
				adview.setOnClickListener(new OnClickListener() {// 实现广告点击事件
					@Override
					public void onClick(View v) {
						// clickMsg is reported once; clickTpMsg is split on ";" and each part
						// reported separately, so "a;b" gives two reports.
						if(!TextUtils.isEmpty(item.getClickMsg())){
							BootAdManager.getInstance().reportItem(context.getApplicationContext(), posId, item.getClickMsg());
						}
						if(!TextUtils.isEmpty(item.getClickTpMsg())){
							String[] urls = item.getClickTpMsg().split(";");
							for (String url : urls) {
								AdLog.e("Tag","will exposure url=="+url);
								BootAdManager.getInstance().reportItem(context.getApplicationContext(), posId, url);
							}
						}
						AdMaterial material = item.getMaterial();
						dispatchAdAction(material, listener);
						if (videoView != null) {
							videoView.stopPlayback();
						}
						if (times != null) {
							times.cancel();
						}
					}
				});
			}
		}
	}

	/**
	 * All eight corner radii come from px2dip(20); setAlpha(50) replaces the alpha of the given
	 * colour, making the fill translucent.
	 */
	private ShapeDrawable createRoundBackground(Context context,int color) {     
	    float outerRadii[] = new float[] {     
	    		AppUtil.px2dip(context,20), AppUtil.px2dip(context,20),// 左上角     
	    		AppUtil.px2dip(context,20), AppUtil.px2dip(context,20),// 右上角
	    		AppUtil.px2dip(context,20), AppUtil.px2dip(context,20),// 右下角
	    		AppUtil.px2dip(context,20), AppUtil.px2dip(context,20)  // 左下角 
    	};     
	    RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null); 
	    ShapeDrawable bgDrawble = new ShapeDrawable(roundRectShape);
	    bgDrawble.getPaint().setColor(color);
	    bgDrawble.getPaint().setAlpha(50);
	    bgDrawble.getPaint().setStyle(Paint.Style.FILL);
	    return bgDrawble;
	}
	
	class SkipCountDownTimer extends CountDownTimer {
		public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Stops and reports only while the app's process is not in the background; otherwise
			// the timer ends silently.
			if (!isAppInBackground(context)) {
				if (videoView != null) {
					videoView.stopPlayback();
				}
				if (listener != null) {
					listener.onAdPause();
				}
				mSkipView.setText("跳转中...");
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			try {
				if (item != null && mSkipView != null) {
					int duration = item.getDuration();
					AdSkipRule rule = item.getSkipConfig();
					// With no skip rule the label is never focusable or clickable and only counts
					// down.
					if (rule == null) {
						mSkipView.setFocusable(false);
						mSkipView.setClickable(false);
						mSkipView.setText("广告" + millisUntilFinished / 1000 + "秒");
					} else {
						int skipTime = rule.getSkipTime();
						// Skippable once remaining seconds reach duration minus skipTime: duration
						// 15 and skipTime 5 unlock at 10 seconds left, after 5 seconds; a skipTime
						// at or above duration never unlocks.
						if (duration > skipTime	&& millisUntilFinished / 1000 <= duration	- skipTime) {
							mSkipView.setFocusable(true);
							mSkipView.setClickable(true);
							if(!keyNavEnabled){
								mSkipView.setText("广告" + millisUntilFinished / 1000 + "秒 按OK键关闭");
							}else{
								mSkipView.setText("广告" + millisUntilFinished / 1000 + "秒");
							}
						} else {
							mSkipView.setFocusable(false);
							mSkipView.setClickable(false);
							mSkipView.setText("广告" + millisUntilFinished / 1000 + "秒");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取返回的广告json内容，并存储到配置文件
	 */
	@Override
	public void onText(String text) {
		// Stores the raw response that setupAd parses next time.
		PreferenceStore.getInstance(context).setAppStartData(text);
	}

	/**
	 * 请求广告json有错误，清空已有的广告记录
	 */
	@Override
	public void onError2(Exception e) {
		// An empty value makes the next setupAd end the ad immediately.
		PreferenceStore.getInstance(context).setAppStartData("");
	}

	@SuppressWarnings("deprecation")
	public static boolean isAppInBackground(Context context) {
		if (context == null) {
			return true;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return false;
				}
				return true;
			}
		}
		return true;
	}

	/**
	 * "P", "B" and "M" pass the material URL as HTML, IMG or VIDEO; "D" or "S" build an Intent;
	 * any other type does nothing.
	 */
	private void dispatchAdAction(AdMaterial material, AdViewListener listener) {
		if (material.getType().equals("P")) {// 启动受欢迎的网页
			listener.onAdAction(AdInfo.HTML, material.getUrl(), null);
		} else if (material.getType().equals("B")) {// 启动受欢迎的图片
			listener.onAdAction(AdInfo.IMG, material.getUrl(), null);
		} else if (material.getType().equals("M")) {// 播放受欢迎的视频
			listener.onAdAction(AdInfo.VIDEO, material.getUrl(), null);
		} else if (material.getType().equals("D") || material.getType().equals("S")) {// 启动app
			
			// 按包名、类名、url 和 action 组装 Intent，并附加 extras
			
			Intent intent = null;
			// URL and package without class give an ACTION_VIEW intent limited to that package;
			// package alone gives its launch intent, or stops if it has none; class and package
			// give an explicit component, with the URL as data when present.
			if (material.getUrl() != null && material.getClassName() == null && material.getPackageName() != null) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(material.getUrl()));
				intent.setPackage(material.getPackageName());
			} else if (material.getUrl() == null && material.getClassName() == null && material.getPackageName() != null) {
				intent = context.getPackageManager().getLaunchIntentForPackage(material.getPackageName());
				if (intent == null) {
					return;
				}
			} else if (material.getClassName() != null && material.getPackageName() != null) {
				intent = new Intent();
				intent.setComponent(new ComponentName(material.getPackageName(), material.getClassName()));
				if (material.getUrl() != null) {
					intent.setData(Uri.parse(material.getUrl()));
				}
			}
			// Without a package, only a material action yields an Intent, which then carries just
			// that action and extras.
			if (intent == null && material.getAction() != null) {
				intent = new Intent();
			}
			if (intent == null) {
				return;
			}
			
			// A material action replaces ACTION_VIEW from the URL case.
			if (material.getAction() != null) {
				intent.setAction(material.getAction());
			}
			
			if (material.getExtras() != null) {
				for (AdExtra e : material.getExtras()) {
					try {
						// Each extra is converted by its valueType, so "int" with "3" becomes
						// Integer 3; a failed conversion drops only that extra, and unknown types
						// are ignored.
						if ("int".equals(e.getValueType())) {
							intent.putExtra(e.getKey(), Integer.valueOf(e.getValue()));
						} else if ("string".equals(e.getValueType())) {
							intent.putExtra(e.getKey(), e.getValue());
						} else if ("double".equals(e.getValueType())) {
							intent.putExtra(e.getKey(),Double.valueOf(e.getValue()));
						} else if ("float".equals(e.getValueType())) {
							intent.putExtra(e.getKey(), Float.valueOf(e.getValue()));
						} else if ("boolean".equals(e.getValueType())) {
							intent.putExtra(e.getKey(), Boolean.valueOf(e.getValue()));
						} else if ("byte".equals(e.getValueType())) {
							intent.putExtra(e.getKey(), Byte.valueOf(e.getValue()));
						} else if ("long".equals(e.getValueType())) {
							intent.putExtra(e.getKey(), Long.valueOf(e.getValue()));
						} else if ("short".equals(e.getValueType())) {
							intent.putExtra(e.getKey(), Short.valueOf(e.getValue()));
						} 
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
			// The Intent is handed to the listener; nothing here starts it.
			listener.onAdAction(AdInfo.INTENT, null, intent);
		}
	}

}
