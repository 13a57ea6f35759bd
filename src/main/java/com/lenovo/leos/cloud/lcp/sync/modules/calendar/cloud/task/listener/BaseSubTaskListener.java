/*
 * Adapts a sub-task's status and progress to an optional parent StepProgressListener.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.listener;

import android.os.Bundle;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;

public abstract class BaseSubTaskListener implements SubTaskStepListener{

	protected StepProgressListener parentStepProgressListener;
	
	/**
	 * Last status set through setCurrentStauts; readable through getCurrentStep.
	 */
	protected int currentStep;


	public BaseSubTaskListener(StepProgressListener progressListeren){
		this.parentStepProgressListener = progressListeren;
	}
	
	public int getCurrentStep() {
		return currentStep;
	}
	
	/**
	 * Forwards an already computed percentage to the parent as a value out of 100, and does
	 * nothing when there is no parent.
	 */
	@Override
	public void notifyProgress(int CalculatedPersentStep){
		if(parentStepProgressListener!=null){
			parentStepProgressListener.onStepProgress(CalculatedPersentStep, 100, null);
		}
	}
	
	
	@Override
	public abstract boolean onStepProgress(int stepNo, int stepCnt, Bundle extStatus);
	
	/**
	 * Stores the status before calling onStepProgress(0, 1, null), so a subclass that reads
	 * getCurrentStep there sees the new value.
	 */
	@Override
	public void setCurrentStauts(int status){
		currentStep = status;
		//set source status and sync progress notify back to client
		this.onStepProgress(0, 1, null);
	}

}
