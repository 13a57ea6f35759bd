/*
 * Measures elapsed wall-clock time from creation, keeping labeled timestamps so spans can be read
 * from the start or between any two labels.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import java.util.HashMap;
import java.util.Map;

public class TimeSpan {
	long startTime = 0;
	Map<String, Long> records = new HashMap<String, Long>();
	long endTime = 0;
	
	TimeSpan(){
		startTime = System.currentTimeMillis();
	}
	
	public static TimeSpan start(){
		return new TimeSpan();
	}
	
	
	public long getEndTime() {
		return endTime;
	}
	public long getStartTime() {
		return startTime;
	}
	
	public TimeSpan record(String what){
		records.put(what, System.currentTimeMillis());
		return this;
	}
	
	/**
	 * Gives milliseconds from start to the label, or -1 if it was never recorded; e.g. start at
	 * 1000 and a record at 1250 give 250.
	 */
	public long span(String f){
		Long tf = records.get(f);
		if(tf != null){
			return tf - startTime;
		}
		return -1;
	}
	
	public long span(String from, String to){
		Long tf = records.get(from);
		Long ot = records.get(to);
		if(tf != null && ot != null){
			return ot - tf;
		}
		return -1;
	}
	
	public TimeSpan stop(){
		endTime = System.currentTimeMillis();
		return this;
	}
	
	/**
	 * Before stop, endTime is 0, so the result is negative.
	 */
	public long wholeSpan(){
		return endTime - startTime;
	}
}
