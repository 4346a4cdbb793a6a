/*
 * Shows one ad item, an image or a video, for a slot and turns clicks into actions for an
 * AdViewListener. load asks AdManager for the ad with this view as the AdEventListener.
 * onAdReceived builds an ImageView loaded through loader.loadImage, or a VideoView that starts
 * once prepared. When the item's material has a type, clicks are wired to setClickAdListener. That
 * method maps the type to a web page, image, video or app Intent, hands it to the listener, and
 * then reports the item's click messages. The listener must be set before the ad arrives, since
 * every callback is skipped while it is null.
 */
package tv.huan.ad.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import tv.huan.ad.model.AdExtra;
import tv.huan.ad.model.AdInfo;
import tv.huan.ad.model.AdItem;
import tv.huan.ad.model.AdMaterial;
import tv.huan.ad.model.AdResponse;
import tv.huan.ad.boot.BootAdManager;
import tv.huan.ad.request.AdEventListener;
import tv.huan.ad.request.AdManager;
import tv.huan.ad.util.AdLog;

public class AdView extends RelativeLayout implements AdEventListener {
    private final static String TAG = "AdView";

    private VideoView videoView = null;

    private Context context = null;
    private AdViewListener listener = null;
    private AdResponse adData = null;
    private AdManager loader = null;
    /**
     * The slot id from the constructor is used for click reporting, while load's slotId argument
     * is used only for the fetch.
     */
    private String slotId;
    private int width, height;

    public AdView(String slotId, Context context, int width, int height) {
        super(context);
        this.context = context;
        this.listener = null;
        this.slotId = slotId;
        this.width = width;
        this.height = height;
    }

    public void load(String slotId, String cacheTime) {
        loader = AdManager.getInstance(context);
        loader.fetchAd(slotId, cacheTime, (AdEventListener) this);
    }

    @Override
    public void onAdReceived(AdResponse adData) {
        this.adData = adData;

        // Only the first item is used, and a null or empty list ends with onAdEnd. Types other
        // than "I", "V" and "A" add nothing and signal nothing.
        List<AdItem> lst = adData.getItems();
        if (lst != null && lst.size() > 0) {
            final AdItem item = lst.get(0);
            String type = item.getType();
            String src = item.getSrc();

            if (type.equals("I")) {

                // Click handling is wired only when the material and its type exist. For images
                // the whole view is clickable, not just the image.
                if(item.getMaterial() != null && item.getMaterial().getType() !=null){
                    this.setClickable(true);
                    this.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setClickAdListener(item);
                        }
                    });
                }

                ImageView  img = new ImageView(context);
                // With a nonzero size the image is stretched with FIT_XY; otherwise CENTER shows
                // it at its own size, without scaling.
                if (width != 0 && height != 0) {
                    LayoutParams layoutParams = new LayoutParams(width, height);
                    img.setLayoutParams(layoutParams);
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    img.setScaleType(ImageView.ScaleType.CENTER);
                }

                // onAdStart waits for the image's show callback, and the tag is set to the AdItem
                // itself.
                loader.loadImage(src, img, new AdViewCallback() {

                    @Override
                    public void onVideoShow() {
                        if (listener != null) {
                            setTag(item);
                            listener.onAdStart();
                        }
                    }

                    @Override
                    public void onVideoHide() {
                        if (listener != null)
                            listener.onAdEnd();
                    }
                });

