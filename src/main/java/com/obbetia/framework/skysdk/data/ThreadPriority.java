/*
 * Sets the calling thread's Android priority to the foreground or background level.
 */
package com.obbetia.framework.skysdk.data;

import android.os.Process;

/**
 * 该类提供了针对线程进行优先级调节接口。
 *
 */
public class ThreadPriority {
    /**
     * 调整当前线程的优先级。
     *
     * @param start {@code true}将线程置为前台优先级；
     *     {@code false}将线程置为后台优先级。
     */    
    public static void setBackground(boolean start) {
        // Passing true gives foreground priority and passing false gives background priority.
        if (start) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
        } else {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
    }
}
