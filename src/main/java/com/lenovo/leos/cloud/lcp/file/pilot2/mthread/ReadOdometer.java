/*
 * Serializable record of which byte ranges of a download are still pending, mapping each range's
 * start to its end. A transient set of end offsets marks the ranges a thread is working on.
 * Workers acquire a free range, then report finished bytes so that the range's start moves
 * forward, and release the mark when they stop. A restored copy starts with no ranges marked.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.mthread;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ReadOdometer implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 将要执行的段
	 */
	private final TreeMap<Long, Long> odometers = new TreeMap<Long, Long>();

	/**
	 * 执行中的段
	 * key =offsetEnd
	 */
	protected transient Set<Long> executing = new HashSet<Long>();

	private final long totalLength;

	private final int threadCount;
	
	/**
	 * The set is transient, so after deserialization it is null and is rebuilt empty here.
	 */
	private synchronized Set<Long> executing() {
	    if (executing == null) {
	        executing = new HashSet<Long>();
	    }
	    return executing;
	}

	private ReadOdometer(int threadCount, long totalLength) {
		this.totalLength = totalLength;
		this.threadCount = threadCount;
	}

	/**
	 * 初始化偏移表
	 */
	private void initOdometers() {
		// Splits totalLength into threadCount ranges, with the last one taking the remainder: 10
		// bytes over 3 threads gives 0->3, 3->6, 6->10. When totalLength is below threadCount the
		// share is 0, so a single range 0->totalLength is made. threadCount must be positive.
		long avalibSize = totalLength / threadCount;

		long fromPos = 0;
		while (fromPos < totalLength) {
			long toPos = fromPos + avalibSize;

			if (toPos > totalLength || toPos == fromPos
					|| (odometers.size() == threadCount - 1)) {
				toPos = totalLength;
			}
			odometers.put(fromPos, toPos);
			fromPos = toPos;
		}
	}

	public static ReadOdometer newInstance(int threadCount, long totalLength) {
		ReadOdometer readOdometer = new ReadOdometer(threadCount, totalLength);
		readOdometer.initOdometers();
		return readOdometer;
	}

	public synchronized long[] acquire() {
		
		Set<Map.Entry<Long, Long>> entrys = odometers
				.entrySet();

		Set<Long> executings = executing();
		
		for (Map.Entry<Long, Long> entry : entrys) {
			Long offsetStart = entry.getKey();
			Long offsetEnd = entry.getValue();
			// Ranges are identified by end offset, which stays fixed while finish moves the start.
			if (executings.contains(offsetEnd)) {
				continue;
			}
			executings.add(offsetEnd);
            return new long[] { offsetStart.longValue(), offsetEnd.longValue() };
		}

		return null;
	}

	public synchronized void finish(long offsetStart, long length) {

		Long odoEnd = odometers.get(offsetStart);
		
		Set<Long> executings = executing();
		
        if (odoEnd == null) {
            throw new IllegalStateException("下载字节计数有错误, offsetStart没有紧接上一个片段位置");
        }
        
        if (!executings.contains(odoEnd)) {
            throw new IllegalStateException("下载字节计数有错误, 不能完成没有开始的字节片段");
        }
        
        odometers.remove(offsetStart);

        // Shrinks the range from the front and keeps it marked: 0->100 after finish(0,30) becomes
        // 30->100, and finish(30,70) then removes it and clears the mark.
        long olstart = offsetStart + length;
        if (olstart < odoEnd) {
            odometers.put(olstart, odoEnd);
        } else {
            executings.remove(odoEnd);
        }

	}

	public int getThreadCount() {
		return threadCount;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public synchronized boolean isAllFinish() {
		return odometers.size() == 0 && executing().size() == 0;
	}

	/**
	 * 释放某个片段的下载
	 * 
	 */
	public synchronized void release(long offsetEnd) {
		executing().remove(offsetEnd);
	}

	/**
	 * 查看都有哪些计数
	 */
	public synchronized Map<Long, Long> sortedOdometers() {
		@SuppressWarnings("unchecked")
		Map<Long, Long> result = (Map<Long, Long>) odometers.clone();
		return result;
	}

	@Override
	 public synchronized String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("odometers:");

		Set<Map.Entry<Long, Long>> set = odometers
				.entrySet();
		for (Map.Entry<Long, Long> entry : set) {
			sb.append("  ");
			sb.append(entry.getKey());
			sb.append("->");
			sb.append(entry.getValue());
		}
		sb.append("\n");
		sb.append("threadCount:").append(threadCount);

		return sb.toString();
	}

}
