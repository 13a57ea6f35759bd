/*
 * Declares a builder that produces an EventChecksumRequest while reporting to a
 * StepProgressListener, either as a new request or from an existing request passed in, and that
 * exposes a list of Long cids and a list of Events.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public interface ChecksumBuilder {
	
	public EventChecksumRequest buildChecksumRequest(StepProgressListener listener) throws JSONException;
	
	public EventChecksumRequest buildChecksumRequest(StepProgressListener listener,EventChecksumRequest checksumRequest) throws JSONException;
	
	public ArrayList<Long> getWillDelCidList();
	
	public List<Event> getEventList();
	

}
