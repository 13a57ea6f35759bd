/*
 * Parses a checksum reply and lets callers walk its client_modify and server_modify sid arrays
 * through a visitor, stopping early once the visitor returns false.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * checksum的应答协议处理器
 */
public class ContentCheckSumResponse extends BaseCalendarSupportProtocol{
	JSONObject root = null;
	
	/**
	 * Throws JSONException when the text is not a JSON object.
	 */
	public ContentCheckSumResponse(String rootText)throws JSONException {
		root = new JSONObject(rootText);
	}

	@Override
	protected Object getProtocolRoot() {
		return root;
	}
	
	public int getResult(){
		// A reply with no result field reads as 2.
		return root.optInt("result",2);
	}
	
	public void tranverseClientModify(ContentCheckSumVisitor visitor){
		JSONArray clientModify = root.optJSONArray("client_modify");
		if(clientModify==null)return;
		int size = clientModify.length();
		if(size==0)return;
		for(int i=0;i<size;i++){
			// optLong turns a non-numeric entry into 0, so a visitor can receive a sid of 0.
			Long sid = clientModify.optLong(i);
			if(!visitor.onVisit(sid))break;
		}
	}
	public void tranverseServerModify(ContentCheckSumVisitor visitor){
		JSONArray serverModify = root.optJSONArray("server_modify");
		if(serverModify==null)return;
		int size = serverModify.length();
		if(size ==0)return;
		for(int i=0;i<size;i++){
			Long sid = serverModify.optLong(i);
			if(!visitor.onVisit(sid))break;
		}
	}
	/**
	 * checksum条目的访问器,这里主要是方便多次遍历
	 * client_modify与server_modify
	 */
	public static interface ContentCheckSumVisitor{
		/**
		 * visit item
		 * @param sid 
		 * @return false to stop visiting
		 * */
		boolean onVisit(Long sid);
	}
}
