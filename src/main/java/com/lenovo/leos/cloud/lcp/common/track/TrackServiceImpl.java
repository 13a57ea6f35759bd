/*
 * Sends analytics events, page and session changes, and user ids to the AnalyticsTracker singleton
 * through one lazily created instance. Event calls meet in the package-private trackEvent. There,
 * getParamMap adds the token and version extras, plus a channel for packages outside the sync
 * package list, before the event is sent under category "SYNCit". Package name and version data
 * are read from ContextUtil's Context and cached in fields. Task and external events go to
 * asynchronous helpers after raising the shared count in BackgroundTaskUtil.
 */
package com.lenovo.leos.cloud.lcp.common.track;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.httpclient.URIRollerUtil;
import com.lenovo.leos.cloud.lcp.common.util.BackgroundTaskUtil;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.net.URI;

public final class TrackServiceImpl implements TrackService {
	
	private static final String TAG = "TrackServiceImpl";
	/**
	 * Set once by the constructor when the running package is in
	 * ContextUtil.LENOVO_SYNC_PACKAGE_NAME; it decides the version label and whether a channel is
	 * sent.
	 */
	private boolean isLeSyncApp = false;
	
	private TrackServiceImpl(){
		checkLesyncApp();
	}
	
	/**
	 * Without a Context, packageName() returns null, nothing matches and the flag stays false.
	 */
	private void checkLesyncApp(){
		String curPackage = packageName();
		for(String key : ContextUtil.LENOVO_SYNC_PACKAGE_NAME){
			if(key.equals(curPackage)){
				isLeSyncApp = true;
				break;
			}
		}
	}
	
	/**
	 * Gives the URI currently chosen by URIRollerUtil as text, or "" when none is set.
	 */
	private String getFailedUrl() {
		URI uri = URIRollerUtil.currentRolledUri();
		if (uri == null) {
			return "";
		} else {
			return uri.toString();
		}
	}

	private static TrackServiceImpl instance=null;
	
	public static TrackServiceImpl getInstance(){
		if(instance == null){
			instance=new TrackServiceImpl();
		}
		return instance;
	}
	
	
	/**
	 * Builds the version label for packages outside the sync list: the package name's last dot
	 * segment, "_", then the fixed "2.3.4". For example, "com.example.app" gives "app_2.3.4",
	 * while a name with no dot, or no name at all, gives "2.3.4".
	 */
	private String getOtherAppName(){
		StringBuffer buffer = new StringBuffer();
		String curPackageName = packageName();
		if(!TextUtils.isEmpty(curPackageName)){
			int index=curPackageName.lastIndexOf(".");
			if(index!=-1){
				buffer.append(curPackageName.substring(index+1));
				buffer.append("_");
			}
		}
		buffer.append("2.3.4");
		return buffer.toString();
	}
	
	private ParamMap getParamMap(ParamMap pMap) {
		final String SPECIAL_TOKEN = "YOUR_APP_TOKEN";
		// A null map is replaced by an empty one, so the tracker always gets the common extras.
		if (pMap == null) {
			pMap = new ParamMap();
		}
		pMap.putExtra("SPECIAL_TOKEN", SPECIAL_TOKEN);
		String vName = null;
		if (!TextUtils.isEmpty(verName())) {
			vName = verName();
		}
		if(!isLeSyncApp){
			vName = getOtherAppName();
		}
		if (!TextUtils.isEmpty(vName)) {
			pMap.putExtra("SPECIAL_V_NAME", vName);
		}
		if (!TextUtils.isEmpty(verCode())) {
			pMap.putExtra("SPECIAL_V_CODE", verCode());
		}
		if (!TextUtils.isEmpty(packageName()) && !isLeSyncApp) {
			pMap.putExtra("SPECIAL_CHANNEL", packageName());
		}
		return pMap;
	}
	
	/**
	 * Copies tMap's extra params, then puts each key/value pair in a numbered slot, with index 0
	 * going to slot 1; pValue must be at least as long as pKey. A null tMap gives null, which
	 * getParamMap later replaces with an empty map.
	 */
	private ParamMap getTrackParamMap(TrackParamMap tMap) {
		if (tMap == null) {
			return null;
		}
		ParamMap pMap = new ParamMap();
		// Get the param map into the extra params map
		// of ParamMap.
		pMap.putExtras(tMap.getExtraParam());
		String[] pKey = tMap.getParamKey();
		String[] pValue = tMap.getParamValue();
		for (int i = 0; i < pKey.length; i++) {
			// A pair is dropped only when both parts are empty, and its slot number is left
			// unused: keys ["a",""] with values ["1",""] fill slot 1 with a=1 and skip slot 2.
			if (TextUtils.isEmpty(pKey[i]) && TextUtils.isEmpty(pValue[i])) {
				continue;
			}
			pMap.put(i + 1, pKey[i], pValue[i]);
		}
		return pMap;
	}
	
	/**
	 * Works like trackEvent with dataNumber, but with an empty label and value 0; the count goes
	 * into slot 4 as text.
	 */
	public void TrackEvent(String event_id,int dataNumber){
		ParamMap map=new ParamMap();
		map.put(4, "dataNumber", String.valueOf(dataNumber));
		trackEvent(event_id,"",0,map);
	}
	
	
	@Override
	public void disableReport() {
		AnalyticsTracker.getInstance().disableReport();

	}

	@Override
	public void enableReport() {
		AnalyticsTracker.getInstance().enableReport();

	}

