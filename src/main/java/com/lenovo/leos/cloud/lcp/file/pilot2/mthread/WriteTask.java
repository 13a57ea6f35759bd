/*
 * A worker that uploads segments of a shared WriteOdometer until all of them are done. call loops:
 * it acquires a segment and PUTs that byte range of the input pipe. It then marks the segment
 * finished and persists the odometer. When nothing can be acquired it sleeps one second and tries
 * again. Several tasks can share one odometer, which keeps them on distinct parts. At the end it
 * removes the saved breakpoint and returns the last rolled URI.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.mthread;

import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRollerUtil;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus40XException;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.file.pilot2.pipe.InputPipe;
import com.lenovo.leos.cloud.lcp.file.pilot2.pipe.InputPipeEntity;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class WriteTask implements ThreadTask {
	private static final String TAG = "WriteTask";
	/**
	 * Set through setFuture after submission; cancel, get and isDone all use it, so it must be set
	 * first.
	 */
	private Future<String> future;
	private TaskAssistant taskAssitant;
	private WriteOdometer uploadOdometer;
	private Long threadId;
	private String taskUrl;
	private InputPipe inputPipe;
	/**
	 * call checks this on each loop, so cancel also stops a thread that has not seen an interrupt.
	 */
	private volatile boolean cancelled = false;

	public WriteTask(TaskAssistant taskAssitant, WriteOdometer uploadOdometer,
			InputPipe inputPipe) {
		super();
		this.taskAssitant = taskAssitant;
		this.uploadOdometer = uploadOdometer;
		this.inputPipe = inputPipe;
	}

	private boolean isClientParamException(Exception e) {
		if (e instanceof HttpStatus40XException) {
			return true;
		}
		return false;
	}

	private void sendOneSegement(InputPipe inputPipe, long offset, long length)
			throws IOException {

		// Uses a new request machine for each segment, with an interceptor built for this offset
		// and length. An exception from verifyResponse fails the segment.
		HttpRequestMachine httpRequestMachine = new HttpRequestMachine();
		URIRoller uriRoller = taskAssitant.requestURIRoller();
		httpRequestMachine.setRequestIntercepter(taskAssitant
				.requestIntercepter(offset, length));
		String resp = httpRequestMachine.putForText(uriRoller,
				new InputPipeEntity(inputPipe, offset, length));
		httpRequestMachine.setRequestIntercepter(null);
		LogUtil.d(TAG, "upload resp:" + resp);
		taskAssitant.verifyResponse(resp);

	}

	private void startUploadSegment(long[] odometerRead) throws Exception {
		long offset = odometerRead[0];
		long length = odometerRead[1];
		try {
			int partNumber = uploadOdometer.partNumber(offset);
			long endPos = offset + length;
			Log.d("UploadOdometer.acquire", "START-" + partNumber + "-"
					+ offset + "-" + endPos);
			sendOneSegement(inputPipe, offset, length);
			// finish runs before persisting, so the saved odometer no longer lists this segment.
			uploadOdometer.finish(offset);
			Log.d("UploadOdometer.acquire", "FINISH-"
					+ uploadOdometer.partNumber(offset) + "-" + offset + "-"
					+ endPos);
			inputPipe.persistOdometer(uploadOdometer);
		} catch (Exception e) {
			// On a 40X error the saved breakpoint is dropped. Every error is rethrown and ends
			// call.
			if (isClientParamException(e)) {
				inputPipe.removeOdometer();
			}
			LogUtil.w(e);
			Log.d(TAG, "sendOneSegement exception", e);
			throw e;
		} finally {
			// After a failure the segment goes back to the pool for another acquire; after finish
			// this has no effect.
			uploadOdometer.release(offset);
		}
	}

	@Override
	public void cancel(boolean mayInterrupt) {
		this.cancelled = true;
		if(this.getThreadId() != null) {
			HttpRequestMachine.turnOffRequest(this.getThreadId());
		}
		future.cancel(mayInterrupt);
	}

	@Override
	public String get() throws InterruptedException, ExecutionException {
		return future.get();
	}

	public Future<String> getFuture() {
		return future;
	}

	@Override
	public String getTaskUrl() {
		return taskUrl;
	}

	@Override
	public Long getThreadId() {
		return threadId;
	}

	@Override
	public boolean isDone() {
		return future.isDone();
	}

	public void setFuture(Future<String> future) {
		this.future = future;
	}

	@Override
	public String call() throws Exception {
		try {
			Thread t = Thread.currentThread();
			this.threadId = t.getId();
			HttpRequestMachine.turnOnRequest(this.threadId);

			while (!uploadOdometer.isAllFinish()) {
				if (t.isInterrupted()||this.cancelled) {
					throw new InterruptedException("User cancelled");
				}
				long[] odometerRead = uploadOdometer.acquire();
				if (odometerRead != null) {
					startUploadSegment(odometerRead);
				} else {
					// Nothing is free to acquire: every pending part is busy, or the final segment
					// is waiting for the others.
					Thread.sleep(1000);
				}
			}
			if(uploadOdometer.isAllFinish()) {
				inputPipe.removeOdometer();
			}
		} finally {
			// Runs on failure too, so taskUrl holds the last rolled URI, or "" if there is none.
			taskUrl = (URIRollerUtil.currentRolledUri() != null ? URIRollerUtil
					.currentRolledUri().toString() : "");
		}
		return taskUrl;
	}
}
