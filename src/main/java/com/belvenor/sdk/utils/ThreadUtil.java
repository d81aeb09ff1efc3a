package com.belvenor.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs each task on a worker thread. The pool is unbounded; daemon threads, so they never keep
 * the process alive.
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

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
