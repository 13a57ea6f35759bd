/*
 * Runs a network action through execute(), retrying it while the task is not cancelled and the
 * thread not interrupted. When an IOException maps to a network error, the caller blocks in
 * TaskNetworkKeeper until notified, and then the action is tried again. As an Observer registered
 * by init(), update() either wakes waiting tasks from a pool thread once the connection is usable
 * and the server reachable, or tells the listener about the disconnect. cancel() sets the flag and
 * wakes the waiter, so execute() ends with UserCancelException.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.common.task;

import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCodeUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.common.util.NetWorkUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.common.util.TaskNetworkKeeper;
import com.lenovo.leos.cloud.lcp.sync.modules.common.util.UploadRuleUtil;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class NetworkTaskExecutor implements Observer {
	public static final String TAG = "NetworkTaskExecutor";
	private ExecuteListener mListener;
	private ExecutorService notifyThreadPool = Executors.newCachedThreadPool();
	private boolean isCancel = false;
	private boolean justWifi = true;

	public NetworkTaskExecutor(ExecuteListener executeListener) {
		mListener = executeListener;
	}

	public void cancel() {
		isCancel = true;
		// Wakes a thread blocked in waitNetworkConnected() so its loop sees the flag and stops.
		TaskNetworkKeeper.getInstance().notifyTask();
	}

	public Object execute(Executer executer) throws IOException, BusinessException, JSONException {
		while (!isCancel && !Thread.currentThread().isInterrupted()) {
			try {
				// Exceptions other than IOException are passed straight to the caller without a
				// retry.
				return executer.execute();
			} catch (IOException e) {
				int resultCode = ResultCodeUtil.parseResultCode(e);
				// Only network-class errors are retried; other IOExceptions, such as server
				// errors, go to the caller.
				if (ResultCodeUtil.isResultNetErr(resultCode)) {
					waitNetworkConnected();
					continue;
				} else {
					throw e;
				}
			}
		}
		// Reached through cancel or an interrupt, before or between attempts.
		throw new UserCancelException();
	}
	
	public void init(boolean justWifi) {
		this.justWifi = justWifi;
		// Starts update() callbacks; release() must be called to stop them.
		TaskNetworkKeeper.getInstance().startListen(this);
	}
	

	public void release() {
		TaskNetworkKeeper.getInstance().stopListen(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// 执行回调
		if (UploadRuleUtil.isConnection(justWifi)) {
			notifyThreadPool.execute(new Runnable() {
				@Override
				public void run() {					
						// Reachability is checked on a pool thread, so the notifying thread is not
						// blocked by the network probe.
						if (NetWorkUtil.isServerReachable()) {
							TaskNetworkKeeper.getInstance().notifyTask();
						}
				}
			});
		} else {
			if (mListener != null) {
				mListener.onDisconnected();
			}
		}
	}

	protected void waitNetworkConnected() {
		if (isCancel) {
			return;
		}

		if (mListener != null) {
			// Lets the task report itself as paused before this thread blocks.
			mListener.onWait();
		}

		TaskNetworkKeeper.getInstance().waitTask();
	}

	public interface ExecuteListener {
		void onDisconnected();

		void onWait();
	}

	public interface Executer {
		Object execute() throws IOException, UserCancelException, AuthenticationException, BusinessException, JSONException;
	}
}
