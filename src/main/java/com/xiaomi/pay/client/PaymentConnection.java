/*
 * No-op connection used as the handle for PaymentClient's bind-and-unbind availability probe; both
 * callbacks ignore their arguments and the stored client is not read here.
 */
package com.xiaomi.pay.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 监听服务连接的建立和断开的回调接口
 */
class PaymentConnection implements ServiceConnection{
    final PaymentClient client;
    PaymentConnection(PaymentClient client){
        this.client=client;
    }
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }
}
