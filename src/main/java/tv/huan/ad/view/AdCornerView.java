/*
 * Shows one image ad for a slot inside a RelativeLayout, with an optional countdown badge. load
 * asks AdManager for the ad, with this view as the AdEventListener. onAdReceived takes the first
 * item, builds a click-reporting ImageView and hands it to loader.loadImage, whose show callback
 * adds the badge and signals start. The countdown runs for the item's duration plus one second and
 * reports onAdPause at the end. Every outcome goes through the AdCornerListener, which must be set
 * before the ad arrives, since each callback is skipped while it is null.
 */
package tv.huan.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import tv.huan.ad.model.AdItem;
import tv.huan.ad.model.AdMaterial;
import tv.huan.ad.model.AdResponse;
import tv.huan.ad.boot.BootAdManager;
import tv.huan.ad.request.AdEventListener;
import tv.huan.ad.request.AdManager;
import tv.huan.ad.util.AdLog;
import tv.huan.ad.util.AppUtil;

public class AdCornerView extends RelativeLayout implements AdEventListener {
    private final static String TAG = "AdCornerView";

    private VideoView videoView = null;

    private Context context = null;
    private AdCornerListener listener = null;
    private AdResponse adData = null;
    private AdManager loader = null;

    private boolean showCountdown = true; //是否显示倒计时
    /**
     * Whole seconds, taken from the item in onAdReceived and used to size the countdown.
     */
    private int duration = 0; // 倒计时总时长
    private TextView countdownText; //倒计时TEXT
    private CloseCountdownTimer countdownTimer; // 倒计时

    private int width, height;

    public AdCornerView(Context context, int width, int height, boolean showCountdown) {
        super(context);
        this.context = context;
        this.listener = null;
        this.width = width;
        this.height = height;
        this.showCountdown = showCountdown;
    }

    /**
     * loader is assigned here and used again in onAdReceived, so load must run before any ad is
     * delivered.
     */
    public void load(String slotId, String cacheTime) {
        loader = AdManager.getInstance(context);
        loader.fetchAdForClick(slotId, cacheTime, (AdEventListener) this);
    }

