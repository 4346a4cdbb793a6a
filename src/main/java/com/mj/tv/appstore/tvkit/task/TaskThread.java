/*
 * Background worker that runs queued ExpiredCleaner tasks one at a time, in the order they were
 * added, at background thread priority. addTask may be called from any thread, and quit ends the
 * loop while it is waiting for the next task.
 */
package com.mj.tv.appstore.tvkit.task;

import com.mj.tv.appstore.tvkit.net.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * TaskThread
 *
 */
public final class TaskThread extends Thread {

    private String TAG = "VooleTask";
    private volatile boolean quitRequested = false;
    private final BlockingQueue<ExpiredCleaner> taskQueue = new LinkedBlockingQueue<ExpiredCleaner>();

    public TaskThread() {
    }

    public void quit() {
        try {
            // The flag is set before the interrupt so that the interrupted take() in run sees it
            // and returns.
            quitRequested = true;
            interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "quit");
    }

    public void addTask(ExpiredCleaner ec) {
        taskQueue.add(ec);
        Logger.d(TAG, "addTaskSub");
    }

    @Override
    public synchronized void run() {
        Logger.d(TAG, "running.....");
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            ExpiredCleaner task;
            try {
                task = taskQueue.take();
            } catch (InterruptedException e) {
                // An interrupt without a quit request is ignored, and the thread goes back to
                // waiting.
                if (quitRequested) {
                    return;
                }
                continue;
            }
            if (null != task) {
                try {
                    // Exceptions and errors from a task are printed, and the loop continues with
                    // the next task.
                    task.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            System.gc();
        }
    }

}
