/*
 * Runs a prize wheel: it loads the user's remaining draws, lets the user spin while draws remain,
 * and otherwise sends them to buy more. Each server call runs on its own thread and posts JSON to
 * the handler, which parses it on the handler's thread. Lottery info updates the counters and the
 * rule image, and a draw result starts the wheel's animated image. Once the animation's summed
 * frame delays have passed, REQUEST_LUCK_FINISH closes the waiting dialog and shows either a
 * no-prize toast or a winning dialog.
 */
package com.mj.tv.appstore.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.mj.payment.activity.PaymentActivity;
import com.mj.sdk.net.RequestCodes;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.TurnDialogActivity;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;

import org.json.JSONObject;

public class TurnLotteryFragment extends BaseFragment {
    /**
     * Index from the arguments, used only to derive the up-focus id of the three clickable views.
     */
    private int position = 0;
    private boolean isFree = false;
    private Integer lotteryTotalNum = 0;
    /**
     * Draws left. It starts at 0, so a click before the info response arrives opens the no-draws
     * dialog. Both info and draw responses update it.
     */
    private Integer lotteryRemainNum = 0;
    private LinearLayout bgLayout;//整个背景
    private TextView lotteryNumText;//抽奖次数
    private ImageView ruleButton;//活动规则
    private ImageView getNumButton;//获取抽奖次数
    private ImageView turnImage;//转盘
    private ImageView pointerImage;//指针
    private String prizeImgUrl;
    /**
     * Session id from the JSESSIONID argument, sent with every server call and to the payment
     * screen.
     */
    private String sessionId;
    /**
     * Prize level string from the last draw; the finish step treats "7" and "8" as no prize.
     */
    private String prizeLevel;
    private String apkType;
    private String channelType;
    /**
     * Sent as the free flag of the info request; it stays "false" within this class.
     */
    private String freeFlag = "false";
    private String start_time;
    private Integer activityListId;//活动id
    private String activityId;
    private String dynamicPic;//抽奖显示的动图
    private String ruleImg;//规则图片


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_turn;
    }

    @Override
    protected void initContentView(View rootView) {
        Bundle bundle = this.getArguments();//获取Bundle
        if (bundle != null) {
            position = bundle.getInt("position");
            sessionId = bundle.getString("JSESSIONID");
        }
        //获取apk种类值
        apkType = ((String) SharedPrefsUtil.get(mActivity, "apk_type", ""));
        //获取Channel值
        channelType = ((String) SharedPrefsUtil.get(mActivity, "channel_type", ""));

        bgLayout = (LinearLayout) rootView.findViewById(R.id.fragment_turn_llayout_bg);
        // Screen size saved in preferences, defaulting to 1280x720. Only 2048x1536 or larger
        // switches to turn_bg, so the default size keeps the layout's own background.
        Integer tv_width = (Integer) SharedPrefsUtil.get(mActivity, "tv_width", 1280);
        Integer tv_height = (Integer) SharedPrefsUtil.get(mActivity, "tv_height", 720);
        if (tv_width >= 2048 && tv_height >= 1536) {
            bgLayout.setBackgroundResource(R.drawable.turn_bg);
        }

        lotteryNumText = (TextView) rootView.findViewById(R.id.tv_turn_lottery_num);
        ruleButton = (ImageView) rootView.findViewById(R.id.iv_turn_rule_btn);
        getNumButton = (ImageView) rootView.findViewById(R.id.iv_turn_get_num_btn);

        // One LayoutParams instance sized from the w_200 and h_100 dimensions is shared by both
        // buttons, which gives them identical fixed sizes.
        int with200 = (int) getResources().getDimension(R.dimen.w_200);
        int height100 = (int) getResources().getDimension(R.dimen.h_100);
        LinearLayout.LayoutParams button_layoutparams = new LinearLayout.LayoutParams(with200, height100);
        ruleButton.setLayoutParams(button_layoutparams);
        getNumButton.setLayoutParams(button_layoutparams);

        turnImage = (ImageView) rootView.findViewById(R.id.iv_turn_turn);
        pointerImage = (ImageView) rootView.findViewById(R.id.iv_pointer_image);
        ruleButton.setNextFocusUpId(position + 2184);//对接焦点
        getNumButton.setNextFocusUpId(position + 2184);//对接焦点
        pointerImage.setNextFocusUpId(position + 2184);//对接焦点
        ruleButton.setOnClickListener(new TurnClickListener());
        getNumButton.setOnClickListener(new TurnClickListener());
        pointerImage.setOnClickListener(new TurnClickListener());
        // Swaps the pointer between its normal and focused drawables, loaded without disk caching,
        // and forces it visible on every focus change.
        pointerImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                pointerImage.setVisibility(View.VISIBLE);
                if (!hasFocus) {
                    Glide.with(mActivity)
                            .load(R.drawable.turn_pointer_default)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(pointerImage);
                } else {
                    Glide.with(mActivity)
                            .load(R.drawable.turn_pointer_default_focus)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(pointerImage);
                }
            }
        });

        // First info request; onActivityResult repeats it after a paid return.
        requestLotteryInfo();
    }

    /**
     * 从支付页返回后刷新抽奖次数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The count is refreshed only for request code 1000 when the payment screen reports
        // "back" -1 (paid). Any other result leaves the shown count unchanged.
        if (requestCode == RequestCodes.REQUEST_CODE_1000 && intent.getIntExtra("back", 0) == -1) {
            requestLotteryInfo();
        }
    }

    @Override
    public void onDestroy() {
        // Drops a pending REQUEST_LUCK_FINISH so the delayed finish step, which touches views and
        // starts activities, does not run after the fragment is destroyed.
        handler.removeMessages(REQUEST_LUCK_FINISH);
        super.onDestroy();
    }

    /**
     * Routes clicks by view id to the rules dialog, the payment screen, or the pointer, which
     * either reports that no draws are left or starts a draw. It keeps no state, so separate
     * instances behave alike.
     */
    public class TurnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_turn_rule_btn) {
                Intent intent = new Intent(mActivity, TurnDialogActivity.class);
                intent.putExtra("pageType", "rule");
                intent.putExtra("ruleimg", ruleImg);
                startActivity(intent);
            } else if (v.getId() == R.id.iv_turn_get_num_btn) {
                // Opened for a result so onActivityResult can refresh the count under request code
                // 1000 after a payment.
                Intent intent = new Intent(mActivity, PaymentActivity.class);
                intent.putExtra("apkType", apkType);
                intent.putExtra("channelType", channelType);
                intent.putExtra("JSESSIONID", sessionId);
                intent.putExtra("number", 0);
                intent.putExtra("packageName", (String) SharedPrefsUtil.get(getActivity(), "packageName", ""));
                // The days preference is sent as text, e.g. 30 becomes "30"; with no saved value
                // it is "0".
                intent.putExtra("days", SharedPrefsUtil.get(getActivity(), "days", 0) + "");
                intent.putExtra("isOpenPayment", true);
                startActivityForResult(intent, RequestCodes.REQUEST_CODE_1000);
            } else if (v.getId() == R.id.iv_pointer_image) {
                // Only exactly zero opens the no-draws dialog; the pointer is first reset to its
                // unfocused drawable.
                if (lotteryRemainNum == 0) {//显示领取抽奖机会弹出层
                    pointerImage.setVisibility(View.VISIBLE);
                    Glide.with(mActivity)
                            .load(R.drawable.turn_pointer_default)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(pointerImage);

                    Intent intent = new Intent(mActivity, TurnDialogActivity.class);
                    intent.putExtra("isFree", isFree);
                    intent.putExtra("pageType", "null_num");
                    startActivity(intent);
                    return;
                } else {//请求抽奖
                    pointerImage.setVisibility(View.VISIBLE);
                    // Resource 0 clears the wheel's background before the draw animation is loaded
                    // into the same view.
                    turnImage.setBackgroundResource(0);

                    // The "click" dialog stays open while the draw runs; the finish step closes
                    // it.
                    Intent intent = new Intent(mActivity, TurnDialogActivity.class);
                    intent.putExtra("pageType", "click");
                    startActivity(intent);
                    requestDraw();
                }
            }
        }
    }

    /**
     * 获取转盘次数等基本信息
     */
    public void requestLotteryInfo() {
        // The network call runs off the handler's thread; the reply, possibly empty, comes back as
        // REQUEST_FREEDYTAILS.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String json = OttApi.initGameData(apkType, channelType, freeFlag, sessionId);
                handler.sendMessage(handler.obtainMessage(REQUEST_FREEDYTAILS, json));
            }
        }).start();
    }

    public void handleLotteryInfo(String json) {
        // An empty or null reply changes nothing.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            // Every key is optional: a missing key keeps the field's previous value, so a reply
            // without lotteryRemainNum leaves the old count shown.
            if (jsonObject.has("isFree")) {
                isFree = jsonObject.getBoolean("isFree");
            }
            if (jsonObject.has("lotteryTotalNum")) {
                lotteryTotalNum = jsonObject.getInt("lotteryTotalNum");
            }
            if (jsonObject.has("lotteryRemainNum")) {
                lotteryRemainNum = jsonObject.getInt("lotteryRemainNum");
            }
            if (jsonObject.has("start_time")) {
                start_time = jsonObject.getString("start_time");
            }
            if (jsonObject.has("activity")) {
                // optString avoids an exception when sm_picture is absent from the activity
                // object.
                ruleImg = jsonObject.getJSONObject("activity").optString("sm_picture");
            }

            // The label is refreshed only if parsing gets this far; a type error above skips it
            // through the catch.
            lotteryNumText.setText("" + lotteryRemainNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 抽奖
     */
    public void requestDraw() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The draw request runs on its own thread; the reply is posted as REQUEST_DRAW.
                String json = OttApi.fetchLottery(apkType, channelType, sessionId);
                handler.sendMessage(handler.obtainMessage(REQUEST_DRAW, json));
            }
        }).start();
    }

    public void handleDrawResult(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Unlike the info reply, every key here is required: a missing or mistyped one jumps
            // to the catch and skips the fields after it and the animation.
            lotteryRemainNum = jsonObject.getInt("lotteryRemainNum");
            lotteryNumText.setText("" + lotteryRemainNum);
            prizeLevel = jsonObject.getString("prize_level");
            activityListId = jsonObject.getInt("activityListId");
            dynamicPic = jsonObject.getString("dynamic_pic");
            prizeImgUrl = jsonObject.getString("static_pic");
            activityId = jsonObject.getString("activityId");

            // The pointer stops taking clicks while the draw animation plays.
            pointerImage.setClickable(false);

            // Plays the draw animation in turnImage; the listener decides when the result appears.
            Glide.with(mActivity)
                    .load(dynamicPic)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(new RequestListener<String, GlideDrawable>() {

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            GifDecoder decoder = gifDrawable.getDecoder();
                            // 动图播放完毕后再显示抽奖结果
                            Integer delayMS = 0;
                            // Total play time is the sum of the per-frame delays, e.g. three
                            // frames of 100 ms give 300 ms, and the finish step is posted that far
                            // ahead.
                            for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                                delayMS += decoder.getDelay(i);
                            }
                            handler.sendEmptyMessageDelayed(REQUEST_LUCK_FINISH, delayMS);
                            // Returning false lets Glide still put the drawable into the target.
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                                   boolean isFirstResource) {
                            // If the load fails, the result is shown at once, without the animation.
                            handler.sendEmptyMessage(REQUEST_LUCK_FINISH);
                            return false;
                        }
                    }).into(new GlideDrawableImageViewTarget(turnImage, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message codes for the handler: info reply, end of the draw animation, and draw reply.
     */
    private static final int REQUEST_FREEDYTAILS = 1;
    private static final int REQUEST_LUCK_FINISH = 2;
    private static final int REQUEST_DRAW = 3;

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case REQUEST_FREEDYTAILS://获取转盘信息
                    String result = "";
                    result = (String) msg.obj;
                    handleLotteryInfo(result);
                    break;
                case REQUEST_LUCK_FINISH:
                    pointerImage.setVisibility(View.VISIBLE);
                    // Re-enables the pointer that handleDrawResult disabled.
                    pointerImage.setClickable(true);
                    // Closes the "click" dialog that was opened when the draw began, through
                    // TurnDialogActivity's static instance field.
                    TurnDialogActivity.instance.finish();
                    // Levels "7" and "8" get the no-prize toast; any other level, null included,
                    // opens the winning dialog with the prize details.
                    if (TextUtils.equals("7", prizeLevel) || TextUtils.equals("8", prizeLevel)) {
                        Toast.makeText(mActivity, "抱歉，未中奖，再接再厉！", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(mActivity, TurnDialogActivity.class);
                        intent.putExtra("pageType", "winning");
                        intent.putExtra("prize_level", prizeLevel);
                        intent.putExtra("prize_img_url", prizeImgUrl);
                        intent.putExtra("start_time", start_time);
                        // activityListId is sent as text, e.g. 12 becomes "12".
                        intent.putExtra("activityListId", "" + activityListId);
                        intent.putExtra("activityId", activityId);
                        startActivity(intent);
                    }
                    break;
                case REQUEST_DRAW:
                    // result is the variable declared in the first case; all cases share one
                    // scope, so it is reassigned here, not redeclared.
                    result = (String) msg.obj;
                    handleDrawResult(result);
                    break;
                default:
                    break;
            }
        }
    };
}
