/*
 * Meta info backed by a string map, which startUpload passes as upload attributes.
 */
package com.lenovo.leos.cloud.lcp.file.impl.simple;

import com.lenovo.leos.cloud.lcp.file.entity.MetaInfo;

import java.util.HashMap;
import java.util.Map;

public class SimpleMetaInfo implements MetaInfo {

	protected Map<String, String> storage = new HashMap<String, String>();

	public Map<String, String> getData() {
		return storage;
	}

	@Override
	public void set(String key, Object value) {
		// String.valueOf stores a null value as the text "null".
		storage.put(key, String.valueOf(value));
	}

}
