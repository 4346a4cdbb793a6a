/*
 * Starts a BesTV payment through AppPayManager and decides the result by polling the server.
 * onCreate inflates the layout, hides the progress bar, reads three extras and calls startPay,
 * which converts the yuan price to fen and, when the manager returns a PayNotifier, starts a Timer
 * that queries OttApi.queryBestvPayOrder every two seconds. Each reply reaches handlePayResult on
 * the main thread through the handler, and only "0000" closes the activity with -1. pollTimer is
 * shared by startPolling, onBackPressed and onDestroy, and the last two both cancel it.
 */
package com.mj.payment.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.lanvezo.ott.pay.apppay.AppPayManager;
import com.lanvezo.ott.pay.apppay.core.PayNotifier;
import com.mj.payment.R;
import com.mj.sdk.ott.OttApi;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BesTVPaymenActivity extends BaseActivity implements AppPayManager.PayCallback {

    private Integer resultCode = DEFAULT_RESULT;
    private String orderPrice;
    private String orderCode;

    private String productName;

    private PayNotifier payTask;
    /**
     * Created lazily by startPolling and set back to null whenever it is cancelled.
     */
    private Timer pollTimer;
    private ProgressBar progressBar;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String result = (String) msg.obj;
                handlePayResult(result);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bestv_main);
        progressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        progressBar.setVisibility(View.INVISIBLE);

        productName = getIntent().getStringExtra("productName");
        orderPrice = getIntent().getStringExtra("orderPrice");
        orderCode = getIntent().getStringExtra("orderCode");

        startPay();

    }

    public void startPay() {
        try {
            // Same conversion as the other screens: "9.9" yuan becomes 990.0 and is sent as "990";
            // a missing or non-numeric price is caught below, leaving payTask null so no polling
            // starts.
            DecimalFormat df = new DecimalFormat("###################.###########");
            Double pPrice = Double.parseDouble(orderPrice);//订单金额，单位为元
            Double tempValue = (pPrice * 100);//将金额转化为分
            String price = df.format(tempValue);
            payTask = AppPayManager.getInstance(getApplicationContext())
                    .startPay(orderCode, price, productName, "1", this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Polling begins only when the manager handed back a task; otherwise the activity stays
        // open with nothing further happening.
        if (payTask != null) {
            startPolling();
        }
    }


    public void startPolling() {
        if (pollTimer == null) {
            pollTimer = new Timer();
        }

        // The first query runs immediately (delay 0), then every 2000 ms on the Timer's own
        // thread, and each reply is passed to the main thread through handler.
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                String payResult = OttApi.queryBestvPayOrder(orderCode);

                Message message = handler.obtainMessage(1, payResult);
                handler.sendMessage(message);
            }
        }, 0, 2 * 1000);
    }


    public void handlePayResult(String payResult) {

        if (!TextUtils.isEmpty(payResult)) {
            try {
                JSONObject resultObj = new JSONObject(payResult);
                if (resultObj.has("result")) {
                    String result = resultObj.getString("result");
                    // A non-"0000" reply records 0 but neither closes the activity nor stops the
                    // timer, so a later poll can still report success; pressing back before then
                    // returns 0.
                    if ("0000".equals(result)) {
                        Log.i("TAG", "支付成功");
                        resultCode = -1;
                        onBackPressed();
                    } else {
                        resultCode = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onBackPressed() {

        // Cancelled before finishing so the timer stops issuing queries for a closing activity.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("back", resultCode);
        intent.putExtras(bundle);
        setResult(DEFAULT_RESULT, intent);
        finish();
    }


    /**
     * These callbacks only change the progress bar; the payment outcome always comes from polling.
     */
    @Override
    public void onPayCancelled() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPaySuccess() {
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onPayFailed(String msg) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cancelled here for exits that do not pass through onBackPressed.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

}
