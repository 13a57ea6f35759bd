/*
 * Keeps one process-wide count of pending background tasks, shared through a lazily created
 * singleton and guarded by a static ReentrantLock.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public final class BackgroundTaskUtil {

	private static final ReentrantLock reentrantLock = new ReentrantLock();

	private static BackgroundTaskUtil backgroundUtil = null;

	private static AtomicInteger backgroundTaskCount = new AtomicInteger(0);

	private BackgroundTaskUtil() {
	}

	public static BackgroundTaskUtil getInstance() {
		synchronized (BackgroundTaskUtil.class) {
			if (backgroundUtil == null) {
				backgroundUtil = new BackgroundTaskUtil();
			}
		}
		return backgroundUtil;
	}

	public void decreaseBackgroundTask() {
		try{
			reentrantLock.lock();
			// The check and the decrement run under the lock, so this method cannot take the count
			// below zero; a decrease at zero is ignored.
			if (backgroundTaskCount.get() > 0) {
				backgroundTaskCount.decrementAndGet();
			}
		}finally{
			reentrantLock.unlock();
		}
	}

	/**
	 * Returns the live counter itself, so changes made through it bypass both the lock and the
	 * zero floor.
	 */
	public AtomicInteger getAtomicInteger() {
		try{
			reentrantLock.lock();
			return backgroundTaskCount;
		}finally{
			reentrantLock.unlock();
		}
	}

	public int getBackgroundTaskCount() {
		try{
			reentrantLock.lock();
			return backgroundTaskCount.get();
		}finally{
			reentrantLock.unlock();
		}
	}

	public ReentrantLock getReentrantLock() {
		return reentrantLock;
	}

	public void increaseBackgroundTask() {
		try{
			reentrantLock.lock();
			backgroundTaskCount.incrementAndGet();
		}finally{
			reentrantLock.unlock();
		}
	}

}
