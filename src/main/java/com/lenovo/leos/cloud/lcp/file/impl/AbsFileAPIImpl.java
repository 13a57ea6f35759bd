/*
 * Base for the file API implementations: it tracks each running task in a map keyed by the calling
 * thread's id and reports progress to a ProgressListener. initTaskId registers the task,
 * initCancelPilot attaches the transfer's PilotFuture to that entry, and notifyFinish ends the
 * task by calling cleanTask. notifyStart, notifyProgress and notifySubProgress ignore a null
 * listener, so callers may pass one. ProxyUploadListener wraps a caller's listener, adds the task
 * id to forwarded bundles and reduces onProgress calls to whole-percent steps.
 */
package com.lenovo.leos.cloud.lcp.file.impl;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.leos.cloud.lcp.common.LenovoId;
import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.file.LCPFileAPI;
import com.lenovo.leos.cloud.lcp.file.entity.Entity;
import com.lenovo.leos.cloud.lcp.file.entity.MetaInfo;
import com.lenovo.leos.cloud.lcp.file.impl.simple.LCPFileAPIImpl;
import com.lenovo.leos.cloud.lcp.file.pilot2.PilotFuture;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbsFileAPIImpl<T extends Entity<MetaInfo>> implements LCPFileAPI<T> {

	protected static final String TAG = AbsFileAPIImpl.class.getSimpleName();
	/**
	 * Progress scale: notifyStart reports 0 of it, one-argument notifySubProgress uses it as the
	 * total, and ProxyUploadListener turns offsets into percentages with it.
	 */
	protected static final int PROGRESS_HIT_TOTAL = 100;
	
	protected PilotSupport<T> pilotSupport;
	
	/**
	 * Static, so one map is shared by every instance of every subclass.
	 */
	protected static Map<String, LCPFileAPIImpl<Entity<MetaInfo>>> instanceCache = 
			new HashMap<String, LCPFileAPIImpl<Entity<MetaInfo>>>();
	
	protected long start, cost;
	
	/**
	 * 线程ID与取消的实体映射
	 */
	protected Map<Long, CancelEntity> cancelMap = null;
	protected Context context;
	
	protected AbsFileAPIImpl(LenovoId lenovoId, String realmId, String bucketName) {
		cancelMap = Collections.synchronizedMap(new HashMap<Long, CancelEntity>());
		pilotSupport = new PilotSupport<T>(lenovoId, realmId, bucketName);
		this.context = ContextUtil.getContext();
	}
	
	/**
	 * 清理已完成或已取消的任务<br>
	 * <注意>此方法只可在任务已完成或已取消时才可调用
	 */
	private void cleanTask(long taskId) {
		// Removing the entry also drops its PilotFuture. turnOnRequest then runs with the same id
		// for HttpRequestMachine.
		cancelMap.remove(taskId);
		HttpRequestMachine.turnOnRequest(taskId);
	}
	
	/**
	 * The id is the current thread's id. If this thread already has an entry, it is replaced by a
	 * fresh CancelEntity with no future.
	 */
	private synchronized long initTaskId() {
		long taskId = Thread.currentThread().getId();
		CancelEntity entity = new CancelEntity();
		cancelMap.put(taskId, entity);
		return taskId;
	}
	
	protected void initCancelPilot(long taskId, PilotFuture future) {
		// If initTaskId was not called on this id, an entry is created here so the future can
		// still be attached.
		CancelEntity entity = cancelMap.get(taskId);
		if (entity == null) {
			entity = new CancelEntity();
			cancelMap.put(taskId, entity);
		}
		entity.setPilotFuture(future);
	}
	
	/**
	 * Puts the result code under "result". cleanTask runs in finally, so it still runs if onFinish
	 * throws. With a null listener it only runs cleanTask.
	 */
	protected void notifyFinish(ProgressListener listener, int resultCode, long taskId) {
		if (listener == null) {
			cleanTask(taskId);
			return;
		}
		try {
			Bundle b = new Bundle();
			b.putInt("result", resultCode);
			listener.onFinish(b);
		} finally {
			cleanTask(taskId);
		}
	}
	
	protected void notifyProgress(ProgressListener listener, int progress, int total) {
		if (listener == null) {
			return;
		}
		// The bundle is always null here, unlike ProxyUploadListener, which adds a task id.
		listener.onProgress(progress, total, null);
	}
	
	protected void notifyStart(ProgressListener listener, long taskId) {
		if (listener == null) {
			return;
		}
		
		// Sends progress 0 of PROGRESS_HIT_TOTAL before onStart, so the listener sees a reset bar
		// before the start bundle carrying taskId.
		notifyProgress(listener, 0, PROGRESS_HIT_TOTAL);
		
		Bundle b = new Bundle();
		b.putLong("taskId", taskId);
		listener.onStart(b);
	}
	
	protected void notifySubProgress(ProgressListener listener, int progress) {
		notifySubProgress(listener, progress, PROGRESS_HIT_TOTAL);
	}
	
	protected void notifySubProgress(ProgressListener listener, int progress, int total) {
		if (listener == null) {
			return;
		}
		listener.onSubProgress(progress, total, null);
	}
	
	/**
	 * 转换用的监听器
	 */
	public class ProxyUploadListener implements ProgressListener {

		private ProgressListener listener;
		private long taskId;

		/**
		 * Highest percentage forwarded so far. Only a larger value passes, so a 0% report is never
		 * forwarded.
		 */
		private int lastProgress = 0;
		
		public ProxyUploadListener(long taskId, ProgressListener listener) {
			this.listener = listener;
			this.taskId = taskId;
		}

		/**
		 * A non-null bundle is changed in place, not copied, so the caller's bundle also gets
		 * "taskId".
		 */
		private Bundle putTaskId(Bundle bundle) {
			
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putLong("taskId", taskId);
			return bundle;
		}

		@Override
		public void onFinish(Bundle bundle) {
			// An empty bundle is dropped, so the wrapped listener gets no onFinish for it.
			if (bundle.isEmpty())  return;
			Bundle realBundle = this.putTaskId(bundle);
			listener.onFinish(realBundle);
		}

		@Override
		public void onProgress(long currentOffset, long targetDataLength,
				Bundle bundle) {
			
			// Integer percentage of the offset. For example, 250 of 1000 gives 25; it is forwarded
			// only if lastProgress was below 25, and a later 255 of 1000 gives 25 again and is
			// skipped.
			int progress = (int) (currentOffset * 1.0f / targetDataLength * PROGRESS_HIT_TOTAL);
			if (progress > lastProgress) {
				Bundle realBundle = this.putTaskId(bundle);
				listener.onProgress(currentOffset, targetDataLength, realBundle);
				lastProgress = progress;
			}
		}

		@Override
		public void onStart(Bundle bundle) {
			// Passed through unchanged, without adding taskId.
			listener.onStart(bundle);
		}

		@Override
		public void onSubProgress(long currentOffset, long targetDataLength,
				Bundle bundle) {
			Bundle realBundle = this.putTaskId(bundle);
			listener.onSubProgress(currentOffset, targetDataLength, realBundle);
		}

		@Override
		public void onEventResult(Bundle bundle) {
			
		}
		
		@Override
		public void onBirthdayResult(Bundle bundle) {
			
		}
		
		@Override
		public void onReminderResult(Bundle bundle) {
			
		}
		
	}
	
}
