/*
 * A lazily created process-wide instance with no state; clearInstance drops it, so the next
 * getInstance builds a new one.
 */
package com.lenovo.lsf.lenovoid.device;

public class SingletonHolder {
	
	private static SingletonHolder instance = null;

	private SingletonHolder() {
	}
	public static void clearInstance(){
		synchronized(SingletonHolder.class) {
			instance = null;
		}
	}
	public static synchronized SingletonHolder getInstance() {
		if(instance == null) {
			instance = new SingletonHolder();
		}
		return instance;
	}
}
