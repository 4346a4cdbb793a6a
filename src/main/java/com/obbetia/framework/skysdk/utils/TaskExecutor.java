/*
 * Wraps an ExecutorService that runs submitted Task objects; shutdown stops it from accepting new
 * ones.
 */
package com.obbetia.framework.skysdk.utils;

import com.obbetia.framework.skysdk.log.SkyLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
	/* 
	 * 你可以把这个类看成为Executors，而传入的task为Thread
	 */
	private ExecutorService executorService;// 线程池;
	private final int defaultPoolSize = 10;
	private int poolSize = defaultPoolSize;

	/**
	 * A negative size becomes 0, which means an unbounded cached pool. A positive size is
	 * multiplied by the CPU count, so 10 on a 4-core device gives 40 fixed threads.
	 */
	public TaskExecutor(int mmpoolSize) {
		if (mmpoolSize < 0) {
			mmpoolSize = 0;
		}
		poolSize = mmpoolSize;
		if (poolSize == 0) {
			executorService = Executors.newCachedThreadPool();// 缓存线程池
		} else if (poolSize > 0) {
			executorService = Executors.newFixedThreadPool(Runtime.getRuntime()
					.availableProcessors() * poolSize);// 指定线程池大小
		} else {
			SkyLog.i("poolSize error");
		}
	}

	public void execute(Task task) {
		executorService.execute(task);
	}

	public void shutdown() {
		executorService.shutdown();
	}
}
