/*
 * Wraps a string-keyed map in a Serializable holder; serializing it only works if the map and its
 * values are serializable too.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * 让一个 Map 能放进 Bundle。
 */
public class SerializableMap<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, T> map;

	public Map<String, T> getMap() {
		return map;
	}

	public void setMap(Map<String, T> map) {
		this.map = map;
	}
}
