/*
 * Runs one payment through the Le intermodal SDK: onCreate reads the order extras, initializes the
 * SDK and starts login, and a successful login calls payCp. Pay success or failure sets resultCode
 * and ends through onBackPressed, which returns it in a "back" extra. A login failure only shows a
 * toast and logs, leaving the activity open.
 */
package com.mj.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.letv.tvos.intermodal.LeIntermodalSdk;
import com.letv.tvos.intermodal.login.listener.LeLoginCallback;
import com.letv.tvos.intermodal.login.model.UserInfo;
import com.letv.tvos.intermodal.pay.listener.OnLePayListener;

public class LePaymentActivity extends BaseActivity {
    private String apkType;
    private String orderPrice;
    private String orderCode;
    private String productId;
    private String productName;
    /**
     * Becomes -1 on pay success and 0 on pay failure; otherwise the base class default is
     * returned.
     */
    private Integer resultCode = defaultResultCode;
    private static final String TAG = "LePaymentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apkType = getIntent().getStringExtra("apkType");
        productName = getIntent().getStringExtra("productName");
        orderPrice = getIntent().getStringExtra("orderPrice");
        orderCode = getIntent().getStringExtra("orderCode");
        productId = getIntent().getStringExtra("productId");
        // Init is called before login, and login and pay both go through the same SDK instance.
        LeIntermodalSdk.getInstance().init(this);
        startLetvLogin();

    }

    public void startLetvLogin() {
        LeIntermodalSdk.getInstance().login(this, new LeLoginCallback() {
            public void onLeLoginSuccess(UserInfo userInfo) {
                Log.i("TAG", "letvLogin:---登录成功");
                startLetvPay();
            }

            // No result is set and the activity does not finish here, so the user stays on this
            // screen.
            public void onLeLoginFailure(int errorCode, String errorMsg) {
                Toast.makeText(LePaymentActivity.this, "登录失败" + errorCode + "/" + errorMsg, Toast.LENGTH_SHORT).show();
                Log.i("TAG", "letvLogin:---登录失败：" + errorCode + "/" + errorMsg);
            }
        });
    }

    public void startLetvPay() {
        // payCp receives the order code, the product name twice, the price and apkType from the
        // Intent extras.
        LeIntermodalSdk.getInstance().payCp(this, orderCode, productName, productName, orderPrice, apkType,
                new OnLePayListener() {
                    public void onLePaySuccess() {
                        Toast.makeText(LePaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Log.i("TAG", "letvPay:---支付成功");
                        resultCode = -1;
                        onBackPressed();
                    }

                    public void onLePayFailure(int errorCode, String errorMsg) {
                        Toast.makeText(LePaymentActivity.this, "支付失败：" + errorCode + "/" + errorMsg, Toast.LENGTH_SHORT).show();
                        Log.i("TAG", "letvPay:--支付失败：" + errorCode + "/" + errorMsg);
                        resultCode = 0;
                        onBackPressed();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the SDK unchanged.
        LeIntermodalSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("back", resultCode);
        intent.putExtras(bundle);
        // The result code is always the default; the outcome travels in the "back" extra.
        setResult(defaultResultCode, intent);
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
