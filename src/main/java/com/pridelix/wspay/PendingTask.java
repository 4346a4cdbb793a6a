package com.pridelix.wspay;

/**
 * <!-- begin-user-doc --> 待执行队列的任务接口 <!-- end-user-doc -->
 * 
 */
public interface PendingTask {
    /**
     * <!-- begin-user-doc --> 执行任务 <!-- end-user-doc -->
     */
    void execute();
}
