/*
 * Uploads and downloads files through a pilot transfer layer, keeping one cached instance per
 * table name. Each operation registers a cancel entry keyed by the calling thread's id, sends
 * start, progress and finish notifications to the listener, and waits on the transfer future.
 * Batch calls turn exceptions into integer result codes, while single-file calls let exceptions
 * propagate to the caller. cancel(taskId) marks the entry, cancels the attached future and turns
 * off HTTP requests for that id.
 */
package com.lenovo.leos.cloud.lcp.file.impl.simple;

import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.LenovoId;
import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.ServerRuntimeException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus401Exception;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.file.entity.Entity;
import com.lenovo.leos.cloud.lcp.file.entity.MetaInfo;
import com.lenovo.leos.cloud.lcp.file.impl.AbsFileAPIImpl;
import com.lenovo.leos.cloud.lcp.file.impl.CancelEntity;
import com.lenovo.leos.cloud.lcp.file.pilot2.PilotFuture;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.BreakpointSupport;
import com.lenovo.leos.cloud.lcp.file.pilot2.pipe.FileOutputPipe;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * LCP云平台文件操作API接口实现
 */
public final class LCPFileAPIImpl<T extends Entity<MetaInfo>> extends AbsFileAPIImpl<T> {

	private LCPFileAPIImpl(LenovoId lenovoId, String server, String tabName) {
		super(lenovoId, server, tabName);
	}

	/**
	 * Interrupts the running transfer. Entries that have no future yet are left alone.
	 */
	private void cancelPilotFuture(CancelEntity e) {
		PilotFuture future = e.getPilotFuture();
		if (future != null)
			future.cancel(true);
	}

	/**
	 * Static and synchronized, so two callers asking for the same new table name cannot both build
	 * and cache an instance. Null or empty names return null. New instances take their id from
	 * LcpConfigHub and use a fixed storage host.
	 */
	public static synchronized LCPFileAPIImpl<Entity<MetaInfo>> getInstance(String tabName) {
		if (TextUtils.isEmpty(tabName))
			return null;
		LCPFileAPIImpl<Entity<MetaInfo>> fileAPI = instanceCache.get(tabName);

		if (fileAPI == null) {
			LcpConfigHub configHub = LcpConfigHub.init();
			LenovoId lenovoId = configHub.getLenovoId();
			fileAPI = new LCPFileAPIImpl<Entity<MetaInfo>>(lenovoId,
					"storage.host.example", tabName);
			instanceCache.put(tabName, fileAPI);
		}
		return fileAPI;
	}

	/**
	 * The task id is the thread id, so a later task on the same thread replaces the earlier entry
	 * and starts with a fresh, uncancelled CancelEntity. It is synchronized with cancel so that
	 * registering and cancelling cannot interleave.
	 */
	private synchronized long initTaskId() {
		long taskId = Thread.currentThread().getId();
		CancelEntity ce = new CancelEntity();
		cancelMap.put(taskId, ce);
		return taskId;
	}

	/**
	 * Looks up the entry for the current thread. It is true only when an entry exists and has been
	 * flagged by cancel.
	 */
	private boolean isCurrentTaskCancelled() {
		long taskId = Thread.currentThread().getId();
		CancelEntity ce = cancelMap.get(taskId);
		if (ce != null && ce.isCancel())
			return true;
		else
			return false;
	}

	/**
	 * Returns -1 without transferring when the entity's meta info is not a SimpleMetaInfo.
	 * Otherwise it uploads with that meta info's map as attributes and blocks until the future
	 * completes.
	 */
	private int startUpload(long taskId, ProgressListener pl, T entity, BreakpointSupport<Serializable> bs)
			throws Exception {
		ProgressListener listener = pl;
		notifySubProgress(listener, 0);
		if (!(entity.getMetaInfo() instanceof SimpleMetaInfo)) {
			return -1;
		}
		SimpleMetaInfo smi = (SimpleMetaInfo) entity.getMetaInfo();
		Map<String, String> attr = (smi == null ? null : smi.getData());
		PilotFuture pilotFuture = pilotSupport.uploadToPilot(entity, attr, listener, bs);

		// Attaches the future to this task's cancel entry so a later cancel(taskId) can interrupt
		// the upload.
		initCancelPilot(taskId, pilotFuture);

		PilotFuture.PilotResult result = pilotFuture.get();
		if (!result.isOK()) {
			List<Exception> exceptions = result.getExceptions();
			// Of several recorded failures, only the last one is thrown.
			if (exceptions.size() > 0)
				throw exceptions.get(exceptions.size() - 1);
		}
		notifySubProgress(listener, PROGRESS_HIT_TOTAL);
		return 0;
	}

