/*
 * Gets a pay token from the server and opens the cash-pay screen with it. onCreate reads apkType,
 * orderId and packageName and calls fetchToken, which runs OttApi.createDirectPay on a worker
 * thread and posts the JSON to the handler as message 3. handleTokenResponse parses it into
 * tokenVo, and launchCashPay starts the "com.hiveview.pay.cashpay" action for REQUEST_CODE.
 * onActivityResult reads the "payCashResult" JSON and closes with -1 for code "N000000" and 0 for
 * any other code or none.
 */
package com.mj.payment.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mj.payment.pojo.DoMyTokenVo;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;

import org.json.JSONObject;

public class DoMyBoxPaymentActivity extends BaseActivity {

    private Integer resultCode = DEFAULT_RESULT;

    private String apkType;
    private String packageName;
    private String orderId;
    private DoMyTokenVo tokenVo;

    /**
     * Handles messages on the main thread; only what 3, the token reply, is acted on.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                String json = (String) msg.obj;
                handleTokenResponse(json);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apkType = getIntent().getStringExtra("apkType");
        orderId = getIntent().getStringExtra("orderId");
        packageName = getIntent().getStringExtra("packageName");
        fetchToken();
    }


    public void fetchToken() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = OttApi.createDirectPay(orderId, apkType, packageName);
                Message message = handler.obtainMessage(3, json);
                handler.sendMessage(message);
            }
        }).start();
    }

    public void handleTokenResponse(String json) {

        if (!TextUtils.isEmpty(json)) {
            // An empty reply leaves tokenVo null, and launchCashPay then does nothing, so the
            // activity stays open until back returns DEFAULT_RESULT.
            tokenVo = JsonParser.fromJson(json, DoMyTokenVo.class);
        }

        launchCashPay();
    }


    public void launchCashPay() {
        // The extras come from the token object, except packageName, which is the one read from
        // the launching intent.
        if (tokenVo != null) {

            Intent intent = new Intent();
            intent.setAction("com.hiveview.pay.cashpay");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("cashAmt", tokenVo.getCashAmt() );

            intent.putExtra("productName", tokenVo.getProductName());
            intent.putExtra("chargingName", tokenVo.getChargingName() );
            intent.putExtra("chargingDuration", tokenVo.getChargingDuration());
            intent.putExtra("partnerId", tokenVo.getPartnerId());
            intent.putExtra("token", tokenVo.getToken());
            intent.putExtra("packageName", packageName);
            intent.putExtra("appendAttr", tokenVo.getAppendAttr());

            startActivityForResult(intent, REQUEST_CODE);
        }
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("back", resultCode);
        intent.putExtras(bundle);
        setResult(DEFAULT_RESULT, intent);
        super.onBackPressed();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returned result is handled whatever its requestCode and resultCode; only the
        // payload decides.
        super.onActivityResult(requestCode, resultCode, data);

        // a cancelled pay screen may return no data
        String payResult = data != null ? data.getStringExtra("payCashResult") : null;

        // An empty payload or JSON that fails to parse leaves the activity open; a parsed object
        // always closes it.
        if (!TextUtils.isEmpty(payResult)) {
            try {
                JSONObject resultObj = new JSONObject(payResult);
                if (resultObj.has("code")) {
                    String result = resultObj.getString("code");
                    if ("N000000".equals(result)) {
                        this.resultCode = -1;
                        onBackPressed();

                        return;
                    } else {

                        this.resultCode = 0;
                        onBackPressed();
                        return;
                    }
                } else {
                    this.resultCode = 0;
                    onBackPressed();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
