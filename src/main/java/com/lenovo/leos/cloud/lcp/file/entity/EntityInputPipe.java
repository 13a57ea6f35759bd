/*
 * Adapts an Entity to the InputPipe interface, reading chunks at caller-given offsets and counting
 * finished bytes so progress and breakpoint resume work. The optional BreakpointSupport stores a
 * WriteOdometer. Each read records its chunk in the ProgressCounter and reports progress to the
 * listener. Once the counter reaches the entity length, the saved odometer is removed. Listener
 * exceptions are logged, not thrown.
 */
package com.lenovo.leos.cloud.lcp.file.entity;

import android.os.Bundle;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.BreakpointSupport;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.ProgressCounter;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.WriteOdometer;
import com.lenovo.leos.cloud.lcp.file.pilot2.pipe.InputPipe;

import java.io.IOException;
import java.io.Serializable;

public class EntityInputPipe implements InputPipe {

	private static final String TAG = "FileInputPipe";
	/**
	 * Set from the entity's length at construction; it is both the progress total and the
	 * completion target.
	 */
	private long length = -1;
	private ProgressCounter progressCounter;
	private Entity<? extends MetaInfo> entity;
	private BreakpointSupport<Serializable> breakpointSupport;
	private ProgressListener progressListener;

	public EntityInputPipe(Entity<? extends MetaInfo> entity) {
		this(entity, null);
	}

	public EntityInputPipe(Entity<? extends MetaInfo> entity,
			BreakpointSupport<Serializable> breakpointSupport) {
		this.entity = entity;
		this.length = entity.length();
		progressCounter = new ProgressCounter(length);
		this.breakpointSupport = breakpointSupport;
	}

	@Override
	public long contentLength() {
		return length;
	}

	@Override
	public String contentType() {
		return entity.getContentType();
	}

	/**
	 * A saved odometer rebuilds the counter so progress resumes from bytes already done rather
	 * than zero; null means no breakpoint support or nothing saved.
	 */
	@Override
	public WriteOdometer loadOdometer() {
		WriteOdometer odometer = null;
		if (breakpointSupport != null) {
			odometer = (WriteOdometer) breakpointSupport.loadOdometer();
			if (odometer != null) {
				progressCounter = new ProgressCounter(odometer);
			}
		}
		return odometer;
	}

	@Override
	public void persistOdometer(WriteOdometer odometer) {
		if (progressCounter == null) {
			progressCounter = new ProgressCounter(odometer);
		}
		if (breakpointSupport != null) {
			breakpointSupport.persistOdometer(odometer);
		}
	}
	
	@Override
	public boolean isRepeatable() {
		return true;
	}


	@Override
	public synchronized int read(byte[] buffer, long offset, int size) throws IOException {
		int readCount = entity.getData(buffer, offset);
		if (readCount > 0) {
			progressCounter.finish(offset, readCount);
		}

		notifyProgress(offset, readCount); //调用这个方法，跟读文件没有关系了，进行进度更新

		return readCount;
	}

	@Override
	public void removeOdometer() {
		if (breakpointSupport != null) {
			breakpointSupport.removeOdometer();
		}
	}
	
	/**通知完成*/
	private void notifyFinish(){
		try {
			//最后一块，通知一次，进度是100%
			if (progressListener != null) {
				Bundle bundle = new Bundle();
				progressListener.onFinish(bundle);
			}
		} catch (Exception e) {
			Log.w(TAG, "Unexcepted Exception in the progressListener", e);
		}
	}

	/**通知进度(没有使用到offset,count两个参数，如果看到，取消掉)*/
	private void notifyProgress(long offset, int count) {
		// Without a listener no progress is reported, and the odometer is not removed here either.
		if (progressListener == null) {
			return;
		}
		try {
			Bundle bundle = new Bundle();
			progressListener.onProgress(progressCounter.progress(), length, bundle);
			// For example, a 1000-byte entity read in chunks totaling 1000 makes progress equal
			// length, so the saved breakpoint is dropped.
			if (progressCounter.progress() == length) { //完成以后，删除断点, 执行到此处。说明已经读取完成了所有数据
				removeOdometer();
			}
		} catch (Exception e) {
			Log.w(TAG, "Unexcepted Exception in the progressListener", e);
		}
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}
}