                this.addView(img);

            } else if (type.equals("V") || type.equals("A")) {

                // The video source is the item's src, and playback starts only from the prepared
                // callback.
                videoView = new VideoView(context);
                videoView.stopPlayback();
                videoView.setVideoPath(src);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        videoView.start();
                    }
                });

                // Reaching the end stops playback and signals onAdPause, not onAdEnd.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        videoView.stopPlayback();

                        if (listener != null)
                            listener.onAdPause();
                    }
                });

                // A playback error ends the ad through the listener.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (listener != null) {
                            listener.onAdEnd();
                            if (listener != null)
                                listener.onAdEnd();
                        }
                        return false;
                    }
                });

                videoView.setFocusable(true);
                if (item.getMaterial() != null &&  item.getMaterial().getType() !=null) {
                    videoView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            setClickAdListener(item);
                        }
                    });
                }
                this.addView(videoView);

                // For video, onAdStart fires as soon as the view is added, before preparation
                // completes.
                if (listener != null) {
                    setTag(item);
                    listener.onAdStart();
                }
            }
        } else {
            if (listener != null)
                listener.onAdEnd();
        }
    }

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


    public void setViewListener(AdViewListener listener) {
        this.listener = listener;
    }

    public AdResponse getAd() {
        return adData;
    }

    /**
     * Without a listener, the method returns at once, so neither the action nor any click report
     * happens.
     */
    private void setClickAdListener(final AdItem item) {
        if (listener == null) {
            AdLog.e(TAG, "listener is null");
            return;
        }

        Intent intent = null;
        ComponentName cn = null;

        AdMaterial appInfo = item.getMaterial();

        // P, B and M pass the material url to the listener with the matching AdInfo kind and no
        // Intent.
        if (appInfo.getType().equals("P")) {// 打开网页地址
            listener.onAdAction(AdInfo.HTML, appInfo.getUrl(), null);
        } else if (appInfo.getType().equals("B")) {// 查看图片
            listener.onAdAction(AdInfo.IMG, appInfo.getUrl(), null);
        } else if (appInfo.getType().equals("M")) {// 播放视频
            listener.onAdAction(AdInfo.VIDEO, appInfo.getUrl(), null);
        } else if (appInfo.getType().equals("D") || appInfo.getType().equals("S")) {// 打开其他应用
            // With a url and a package but no activity, the Intent is ACTION_VIEW on the url,
            // limited to that package.
            if (appInfo.getUrl() != null && appInfo.getActivity() == null && appInfo.getPackageName() != null) {// 有url和包名、没有Activity设置action+data
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.getUrl()));
                intent.setPackage(appInfo.getPackageName());
            } else if (appInfo.getUrl() == null && appInfo.getActivity() == null && appInfo.getPackageName() != null) {// 没url，没有Activity有包名设置包名
                // With only a package, the package's launch Intent is used; if there is none, the
                // method returns before any click is reported.
                PackageManager packageManager = context.getPackageManager();
                intent = packageManager.getLaunchIntentForPackage(appInfo.getPackageName());
                if(intent == null){
                    return;
                }
            } else if (appInfo.getActivity() != null && appInfo.getPackageName() != null) {// 有包名和Activity设置包名和Activity，有url再设置url
                // With both package and activity, the Intent names that component explicitly, and
                // the url becomes its data when present.
                cn = new ComponentName(appInfo.getPackageName(), appInfo.getActivity());// 包名
                intent = new Intent();
                intent.setComponent(cn);
                if (appInfo.getUrl() != null) {
                    intent.setData(Uri.parse(appInfo.getUrl()));
                }
            }

            // When none of the cases applied but an action is given, an empty Intent carries just
            // the action and the extras.
            if (intent == null && appInfo.getAction() != null) {
                intent = new Intent();
            }

            // Without an Intent, the method returns here, so the click messages are not reported.
            if (intent == null) {
                return;
            }

            // A configured action replaces the ACTION_VIEW set in the first case.
            if (appInfo.getAction() != null) {
                intent.setAction(appInfo.getAction());
            }

            // 增加Extra
            if (appInfo.getExtras() != null) {
                List<AdExtra> extras = appInfo.getExtras();
                // Each extra is parsed by its valueType, and unknown types are skipped. A parse
                // failure, such as "abc" given as an int, is caught per extra, so the remaining
                // extras are still added.
                for (AdExtra extra : extras) {
                    try{
                        if ("int".equals(extra.getValueType())) {
                            intent.putExtra(extra.getKey(), Integer.valueOf(extra.getValue()));
                        } else if ("string".equals(extra.getValueType())) {
                            intent.putExtra(extra.getKey(), extra.getValue());
                        } else if ("double".equals(extra.getValueType())) {
                            intent.putExtra(extra.getKey(), Double.valueOf(extra.getValue()));
                        } else if ("float".equals(extra.getValueType())) {
                            intent.putExtra(extra.getKey(), Float.valueOf(extra.getValue()));
                        } else if ("boolean".equals(extra.getValueType())) {
                            intent.putExtra(extra.getKey(), Boolean.valueOf(extra.getValue()));
                        } else if ("byte".equals(extra.getValueType())) {
                            intent.putExtra(extra.getKey(), Byte.valueOf(extra.getValue()));
                        } else if ("long".equals(extra.getValueType())) {
                            intent.putExtra(extra.getKey(), Long.valueOf(extra.getValue()));
                        } else if ("short".equals(extra.getValueType())) {
                            intent.putExtra(extra.getKey(), Short.valueOf(extra.getValue()));
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // 启动Activity
            listener.onAdAction(AdInfo.INTENT, null, intent);
        }

        // Reporting happens after the action, under the constructor's slotId: clickMsg is reported
        // once, then each ';'-separated entry of clickTpMsg. For example, "a;b" sends two reports.
        if (!TextUtils.isEmpty(item.getClickMsg())) {
            BootAdManager.getInstance().reportItem(context.getApplicationContext(), slotId, item.getClickMsg());
        }
        if (!TextUtils.isEmpty(item.getClickTpMsg())) {
            String[] strings = item.getClickTpMsg().split(";");
            for (String string : strings) {
                BootAdManager.getInstance().reportItem(context.getApplicationContext(), slotId, string);
            }
        }
    }

}
