/*
 * Request body for a sync checksum exchange: a JSON root whose data array holds one object per
 * item with sid and time, each key left out when its value is null.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行数据同步时的checksum请求协议
 */
public class ContentCheckSumRequest extends BaseCalendarSupportProtocol{
	JSONArray data;
	JSONObject root = new JSONObject();
	
	public void addItem(Long sid,Long syncTime) throws JSONException{
		this.data = getDataRoot();
		JSONObject item = new JSONObject();
		if(sid!=null)item.put("sid", sid);
		if(syncTime!=null)item.put("time", syncTime);
		data.put(item);
	}
	public int getCheckSumSize(){
		return data.length();
	}

	
	/**
	 * Attaches an empty data array to root on the first call and returns that same array
	 * afterwards; addItem depends on this.
	 */
	public JSONArray getDataRoot() throws JSONException{
		this.data = root.optJSONArray("data");
		if(data==null){
			data = new JSONArray();
			root.put("data", data);
		}
		return data;
	}
	@Override
	protected Object getProtocolRoot() {
		return root;
	}
}
