/*
 * Fetches cloud calendar backup metadata through one lazily created shared instance that owns a
 * single HttpRequestMachine. Both queries follow the same steps. Each builds a request for a fixed
 * endpoint path, fetches the reply as text, turns it into JSON through CalendarSupportUtils, and
 * logs the elapsed time and the raw reply. One returns a filled CalendarCloudInfo and the other
 * returns the server's current time as a long.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud;

import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.CalendarCloudInfo;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.CalendarSupportUtils;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 日历辅助版云端查询接口
 */
public final class CalendarSupportQueryAPI {
	private HttpRequestMachine machine ;
	private static  CalendarSupportQueryAPI queryAPIInstance;
	
	private CalendarSupportQueryAPI(){
		this.machine = new HttpRequestMachine();
	}
	/**
	 * Synchronized, so concurrent first calls create only one instance, and that instance is never
	 * replaced.
	 */
	public synchronized static CalendarSupportQueryAPI getInstance(){
		if(queryAPIInstance==null)queryAPIInstance = new CalendarSupportQueryAPI();
		return queryAPIInstance;
	}
	/**
	 * 获取云端备份的最新信息
	 * @return CalendarCloudInfo
	 * @throws IOException
	 * @throws BusinessException
	 */
	public CalendarCloudInfo getCloudInfo() throws IOException,BusinessException{
		long b = System.currentTimeMillis();
		CalendarCloudInfo result = new CalendarCloudInfo();
		BizURIRoller roller = CalendarSupportUtils.buildURIRoller("v2/countinfo");
		
		String resText =  this.machine.getForText(roller);
		JSONObject resultObj = CalendarSupportUtils.getJsonFromResponse(resText);
		
		// optLong and optInt give 0 for a missing or non-numeric key, so absent fields become zero
		// counts rather than errors.
		result.setVersion(resultObj.optLong("event_version"));
		result.setEventCount(resultObj.optInt("event_count"));
		result.setReminderCount(resultObj.optInt("reminder_count"));
		result.setBirthdayCount(resultObj.optInt("birthday_count"));
		long delta = System.currentTimeMillis()-b;
		LogUtil.d("调用获取日历云端数量接口耗时"+delta+"毫秒，返回结果："+resText);
		return result;
	}
	
	public long getLastModifyTime()throws IOException,BusinessException{
		long b = System.currentTimeMillis();
		
		BizURIRoller roller = CalendarSupportUtils.buildURIRoller("v2/querymodifytime");
		
		String resText =  this.machine.getForText(roller);
		JSONObject resultObj = CalendarSupportUtils.getJsonFromResponse(resText);
		String currentTime = resultObj.optString("currenttime");
		// Unlike getCloudInfo, this call treats a missing or empty currenttime as an error instead
		// of defaulting it.
		if(TextUtils.isEmpty(currentTime)){
			throw new BusinessException("服务器返回的时间为空");
		}
		long delta = System.currentTimeMillis()-b;
		LogUtil.d("调用获取服务器时间戳接口耗时"+delta+"毫秒，返回结果："+resText);
		// Long.valueOf throws NumberFormatException when the text is not a decimal integer; the
		// number is returned as sent, with no unit conversion.
		return Long.valueOf(currentTime);
	}
}
