/*
 * A lazily created process-wide singleton around a fixed pool of three threads. Tasks passed to
 * addTask wait in the queue while all three threads are busy.
 */
package com.bm.qimilife.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance;

	private ExecutorService pool = Executors.newFixedThreadPool(3);

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
