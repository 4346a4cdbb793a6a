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

import tv.huan.ad.a.AdExtra;
import tv.huan.ad.a.AdInfo;
import tv.huan.ad.a.AdItem;
import tv.huan.ad.a.AdMaterial;
import tv.huan.ad.a.AdResponse;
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

        List<AdItem> lst = adData.getContent();
        if (lst != null && lst.size() > 0) {
            final AdItem item = lst.get(0);
            String type = item.getType();
            String src = item.getSrc();

            if (type.equals("I")) {

                if(item.getAppInfo() != null && item.getAppInfo().getAppVersion() !=null){
                    this.setClickable(true);
                    this.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setClickAdListener(item);
                        }
                    });
                }

                ImageView  img = new ImageView(context);
                if (width != 0 && height != 0) {
                    LayoutParams layoutParams = new LayoutParams(width, height);
                    img.setLayoutParams(layoutParams);
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    img.setScaleType(ImageView.ScaleType.CENTER);
                }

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

                videoView = new VideoView(context);
                videoView.stopPlayback();
                videoView.setVideoPath(src);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        videoView.start();
                    }
                });

                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        videoView.stopPlayback();

                        if (listener != null)
                            listener.onAdPause();
                    }
                });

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
                if (item.getAppInfo() != null &&  item.getAppInfo().getAppVersion() !=null) {
                    videoView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            setClickAdListener(item);
                        }
                    });
                }
                this.addView(videoView);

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

    private void setClickAdListener(final AdItem item) {
        if (listener == null) {
            AdLog.error(TAG, "listener is null");
            return;
        }

        Intent intent = null;
        ComponentName cn = null;

        AdMaterial appInfo = item.getAppInfo();

        if (appInfo.getAppVersion().equals("P")) {// 打开网页地址
            listener.onAdAction(AdInfo.HTML, appInfo.getUrl(), null);
        } else if (appInfo.getAppVersion().equals("B")) {// 查看图片
            listener.onAdAction(AdInfo.IMG, appInfo.getUrl(), null);
        } else if (appInfo.getAppVersion().equals("M")) {// 播放视频
            listener.onAdAction(AdInfo.VIDEO, appInfo.getUrl(), null);
        } else if (appInfo.getAppVersion().equals("D") || appInfo.getAppVersion().equals("S")) {// 打开其他应用
            if (appInfo.getUrl() != null && appInfo.getActivity() == null && appInfo.getAppKey() != null) {// 有url和包名、没有Activity设置action+data
                intent = new Intent(appInfo.getAppKey(), Uri.parse(appInfo.getUrl()));
            } else if (appInfo.getUrl() == null && appInfo.getActivity() == null && appInfo.getAppKey() != null) {// 没url，没有Activity有包名设置包名
                PackageManager packageManager = context.getPackageManager();
                intent = packageManager.getLaunchIntentForPackage(appInfo.getAppKey());
                if(intent == null){
                    return;
                }
            } else if (appInfo.getActivity() != null && appInfo.getAppKey() != null) {// 有包名和Activity设置包名和Activity，有url再设置url
                cn = new ComponentName(appInfo.getAppKey(), appInfo.getActivity());// 包名
                intent = new Intent();
                intent.setComponent(cn);
                if (appInfo.getUrl() != null) {
                    intent.setData(Uri.parse(appInfo.getUrl()));
                }
            }

            if (intent == null && appInfo.getAppSecret() != null) {
                intent = new Intent();
            }

            if (intent == null) {
                return;
            }

            if (appInfo.getAppSecret() != null) {
                intent.setAction(appInfo.getAppSecret());
            }

            // 增加Extra
            if (appInfo.getPermissions() != null) {
                List<AdExtra> extras = appInfo.getPermissions();
                for (AdExtra extra : extras) {
                    try{
                        if ("int".equals(extra.getTitle())) {
                            intent.putExtra(extra.getHref(), Integer.valueOf(extra.getText()));
                        } else if ("string".equals(extra.getTitle())) {
                            intent.putExtra(extra.getHref(), extra.getText());
                        } else if ("double".equals(extra.getTitle())) {
                            intent.putExtra(extra.getHref(), Double.valueOf(extra.getText()));
                        } else if ("float".equals(extra.getTitle())) {
                            intent.putExtra(extra.getHref(), Float.valueOf(extra.getText()));
                        } else if ("boolean".equals(extra.getTitle())) {
                            intent.putExtra(extra.getHref(), Boolean.valueOf(extra.getText()));
                        } else if ("byte".equals(extra.getTitle())) {
                            intent.putExtra(extra.getHref(), Byte.valueOf(extra.getText()));
                        } else if ("long".equals(extra.getTitle())) {
                            intent.putExtra(extra.getHref(), Long.valueOf(extra.getText()));
                        } else if ("short".equals(extra.getTitle())) {
                            intent.putExtra(extra.getHref(), Short.valueOf(extra.getText()));
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // 启动Activity
            listener.onAdAction(AdInfo.INTENT, null, intent);
        }

        if (!TextUtils.isEmpty(item.getRemark())) {
            BootAdManager.getInstance().reportItem(context.getApplicationContext(), slotId, item.getRemark());
        }
        if (!TextUtils.isEmpty(item.getDescription())) {
            String[] strings = item.getDescription().split(";");
            for (String string : strings) {
                BootAdManager.getInstance().reportItem(context.getApplicationContext(), slotId, string);
            }
        }
    }

}
