/*
 * Runs one order through the AppPaySDK and reports the outcome to the caller. onCreate copies the
 * order extras into fields and calls createOrder2, which converts the yuan price to fen and
 * submits the order; an SDK failure sets resultCode to 0 and closes the activity at once. Each
 * pay-status callback starts a background OttApi.queryTvOrder call whose reply is posted to the
 * handler, and handlePayResult turns a "result" of "success" into -1 and any other value into 0
 * before closing. onBackPressed is the single exit and carries resultCode in the "back" extra.
 */
package com.mj.payment.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mj.sdk.ott.OttApi;
import com.yunos.tv.apppaysdk.business.AppPaySDK;
import com.yunos.tv.apppaysdk.business.bean.BusinessError;
import com.yunos.tv.apppaysdk.business.bean.OrderPayStatus;
import com.yunos.tv.apppaysdk.business.listener.CreateOrderCallBack;
import com.yunos.tv.apppaysdk.business.parameters.CreateOrderParams;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class AliPaymentActivity extends BaseActivity {

    /**
     * Outcome passed back in the "back" extra: -1 on success and 0 on failure, the values of
     * Activity.RESULT_OK and RESULT_CANCELED, and DEFAULT_RESULT until one of those is known.
     */
    private Integer resultCode = DEFAULT_RESULT;

    private String notifyUrl;
    private String apkType;

    private String productName;
    private String orderId;
    private String orderPrice;
    private String orderCode;
    private String productId;

    /**
     * Built during construction of the activity, so it handles messages on the main thread; what 1
     * carries the raw reply string from queryPayStatus.
     */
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

        apkType = getIntent().getStringExtra("apkType");
        productName = getIntent().getStringExtra("productName");
        orderId = getIntent().getStringExtra("orderId");
        orderPrice = getIntent().getStringExtra("orderPrice");
        orderCode = getIntent().getStringExtra("orderCode");
        productId = getIntent().getStringExtra("productId");
        notifyUrl = getIntent().getStringExtra("ali_tv_notify_url");
        createOrder2();
    }


    /**
     * 创建订单接口
     */
    public void createOrder2() {

        DecimalFormat df = new DecimalFormat("###################.###########");
        // Throws if the orderPrice extra is missing or not a number, and nothing here catches it,
        // so the exception leaves onCreate.
        Double pPrice = Double.parseDouble(orderPrice);//订单金额，单位为元
        Double tempValue = pPrice * 100;                                //将金额转化为分
        // The pattern prints no grouping and no trailing zeros: "12.5" yuan becomes 1250.0 and is
        // sent as "1250"; rounding to 11 fraction digits turns 0.29 * 100 = 28.999999999999996
        // into "29".
        String price = df.format(tempValue);
        CreateOrderParams orderParams = new CreateOrderParams();
        orderParams.setBuyer("").setOrderNo(orderCode)
                .setPrice(price)
                .setProductId(productId).setProductName(productName).
                setCallbackUrl(notifyUrl);
        //创建订单
        AppPaySDK.getInstance().createOrder(orderParams, new CreateOrderCallBack() {
            @Override
            public void requestFailure(String errorMsg, Exception e) {
                Log.d("TAG", "request failure! errorMsg:" + errorMsg);
                resultCode = 0;
                AliPaymentActivity.this.onBackPressed();
            }

            @Override
            public void createOrderSuccess(String orderNo) {
                Log.d("TAG", "create order success! orderNo:" + orderNo);
            }

            @Override
            public void createOrderFailed(BusinessError err) {
                Log.d("TAG", "create order failed! errorCode:" + err.errorCode + "errorMessage:" + err.errorMsg);
                resultCode = 0;
                AliPaymentActivity.this.onBackPressed();
            }

            // Every status notification triggers a fresh server query, whatever payStatus holds,
            // so the server reply and not the SDK status decides the result.
            @Override
            public void orderPayStatus(OrderPayStatus payStatus) {
                Log.d("TAG", "current order pay status:" + payStatus.orderStatus);
                queryPayStatus();
            }
        });
    }

    public void queryPayStatus() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Blocking network call, hence the worker thread; the reply goes through the
                // handler so handlePayResult runs on the main thread.
                String payResult = OttApi.queryTvOrder(orderCode, apkType);

                Message message = handler.obtainMessage(1, payResult);
                handler.sendMessage(message);
            }
        }).start();
    }


    public void handlePayResult(String payResult) {

        // An empty reply, a reply without "result" or unparsable JSON leaves the activity open
        // with resultCode unchanged, waiting for another status callback.
        if (!TextUtils.isEmpty(payResult)) {
            try {
                JSONObject resultObj = new JSONObject(payResult);
                if (resultObj.has("result")) {
                    String result = resultObj.getString("result");
                    if ("success".equals(result)) {
                        Log.i("TAG", "支付成功");
                        resultCode = -1;
                        onBackPressed();
                    } else {
                        resultCode = 0;
                        onBackPressed();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the default back behaviour: the result code itself is always DEFAULT_RESULT, so the
     * caller must read the real outcome from "back".
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("back", resultCode);
        intent.putExtras(bundle);
        setResult(DEFAULT_RESULT, intent);
        finish();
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