    /**
     * Returns null when the file is missing; BitmapFactory.decodeStream also yields null for data
     * it cannot decode.
     */
    public Bitmap decodeFile(String pathName) {
        Bitmap bitmap = null;
        try {
            FileInputStream is = new FileInputStream(pathName);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onAdReceived(AdResponse adData) {
        this.adData = adData;

        // Only the first item is used. A null or empty list, a null first item, a zero duration or
        // a type other than "I" each end with onAdEnd.
        List<AdItem> lst = adData.getItems();
        if (lst != null && lst.size() > 0) {
            if (null == lst.get(0)) {
                if (listener != null)
                    listener.onAdEnd();

                return;
            }

            final AdItem item = lst.get(0);
            String type = item.getType();
            String src = item.getSrc();
            AdMaterial appInfo = item.getMaterial();
            final String url = appInfo.getUrl();
            final String pid = adData.getPlacementId();
            // appVersion holds the material's type string and is passed to reportEvent together
            // with the url.
            final String appVersion = appInfo.getType();

            duration = item.getDuration();
            if (duration == 0) {
                if (listener != null)
                    listener.onAdEnd();
                return;
            }

            // For an image, onAdClose is sent before the image is even loaded.
            if (type.equals("I")) {
                if (listener != null) {
                    listener.onAdClose();
                }

                ImageView img = new ImageView(context);
                // An explicit size is set only when both dimensions are nonzero; the scale type is
                // FIT_XY either way.
                if (width != 0 && height != 0) {
                    LayoutParams layoutParams = new LayoutParams(width, height);
                    img.setLayoutParams(layoutParams);
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                // The image becomes clickable only when both url and the material type are
                // non-empty. It also takes focus, so a key-driven click reaches it without moving
                // focus first.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(appVersion)) {
                    img.setFocusable(true);
                    img.setFocusableInTouchMode(true);
                    img.requestFocus();

                    img.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A click reports offline records for this placement id, then passes
                            // the type and url to the listener.
                            BootAdManager.getInstance().reportOfflineRecords(context, pid);

                            if (listener != null) {
                                listener.reportEvent(appVersion, url);
                            }
                        }
                    });
                }
                // The countdown and onAdStart wait for loadImage's show callback, while the hide
                // callback ends the ad.
                loader.loadImage(src, img, new AdViewCallback() {

                    @Override
                    public void onVideoShow() {
                        if (listener != null) {
                            // The tag holds the image source string.
                            setTag(src);
                            addCountdown();

                            listener.onAdStart();
                        }
                    }

                    @Override
                    public void onVideoHide() {
                        if (listener != null)
                            listener.onAdEnd();
                    }
                });

                addView(img);
            } else {
                if (listener != null)
                    listener.onAdEnd();
            }
        } else {
            if (listener != null)
                listener.onAdEnd();
        }
    }

    /**
     * Exposure and click notifications from AdManager both end the ad through the listener.
     */
    @Override
    public void onExposure(String slotId) {
        if (listener != null)
            listener.onAdEnd();
    }

    @Override
    public void onClick(String slotId) {
        if (listener != null)
            listener.onAdEnd();
    }


    /**
     * Must be set before the ad arrives; every callback checks for null and does nothing without a
     * listener.
     */
    public void setCornerViewListener(AdCornerListener listener) {
        this.listener = listener;
    }

    public AdResponse getAd() {
        return adData;
    }

    // 添加倒计时
    public void addCountdown() {
        // With showCountdown false, no label or timer is created.
        if (!showCountdown) return;

        countdownText = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countdownText.setLayoutParams(lp);
        // The same lp is passed to addView, so the right-alignment rule added after
        // setLayoutParams still takes effect.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        countdownText.setBackgroundDrawable(createBackground(context));

        countdownText.setPadding(AppUtil.dip2px(context, 4f), AppUtil.dip2px(context, 3f), AppUtil.dip2px(context, 4f), AppUtil.dip2px(context, 3f));
        lp.setMargins(AppUtil.dip2px(context, 5f), AppUtil.dip2px(context, 5f), AppUtil.dip2px(context, 5f), AppUtil.dip2px(context, 5f));
        addView(countdownText, lp);
        // Duration is in seconds. For 5, the timer runs 6000 ms, ticking every 1000 ms, and onTick
        // shows the remaining whole seconds by integer division.
        countdownTimer = new CloseCountdownTimer((this.duration + 1) * 1000, 1000);
        countdownTimer.start();
        countdownText.setTextColor(Color.WHITE);
        countdownText.setFocusable(false);
    }

    private ShapeDrawable createBackground(Context context) {
        // 设置圆角弧度 float数组 8个数字
        float[] roundArray = new float[8];
        for (int i = 0; i < roundArray.length; i++) {
            // The eight values are the x and y radii for each of the four corners, all set to
            // AppUtil.px2dip of 20.
            roundArray[i] = AppUtil.px2dip(context, 20f);
        }

        RoundRectShape rr = new RoundRectShape(roundArray, null, null);
        //封装到ShapeDrawable对象中
        ShapeDrawable sd = new ShapeDrawable(rr);
        //设置ShapeDrawable的颜色
        sd.getPaint().setColor(Color.BLACK);
        // An alpha of 50 out of 255 makes the black fill mostly transparent.
        sd.getPaint().setAlpha(50);
        sd.getPaint().setStyle(Paint.Style.FILL);

        return sd;
    }

    /**
     * An inner class that uses the outer listener and countdownText; it is only created after
     * countdownText has been added.
     */
    class CloseCountdownTimer extends CountDownTimer {

        public CloseCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * At the end it signals onAdPause and switches the label to the closing text; removing the
         * view is left to the listener.
         */
        @Override
        public void onFinish() {
            AdLog.e("AdWelcomeView", "see the == 倒计结束");
            if (listener != null)
                listener.onAdPause();

            countdownText.setText("关闭中...");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            AdLog.e("AdWelcomeView", "see the == 倒计进行中=" + millisUntilFinished + "秒");
            countdownText.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }

    }
}
