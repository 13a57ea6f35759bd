/*
 * Grants the running app the SMS-write app-op by calling checkOp and setMode, looked up by name on
 * the class of the "appops" system service. It calls setMode with the allowed mode only when
 * checkOp does not already return that mode. Any exception along the way, such as a missing method
 * or refused access, is caught and logged. Callers therefore get no signal of whether the grant
 * took effect.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.lang.reflect.Method;

/**
 * Sets app-op modes to allowed through reflection on the system AppOpsManager.
 */
public class LeAppOpsManager {
	
	public static final String APP_OPS_SERVICE = "appops";
	
	public static final int OP_READ_SMS = 14;
	public static final int OP_WRITE_SMS = 15;
	
	/**
	 * This is compared against the Integer that checkOp returns, and it is also the new mode
	 * passed to setMode.
	 */
	public static final int MODE_ALLOWED = 0; //appops MODE_ALLOWED
	
	private static final String METHOD_OPS_CHECK_OPERATION = "checkOp";	
	private static final String METHOD_OPS_SET_MODE = "setMode";
	
	public static void enableSmsWriteOperation() {
		String modePkgName = ContextUtil.getContext().getPackageName();
		int modeOpsCode = LeAppOpsManager.OP_WRITE_SMS;
		setModeOpsAllowed(ContextUtil.getContext(), modePkgName, modeOpsCode);
	}
	
	private static void setModeOpsAllowed(Context context, String modePkgName, int modeOpsCode) {
		try {
			// The uid is needed because both reflected methods take the op code, the uid and the
			// package name in that order.
			int uid = context.getPackageManager().getApplicationInfo(modePkgName, 1).uid;
			Object targetService = ContextUtil.getContext().getSystemService(APP_OPS_SERVICE);
			
			Class clazz = targetService.getClass();
			Method checkOpMethod = clazz.getDeclaredMethod(METHOD_OPS_CHECK_OPERATION, new Class[]{int.class, int.class, String.class});
			Object obj = checkOpMethod.invoke(targetService, OP_WRITE_SMS, uid, modePkgName);
			if(obj instanceof Integer && ((Integer)obj).intValue() == MODE_ALLOWED){
				LogUtil.d("modePkgName"+modePkgName+", modeOpsCode:"+modeOpsCode+", check result return MODE_ALLOWED");
			}else{
				Method setModeMethod = clazz.getDeclaredMethod(METHOD_OPS_SET_MODE, new Class[]{int.class, int.class, String.class, int.class});
				setModeMethod.invoke(targetService, OP_WRITE_SMS, uid, modePkgName, MODE_ALLOWED);				
			}
		} catch (Exception e) {
			LogUtil.e("modePkgName"+modePkgName+", modeOpsCode:"+modeOpsCode+", setMode exception");
			LogUtil.e(e);
		}
	}
	
	public static void main(String[] args) {

	}

}
