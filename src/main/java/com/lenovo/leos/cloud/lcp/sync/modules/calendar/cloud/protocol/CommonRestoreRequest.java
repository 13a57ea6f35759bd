/*
 * Builds a restore request whose JSON root holds one array under the key "sid"; addSID appends ids
 * in call order and getRestoreReqSize counts them.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonRestoreRequest extends BaseCalendarProtocol {

    JSONObject root=null;
	JSONArray data=null;
	
	public CommonRestoreRequest() throws JSONException{
		root = new JSONObject();
		data = new JSONArray();
		root.put("sid", data);
	}

	@Override
	protected Object getProtocolRoot() {
		return root;
	}

	public void addSID(Long sid){
		data.put(sid);
	}
	
	public int getRestoreReqSize(){
		return data.length();
	}
}
