/*
 * Detects a stall: its own thread keeps checking that the time since the last checkin stays within
 * timeoutThreshold. The first time it does not, it calls the listener once and ends. Callers start
 * it, call checkin regularly, and stop it when done.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import android.util.Log;

public final class TimeoutGuard implements java.lang.Runnable {

	private static final String TAG = "TimeoutGuard";
	private final String name; 
	private volatile TimeoutCallBackListener timeoutListener;
	private volatile long lastCheckin;
	
	/**
	 * Defaults to 0, so if never set, any gap of 1 ms or more counts as a timeout.
	 */
	private volatile long timeoutThreshold;//ms
	
	private volatile Thread guardThread;
	private volatile boolean working = true;
	
	public interface TimeoutCallBackListener{
		public void warning(TimeoutGuard timeoutGuard);
	}
	
	public TimeoutGuard(String name){
		this.name = name;
	}
	
	public void checkin(){
		this.lastCheckin = System.currentTimeMillis();
	}
	
	public long getLastCheckin() {
		return lastCheckin;
	}
	
	public String getName() {
		return name;
	}
	
	public long getTimeoutThreshold() {
		return timeoutThreshold;
	}
	
	@Override
	public void run() {
		for(;working;){
			if(check()){
				Thread.yield();
				continue;
			}
			LogUtil.devDebug(TAG, "TimeoutGard-" + name + " : timeout ocurrs." +
					"timeoutListener.warning=" + timeoutListener);
			if(timeoutListener != null){
				try{
					// Exceptions from the listener are logged so the guard thread still ends
					// normally.
					timeoutListener.warning(this);
				}catch(Exception e){
					Log.e(TAG, " timeoutListener.warning Exception ", e);
				}
			}
			break; //stop checking
		}
	}
	
	private boolean check(){
		long curTime = System.currentTimeMillis();
		
		return (curTime - lastCheckin) /*between-checkins*/ <= timeoutThreshold;
	}

	public void setTimeoutListener(TimeoutCallBackListener timeoutListener) {
		this.timeoutListener = timeoutListener;
	}

	public void setTimeoutThreshold(long timeoutThreshold) {
		this.timeoutThreshold = timeoutThreshold;
	}
	
	public synchronized void start(){
		if(guardThread != null)return;
		
		// Checking in first starts the clock now; with lastCheckin at 0 the guard would time out
		// at once.
		checkin();
		guardThread = new Thread(this);
		guardThread.start();
	}
	
	
	/**
	 * working is never set back to true, so a later start runs a thread that exits immediately.
	 */
	public synchronized void stop(){
		working = false;
		guardThread = null;
	}
}
