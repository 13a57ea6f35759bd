/*
 * Reads a local file at any offset for upload and reports progress to an optional listener. It
 * also saves and loads the upload odometer through an optional breakpoint store. read is
 * synchronized and shares one RandomAccessFile, which it opens lazily and seeks before each read,
 * so upload threads can read different ranges. Each read adds its range to the progress counter,
 * and onFinish fires once the counter reports completion.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.pipe;

import android.os.Bundle;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.BreakpointSupport;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.ProgressCounter;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.WriteOdometer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class FileInputPipe implements InputPipe {
	private RandomAccessFile raf;
	private File file;
	private long length = -1;
	private String contentType;
	private ProgressCounter progressCounter;
	private volatile ProgressListener progressListener;
	private BreakpointSupport<Serializable> breakpointSupport;
	private static final String TAG = "FileInputPipe";

	public FileInputPipe(File file, String contentType) {
		this(file, contentType, null);
	}

	public FileInputPipe(File file) {
		this(file, null);
	}

	public FileInputPipe(File file, String contentType,
			BreakpointSupport<Serializable> breakpointSupport) {
		this.file = file;
		this.contentType = contentType;
		// The length is read once here; both the progress counter and contentLength use it.
		this.length = file.length();
		progressCounter = new ProgressCounter(length);
		this.breakpointSupport = breakpointSupport;
	}

	private void checkFinish() {
		if (progressCounter.isFinish()) {
			notifyFinish();
		}
	}

	private void notifyFinish() {
		try {
			if (progressListener != null) {
				Bundle data = new Bundle();
				progressListener.onFinish(data);
			}
		} catch (Exception e) {
			Log.w(TAG, "Unexcepted Exception in the progressListener", e);
		}

	}

	private void notifyProgress() {
		if (progressListener == null) {
			return;
		}
		try {
			Bundle data = new Bundle();
			long progress = progressCounter.progress();
			// raf is null only before a read opens the file, so together with zero progress this
			// marks the start.
			if (progress == 0 && raf == null) {
				progressListener.onStart(data);
			}
			progressListener.onProgress(progress, length, data);
		} catch (Exception e) {
			// Listener exceptions are logged and swallowed so they never fail a read.
			Log.w(TAG, "Unexcepted Exception in the progressListener", e);
		}
	}

	private void releaseRaf() {
		IOUtil.close(raf);
		raf = null;

	}

	@Override
	public long contentLength() {
		return length;
	}

	@Override
	public String contentType() {
		return contentType;
	}

	@Override
	protected void finalize() throws Throwable {

		IOUtil.close(raf);
		super.finalize();
	}

	@Override
	public WriteOdometer loadOdometer() {
		WriteOdometer odometer = null;
		if (breakpointSupport != null) {
			odometer = (WriteOdometer) breakpointSupport.loadOdometer();
			if(odometer != null) {
				// Progress is rebuilt from the loaded odometer, so segments already sent count as
				// done.
				progressCounter = new ProgressCounter(odometer);
			}
		}
		return odometer;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public void persistOdometer(WriteOdometer odometer) {
		if (odometer == null) {
			return;
		}
		if (progressCounter == null) {
			progressCounter = new ProgressCounter(odometer);
		}
		if (breakpointSupport != null) {
			breakpointSupport.persistOdometer(odometer);
		}
	}

	@Override
	public synchronized int read(byte[] b, long offset, int len)
			throws IOException {
		notifyProgress();
		int count = -1;
		try {
			if (raf == null) {
				raf = new RandomAccessFile(file, "r");
			}
			raf.seek(offset);
			count = raf.read(b, 0, len);
			if (count > 0) {
				progressCounter.finish(offset, count);
			}
			// The file is closed once a read ends exactly at its end; a later read reopens it.
			if (offset + count == length) {
				releaseRaf();
			}
		} catch (IOException e) {
			// Closing the file on error lets the next read reopen it fresh.
			releaseRaf();
			throw e;
		} finally {
			checkFinish();
		}

		return count;
	}

	@Override
	public void removeOdometer() {
		if (breakpointSupport != null) {
			breakpointSupport.removeOdometer();
		}
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

}
