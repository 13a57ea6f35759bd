/*
 * Step listener that also receives percent progress and the current status code.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.listener;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;

/**
 * 子任务的进度：百分比进度与当前阶段。
 */
public interface SubTaskStepListener extends StepProgressListener {

	void notifyProgress(int percent);

	void setCurrentStauts(int status);
}
