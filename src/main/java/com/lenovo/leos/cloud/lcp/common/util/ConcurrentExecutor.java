/*
 * Shares one cached thread pool, created when the class loads, for Runnable tasks and for
 * Callables whose results come back as Futures; once shutdown runs, the pool cannot be restarted.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class ConcurrentExecutor {
	private static ExecutorService service;

	static {
		service = Executors.newCachedThreadPool();
	}

	private ConcurrentExecutor() {
	}

	public static void execute(Runnable r) {
		service.execute(r);
	}

	public static void shutdown() {
		if (!service.isShutdown()) {
			service.shutdownNow();
		}
	}
	
	public static <V> Future<V> submit(Callable<V> task){
		return service.submit(task);
	}

}
