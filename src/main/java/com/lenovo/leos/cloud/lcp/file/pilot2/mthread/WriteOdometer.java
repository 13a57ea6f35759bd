/*
 * Splits an upload of totalLength bytes into segments that never cross a partLength boundary, and
 * hands them to worker threads. newInstance and every finish plan segments lazily, until the
 * pending TreeMap spans threadCount distinct parts. acquire gives out at most one segment per part
 * at a time and holds the final segment back. finish drops a completed segment, and release puts a
 * failed one back in the pool. The object is serializable so an upload can resume.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.mthread;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class WriteOdometer implements Serializable {
	private static final long serialVersionUID = 2L;

	protected final TreeMap<Long, Long> odometers = new TreeMap<Long, Long>();
	/**
	 * Transient, so it is null after deserialization; executing() recreates it empty.
	 */
	protected transient Map<Long, Integer> executing = new HashMap<Long, Integer>();
	private final long partLength;
	private final long segmentLength;
	private final Serializable target;
	private final long totalLength;
	/**
	 * Offset of the final segment once it has been planned, and -1 before that. An empty upload
	 * starts at 0, so isAllFinish is true at once.
	 */
	protected volatile long lastOffset = -1;
	/**
	 * Offset and length of the latest planned segment; their sum is where planning continues after
	 * a resume.
	 */
	private volatile long[] recentOdometer = { 0, 0 };

	protected final int threadCount;

	private WriteOdometer(Serializable target, int maxThreadCount,
			long totalLength, long partLength, long segmentLength) {
		super();
		this.target = target;
		this.totalLength = totalLength;
		this.partLength = partLength;
		this.segmentLength = segmentLength;
		if (totalLength == 0) {
			lastOffset = 0;
		}

		// Example: total 250 and segment 40 give 250/40+1 = 7, which maxThreadCount may lower.
		int estimatedThreadCount = (int) (totalLength / segmentLength) + 1;

		if (estimatedThreadCount < maxThreadCount) {
			this.threadCount = estimatedThreadCount;
		} else {
			this.threadCount = maxThreadCount;
		}
	}

	private synchronized Map<Long, Integer> executing() {
		if (this.executing == null) {
			this.executing = new HashMap<Long, Integer>();
		}
		return executing;
	}

	public static WriteOdometer newInstance(Serializable target,
			int maxThreadCount, long totalLength, long partLength,
			long segmentLength) {
		WriteOdometer instance = new WriteOdometer(target, maxThreadCount,
				totalLength, partLength, segmentLength);
		instance.planOdometers();
		return instance;
	}

	private long nextOffset() {
		return recentOdometer[0] + recentOdometer[1];
	}

	private int partNumberCountInOdometers() {
		Set<Integer> parts = new HashSet<Integer>();
		for (Long offset : odometers.keySet()) {
			parts.add(this.partNumber(offset));
		}
		return parts.size();
	}

	/**
	 * Example with part 100, segment 40, total 250 and 3 threads: it plans 0, 40, 80 (part 1),
	 * then 100, 140, 180 (part 2), then 200 (part 3), and stops.
	 */
	private synchronized void planOdometers() {
		while (this.partNumberCountInOdometers() < this.threadCount) {
			if (this.planNewOdometer() == null) {
				break;
			}
		}
	}

	public synchronized long[] acquire() {
		Set<Map.Entry<Long, Long>> sortedSet = odometers.entrySet();
		Map<Long, Integer> executing = this.executing();

		// 一个分区只能有一个线程在执行
		// 最后一段需等待其它正在执行的段完成后才能开始
		for (Map.Entry<Long, Long> odometer : sortedSet) {
			Long offset = odometer.getKey();
			Long length = odometer.getValue();
			// The final segment has the highest key, so it is handed out only when it is the sole
			// pending segment and nothing is running.
			if (offset == this.lastOffset && executing.size() > 0) {
				continue;
			}
			// check if already has same part in executing
			boolean canAdd = true;
			int partNumber = this.partNumber(offset);
			// Skips a segment whose part is already running; returns null when every pending
			// segment is blocked.
			for (Integer existsPartNumber : executing.values()) {
				if (existsPartNumber == partNumber) {
					canAdd = false;
					break;
				}
			}
			if (!canAdd) {
				continue;
			}

			executing.put(offset, partNumber);
			return new long[] { offset, length };
		}

		return null;
	}

	/**
	 * Plans more work so that a part freed by this segment gets a new segment.
	 */
	public synchronized void finish(long offset) {
		this.odometers.remove(offset);
		this.executing().remove(offset);
		if(!this.isAllFinish()) {
			planOdometers();
		}
	}

	public long getLastOffset() {
		return lastOffset;
	}

	public long getRecentLength() {
		return recentOdometer[1];
	}

	public long getRecentOffset() {
		return recentOdometer[0];
	}

	public Serializable getTarget() {
		return target;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public synchronized boolean isAllFinish() {
		return (lastOffset >= 0) && (odometers.size() == 0);
	}

	public boolean isLastOffset(long offset) {
		return lastOffset == offset;
	}

	/**
	 * 1-based part index: with partLength 100, offsets 0 to 99 are part 1 and offset 100 is part
	 * 2.
	 */
	public int partNumber(long offset) {
		return (int) (offset / partLength + 1);
	}

	/**
	 * The length is segmentLength, cut at the end of the current part and at the end of the data.
	 * Example: part 100, segment 40, offset 80 gives 100-80 = 20 bytes. Reaching the end of the
	 * data records lastOffset.
	 */
	protected synchronized long[] planNewOdometer() {
		long offset = nextOffset();
		if (offset >= totalLength) {
			return null;
		}
		long length = segmentLength;
		long maxSegmentLength4partLength = partLength
				- (offset % partLength);
		if (maxSegmentLength4partLength < length) {
			length = maxSegmentLength4partLength;
		}
		long segmentLength4Total = totalLength - offset;
		if (segmentLength4Total <= length) {
			lastOffset = offset;
			length = segmentLength4Total;
		}
		recentOdometer = new long[] { offset, length };
		odometers.put(recentOdometer[0], recentOdometer[1]);
		return recentOdometer;
	}

	/**
	 * Keeps the segment pending so a later acquire hands it out again; after finish it has no
	 * effect.
	 */
	public synchronized void release(long offset) {
		this.executing().remove(offset);
	}

	public synchronized Map<Long, Long> sortedOdometers() {
		return (Map<Long, Long>) odometers.clone();
	}
}
