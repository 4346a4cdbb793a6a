/*
 * A FutureTask used only as a settable result slot, since this class never runs its callable. The
 * payment callbacks complete it through setResult and setException, and getResult blocks the
 * caller for up to 15 minutes. awaitResult maps every failure to a PayServiceException, so callers
 * handle a single checked type.
 */
package com.xiaomi.pay.client;

import android.os.Looper;
import android.util.Log;

import com.xiaomi.pay.client.exception.CancelledException;
import com.xiaomi.pay.client.exception.PayServiceException;
import com.xiaomi.pay.client.exception.ServiceException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class PayFuture extends FutureTask implements PendingResult {
    private void checkNotMainThread() {
        Looper looper = Looper.myLooper();
        if (looper != null && looper == Looper.getMainLooper()) {

            throw new IllegalStateException(
                    "calling this from your main thread can lead to deadlock");
        }
    }
    PayFuture() {
        super(new ThrowingCallable());
    }

    private Object awaitResult(Long timeout, TimeUnit unit) throws PayServiceException {

        // The main-thread check runs only while the result is pending, because reading a finished
        // future cannot block.
        if (!isDone()) {
            checkNotMainThread();
        }

        // The finally block cancels on every exit: after a timeout or interrupt the future is
        // marked cancelled so later setResult calls are ignored, while on a finished future cancel
        // has no effect.
        try {
            return timeout == null ? get() : get(timeout.longValue(), unit);
        } catch (CancellationException e) {
            throw new CancelledException("cancelled by user: " + e.getMessage());
        } catch (TimeoutException e) {
            throw new CancelledException("cancelled by time out ");
        } catch (InterruptedException e) {
            throw new CancelledException("cancelled by interrupt ");
        } catch (ExecutionException e) {
            // Failures passed to setException arrive wrapped; PayServiceException and its
            // subclasses are rethrown as they are, and anything else, such as a RemoteException,
            // becomes code 50003.
            Throwable cause = e.getCause();
            if (cause instanceof CancelledException) {
                throw (CancelledException) cause;
            }
            if (cause instanceof ServiceException) {
                throw (ServiceException) cause;
            }
            if (cause instanceof PayServiceException) {
                throw (PayServiceException) cause;
            }
            Log.w("PayServiceManager", "Unexpected exception:" +  e.getMessage());
            throw new PayServiceException(50003,"Unexpected error.");
        }
        finally {
            // cancel the FutureTask
            cancel(true);
        }
    }


    public Object getResult() throws PayServiceException {
        return awaitResult(15L, TimeUnit.MINUTES);
    }


    public void setResult(Object result) {
        super.set(result);
    }

    public void setException(Throwable t) {
        super.setException(t);
    }

}