	/**
	 * Unwraps ExecutionException so callers see the real failure: an Error is rethrown as an Error
	 * and any other cause as an Exception.
	 */
	private int startUploadCatchThrows(long taskId, ProgressListener pl, T entity, BreakpointSupport<Serializable> bs)
			throws Exception {
		try {
			return startUpload(taskId, pl, entity, bs);
		} catch (ExecutionException ee) {
			Throwable cause = ee.getCause();
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			if (cause != null) {
				throw (Exception) cause;
			}
			throw new Exception("The orginal Exception is null. Unknown Exception!");
		}
	}

	@Override
	public BatchResult batchUpload(ProgressListener progressListener, List<T> entitys) {
		// Uses the shared start and cost fields, so overlapping calls on the same instance
		// overwrite each other's timing.
		start = System.currentTimeMillis();
		long taskId = initTaskId();
		ProgressListener pl = progressListener;
		int resultCode = 0;

		BatchResult result = new BatchResult();
		try {
			// Nothing is uploaded when this fails; the exception is mapped to a code below like
			// any other.
			notifyStart(pl, taskId);
			List<BatchResult.ResultObject> rolist=pilotSupport.uploadToPilot(entitys, pl);
			result.setResultObjectList(rolist);
			
			resultCode = 0;
		} catch (HttpStatus401Exception e1) {
			resultCode = 3;
			Log.w("AbsFileAPIImpl", "HttpStatus401Exception", e1);
			LogUtil.w(e1);
		} catch (IOException e2) {
			resultCode = 2;
			Log.w("AbsFileAPIImpl", "IOException", e2);
		} catch (AuthenticationException e3) {
			resultCode = 3;
			Log.w("AbsFileAPIImpl", "AuthenticationException", e3);
		} catch (ServerRuntimeException e4) {
			resultCode = 1;
			Log.w("AbsFileAPIImpl", "ServerRuntimeException", e4);
		} catch (UserCancelException e5) {
			resultCode = 4;
			Log.w("AbsFileAPIImpl", "UserCancelException", e5);
		} catch (CancellationException e6) {
			resultCode = 4;
			Log.w("AbsFileAPIImpl", "CancellationException", e6);
		} catch (Exception e7) {
			resultCode = 1;
			Log.w("AbsFileAPIImpl", "Unexcepted Exception", e7);
		} finally {
			// Runs on every path, so the listener always gets exactly one finish carrying the same
			// code stored in the result.
			result.setResult(resultCode);
			notifyFinish(pl, resultCode, taskId);
			cost = System.currentTimeMillis() - start;
		}
		return result;
	}

	@Override
	public int batchDownload(List<String> resultList
			, ProgressListener progressListener
			, BatchResult.BatchDownloadVisitor batchDownloadVisitor) {
		start = System.currentTimeMillis();
		long taskId = initTaskId();
		ProgressListener pl = progressListener;
		int resultCode = 0;

		try {
			notifyStart(pl, taskId);
			// The code comes from the download step itself, and full progress is reported even
			// when that code is nonzero.
			resultCode=pilotSupport.download(resultList, pl, batchDownloadVisitor);
			notifyProgress(pl, PROGRESS_HIT_TOTAL, PROGRESS_HIT_TOTAL);
		} catch (HttpStatus401Exception e1) {
			resultCode = 3;
			Log.w("AbsFileAPIImpl", "HttpStatus401Exception", e1);
			LogUtil.w(e1);
		} catch (IOException e2) {
			resultCode = 2;
			Log.w("AbsFileAPIImpl", "IOException", e2);
		} catch (AuthenticationException e3) {
			resultCode = 3;
			Log.w("AbsFileAPIImpl", "AuthenticationException", e3);
		} catch (ServerRuntimeException e4) {
			resultCode = 1;
			Log.w("AbsFileAPIImpl", "ServerRuntimeException", e4);
		} catch (UserCancelException e5) {
			resultCode = 4;
			Log.w("AbsFileAPIImpl", "UserCancelException", e5);
		} catch (CancellationException e6) {
			resultCode = 4;
			Log.w("AbsFileAPIImpl", "CancellationException", e6);
		} catch (Exception e7) {
			resultCode = 1;
			Log.w("AbsFileAPIImpl", "Unexcepted Exception", e7);
		} finally {
			// Fires even after failures, so the listener always gets a finish with the mapped
			// code: for example, an IOException gives 2.
			notifyFinish(pl, resultCode, taskId);
			cost = System.currentTimeMillis() - start;
		}
		return resultCode;
	}

