/*
 * Parses a backup reply from a JSON string and exposes it in two ways: getResult reads the
 * top-level "result" code, and tranverseResponse hands each record of the "data" array to an
 * EventBackupVisitor as its cid, sid and op until the visitor returns false.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备份事件的协议解析
 */
public class MainEventBackupResponse extends BaseCalendarProtocol {

	JSONObject root = null;

	/**
	 * 备份成功后服务端回调访问者，访问响应协议，保存备份成功的记录
	 */
	public static interface EventBackupVisitor {
		/**
		 * 访问备份响应
		 * 
		 * @param cid
		 * @param sid
		 * @param operation
		 * @return true-继续访问下一个，false-终止访问
		 */
		boolean onVisit(Long cid, Long sid, String operation);
	}

	public MainEventBackupResponse(String jsonStr) throws JSONException {
		root = new JSONObject(jsonStr);
	}

	@Override
	protected Object getProtocolRoot() {
		return root;
	}

	public int getResult() {
		return root.optInt("result", 2);
	}

	public void tranverseResponse(EventBackupVisitor visitor) {
		JSONArray data = root.optJSONArray("data");
		if (data == null) {
			return;
		}
		int count = data.length();
		for (int i = 0; i < count; i++) {
			JSONObject recordJson = data.optJSONObject(i);
			// optLong and optString give 0 and an empty string when a key is missing, so absent
			// fields reach the visitor as 0 or "" rather than null.
			Long cid = recordJson.optLong("cid");
			Long sid = recordJson.optLong("sid");
			String op = recordJson.optString("op");
			if (!visitor.onVisit(cid, sid, op)) {
				break;
			}
		}
	}
}
