/*
 * Contract for a builder that produces the checksum request for a sync pass and exposes lists of
 * local birthday and reminder ids gathered for deletion.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;

import java.util.ArrayList;

import org.json.JSONException;

public interface BaseSyncCheckSumBuilder {
	public ContentCheckSumRequest buildChecksumRequest(StepProgressListener listener)throws JSONException;
	public ArrayList<String> getWillDeleteBirthdayList();
	public ArrayList<String> getWillDeleteReminderList();
}
