/*
 * A task that runs in several steps calls this interface to report its progress.
 */
package com.lenovo.leos.cloud.lcp.common;

import android.os.Bundle;

/**
 * 分步进度：当前步、总步数和附加状态。返回值告诉调用方是否继续。
 */
public interface StepProgressListener {

	boolean onStepProgress(int currentStep, int totalSteps, Bundle extra);
}
