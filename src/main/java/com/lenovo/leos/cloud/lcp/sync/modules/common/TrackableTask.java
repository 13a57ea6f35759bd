/*
 * Base task that reports a tracking event when it finishes. start resolves the track type, asking
 * the problem resolver first and falling back to a default built from getDefaultTrackType;
 * notifyFinish later sends the event with the result, time cost and change count. Subclasses opt
 * in by overriding isTrackEvent, which is false here, so on its own this class never resolves a
 * type and notifyFinish never reports.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.common;

import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.ProblemResolver;
import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.common.util.TrackUtil;

public abstract class TrackableTask implements Task{
	
	public static final String TAG = "TrackableTask";


	/**
	 * 问题解决器的key
	 * trackType
	 */
	public static final String PROBLEM_RESOVLER_TRACK_TYPE = "PROBLEM_RESOVLER_TRACK_TYPE";

	protected ProblemResolver problemResolver;
	protected ProgressListener progressListener;
	protected String trackType;
	
	private String buildDefaultTrackType() {
		return TrackUtil.buildDefaultTrackType(getDefaultTrackType());
	}

	protected boolean isTrackEvent(){
		return false;
	}
	
	protected String getDefaultTrackType(){
		return "";
	}
	
	protected String getTrackType(){
		return trackType;
	}

	/** 任务结束时上报统计 */
	protected void notifyFinish() {
		// An empty type means none was resolved, so no event is sent.
		if (TextUtils.isEmpty(getTrackType())) {
			return;
		}
		if (isTrackEvent()) {
			trackEvent();
		}
	}
	
	protected int getChangeNumber(){
		return 0;
	}

	/** 从问题解决器获取统计类型，如果获取不到使用默认值 */
	protected void resolveTrackType() {
		if (!isTrackEvent()) {
			return;
		}
		if (problemResolver != null) {
			// The answer is cast to String, so the resolver must return a String or null for this
			// key, and it has to be set before start for its answer to count.
			Object t = problemResolver.resolve(PROBLEM_RESOVLER_TRACK_TYPE, null);
			if (t != null) {
				trackType = (String) t;
			}
		}

		// fallback
		if (TextUtils.isEmpty(trackType)) {
			trackType = buildDefaultTrackType();
		}
	}

	@Override
	public void setProblemResolver(ProblemResolver problemResolver) {
		this.problemResolver = problemResolver;
	}

	@Override
	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	@Override
	public void start() {
		resolveTrackType();
	}

	public void trackEvent() {
	    // The time cost is cast from long to int for the tracking service.
	    LcpConfigHub.init().getTrackService().trackTaskEvent(trackType, getResult(),
	            (int) getTimeCost(), getChangeNumber());
	    LogUtil.devDebug("TrackableTask", "track task finish:"+trackType+",result:"+getResult()+",timeCost:"+getTimeCost()
	            +",changeNumber:"+getChangeNumber());
	}
}
