/*
 * Provides the dialog for the lottery screen, picking one of four layouts from the pageType extra:
 * "null_num" when no draws are left, "rule" for the rule image, "winning" for a prize, and
 * "click", which hides its root layout while the wheel animates. Each onCreate stores the new
 * dialog in the static instance so that TurnActivity can finish it. For a winning physical prize
 * it fetches a QR code on a worker thread and shows it through the handler; for a virtual prize it
 * shows a start date and an end date. The close button finishes the dialog, and the back key is
 * swallowed.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.payment.activity.PaymentActivity;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.util.ActivityStack;
import com.mj.tv.appstore.util.DateHelper;

import java.lang.ref.SoftReference;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TurnDialogActivity extends BaseActivity {

    /**
     * Set in every onCreate and never cleared, so it holds the most recently created dialog, which
     * TurnActivity finishes when the wheel GIF ends.
     */
    public static Activity instance = null;
    private boolean isFree = false;
    private LinearLayout winningLayout; // 中奖框
    private ImageView winningImage; // 中奖图片
    private TextView startTimeText; // 开始时间
    private TextView endTimeText; // 结束时间
    private ImageView bgImage; // 背景
    private ImageView closeButton; // 关闭按钮
    private ImageView getNumButton; // 获取抽奖次数按钮
    private RelativeLayout rootLayout; // 父布局
    private String pageType = ""; // 当前Dialog的使用场景
    private String prizeLevel; // 中奖等级
    private String prizeImageUrl; // 中奖图片
    private String start_time; // 中奖时间
    private String apkType = null;
    private String channelType = null;
    private LinearLayout virtualLayout; // 虚拟礼品框
    private LinearLayout giftsLayout; // 实物礼品框
    private ImageView qrCodeImage; // 二维码
    /**
     * Parsed from the string extra only on the winning page, then passed to OttApi.createQrCode.
     */
    private Integer activityListId; // 中奖记录id
    private String activityId; // 活动id

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 加载二维码图片
                String state = (String) msg.obj;
                showQrCode(state);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_dialog);
        ActivityStack.getInstance().addActivity(new SoftReference<>(this));
        instance = this;
        isFree = getIntent().getBooleanExtra("isFree", false);
        pageType = getIntent().getStringExtra("pageType");
        start_time = getIntent().getStringExtra("start_time");
        activityId = getIntent().getStringExtra("activityId");
        apkType = (String) SharedPrefsUtil.get(this, "apk_type", "");
        channelType = (String) SharedPrefsUtil.get(this, "channel_type", "");

        rootLayout = (RelativeLayout) findViewById(R.id.turn_act_rv_lLayout);
        bgImage = (ImageView) findViewById(R.id.iv_act_turn_bg);
        closeButton = (ImageView) findViewById(R.id.iv_act_turn_x);
        getNumButton = (ImageView) findViewById(R.id.iv_turn_get_num_btn_act);
        winningLayout = (LinearLayout) findViewById(R.id.winning_llayout);
        winningImage = (ImageView) findViewById(R.id.iv_act_turn_winning_img);
        virtualLayout = (LinearLayout) findViewById(R.id.winnint_vcirtual_llayout);
        startTimeText = (TextView) findViewById(R.id.tv_act_starttime);
        endTimeText = (TextView) findViewById(R.id.tv_act_endtime);
        giftsLayout = (LinearLayout) findViewById(R.id.winnint_gifts_llayout);
        qrCodeImage = (ImageView) findViewById(R.id.iv_act_qrcode);

        // Shows the get-count button and makes it focusable only on the out-of-draws page, and
        // only when the activity is not free; in every other case the button is left untouched.
        if (isFree == false) {
            if (TextUtils.equals("null_num", pageType)) {
                getNumButton.setVisibility(View.VISIBLE);
                getNumButton.setFocusable(true);
            }
        }
        // The "click" page hides all of its content, so it only sits on top of TurnActivity until
        // TurnActivity finishes it.
        if (TextUtils.equals("click", pageType)) {
            rootLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("null_num", pageType)) {
            bgImage.setBackgroundResource(R.drawable.turn_lottery_num_null);
        } else if (TextUtils.equals("rule", pageType)) {
            String ruleImg = getIntent().getStringExtra("ruleimg");
            Glide.with(this).load(ruleImg).diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true).into(bgImage);
        } else if (TextUtils.equals("winning", pageType)) {
            // 中奖后返回
            rootLayout.setVisibility(View.VISIBLE);
            bgImage.setBackgroundResource(R.drawable.turn_winning_bg);
            // activityListId arrives as a string extra and is parsed to an Integer for the QR code
            // request.
            activityListId = Integer.parseInt(getIntent().getStringExtra("activityListId"));
            prizeImageUrl = getIntent().getStringExtra("prize_img_url");
            prizeLevel = getIntent().getStringExtra("prize_level");
            winningLayout.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_300),
                    (int) getResources().getDimension(R.dimen.h_280));
            winningImage.setLayoutParams(params3);
            Glide.with(this).load(prizeImageUrl).diskCacheStrategy(DiskCacheStrategy.NONE).into(winningImage);
            // Levels "1", "2" and "5" are physical gifts that need a QR code. Levels "3" and "4"
            // are virtual and show a validity period. Any other level shows only the prize image.
            if (TextUtils.equals("1", prizeLevel) || TextUtils.equals("2", prizeLevel) || TextUtils.equals("5", prizeLevel)) {
                // 实物礼品
                giftsLayout.setVisibility(View.VISIBLE);
                loadQrCode();
            } else if (TextUtils.equals("3", prizeLevel) || TextUtils.equals("4", prizeLevel)) {
                // 虚拟礼品
                String str = start_time;
                Date date = DateHelper.parseDate(str, "yyyy-MM-dd");
                String day_30 = DateHelper.formatAfterDays(date, 31, "yyyy-MM-dd"); // 31天
                // 得到结束时间
                String end = (TextUtils.equals("3", prizeLevel))
                        ? DateHelper.formatAfterDays(date, 365, "yyyy-MM-dd") // 365天
                        : day_30;
                virtualLayout.setVisibility(View.VISIBLE);
                startTimeText.setText("" + start_time);
                endTimeText.setText("" + end);
            }
        }


        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Opens payment with plain startActivity and then finishes this dialog. No payment result
        // comes back here, and this path never reaches TurnActivity's onActivityResult.
        getNumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(TurnDialogActivity.this, PaymentActivity.class);
                intent.putExtra("apkType", apkType);
                intent.putExtra("channelType", channelType);
                intent.putExtra("JSESSIONID", authorityInfo.getAuthority());
                intent.putExtra("number", 0);
                String pkgName = (String) SharedPrefsUtil.get(TurnDialogActivity.this, "packageName", "");
                String saleDay = String.valueOf(SharedPrefsUtil.get(TurnDialogActivity.this, "days", 0));
                intent.putExtra("packageName", pkgName);
                intent.putExtra("days", saleDay);
                intent.putExtra("isOpenPayment", true);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Calls OttApi.createQrCode off the main thread and posts the JSON as message 1. Its arguments
     * are the activity id, the stored u_code, an empty string, the parsed record id and the
     * session.
     */
    private void loadQrCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String qrCodeJson = OttApi.createQrCode(activityId,
                        (String) SharedPrefsUtil.get(TurnDialogActivity.this, "u_code", ""),
                        "", activityListId, authorityInfo.getAuthority());
                handler.obtainMessage(1, qrCodeJson).sendToTarget();
            }
        }).start();
    }

    /**
     * 显示二维码图片
     *
     * @param json 接口返回的json
     */
    private void showQrCode(String json) {
        // The thread may finish after the dialog has closed, so this skips the work when
        // isDestroyed() is true rather than start a Glide load for a destroyed activity. Only a
        // code of "0000" loads oneqr_code_url into the QR image; any other code, or malformed
        // JSON, leaves the image empty.
        if (!TextUtils.isEmpty(json) && !isDestroyed()) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if ("0000".equals(jsonObject.optString("code"))) {
                    Glide.with(this).load(jsonObject.optString("oneqr_code_url"))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(qrCodeImage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back is reported as handled without calling super, so the default back handling does not
     * close the dialog; the close button, the get-count button or TurnActivity closes it instead.
     * Other keys return false.
     */
    public boolean onKeyDown(int key, KeyEvent event) {
        if (key == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }
}
