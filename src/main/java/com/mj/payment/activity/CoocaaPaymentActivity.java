/*
 * Hands an order to the Coocaa pay service and reports the outcome of its callback. onCreate reads
 * the order extras, builds payService with this activity and calls startPay, which fills a
 * pay-info object from those extras and registers a listener. The listener maps the returned code
 * to resultCode, closes the activity through onBackPressed and shows a toast naming the outcome.
 */
package com.mj.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.c.a.b;
import com.c.a.c;

public class CoocaaPaymentActivity extends BaseActivity {

    private static final String TAG = "CoocaaPaymentActivity";
    private String apkType;

    private String productName;

    private String orderPrice;
    private String orderCode;
    private String productId;
    private String notifyUrl;

    private String appCode;

    private b payService;
    /**
     * -1 for success, 0 for failure or error, DEFAULT_RESULT until the listener runs.
     */
    private Integer resultCode = DEFAULT_RESULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apkType = getIntent().getStringExtra("apkType");
        productName = getIntent().getStringExtra("productName");
        orderPrice = getIntent().getStringExtra("orderPrice");
        orderCode = getIntent().getStringExtra("orderCode");
        productId = getIntent().getStringExtra("productId");
        notifyUrl = getIntent().getStringExtra("notifyUrl");
        appCode = getIntent().getStringExtra("appCode");

        payService = new b(CoocaaPaymentActivity.this);
        startPay();

    }

    public void startPay() {
        c payInfo = new c();
        payInfo.ck(appCode);
        payInfo.setProductName(productName);//设置商品名称
        Log.e("Tag", productName);
        payInfo.cl("虚拟");//设置商品描述

        // Built by string concatenation, so the URL is inserted as is, and a null notifyUrl yields
        // the text null inside the quotes.
        payInfo.cn("{\"notify_url\":\"" + notifyUrl + "\"}");//设置扩展参数
        Log.e("aaaaaaaaaaaaa", payInfo.nK());

        payInfo.cm(orderCode);//外部订单号
        // The price goes over in yuan as a double, with no conversion to fen; a missing or
        // non-numeric orderPrice throws here.
        payInfo.e(Double.parseDouble(orderPrice));

        b.d payListener = new b.d() {
            /**
             *  支付结果
             * @param code 0:支付成功   1:支付失败  其他：支付异常
             * @param message 错误信息描述
             * @param outTradeNo   外部订单号。
             * @param innerToadeNo   内部订单号
             * @param productPrice  商品金额
             * @param extra 扩展参数
             * @param sign  加签
             */
            @Override
            public void a(int code, String message, String outTradeNo, String innerToadeNo, double productPrice, String extra, String sign) {

                String codeTool;
                // Code 0 maps to -1; 1 and every other value map to 0, and all three branches call
                // onBackPressed before the toast is built.
                if (code == 0) {
                    codeTool = "成功";
                    resultCode = -1;
                    onBackPressed();
                } else if (code == 1) {
                    resultCode = 0;
                    onBackPressed();
                    codeTool = "失败";
                } else {
                    resultCode = 0;
                    onBackPressed();
                    codeTool = "异常";
                }
                Toast.makeText(CoocaaPaymentActivity.this, "支付：" + codeTool, Toast.LENGTH_SHORT).show();
            }
        };

        payService.a(payInfo, payListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Always returns DEFAULT_RESULT as the result code; the outcome travels in the "back" extra.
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
