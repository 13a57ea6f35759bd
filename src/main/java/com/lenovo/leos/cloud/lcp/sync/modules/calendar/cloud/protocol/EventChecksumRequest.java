/*
 * Builds a checksum request as one JSON object holding up to three lazily created arrays,
 * "calendar", "event" and "partevent", plus an optional "version" number. Each add method builds
 * an entry from only the values that are present and appends it to its array. The get...Node
 * methods create a missing array on first use, so even asking for a size adds an empty array to
 * the output.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventChecksumRequest extends BaseCalendarProtocol {

	JSONObject root;
	
	public EventChecksumRequest(){
		root = new JSONObject();
	}
	
	@Override
	protected Object getProtocolRoot() {
		return root;
	}
	
	/**
	 * Null ids and null or empty name and type are left out rather than written, so an entry may
	 * hold any subset of the four keys.
	 */
	private JSONObject createCalendarChecksum(Long cid,
			Long sid,String name,String type) throws JSONException{
		JSONObject o = new JSONObject();
		if(cid != null)
			o.put("cid", cid);
		if(sid != null)
			o.put("sid", sid);
		if(!TextUtils.isEmpty(name))
			o.put("name", name);
		if(!TextUtils.isEmpty(type))
			o.put("type", type);
		return o;
	}
	
	private JSONObject createEventChecksum(Long cid, Long sid, String checksum) throws JSONException{
		JSONObject o = new JSONObject();
		if(cid != null)
			o.put("cid", cid);
		if(sid != null)
			o.put("sid", sid);
		if(!TextUtils.isEmpty(checksum))
			o.put("checksum", checksum);
		
		return o;
	}
	
	
	public void addCalendarChecksum(Long cid, Long sid, String name,String type) throws JSONException{
		getCalendarNode().put(createCalendarChecksum(cid, sid, name, type));
	}
	
	public void addMainEventChecksum(Long cid, Long sid, String checksum) throws JSONException{
		getMainEventNode().put(createEventChecksum(cid,sid,checksum));
	}
	
	public void addSubEventChecksum(Long cid, Long sid, String checksum) throws JSONException{
		getSubEventNode().put(createEventChecksum(cid,sid,checksum));
	}
	
	/**
	 * Calling this again replaces the earlier version, since put overwrites the key.
	 */
	public void addVersionChecksum(int version) throws JSONException {
		root.put("version", version);
	}
	
	public int getCalendarChecksumSize() throws JSONException{
		return getCalendarNode().length();
	}
	
	public JSONArray getCalendarNode() throws JSONException{
		
		JSONArray calendar = root.optJSONArray("calendar");
		if(calendar == null){
			calendar = new JSONArray();
			root.put("calendar", calendar);
		}
		return calendar;
	}
	
	public int getMainEventChecksumSize() throws JSONException{
		return getMainEventNode().length();
	}
	
	public  JSONArray getMainEventNode() throws JSONException{
		
		JSONArray mainEvent = root.optJSONArray("event");
		if(mainEvent == null){
			mainEvent = new JSONArray();
			root.put("event", mainEvent);
		}
		return mainEvent;
	}
	
	public int getSubEventChecksumSize() throws JSONException{
		return getSubEventNode().length();
	}
	
	public  JSONArray getSubEventNode() throws JSONException{
		
		JSONArray subEvent = root.optJSONArray("partevent");
		if(subEvent == null){
			subEvent = new JSONArray();
			root.put("partevent", subEvent);
		}
		return subEvent;
	}
	
	
	/**
	 * Unlike getSubEventNode, this only looks and never creates the array, so callers can test for
	 * sub-event entries without adding an empty "partevent" key.
	 */
	public boolean hasExistSubEventNode(){
		JSONArray subEvent = root.optJSONArray("partevent");
		if(subEvent != null){
			return true;
		}
		return false;
	}
}
