/*
 * Thread factory whose threads drop to background priority before running the given task; an
 * exception from the task is printed and followed by a garbage-collection request instead of
 * propagating.
 */
package com.mj.tv.appstore.tvkit.task;

import java.util.concurrent.ThreadFactory;

/**
 * TaskThreadFactory
 *
 */
public class TaskThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable r) {
        return new PriorityThread(r);
    }

    private static class PriorityThread extends Thread {
        public PriorityThread(Runnable runnable) {
            super(runnable);
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                super.run();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            }
        }
    }
}
