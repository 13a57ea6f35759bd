/*
 * Assembles a download in "<realFilename>.tmp" from ranges that several threads write. Each thread
 * fills its own 512 KiB ByteBuffer, and flush writes it to the file channel at that thread's
 * offset and forces it to disk. flush then marks the range in the ReadOdometer and persists it
 * through the optional breakpoint store. loadOdometer must run before flush or close, because both
 * use the odometer. close renames the temporary file to realFilename once the odometer reports all
 * ranges finished.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.pipe;

import android.os.Bundle;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.BreakpointSupport;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.ProgressCounter;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.ReadOdometer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileOutputPipe implements OutputPipe<Serializable> {
	private RandomAccessFile raf;
	private FileChannel fc;
	private File file;
	private String target;
	private long contentLength;
	private final String realFilename;
	private BreakpointSupport<Serializable> breakpointSupport;
	private final ProgressListener progressListener;
	private ProgressCounter progressCounter;
	/**
	 * A per-thread buffer and the file offset of its first byte; flush moves the offset forward by
	 * the bytes it wrote.
	 */
	private ThreadLocal<ByteBuffer> cache;
	private ThreadLocal<Long> cacheOffset;
	private int cacheSize = 512*1024;
	private volatile long lastProgress = -1;
	private ReadOdometer odometer = null;
	private static final String TAG="FileOutputPipe";

	public FileOutputPipe(String target, long contentLength,
			String realFilename,
			BreakpointSupport<Serializable> breakpointSupport,
			ProgressListener progressListener) {
		super();
		this.target = target;
		this.contentLength = contentLength;
		this.realFilename = realFilename;
		this.file = new File(this.realFilename + ".tmp");
		this.breakpointSupport = breakpointSupport;
		this.progressListener = progressListener;
	}

	private void checkFinish() {
		if (progressCounter != null && progressCounter.isFinish()) {
			try {
				Bundle data = new Bundle();
				progressListener.onFinish(data);
			} catch (Exception e) {
				Log.w(TAG, "Unexcepted Exception in the progressListener", e);
			}
		}
	}

	private void checkInit() throws IOException {
		if (progressCounter == null) {
			progressCounter = new ProgressCounter(contentLength);
		}
		if (raf == null) {
			// "rwd" writes the content synchronously, and setLength preallocates the full size so
			// ranges can arrive in any order.
			raf = new RandomAccessFile(file, "rwd");
			raf.setLength(this.contentLength);
			fc = raf.getChannel();
		}
		if (cache == null) {
			cache = new ThreadLocal<ByteBuffer>();
			cacheOffset = new ThreadLocal<Long>();
		}
	}

	/**
	 * Only a thread's first write sets the buffer offset; later writes are appended after it, so
	 * each thread's writes must be contiguous. A full buffer is flushed first, and a single write
	 * larger than 512 KiB fails.
	 */
	private void doWrite(byte[] b, long offset, int len) throws IOException {
		ByteBuffer bb = getThreadWriteCache(offset);

		int remaining = bb.remaining();
		if (len > remaining) {
			flush();
			if (len > bb.remaining()) {
				throw new IOException("Cache flush failed");
			}
		}
		bb.put(b, 0, len);
	}

	private ByteBuffer getThreadWriteCache(long offset) {
		ByteBuffer bb = cache.get();
		if (bb == null) {
			bb = ByteBuffer.allocate(this.cacheSize);
			cache.set(bb);
			cacheOffset.set(offset);
		}
		return bb;
	}

	private void notifyProgress() {
		if (progressListener == null) {
			return;
		}
		try {
			Bundle data = new Bundle();
			long progress = progressCounter.progress();
			if (progress == 0 && lastProgress == -1) {
				progressListener.onStart(data);
			}

			// Reports on completion, or once progress has grown by at least 1%: with contentLength
			// 1,000,000 the step is 10,000 bytes. Progress counts buffered bytes, not flushed
			// ones.
			if (progress == contentLength
					|| (progress - lastProgress >= (contentLength / 100))) {
				lastProgress = progress;
				progressListener.onProgress(progress, contentLength, data);
			}
		} catch (Exception e) {
			Log.w(TAG, "Unexcepted Exception in the progressListener", e);
		}
	}

	private void releaseAllRes() {
		IOUtil.close(fc, raf);
		raf = null;
		fc = null;
		cache = null;
		cacheOffset = null;
	}

	private void releaseThreadRes() {
		if (cache != null && cacheOffset != null) {
			cache.remove();
			cacheOffset.remove();
		}
	}

	@Override
	public synchronized boolean close() {
		// Flushes and drops only the calling thread's buffer. Returns false while any range is
		// still pending or if the rename fails.
		flush();
		releaseThreadRes();
		if (odometer.isAllFinish()) {
			releaseAllRes();

			// An existing file at realFilename is replaced; if the rename fails the breakpoint is kept.
			File dest = new File(realFilename);
			if (dest.exists()) {
				dest.delete();
			}
			if (!this.file.renameTo(dest)) {
				Log.w(TAG, "Rename failed: " + realFilename);
				return false;
			}

			if (breakpointSupport != null) {
				breakpointSupport.removeOdometer();
			}

			return true;

		}
		return false;
	}

	@Override
	public long contentLength() {
		return contentLength;
	}

	@Override
	public synchronized void flush() {
		// Works only on the calling thread's buffer; it does nothing before that thread's first
		// write.
		if (cache == null || cacheOffset == null) {
			return;
		}
		ByteBuffer bb = cache.get();
		if (bb == null) {
			return;
		}
		Long offset = cacheOffset.get();
		if (offset == null) {
			return;
		}
		try {
			bb.flip();
			int len = bb.remaining();
			if (len == 0) {
				// compact puts the empty buffer back into write mode.
				bb.compact();
				return;
			}
			if (fc.position() != offset) {
				fc.position(offset);
			}
			while (bb.hasRemaining()) {
				fc.write(bb);
			}
			// Data is forced to disk before the odometer records the range, so a persisted
			// breakpoint never covers bytes that are not on disk.
			fc.force(true);
			bb.compact();
			this.odometer.finish(offset, len);
			cacheOffset.set(offset + len);
			if (breakpointSupport != null) {
				breakpointSupport.persistOdometer(odometer);
			}
		} catch (IOException e) {
			// Undoes the flip but keeps the unwritten bytes for the next flush; the odometer is
			// not advanced.
			bb.position(bb.limit());
			bb.limit(bb.capacity());
			Log.w(TAG, "Unexcepted Exception in the flushData", e);
		}
	}

	@Override
	public synchronized ReadOdometer loadOdometer(int partCount) {
		if (odometer != null) {
			return odometer;
		}
		if (breakpointSupport != null) {
			// A saved odometer is used only if the temporary file still exists; otherwise the
			// breakpoint is removed and a new odometer is built.
			if (file.exists()) {
				odometer = (ReadOdometer) breakpointSupport.loadOdometer();
				if (odometer != null) {
					progressCounter = new ProgressCounter(odometer);
				}
			} else {
				breakpointSupport.removeOdometer();
			}

		}
		if (odometer == null) {
			odometer = ReadOdometer.newInstance(partCount, contentLength);
		}
		return odometer;
	}

	@Override
	public synchronized void write(byte[] b, long offset, int len)
			throws IOException {
		try {
			checkInit();
			notifyProgress();
			doWrite(b, offset, len);
			progressCounter.finish(offset, len);
		} catch (IOException e) {
			// Closes the file and drops every buffer, so unflushed data is lost; the next write
			// reopens the file.
			releaseAllRes();
			throw e;
		} finally {
			checkFinish();

		}

	}

	@Override
	public Serializable target() {
		return target;
	}

}
