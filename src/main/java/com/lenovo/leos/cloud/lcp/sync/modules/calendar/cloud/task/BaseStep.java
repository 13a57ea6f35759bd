/*
 * Base for the sync steps. Each step keeps the task that created it and routes HTTP calls,
 * progress reports and progress-step changes back through that task, cast to HttpProvider.
 * Progress is scaled by the task, and subListener is kept for subclasses to report to.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.listener.SubTaskStepListener;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.io.IOException;

/**
 * @Description 基本步骤，公用类
 */
public abstract class BaseStep<C ,S ,R> implements SetpSync<C, S, R> , 
	StepProgressListener {
	protected Task task;
	protected String username;
	protected Context context;
	private HttpProvider httpProvider;
	protected SubTaskStepListener subListener;
	
	/**
	 * Step 执行步骤
	 * @param task 同步任务
	 * @param username 用户名
	 * @param subListener 子步骤监听器
	 */
	public BaseStep(Task task, String username,
			SubTaskStepListener subListener) {
		this.task = task;
		// The context comes from ContextUtil, not from the task.
		this.context = ContextUtil.getContext();
		this.username = username;
		// The cast requires the task to implement HttpProvider, as AbsCalendarTask does; any other
		// Task fails here with ClassCastException.
		this.httpProvider = (HttpProvider) task;
		this.subListener = subListener;
	}
	
	protected byte[] getForBytes(URIRoller uriRoller, boolean store) throws IOException{
		return httpProvider.getBytes(uriRoller, store);
	}
	
	protected String getForText(URIRoller uriRoller, boolean store) throws IOException{
		return httpProvider.get(uriRoller, store);
	}

	@Override
	public boolean onStepProgress(int currentStep, int totalSteps, Bundle bundle) {
		// The task maps this fraction by its own current progress step, not by anything held in
		// this step.
		return httpProvider.onStepProgress(currentStep, totalSteps, bundle);
	}
	
	protected String postForText(URIRoller uriRoller, byte[] data, boolean store) throws IOException{
		return httpProvider.post(uriRoller, data, store);
	}
	
	public void setProgressStatus(int step) {
		// Changes the task's current progress step, which also reports the start of that step's
		// band.
		this.httpProvider.setProgressStatus(step);
	}
}
