/*
 * Base for cloud sync tasks: start() records the start time, runs resolveData(), notifyStart() and
 * the subclass's startTask(), then settles the result and always calls notifyFinish(), which
 * reports to the progress listener and persists calendar support data. HTTP work goes through one
 * HttpRequestMachine, with byte counts added to realFlow and gzipFlow that each getParams() bundle
 * reports. Pilot futures in flight are kept in a list guarded by this object's lock, so cancel(),
 * network loss or a late registration can cancel them all. The thread id saved in notifyStart() is
 * the one cancel() switches off and notifyFinish() switches back on.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.common.task;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ClientDbException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRollerUtil;
import com.lenovo.leos.cloud.lcp.common.track.TrackExceptionUtil;
import com.lenovo.leos.cloud.lcp.common.util.GzipUtil;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.common.util.SettingTools;
import com.lenovo.leos.cloud.lcp.common.util.SmoothProgress;
import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCodeUtil;
import com.lenovo.leos.cloud.lcp.file.pilot2.PilotFuture;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.CalendarSupportTaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.privatedata.CalendarSupportDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TrackableTask;
import com.lenovo.leos.cloud.lcp.sync.modules.common.util.PilotResultCodeUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.common.util.TaskResultCodeUtil;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;

public abstract class CloudTask extends TrackableTask implements NetworkTaskExecutor.ExecuteListener,
		HttpRequestMachine.RequestIntercepter {
	public static final String PROBLEM_RESOVLER_LAST_COUNT = "PROBLEM_RESOVLER_LAST_COUNT";
	protected Context mContext;
	protected TaskID taskId;
	protected int result = 0; // 用来统计一个任务的返回值
	private HttpRequestMachine httpMachine;// 网络访问类
	protected long startTime;// 统计开始时间
	// 流量统计
	private long realFlow;
	private long gzipFlow;
	private boolean cancelled = false;// 是否已被取消
	/**
	 * Futures started by startFuture() and not yet finished; reads and writes hold the instance
	 * lock.
	 */
	private List<PilotFuture> pilotFutureList = new ArrayList<PilotFuture>();
	protected final static int DEFAULT_PROGRESS_TOTAL = 100;
	protected int countOfAdd = 0;// 更新过服务端的数据个数
	protected int countOfUpdate = 0;// 在服务端更新过的数据个数
	protected int countOfTotal = 0;// 任务涉及到数据总和
	// 当前进度步骤
	protected int curProgressStep;
	protected String currentUser;
	protected long currentThreadId;
	/**
	 * Passes this task as the listener, so onWait() and onDisconnected() below receive the
	 * executor's network events.
	 */
	protected NetworkTaskExecutor networkExecutor = new NetworkTaskExecutor(this);
	/**
	 * Forwards smoothed progress to the task listener, with a fresh getParams() bundle on each
	 * call.
	 */
	protected SmoothProgress.ProxyListener smoothProgressListener = new SmoothProgress.ProxyListener() {
		@Override
		public void onProgress(int progress, int total) {
			if (progressListener != null) {
				Bundle params = getParams();
				progressListener.onProgress(progress, total, params);
			}
		}
	};
	protected SmoothProgress smoothProgress = new SmoothProgress(smoothProgressListener);

	/**
	 * 每一个任务都需要一个TaskId
	 * 
	 * @param taskId
	 */
	public CloudTask(TaskID taskId) {
		this.taskId = taskId;
		mContext = ContextUtil.getContext();
		httpMachine = new HttpRequestMachine();
		// Registers this task as interceptor, so the machine calls beforeRequest() and
		// afterRequest() around its requests.
		httpMachine.setRequestIntercepter(this);
	}
	
	public CloudTask() {
		this(null);
	}

	/**
	 * 将请求记录到集合中，若任务已取消则停止所有请求
	 * 
	 * @param pilotFuture
	 */
	protected synchronized void addPilotFuture(PilotFuture pilotFuture) {
		pilotFutureList.add(pilotFuture);
		LogUtil.d("download", "addFuture:" + pilotFuture + "," + isCancelled());
		// A cancel that happened before this future was registered would otherwise miss it, so
		// everything in the list is cancelled at once.
		if (isCancelled()) {
			cancelAllPilotFuture();
		}
	}

	/**
	 * 取消当前网络访问
	 */
	@Override
	public void cancel() {
		cancelled = true;
		// Uses the id saved by notifyStart(); if cancel() comes earlier, the id is still its
		// default of 0.
		HttpRequestMachine.turnOffRequest(currentThreadId);
		cancelAllPilotFuture();
		networkExecutor.cancel();
	}

	/**
	 * 取消当前任务中的所有未完成的下载
	 */
	protected void cancelAllPilotFuture() {
		try {
			LogUtil.d("download", "size:" + pilotFutureList.size());
			ArrayList<PilotFuture> array;
			// Copies the list under the lock so cancelling does not race with add or remove, and
			// the loop runs without holding the lock.
			synchronized (this) {
				array = new ArrayList<PilotFuture>(pilotFutureList);
			}
			for (final PilotFuture future : array) {
				// Each future is cancelled on its own thread, so a slow cancel never blocks the
				// caller, such as cancel() or onDisconnected().
				Thread cancelThread = new Thread() {
					@Override
					public void run() {
						try {
							future.cancel(true);
							LogUtil.d("download", "future:" + future + "," );
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				cancelThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查用户是否主动取消过当前任务
	 */
	protected void checkCancelOperation() throws UserCancelException {
		if (isCancelled()) {
			// Sets the result before throwing, so start() ends with RESULT_CANCEL even if the
			// exception is not caught earlier.
			result = RESULT_CANCEL;
			throw new UserCancelException();
		}
	}

	protected HttpResponse get(URIRoller uriRoller) throws IOException {
		return httpMachine.get(uriRoller);
	}

	/**
	 * 通过get请求,取得二进制数据
	 * 
	 * @param uriRoller
	 * @param ungzip
	 * @return
	 * @throws IOException
	 */
	protected byte[] getForBytes(URIRoller uriRoller, boolean ungzip) throws IOException {
		byte[] bytes = httpMachine.getForBytes(uriRoller);
		// realFlow counts bytes as received and gzipFlow counts them after optional decompression,
		// so a 300-byte gzip body that expands to 1000 bytes adds 300 and 1000.
		realFlow += bytes.length;
		if (ungzip) {
			bytes = GzipUtil.ungzip(bytes);
		}
		gzipFlow += bytes.length;
		return bytes;
	}

	/**
	 * 通过get请求,取得文本数据
	 * 
	 * @param uriRoller
	 * @param ungzip
	 * @return
	 * @throws IOException
	 */
	protected String getForText(URIRoller uriRoller, boolean ungzip) throws IOException {
		byte[] bytes = getForBytes(uriRoller, ungzip);
		return new String(bytes, "UTF-8");
	}

	public HttpRequestMachine getHttpMachine() {
		return httpMachine;
	}

	@Override
	public Bundle getParams() {
		// Reading getUserName() here also caches currentUser, which saveData() later needs once
		// notifyFinish() has called this.
		Bundle bundle = new Bundle();
		bundle.putInt("progressstate", getProgressStep());
		bundle.putInt("result", getResult());
		bundle.putString("username", getUserName());
		bundle.putLong("real_flow", realFlow);
		bundle.putLong("gzip_flow", gzipFlow);
		return bundle;
	}

	protected int getProgressStep() {
		return curProgressStep;
	}

	@Override
	public int getResult() {
		return result;
	}

	protected Bundle getSubParams() {
		return new Bundle();
	}

	@Override
	public TaskID getTaskId() {
		return taskId;
	}

	/**
	 * 任务结束后，从开始统计时间到结束时候的时间间隔
	 */
	@Override
	public long getTimeCost() {
		return System.currentTimeMillis() - startTime;
	}

	public String getUserName() {
		// Looked up once per task and then reused.
		if (currentUser == null) {
			currentUser = LSFUtil.getUserName();
		}
		return currentUser;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	protected boolean isProgressStepPassed(int progressStep) {
		return getProgressStep() >= progressStep;
	}

	protected void notifyCheckSumDuplicate(ArrayList<Long> checkSumList) {
		isCancelled();
	}

	protected void notifyCheckSumResponse(ArrayList<Long> checkSumList) {
		isCancelled();
	}

	/**
	 * 通知任务用户结束当前任务，更新状态，释放资源
	 */
	@Override
	protected void notifyFinish() {
		// Forces the bar to 100 first, unless the task is cancelled, since notifyProgress() drops
		// calls after cancel.
		notifyProgress(CloudTask.DEFAULT_PROGRESS_TOTAL);
		HttpRequestMachine.turnOnRequest(currentThreadId);
		Bundle bundle = getParams();
		if (progressListener != null) {
			progressListener.onFinish(bundle);
		}
		// Runs after onFinish(), and currentUser is already cached because getParams() was called
		// just above.
		saveData();
		super.notifyFinish();
	}

	/**
	 * 通知任务进度监听，最大的进度为100
	 * 
	 * @param percent
	 */
	protected void notifyProgress(float percent) {
		if (isCancelled())
			return;

		if (progressListener != null) {
			Bundle bundle = getParams();
			// percent is cut to an int against a fixed total of 100, so 42.9 is reported as 42.
			progressListener.onProgress((int) percent, 100L, bundle);
		}
	}

	/**
	 * 通知任务开始
	 */
	protected void notifyStart() {
		// Saves the worker thread's id, which cancel() and notifyFinish() use to turn requests off
		// and on again.
		currentThreadId = Thread.currentThread().getId();
		Bundle bundle = getParams();
		if (progressListener != null) {
			progressListener.onStart(bundle);
		}
	}

	/**
	 * 通知子任务进度
	 * 
	 * @param progress
	 * @param total
	 */
	protected void notifySubProgress(int progress, int total) {
		if (isCancelled())
			return;
		Bundle bundle = getSubParams();
		if (progressListener != null) {
			progressListener.onSubProgress(progress, total, bundle);
		}
	}

	protected void notifyonSubEventCheckSumResponse(ArrayList<Long> checkSumList) {
		isCancelled();
	}

	/**
	 * 网络断开时，取消当前所有未完成的下载
	 */
	@Override
	public void onDisconnected() {
		cancelAllPilotFuture();
	}

	/**
	 * 等待网络连接时，通知进度监听任务已暂停
	 */
	@Override
	public void onWait() {
		Bundle bundle = getParams();
		bundle.putBoolean("paused", true);
		if (!isCancelled() && progressListener != null) {
			// A progress of -1 together with "paused" tells the listener the task waits for the
			// network, not that it moved.
			progressListener.onProgress(-1L, 100L, bundle);
		}
	}

	protected String postForText(URIRoller uriRoller, MultipartEntity multipartEntity) throws IOException {
		byte[] bytes = httpMachine.postForBytes(uriRoller, multipartEntity);
		return new String(bytes, "UTF-8");
	}

	protected String postForText(URIRoller uriRoller, byte[] bytes, boolean gzip) throws IOException {
		byte[] sendBytes = bytes;
		if (gzip) {
			sendBytes = GzipUtil.gzip(bytes);
		}
		// Here realFlow counts the uncompressed request and gzipFlow the bytes sent, then the
		// response's raw and decoded sizes are added the same way.
		realFlow += bytes.length;
		gzipFlow += sendBytes.length;
		byte[] resultBytes = httpMachine.postForBytes(uriRoller, sendBytes);
		realFlow += resultBytes.length;
		if (gzip) {
			try {
				// If decompression throws IllegalStateException, the raw response bytes are
				// decoded as text instead.
				resultBytes = GzipUtil.ungzip(resultBytes);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		gzipFlow += resultBytes.length;
		return new String(resultBytes, "UTF-8");
	}

	/**
	 * 将结束的pilotFuture从集合中移除
	 * 
	 * @param pilotFuture
	 */
	protected synchronized void removePilotFuture(PilotFuture pilotFuture) {
		pilotFutureList.remove(pilotFuture);
		LogUtil.d("download", "remove:" + pilotFuture + "," + isCancelled());
	}

	protected int resolveFailedResult(PilotFuture.PilotResult pilotResult) {
		int retValue = PilotResultCodeUtil.parsePilotResult(pilotResult);
		// 未被取消时的超时按网络错误处理
		if (retValue == RESULT_CANCEL && !isCancelled()) {
			LogUtil.devDebug("TrackableTask", "TimeOut cancel Task. set result RESULT_ERROR_NETWORK");
			retValue = RESULT_ERROR_NETWORK;
		}
		return retValue;
	}

	protected void setProgressStep(int step) {
		curProgressStep = step;
	}

	@Override
	public void setResult(int result) {
		this.result = result;
	};

	/**
	 * 开始任务 子类要实现startTask()
	 */
	@Override
	public void start() {
		super.start();
		startTime = System.currentTimeMillis();
		SettingTools.saveLong("lastOperationTime", startTime);
		try {
			resolveData();
			notifyStart();
			startTask();
		} catch (Exception e) {
			// A failure after cancel is always reported as a cancel, whatever exception caused it.
			result = isCancelled() ? RESULT_CANCEL : ResultCodeUtil.parseResultCode(e);
			TrackExceptionUtil.currentTaskException(e);
			LogUtil.e(e);
		} finally {
			// The count check overrides any earlier failure: with countOfTotal=10, countOfAdd=6
			// and countOfUpdate=4 the result becomes RESULT_OK; with countOfTotal=0 the result
			// only changes to RESULT_CANCEL when the task was cancelled.
			if (countOfTotal == 0 || countOfTotal != countOfAdd + countOfUpdate) {
				setResult(isCancelled() ? RESULT_CANCEL : result);
			}
			// 所有数据都已在服务端处理时算作成功
			if (countOfTotal > 0 && countOfTotal == countOfAdd + countOfUpdate) {
				setResult(RESULT_OK);
			}

			// Runs in finally, so the listener gets onFinish() and data is saved even when
			// startTask() threw.
			notifyFinish();
			if (TaskResultCodeUtil.isBuzzError(result)) {
				LogUtil.e(this + ", " + "ERROR RESULT:" + result);
			} else {
				LogUtil.i(this + ", " + "result:" + result + ", cost:" + getTimeCost());
			}
			if (LogUtil.isDebugModel()) {
				//如果是认证失败模块的反馈
				if (TaskResultCodeUtil.isAuthError(result)) {
					LogUtil.upload("认证失败的自动反馈", true);
				}
			}
			LogUtil.d("roller", "last uri:" + URIRollerUtil.currentRolledUri());
		}
	}
	
	/**
	 * 开始一个Pilot网络请求，将期记入到集合中。 直到请求结束将请求移除。并返回本次请求结果
	 * 
	 * @param pilotFuture
	 * @return
	 */
	protected PilotFuture.PilotResult startFuture(PilotFuture pilotFuture) {
		addPilotFuture(pilotFuture);
		// Blocks until the request finishes; removal happens only after get() returns.
		PilotFuture.PilotResult pilotResult = pilotFuture.get();
		removePilotFuture(pilotFuture);
		return pilotResult;
	}

	/**
	 * 开始任务
	 * 
	 * @throws BusinessException
	 * @throws ClientDbException
	 * @throws IOException
	 * @throws JSONException
	 */
	protected abstract void startTask() throws BusinessException, ClientDbException, IOException, JSONException;

	/**
	 * 开始任务前的动作
	 * 
	 * @throws UserCancelException
	 * @throws IOException
	 * @throws JSONException 
	 */
	protected void resolveData() throws UserCancelException, IOException, JSONException {
	}

	private void saveData() {
		try {
			// Failures here are only logged, and the task cache is cleared even if persisting
			// fails.
			CalendarSupportDBHelper.persist(currentUser);
		} catch (Exception e) {
			LogUtil.w(e);
		}
		CalendarSupportTaskCache.clear();
	}

	@Override
	public boolean beforeRequest(HttpRequestBase base, Exception requestException) {
		return false;
	}

	@Override
	public void afterRequest(HttpRequestBase base, HttpResponse response) {

	}
}
