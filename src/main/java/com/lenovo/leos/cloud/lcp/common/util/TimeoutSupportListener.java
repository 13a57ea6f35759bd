/*
 * Wraps a ProgressListener with a TimeoutGuard, so the guard's callback fires if no progress
 * callback arrives within the timeout between onStart and onFinish. Progress is forwarded only
 * when its whole percentage rises, and the birthday, event and reminder results are not forwarded.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import android.os.Bundle;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;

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
	public void onFinish(Bundle bundle) {
		
		// Stopping the guard first keeps it from warning while the delegate finishes.
		timeoutGuard.stop();
		
		delegatedListener.onFinish(bundle);
	}


	@Override
	public void onBirthdayResult(Bundle result) {
		
	}


	@Override
	public void onEventResult(Bundle result) {
		
	}


	@Override
	public void onProgress(long current, long total, Bundle bundle) {
		
		// Checks in before throttling, so updates that are not forwarded still keep the guard
		// alive. E.g. 15 of 1000 is 1%, forwarded only if the last forwarded value was 0%. A first
		// call at 0% is never forwarded, since the comparison is strict.
		timeoutGuard.checkin();
		int p = (int)((current*1f/total) * 100);
		if(lastProgress < p){
			lastProgress = p;
			delegatedListener.onProgress(current, total, bundle);
		}
	}
	


	@Override
	public void onReminderResult(Bundle result) {
		
	}


	@Override
	public void onStart(Bundle bundle) {
		
		// Repeated onStart calls are ignored, so the guard thread and the delegate start only
		// once.
		if(isStart)return;
		
		timeoutGuard.start();
		delegatedListener.onStart(bundle);
		isStart = true;
	}
	
	@Override
	public void onSubProgress(long subCurrent, long subTotal, Bundle subBundle) {
		
		timeoutGuard.checkin();
		int p = (int)((subCurrent*1f/subTotal) * 100);
		if(lastSubProgress < p){
			lastSubProgress = p;
			delegatedListener.onSubProgress(subCurrent, subTotal, subBundle);
		}
	}

	
	
}
