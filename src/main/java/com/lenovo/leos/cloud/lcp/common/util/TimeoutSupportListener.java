package com.lenovo.leos.cloud.lcp.common.util;

import android.os.Bundle;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;

/**
 * Wraps a listener so that every progress callback resets a TimeoutGuard. If none arrives within
 * the timeout, the guard's callback fires.
 */
public class TimeoutSupportListener implements ProgressListener {

	private ProgressListener delegatedListener;
	private TimeoutGuard timeoutGuard ;
	private long guardedThreadId;
	private boolean isStart = false;
	private int lastProgress = 0;
	private int lastSubProgress = 0;
	
	/**
	 * this listener must be created on the thread to be guarded.
	 * @param delegatedListener
	 * @param timeout in this time if the onProgress or onSubProgress is not called TimeoutCallBackListener.warning is counted as timeout.  
	 * @param cbl
	 */
	public TimeoutSupportListener(ProgressListener delegatedListener, long timeout, TimeoutGuard.TimeoutCallBackListener cbl){
		this.delegatedListener = delegatedListener;
		
		guardedThreadId = Thread.currentThread().getId();
		timeoutGuard = new TimeoutGuard("Thread-" + guardedThreadId + "-TimeoutGuard");
		timeoutGuard.setTimeoutThreshold(timeout);
		timeoutGuard.setTimeoutListener(cbl);
	}
	
	public ProgressListener getDelegatedListener() {
		return delegatedListener;
	}
	

	@Override
	public void onFinish(Bundle p1) {
		
		// The guard is stopped before delegating, so a slow onFinish is not reported as a timeout.
		timeoutGuard.stop();
		
		delegatedListener.onFinish(p1);
	}


	@Override
	public void onBirthdayResult(Bundle p1) {
		
	}


	@Override
	public void onEventResult(Bundle p1) {
		
	}


	@Override
	public void onProgress(long p1, long p2, Bundle p3) {
		
		timeoutGuard.checkin();
		// Whole percent, truncated. For example, 37 of 200 gives 18.
		int p = (int)((p1*1f/p2) * 100);
		// Forwards only when the whole percent rises. Repeats, drops and 0% are swallowed, since
		// lastProgress starts at 0.
		if(lastProgress < p){
			lastProgress = p;
			delegatedListener.onProgress(p1, p2, p3);
		}
	}
	


	@Override
	public void onReminderResult(Bundle p1) {
		
	}


	@Override
	public void onStart(Bundle p1) {
		
		// Only the first onStart starts the guard and reaches the delegate.
		if(isStart)return;
		
		timeoutGuard.start();
		delegatedListener.onStart(p1);
		isStart = true;
	}
	
	@Override
	public void onSubProgress(long p1, long p2, Bundle p3) {
		
		timeoutGuard.checkin();
		int p = (int)((p1*1f/p2) * 100);
		if(lastSubProgress < p){
			lastSubProgress = p;
			delegatedListener.onSubProgress(p1, p2, p3);
		}
	}

	
	
}
