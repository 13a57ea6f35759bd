/*
 * Serves one bucket: callers log in with ensureLogin to obtain a CosOperator, then create objects,
 * upload single pipes, upload batches or download. A single upload or download returns a
 * PilotFuture holding the executor's tasks, and any failure during setup comes back as a failed
 * future rather than being thrown. The batch calls throw instead. batchCreateObject, batchUpload
 * and upload throw AuthenticationException when no login has happened.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ServerRuntimeException;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.file.impl.simple.BatchResult;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.MultiTaskExecutor;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.TaskAssistant;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.TaskAssistantSuppliable;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.ThreadTask;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.WriteOdometer;
import com.lenovo.leos.cloud.lcp.file.pilot2.pipe.InputPipe;
import com.lenovo.leos.cloud.lcp.file.pilot2.pipe.OutputPipe;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public final class PilotAPI {

	/**
	 * Starts with the default config; one ensureLogin overload resets its config, and the other
	 * replaces the authenticator outright.
	 */
	private Authenticator authenticator = new Authenticator(Config.DEFAULT);

	private CosOperator operator;

	private String bucket;

	/**
	 * getInstance builds a new instance with no operator on each call, so login state belongs to
	 * each instance.
	 */
	private PilotAPI(String bucket) {
		super();
		this.bucket = bucket;
	}


	public static PilotAPI getInstance(String bucketName) {
		return new PilotAPI(bucketName);
	}

	/**
	 * A pipe that supplies its own assistant takes precedence. Otherwise a String target is read
	 * as a URL, and any other target throws, which download turns into a failed future.
	 */
	private TaskAssistant getTaskAssistant(OutputPipe<Serializable> outputPipe) throws Exception {
		if (outputPipe instanceof TaskAssistantSuppliable) {
			return ((TaskAssistantSuppliable) outputPipe).getTaskAssistant();
		} else {
			Object targetObj = outputPipe.target();
			if (targetObj instanceof String) {
				return new UrlReadTaskAssistant((String) targetObj);
			}
			throw new Exception("暂不支持target(" + targetObj + ")对应的下载类型 ");
		}
	}

	public List<CosObject> batchCreateObject(int count) throws AuthenticationException, IOException, ServerRuntimeException {
		// The elapsed time in ms is logged even when the call throws.
		long start = System.currentTimeMillis();
		try {
			if (this.operator == null) {
				throw new AuthenticationException("Not login.");
			}
			List<CosObject> created = this.operator.batchCreateObject(bucket, count);
			return created;
		} finally {
			LogUtil.d("create Object:" + (System.currentTimeMillis() - start));
		}


	}



	public void batchDownload(List<String> keyList, ProgressListener listener, BatchResult.BatchDownloadVisitor visitor) throws IOException, BusinessException {

		// Needs a prior ensureLogin, since the operator is used without a check.
		this.operator.batchDownload(keyList, this.bucket, listener, visitor);
	}

	/**
	 * Creates one object per pipe, then writes them all in one request. The returned objects carry
	 * written flags set from the server reply, so each object can be checked on its own.
	 */
	public List<CosObject> batchUpload(List<InputPipe> inputPipeList) throws AuthenticationException, ServerRuntimeException, IOException {
		if (this.operator == null) {
			throw new AuthenticationException("Not login.");
		}

		List<CosObject> createObject = this.operator.batchCreateObject(this.bucket, inputPipeList.size());

		this.operator.batchWriteObject(this.bucket, createObject, inputPipeList);

		return createObject;
	}

	public PilotFuture download(OutputPipe<Serializable> outputPipe) {
		try {
			TaskAssistant taskAssistant = getTaskAssistant(outputPipe);
			List<ThreadTask> tasks = MultiTaskExecutor.getInstance().readObject(outputPipe, taskAssistant);
			return new PilotFuture(null, tasks);
		} catch (Exception e) {
			return PilotFuture.createFailFuture(e);
		}
	}


	/**
	 * Resets the authenticator to the default config before exchanging the token for an operator.
	 * If the exchange throws, the previous operator stays.
	 */
	public synchronized void ensureLogin(String realm, String lpsust) throws AuthenticationException, IOException {
		this.authenticator.setConfig(Config.DEFAULT);
		this.operator = this.authenticator.getOperatorByLpsust(realm, lpsust);
	}

	/**
	 * Installs a ready authenticator and operator directly, with no token exchange.
	 */
	public synchronized void ensureLogin(Authenticator authenticator, CosOperator operator) {
		this.authenticator = authenticator;
		this.operator = operator;
	}

	public PilotFuture upload(InputPipe inputPipe, Map<String, String> callbackData) {
		try {
			if (this.operator == null) {
				throw new AuthenticationException("Not login.");
			}

			// Reuses the object recorded in an odometer loaded from the pipe; if there is no
			// odometer or it has no target, a new multipart object is created.
			WriteOdometer odometer = inputPipe.loadOdometer();
			CosObject cosObject = null;
			if(odometer!=null){
				cosObject = (CosObject) odometer.getTarget();
			}
			if (cosObject == null) {
				cosObject = this.operator.createObject(this.bucket);
			}

			// Callback data is attached only when it is non-empty, and it later becomes the query
			// of the part URL.
			if (callbackData != null && callbackData.size() > 0) {
				cosObject.setAppServerCallbackData(callbackData);
			}

			// The odometer may be null here, in which case writeObject builds a new one.
			List<ThreadTask> tasks = this.operator.writeObject(inputPipe, cosObject, odometer);

			return new PilotFuture(cosObject, tasks);
		} catch (Exception e) {
			return PilotFuture.createFailFuture(e);
		}
	}
}
