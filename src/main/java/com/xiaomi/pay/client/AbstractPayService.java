/*
 * Runs one payment request against a remote service: execute queues the object on a shared pool,
 * run binds, and the connection callback wraps the binder, lets the subclass make its call, then
 * unbinds. The caller sees the outcome only through the PayFuture returned by execute. Bind
 * failure, remote exceptions and unexpected disconnects complete that future with an exception,
 * and subclasses complete it with a result.
 */
package com.xiaomi.pay.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.pay.client.exception.ServiceException;
import com.xiaomi.pay.aidl.IPaySsoService;
import com.xiaomi.pay.aidl.PaySsoServiceStub;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 抽象的支付服务
 *
 */
abstract class AbstractPayService implements ServiceConnection, Runnable {
    private Context context;
     final String action; //支付action
     /**
      * One per instance, shared by the caller and the service callbacks.
      */
     protected PayFuture future;
     protected IPaySsoService payService;

    public AbstractPayService(Context ctx) {
        this(ctx,"com.xiaomi.mitv.action.PAYMENT_OSSTHIRDPARTY");
    }

    /**
     * Shared by all instances; run only starts the bind, which returns without waiting for the
     * connection.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    private AbstractPayService(Context ctx, String action){
        this.context = ctx;
        this.action = action;
        this.future=new PayFuture();
    }

    public final PendingResult execute() {
        executor.execute(this);
        return future;
    }

    protected void bind() {
        Intent service = new Intent(action);
        // From Android 5.0 bindService rejects implicit intents, so the package is set to make
        // this one explicit.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            service.setPackage("com.xiaomi.mitv.pay");
        }

        if (!context.bindService(service, this, Context.BIND_AUTO_CREATE)) {
            future.setException(new ServiceException("bind to service failed"));
            unbind();
            Log.i("PayServiceManager", "bind service failed");
        }
    }

    protected void unbind() {
        try {
            Log.i("PayServiceManager", "unbind service called.");
            context.unbindService(this);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Log.d("PayServiceManager", "onServiceConnected");
        try {
            // payService is set before invokeService so the subclass can call it; the finally
            // unbinds whether the call succeeded or threw.
            payService = PaySsoServiceStub.asInterface(service);
            invokeService();
        } catch (RemoteException ex) {
            future.setException(ex);
        } finally {
            unbind();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        Log.w("PayServiceManager", "onServiceDisconnected");
        // A disconnect after the future completed changes nothing; before that it fails the
        // waiting caller with a ServiceException.
        if (!future.isDone()) {
            Log.e("PayServiceManager", "service disconnected, but task is not completed");
            future.setException(new ServiceException("active pay service exits unexpectedly"));
        }
        unbind();
        payService = null;
    }

    @Override
    public void run() {
        bind();
    }

    protected abstract void invokeService() throws RemoteException;
}
