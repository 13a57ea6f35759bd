/*
 * Tracks which byte ranges of a transfer are done as [offset, length] pairs, kept sorted by offset
 * and merged so they never overlap, which lets progress be a plain sum of lengths. Finished pieces
 * can be added live through finish. A counter can also be rebuilt from a read or write odometer by
 * treating the gaps between its pending ranges as done.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.mthread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProgressCounter {

	private final long totalLength;
	private List<long[]> finishSegments = new ArrayList<long[]>();

	private final SortComparator comparator = new SortComparator();

	public ProgressCounter(long totalLength) {
		this.totalLength = totalLength;
	}

	/**
	 * Expects the list sorted by offset. A child inside the parent is dropped ([0,20] then [5,5]);
	 * one that overlaps or touches extends the parent ([0,10] then [10,5] gives [0,15]); a gap
	 * starts a new parent.
	 */
	private void tryMergeSegments() {
	    if (finishSegments.size() <= 1) {
	        return;
	    }
        Iterator<long[]> iterator = finishSegments.iterator();
        
        long[] parentSegment = null;
        while (iterator.hasNext()) {
            long[] childSegment = iterator.next();
            if (parentSegment == null) {
                parentSegment = childSegment;
                continue;
            }
            long parentOffsetStart = parentSegment[0];
            long parentOffsetEnd = parentSegment[1] + parentOffsetStart;
            long childOffsetStart = childSegment[0];
            long childOffsetEnd = childSegment[1] + childOffsetStart;
            
            if (parentOffsetEnd >= childOffsetEnd) {
                iterator.remove();
                continue;
            }
            if (parentOffsetEnd >= childOffsetStart) {
                parentSegment[1] = childOffsetEnd - parentOffsetStart;
                iterator.remove();
                continue;
            }
            parentSegment = childSegment;
        }
        
    }

	public synchronized void finish(long offsetStart, long length) {
		if (length <= 0) {
			return;
		}
		finishSegments.add(new long[] { offsetStart, length });
		Collections.sort(finishSegments, comparator);

		tryMergeSegments();
	}

	public long getTotalLength() {
		return totalLength;
	}

	public boolean isFinish() {
		// Because merged segments never overlap, progress equals totalLength only when the covered
		// bytes add up to the whole length.
		return progress() == totalLength;
	}

	public synchronized long progress() {
		long progress = 0;
		for (long[] sp : finishSegments) {
			progress += sp[1];
		}
		return progress;
	}

	private final class SortComparator implements Comparator<long[]> {
		@Override
		public int compare(long[] o1, long[] o2) {
			return Long.compare(o1[0], o2[0]);
		}

	}

	/**
	 * 由尚未完成的读取片段之间的空隙推算已完成的片段
	 */
	public ProgressCounter(ReadOdometer rt) {
		this.totalLength = rt.getTotalLength();

		long offsetStart = 0;

		Map<Long, Long> sortedMap = rt.sortedOdometers();

		for (Map.Entry<Long, Long> entry : sortedMap.entrySet()) {

			// Read odometer values are end offsets: remaining {20->50, 70->100} of 100 bytes
			// yields done segments [0,20] and [50,20].
			long start = entry.getKey();
			long end = entry.getValue();
			if (offsetStart < start) {
				long length = start - offsetStart;
				finishSegments.add(new long[] { offsetStart, length });
			}
			offsetStart = end;
		}

		Collections.sort(finishSegments, new SortComparator());
		tryMergeSegments();

	}

	/**
	 * 由尚未完成的写入片段和最近写入的位置推算已完成的片段
	 */
	public ProgressCounter(WriteOdometer wt) {

		this.totalLength = wt.getTotalLength();
		long offsetStart = 0;

		Map<Long, Long> sortedMap = wt.sortedOdometers();
		for (Map.Entry<Long, Long> entry : sortedMap.entrySet()) {
			long offsetRangStart = entry.getKey();
			// Unlike the read odometer, values here are lengths, so the next done region starts at
			// key plus value.
			Long rangeLongth = entry.getValue();

			if (offsetStart < offsetRangStart) {
				long segmentLonth = offsetRangStart - offsetStart;
				finishSegments.add(new long[] { offsetStart, segmentLonth });
			}
			offsetStart = offsetRangStart + rangeLongth;
		}

		// The most recent write also counts as done up to its end: pending {30->10} with recent
		// offset 60 and length 20 gives [0,30] and [40,40].
		long spEnd = wt.getRecentOffset() + wt.getRecentLength();
		if (offsetStart < spEnd) {
			finishSegments
					.add(new long[] { offsetStart, spEnd - offsetStart });
		}

		Collections.sort(finishSegments, new SortComparator());

		tryMergeSegments();
	}

}
