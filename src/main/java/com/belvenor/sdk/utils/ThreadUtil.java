package com.belvenor.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs each task on a worker thread. The pool is unbounded because some tasks park their thread
 * in Looper.loop(); daemon threads, so parked ones never keep the process alive.
 */
public enum ThreadUtil {
	INST;

	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ThreadUtil");
			thread.setDaemon(true);
			return thread;
		}
	});

	public void excute(Runnable runnable) {
		executor.execute(runnable);
	}
}
