/*
 * Single unit of work that a TaskThread takes from its queue and runs.
 */
package com.mj.tv.appstore.tvkit.task;

/**
 * ExpiredCleaner
 *
 */
public interface ExpiredCleaner {

    public void execute();

}
