/*
 * Runs a lottery wheel screen. On creation it styles the layout, wires three click targets to one
 * listener and fetches the activity data on a worker thread. That JSON comes back through handler
 * message 1, which either fills the wheel, the background and the remaining-draw count or finishes
 * the screen. Clicking the pointer starts a draw whose result arrives as message 3. A successful
 * draw opens a hidden TurnDialogActivity and plays the returned GIF once; after the summed frame
 * delays, message 2 closes that dialog and opens the winning dialog. The get-count button opens
 * PaymentActivity for a result, and a successful payment reloads the data with paymentReturned set
 * to "true".
 */
package com.mj.tv.appstore.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.mj.payment.activity.PaymentActivity;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.net.RequestCodes;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.ActivityDataBean;
import com.mj.tv.appstore.util.ActivityStack;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class TurnActivity extends BaseActivity {

    private ImageView ruleButton; // 规则按钮
    // 转盘
    private ImageView turnImage;
    private ImageView getNumButton; // 获取抽奖次数按钮
    private TextView lotteryNumText; // 抽奖次数
    private String apkType; // 设备类型
    private String channelType; // 渠道号
    private String sessionId; // SESSIONID
    /**
     * Copied from the activity data and sent as the isFree extra whenever the out-of-draws dialog
     * opens, where it decides whether that dialog shows its get-count button.
     */
    private boolean isFree = false;
    private Integer totalNum = 0; // 总抽奖次数
    private Integer remainNum = 0; // 剩余抽奖次数
    private String ruleImageUrl = ""; // 规则图片
    /**
     * Sent as-is to OttApi.initGameData. onActivityResult switches it to "true" after a successful
     * payment and nothing resets it, so every later reload on this screen also sends "true".
     */
    private String paymentReturned = "false"; // 是否从支付页成功返回，传给活动数据接口
    /**
     * prizeImageUrl, activityListId, prizeLevel and activityId are filled from the latest draw
     * result in handleLotteryResult and are read only when message 2 builds the winning dialog
     * intent.
     */
    private String prizeImageUrl; // 中奖图片
    private ImageView pointerImage; // 指针
    private String activityListId; // 中奖记录id
    private String prizeLevel; // 中奖等级
    private String dynamicPicUrl; // 动图
    private String start_time; // 开始时间
    private String activityId; // 活动id
    private LinearLayout rootLayout;
    private LinearLayout bgLayout;
    /**
     * Built without a Looper argument while the activity is created on the main thread, so the
     * worker threads in loadActivityData and drawLottery hand their JSON back here and all UI work
     * stays on the main thread. Message 1 carries activity data, message 3 carries a draw result,
     * and message 2 is posted by the GIF listener when the wheel animation ends.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 加载活动信息
                    String activityBean = (String) msg.obj;
                    handleActivityData(activityBean);
                    break;
                case 2:
                    // 抽奖动画播放完毕后
                    pointerImage.setVisibility(View.VISIBLE);
                    pointerImage.setClickable(true);
                    // Closes the invisible "click" dialog opened in handleLotteryResult; instance
                    // is the static set in the most recent TurnDialogActivity.onCreate.
                    TurnDialogActivity.instance.finish();
                    // Prize levels "4" and "8" get a toast here instead of the winning dialog.
                    // Every other level, including a null prizeLevel, opens the dialog with the
                    // prize data stored from the draw result.
                    if (!TextUtils.equals("4", prizeLevel) && !TextUtils.equals("8", prizeLevel)) {
                        Intent intent5 = new Intent(TurnActivity.this, TurnDialogActivity.class);
                        intent5.putExtra("pageType", "winning");
                        intent5.putExtra("prize_level", prizeLevel);
                        intent5.putExtra("prize_img_url", prizeImageUrl);
                        intent5.putExtra("start_time", start_time);
                        intent5.putExtra("activityListId", activityListId);
                        intent5.putExtra("activityId", activityId);
                        startActivity(intent5);
                    } else {
                        Toast.makeText(TurnActivity.this, "", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 3:
                    // 抽奖结果
                    String drawRestult = (String) msg.obj;
                    handleLotteryResult(drawRestult);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn);
        ActivityStack.getInstance().addActivity(new SoftReference<>(this));
        apkType = (String) SharedPrefsUtil.get(TurnActivity.this, "apk_type", "");
        channelType = (String) SharedPrefsUtil.get(this, "channel_type", "");
        // authorityInfo comes from BaseActivity. The session id is read once here and reused for
        // every OttApi call and for the payment intent.
        sessionId = authorityInfo.getAuthority();

        rootLayout = (LinearLayout) findViewById(R.id.act_turn_llayout_bg);
        Integer mScreenWidth = (Integer) SharedPrefsUtil.get(TurnActivity.this, "tv_width", 1280);
        Integer mScreenHeight = (Integer) SharedPrefsUtil.get(TurnActivity.this, "tv_height", 720);

        // Chooses the panel background from the stored apk type, comparing the branches in order
        // so that the first match wins; "360_rcky" gets the no-logo background.
        if (TextUtils.equals("", apkType)) {
            rootLayout.setBackgroundResource(R.drawable.new_bg_xxyy_tbfd);
        } else if (TextUtils.equals("", apkType)) {
            rootLayout.setBackgroundResource(R.drawable.new_bg_no_logo);
        } else if (TextUtils.equals("", apkType)) {
            rootLayout.setBackgroundResource(R.drawable.new_bg_no_logo);
        } else if (TextUtils.equals("360_rcky", apkType)) {
            rootLayout.setBackgroundResource(R.drawable.new_bg_no_logo);
        } else if (TextUtils.equals("", apkType)) {
            rootLayout.setBackgroundResource(R.drawable.new_bg_xx_tb_rjb);
        } else if (TextUtils.equals("", apkType)) {
            rootLayout.setBackgroundResource(R.drawable.new_bg_xx_tb_bsd);
        } else if (TextUtils.equals("", apkType)) {
            rootLayout.setBackgroundResource(R.drawable.new_bg_xx_tb_sjb);
        } else if (TextUtils.equals("", apkType)) {
            rootLayout.setBackgroundResource(R.drawable.new_bg_xx_tb_3in1);
        }

        // Large screens override the apk-type background, and both dimensions must reach the
        // threshold. For example, 2048x1536 gets turn_bg, while 2560x1440 does not, and neither do
        // the 1280x720 defaults used when no size is stored.
        if (mScreenWidth >= 2048 && mScreenHeight >= 1536) {
            rootLayout.setBackgroundResource(R.drawable.turn_bg);
        }
        bgLayout = (LinearLayout) findViewById(R.id.lin_turn_bg);
        lotteryNumText = (TextView) findViewById(R.id.act_tv_turn_lottery_num);
        ruleButton = (ImageView) findViewById(R.id.act_iv_turn_rule_btn);
        getNumButton = (ImageView) findViewById(R.id.act_iv_turn_get_num_btn);

        // One LayoutParams built from the w_200 and h_100 dimensions gives the rule button and the
        // get-count button the same size.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_200),
                (int) getResources().getDimension(R.dimen.h_100));
        ruleButton.setLayoutParams(params3);
        getNumButton.setLayoutParams(params3);

        turnImage = (ImageView) findViewById(R.id.act_iv_turn_turn);
        pointerImage = (ImageView) findViewById(R.id.act_iv_pointer_image);
        // All three clickable views share ButtonClickListener, which dispatches on the view id.
        ruleButton.setOnClickListener(new ButtonClickListener());
        getNumButton.setOnClickListener(new ButtonClickListener());
        pointerImage.setOnClickListener(new ButtonClickListener());


        // Swaps the pointer between its plain and focused drawables as focus moves, with disk
        // caching turned off for these local resources.
        pointerImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                pointerImage.setVisibility(View.VISIBLE);
                if (!b) {
                    Glide.with(TurnActivity.this).load(R.drawable.turn_pointer_default).diskCacheStrategy(DiskCacheStrategy.NONE).into(pointerImage);
                } else {
                    Glide.with(TurnActivity.this).load(R.drawable.turn_pointer_default_focus).diskCacheStrategy(DiskCacheStrategy.NONE).into(pointerImage);
                }
            }
        });
        // The first load runs with paymentReturned still "false".
        loadActivityData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The payment screen's outcome is read from its "back" extra rather than from resultCode.
        // A RESULT_OK value there marks the payment as done and refetches the data so that the new
        // draw count shows.
        if (requestCode == RequestCodes.PAY_REQUEST_CODE) {
            int resultInt = data.getExtras().getInt("back");
            if (resultInt == RESULT_OK) {
                paymentReturned = "true";
                loadActivityData();
            }
        }
    }

    /**
     * Runs OttApi.initGameData on a new thread and posts its string result as message 1;
     * handleActivityData ignores an empty result.
     */
    public void loadActivityData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultData = OttApi.initGameData(apkType, channelType, paymentReturned, sessionId);
                handler.sendMessage(handler.obtainMessage(1, resultData));
            }
        }).start();
    }

    /**
     * Parses the activity JSON into ActivityDataBean. Result codes "0001" through "0005" each show
     * a toast and finish this screen, and any other code fills the screen. A parse failure, or a
     * null result field, throws inside the try, is printed, and leaves the screen unchanged.
     */
    public void handleActivityData(String resultData) {
        if (TextUtils.isEmpty(resultData)) {
            return;
        }
        try {
            ActivityDataBean activityDataBean = JsonParser.fromJson(resultData, ActivityDataBean.class);
            if (activityDataBean != null) {
                if (activityDataBean.getResult().equals("0001") || activityDataBean.getResult().equals("0002")) {
                    Toast.makeText(getApplicationContext(), "\u6682\u65f6\u65e0\u76f8\u5173\u6d3b\u52a8", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (activityDataBean.getResult().equals("0003")) {
                    Toast.makeText(getApplicationContext(), "\u6d3b\u52a8\u6682\u672a\u53d1\u5e03", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (activityDataBean.getResult().equals("0004")) {
                    Toast.makeText(getApplicationContext(), "\u6d3b\u52a8\u6682\u672a\u5f00\u59cb", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (activityDataBean.getResult().equals("0005")) {
                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Both images load asynchronously into SimpleTargets and are applied as view
                    // backgrounds when ready: bg_picture goes behind the whole panel and
                    // ad_picture becomes the wheel face. SOURCE caching keeps the downloaded file
                    // on disk, while skipMemoryCache keeps it out of the memory cache.
                    Glide.with(this).load(activityDataBean.getActivity().getBg_picture())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .skipMemoryCache(true)
                            .into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    bgLayout.setBackground(resource);
                                }
                            });
                    Glide.with(this).load(activityDataBean.getActivity().getAd_picture())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .skipMemoryCache(true)
                            .into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    turnImage.setBackground(resource);
                                }
                            });
                    // The rule image URL is kept for the rule dialog and isFree for the
                    // out-of-draws dialog. The counter shows the remaining draws, not the total.
                    ruleImageUrl = activityDataBean.getActivity().getSm_picture();
                    isFree = activityDataBean.isIsFree();
                    totalNum = activityDataBean.getLotteryTotalNum();
                    remainNum = activityDataBean.getLotteryRemainNum();
                    start_time = activityDataBean.getStart_time();
                    lotteryNumText.setText("" + remainNum);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs OttApi.fetchLottery on a new thread and posts its string result as message 3, so that
     * handleLotteryResult runs on the main thread.
     */
    public void drawLottery() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String localResult = OttApi.fetchLottery(apkType, channelType, sessionId);
                handler.sendMessage(handler.obtainMessage(3, localResult));
            }
        }).start();
    }

    /**
     * Interprets a draw result, and each of the three special codes returns early. A resultCode of
     * "0001" only shows a toast, "0002" resets the pointer and opens the out-of-draws dialog, and
     * "0003" shows a toast and refreshes the count from lotteryRemainNum. A response without those
     * codes is treated as a draw that was taken.
     */
    public void handleLotteryResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("resultCode")) {
                if (json.getString("resultCode").equals("0001")) {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    return;
                } else if (json.getString("resultCode").equals("0002")) {
                    pointerImage.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.drawable.turn_pointer_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(pointerImage);
                    Intent intent2 = new Intent(TurnActivity.this, TurnDialogActivity.class);
                    intent2.putExtra("isFree", isFree);
                    intent2.putExtra("pageType", "null_num");
                    startActivity(intent2);
                    return;
                } else if (json.getString("resultCode").equals("0003")) {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    remainNum = json.getInt("lotteryRemainNum");
                    lotteryNumText.setText("" + remainNum);
                    return;
                }
            }
            // Checks the count cached before this draw. So with remainNum at 0 the out-of-draws
            // dialog opens even if the response carries a prize, and the new count in the JSON is
            // never read.
            if (remainNum == 0) {
                pointerImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.turn_pointer_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(pointerImage);
                Intent intent3 = new Intent(this, TurnDialogActivity.class);
                intent3.putExtra("isFree", isFree);
                intent3.putExtra("pageType", "null_num");
                startActivity(intent3);
                return;
            }
            pointerImage.setVisibility(View.VISIBLE);
            // Clearing the wheel's background drops the ad picture so that the prize GIF loaded
            // below is what shows. The "click" dialog opened next keeps its root layout hidden and
            // is closed by message 2.
            turnImage.setBackgroundResource(0);
            // 点击事件
            Intent intent = new Intent(this, TurnDialogActivity.class);
            intent.putExtra("pageType", "click");
            startActivity(intent);
            // lotteryRemainNum is required at this point: getInt throws when it is missing, and
            // the prize fields below are then not read.
            remainNum = json.getInt("lotteryRemainNum");
            lotteryNumText.setText("" + remainNum);
            if (json.has("prize_level"))
                prizeLevel = json.getString("prize_level");
            if (json.has("activityListId"))
                activityListId = json.getString("activityListId");
            // The GIF drives the timing of the result. Its listener posts message 2 after the
            // animation, or at once if the load fails; when the response has no dynamic_pic, no
            // message 2 is posted.
            if (json.has("dynamic_pic")) {
                dynamicPicUrl = json.getString("dynamic_pic");
                Glide.with(this).load(dynamicPicUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                             boolean isFromMemoryCache, boolean isFirstResource) {
                                // 累加每一帧的时长，动图播放完后再弹出结果
                                GifDrawable drawable = (GifDrawable) resource;
                                GifDecoder gifDecoder = drawable.getDecoder();
                                Integer duration = 0;
                                for (int i = 0; i < drawable.getFrameCount(); i++) {
                                    duration += gifDecoder.getDelay(i);
                                }
                                handler.sendEmptyMessageDelayed(2, duration);
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // A failed load posts message 2 immediately, so the pointer is
                                // still restored and the click dialog still closes.
                                handler.sendEmptyMessage(2);
                                return false;
                            }
                        })
                        .into(new GlideDrawableImageViewTarget(turnImage, 1));
                // Makes the wheel non-clickable while the animation plays.
                turnImage.setClickable(false);
            }
            // static_pic and activityId are set before message 2 can be handled, because handler
            // messages run on this main thread only after this method returns.
            if (json.has("static_pic"))
                prizeImageUrl = json.getString("static_pic");
            if (json.has("activityId"))
                activityId = json.getString("activityId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves the rule button, the get-count button and the pointer, telling them
     * apart by view id.
     */
    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.act_iv_turn_rule_btn) {
                // 点击后弹出dialog事件
                Intent intent = new Intent(TurnActivity.this, TurnDialogActivity.class);
                intent.putExtra("pageType", "rule");
                intent.putExtra("ruleimg", ruleImageUrl);
                startActivity(intent);

            } else if (v.getId() == R.id.act_iv_turn_get_num_btn) {
                // 点击后跳转支付页
                Intent intent1 = new Intent(TurnActivity.this, PaymentActivity.class);
                intent1.putExtra("apkType", apkType);
                intent1.putExtra("channelType", channelType);
                intent1.putExtra("JSESSIONID", sessionId);
                intent1.putExtra("number", 0);
                String pkgName = (String) SharedPrefsUtil.get(TurnActivity.this, "packageName", "");
                String saleDay = String.valueOf(SharedPrefsUtil.get(TurnActivity.this, "days", 0));
                intent1.putExtra("packageName", pkgName);
                intent1.putExtra("days", saleDay);
                intent1.putExtra("isOpenPayment", true);
                startActivityForResult(intent1, RequestCodes.PAY_REQUEST_CODE);

            } else if (v.getId() == R.id.act_iv_pointer_image) {
                // A pointer click starts a network draw, whose result comes back through message
                // 3.
                drawLottery();
            }
        }
    }

}
