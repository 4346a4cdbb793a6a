/*
 * Holds calls deferred until the payment mode is known, in a static list guarded by the class
 * lock; PaySdk adds tasks with enqueue, and each task removes itself with dequeue when runAll
 * replays it.
 */
package com.pridelix.wspay;

import java.util.ArrayList;

/**
 * <!-- begin-user-doc --> 提供待执行队列，可回调操作 <!-- end-user-doc -->
 * 
 */
class PendingQueue {
    /**
     * <!-- begin-user-doc --> 待执行的任务列表 <!-- end-user-doc -->
     */
    private static ArrayList<PendingTask> pendingTasks = new ArrayList<PendingTask>();

    /**
     * <!-- begin-user-doc --> 执行队列中所有缓存的任务 <!-- end-user-doc -->
     */
    public synchronized static void runAll() {
        // 遍历副本：任务执行时会将自身移出队列
        for (PendingTask pendingTask : new ArrayList<PendingTask>(pendingTasks)) {
            // The loop walks a copy because each task calls dequeue during execute; the lock is
            // reentrant, so that nested call does not block.
            pendingTask.execute();
        }
    }

    /**
     * <!-- begin-user-doc --> 将任务加入待执行队列 <!-- end-user-doc -->
     */
    public synchronized static boolean enqueue(PendingTask pendingTask) {
        // A task already in the list is not added again, and the call still returns true.
        if (!pendingTasks.contains(pendingTask)) {
            return pendingTasks.add(pendingTask);
        } else {
            return true;
        }
    }


    /**
     * <!-- begin-user-doc --> 将任务移出待执行队列 <!-- end-user-doc -->
     */
    public synchronized static boolean dequeue(PendingTask pendingTask) {

        return pendingTasks.remove(pendingTask);
    }
}
