/*
 * Abstract Runnable type that TaskExecutor accepts for submission.
 */
package com.obbetia.framework.skysdk.utils;

public abstract class Task implements Runnable {
    /* 
     * 你可以认为Task是线程（Thread），TaskExecutor是线程池（Executors）
     */  
}