	@Override
	public String getApplicationToken() {
		return AnalyticsTracker.getInstance().getApplicationToken();
	}

	@Override
	public void initialize() {
		Context context = ContextUtil.getContext();
		try {
			AnalyticsTracker.getInstance().initialize(context);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public boolean isTrackerInitialized() {
		return AnalyticsTracker.getInstance().isTrackerInitialized();
	}

	String packageName = null;

	/**
	 * Caches the name once it is non-empty; while ContextUtil has no Context it returns null and
	 * tries again on the next call.
	 */
	String packageName() {
		if (TextUtils.isEmpty(packageName)) {
			Context context = ContextUtil.getContext();
			if (context != null) {
				packageName = context.getPackageName();
			}
		}
		return packageName;
	}

	@Override
	public void setUserId(String userId, String idType) {
		try {
			AnalyticsTracker.getInstance().setUserId(userId, idType);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void setUserId(String userId) {
		try {
			AnalyticsTracker.getInstance().setUserId(userId);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	
	/** 
	 * 跟踪用户点击事件
	 * category:SYNCit
	 * name:事件Id
	 * Label:点击次数
	 * 用户名放在参数中
	 * 
	 */
	@Override
	public void trackClickEvent(String eventId, int count){
		// Puts the user name in slot 1 and the click count in the label. NoClassDefFoundError is
		// an Error, not an Exception, so it needs its own handler; it is logged without a stack
		// trace.
		try {
			ParamMap pMap=new ParamMap();
			pMap.put(1, "userName", LSFUtil.getUserName());
			trackEvent(eventId,String.valueOf(count),0,pMap);
		} catch (NoClassDefFoundError e) {
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	};
	
	/**
	 * Every event report passes through here. It catches nothing, so tracker exceptions reach the
	 * caller unless a wrapper such as trackClickEvent handles them.
	 */
	void trackEvent(String name,String label,int value,ParamMap pMap){
		final ParamMap pMap2 = getParamMap(pMap);
		 AnalyticsTracker.getInstance().trackEvent(
				 "SYNCit",
				 name, 
				 label, 
				 value,
				 pMap2);
		 LogUtil.devDebug("SYNCit", name+","+label+","+value+","+(pMap2==null?"null":pMap2.getExtraParams().toString()));
	}
	
	@Override
	public void trackEvent(String name, String label, int value,
			int dataNumber) {
		ParamMap pMap=new ParamMap();
		pMap.put(4, "dataNumber", String.valueOf(dataNumber));
		trackEvent(name,label,value,pMap);
	}

	@Override
	public void trackEvent(String name, String label, int value,
			TrackParamMap tMap) {
		final ParamMap pMap = getTrackParamMap(tMap);
		trackEvent(name,label,value,pMap);
	}

	@Override
	public void trackPagePause(String pName) {
		try {
			AnalyticsTracker.getInstance().trackPagePause(pName);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void trackPageResume(String pName) {
		try {
			AnalyticsTracker.getInstance().trackPageResume(pName);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void trackPause() {
        Context context = ContextUtil.getContext();
		try {
			AnalyticsTracker.getInstance().trackPause(context);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void trackResume() {
        Context context = ContextUtil.getContext();
		try {
			AnalyticsTracker.getInstance().trackResume(context);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void trackTaskEvent(String taskName,
			int status, int value,
			int rollback) {
		// Raises the shared pending count, then hands the report to AsyncTaskEventTrackUtil with
		// the rolled URI and the root-cause message.
		BackgroundTaskUtil util = BackgroundTaskUtil.getInstance();
		util.increaseBackgroundTask();
		AsyncTaskEventTrackUtil.track(taskName, status,
				value, rollback, getFailedUrl(),
				TrackExceptionUtil.getRootCauseMessage());
	}

	@Override
	public void trackUserAction(String actionName, String actionPosition) {
		try {
			AnalyticsTracker.getInstance().trackUserAction(actionName, actionPosition);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void trackUserAdvice(String type, String advise) {
		try {
			if(!TextUtils.isEmpty(type)
					&& !TextUtils.isEmpty(advise)){
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void tractExternalEvent(
			String eventName, int status, int value,
			int failTimes, String fromDevice, String fromModel) {
		// Same hand-off as trackTaskEvent, through AsyncExternalTrackUtil with the source device
		// and model.
		BackgroundTaskUtil util = BackgroundTaskUtil.getInstance();
		util.increaseBackgroundTask();
		AsyncExternalTrackUtil.track(eventName, status, value, failTimes,
				getFailedUrl(), fromDevice, fromModel);
	}

	String versionCode = null;

	/**
	 * Looks up versionCode for this package and caches it as text. With no Context or a missing
	 * package, the field stays null and the lookup runs again on the next call.
	 */
	String verCode() {
		if (TextUtils.isEmpty(versionCode)) {
			Context context = ContextUtil.getContext();
			if (context != null) {
				try {
					final PackageInfo packageInfo = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0);
					if (packageInfo != null) {
						versionCode = String.valueOf(packageInfo.versionCode);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return versionCode;
	}

	String versionName = null;

	/**
	 * Same cached lookup as verCode, for versionName; a package without a version name leaves the
	 * field null, and getParamMap then sends no version name for a sync package.
	 */
	String verName() {
		if (TextUtils.isEmpty(versionName)) {
			Context context = ContextUtil.getContext();
			if (context != null) {
				try {
					final PackageInfo packageInfo = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0);
					if (packageInfo != null) {
						versionName = packageInfo.versionName;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return versionName;
	}
}
