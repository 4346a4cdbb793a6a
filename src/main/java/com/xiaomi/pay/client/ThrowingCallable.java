/*
 * Placeholder callable for PayFuture; if that future were run, it would complete with this
 * IllegalStateException.
 */
package com.xiaomi.pay.client;

import java.util.concurrent.Callable;

/**
 * 抛出异常的接口
 */
class ThrowingCallable implements Callable {
    /**
     * 直接抛出非法异常
     */
    @Override
    public Object call() {
        throw new IllegalStateException("this should never be called");
    }
}