	/**
	 * 取消上传
	 * 
	 * @param taskId
	 *            任务ID
	 */
	@Override
	public synchronized void cancel(long taskId) {
		// The task id is the id of the thread that started the task.
		CancelEntity ce = cancelMap.get(taskId);
		// 只取消执行中的任务
		if (ce == null || ce.isCancel()) {
			Log.w("AbsFileAPIImpl", "No task is running, to check if code logic wrong , taskId : " + taskId);
			return;
		}
		ce.setCancel(true);
		// Stores the same mutated object again, so the map entry still holds it.
		cancelMap.put(taskId, ce);
		// PilotFuture线程需要取消
		cancelPilotFuture(ce);
		HttpRequestMachine.turnOffRequest(taskId);
	}

	@Override
	public int download2File(String fileId, long fileSize, String filePath, ProgressListener listener,
			BreakpointSupport<Serializable> bs) throws Exception {
		start = System.currentTimeMillis();
		long taskId = initTaskId();
		// Wraps the caller's listener with the task id before any notification is sent.
		ProxyUploadListener pl = new ProxyUploadListener(taskId, listener);
		notifyStart(pl, taskId);
		FileOutputPipe fop = new FileOutputPipe(fileId, fileSize, filePath, bs, pl);
		PilotFuture future = pilotSupport.download(fop);
		initCancelPilot(taskId, future);

		// Blocks until the download finishes. Failures throw out of this method, so no finish
		// notification is sent for them.
		PilotFuture.PilotResult pr = future.get();
		if (!pr.isOK()) {
			List<Exception> exceptions = pr.getExceptions();
			if (exceptions.size() > 0) {
				Exception e = exceptions.get(exceptions.size() - 1);
				if (e instanceof ExecutionException) {
					// Unwraps to the underlying cause, so callers see the original exception
					// rather than the executor wrapper.
					e = (Exception) ((ExecutionException) e).getCause();
				}
				if (e != null)
					throw e;
			}
		}
		notifySubProgress(pl, PROGRESS_HIT_TOTAL);
		notifyProgress(pl, PROGRESS_HIT_TOTAL, PROGRESS_HIT_TOTAL);
		notifyFinish(pl, 0, taskId);
		cost = System.currentTimeMillis() - start;
		return 0;
	}

	@Override
	public int upload(ProgressListener listener, T entity) throws Exception {
		// Same as the three-argument form with no breakpoint support.
		return upload(listener, entity, null);
	}

	@Override
	public int upload(ProgressListener listener, T entity, BreakpointSupport<Serializable> bs) throws Exception {
		// Exceptions from startUploadCatchThrows propagate, so notifyFinish(0) is sent only after a
		// successful upload.
		start = System.currentTimeMillis();
		long taskId = initTaskId();
		ProgressListener pl = new ProxyUploadListener(taskId, listener);

		notifyStart(pl, taskId);
		notifyProgress(pl, 0, PROGRESS_HIT_TOTAL);
		int code = startUploadCatchThrows(taskId, pl, entity, bs);
		if (code != 0) {
			// Reached for -1, when the meta info is not a SimpleMetaInfo. The listener gets a
			// finish with that code, with no full-progress update first.
			notifyFinish(pl, code, taskId);
			return code;
		}

		notifyProgress(pl, PROGRESS_HIT_TOTAL, PROGRESS_HIT_TOTAL);
		notifyFinish(pl, 0, taskId);
		return 0;

	}

}
