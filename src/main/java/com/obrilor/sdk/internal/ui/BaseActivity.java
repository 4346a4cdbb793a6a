/*
 * Hosts SDK screens chosen by the "op" extra. For "pay" it builds the pay fragment from the
 * serializable "data" extra, registers a receiver for the pay-completed action, and routes the
 * menu key, back key and destroy to that fragment. Any other op reports a cancelled login to the
 * session's callback and finishes at once. A non-null payFragment marks the pay case; onKeyDown,
 * onBackPressed and onDestroy all test it, so the receiver is unregistered only when it was
 * registered.
 */
package com.obrilor.sdk.internal.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.obrilor.sdk.account.R;
import com.obrilor.sdk.session.ErrorCodes;
import com.obrilor.sdk.api.PayParams;
import com.obrilor.sdk.session.callback.LoginCallback;

import app.account.core.SdkSession;

/**
 * SDK 页面的宿主。op=pay 显示 PayQrCodeFragment（菜单键看协议，返回键确认退出，收到支付完成广播时关闭）。
 * op=login 是厂商登陆页面的替身（stand-in：登陆服务无法获得）：它只向登陆回调报告用户已取消。
 */
public class BaseActivity extends FragmentActivity {
    private PayQrCodeFragment payFragment;

    private final BroadcastReceiver payCompletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing op also lands here, because equals on the literal handles null.
        if (!"pay".equals(getIntent().getStringExtra("op"))) {
            LoginCallback callback = SdkSession.INSTANCE.getCallback();
            if (callback != null) {
                callback.onLoginFailure(ErrorCodes.ERROR_USER_CANCELLED, "cancelled");
            }
            finish();
            return;
        }
        setContentView(R.layout.activity_base_fragment);
        payFragment = new PayQrCodeFragment((PayParams) getIntent().getSerializableExtra("data"));
        getSupportFragmentManager().beginTransaction().replace(R.id.base_fragment_container, payFragment).commit();
        IntentFilter filter = new IntentFilter("com.obrilor.sdk.ACTION_PAY_COMPLETED");
        // From API 33 a receiver registered at runtime must state whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(payCompletedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payCompletedReceiver, filter);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (payFragment != null && keyCode == KeyEvent.KEYCODE_MENU) {
            payFragment.showAgreement();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (payFragment != null) {
            payFragment.showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (payFragment != null) {
            payFragment.stopPayFlow();
            unregisterReceiver(payCompletedReceiver);
        }
        super.onDestroy();
    }
}
