/*
 * Reads hardware identifiers through a lazily created singleton. The singleton wraps an inner
 * SimIdentityReader, which gets per-slot IMEIs from TelephonyManager by reflection and reads the
 * eMMC card ID from sysfs. getInstance must run before anything else, because its constructor
 * builds the reader and stores it in a static field that both public methods use. Only the Context
 * from the first getInstance call is kept; later arguments are ignored.
 */
package xui.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;

public class MultiSimDeviceInfo {
	private Object multiSimUtils;
	/**
	 * Static, yet assigned in the instance constructor, so it is set once through getInstance.
	 */
	private static SimIdentityReader simIdentityReader;
	private Context context;
	private static MultiSimDeviceInfo instance;

	private MultiSimDeviceInfo(Context context) {
		this.context = context;
		simIdentityReader = new SimIdentityReader(context);
		// ReflectUtils swallows failures, so this holds null when the class or method is absent.
		multiSimUtils = ReflectUtils.invokeStaticMethod(
				"android.provider.MultiSIMUtils", "getDefault", new Class[] { Context.class }, context);
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance.
	 */
	public synchronized static MultiSimDeviceInfo getInstance(Context context) {
		if (MultiSimDeviceInfo.instance == null) {
			MultiSimDeviceInfo.instance = new MultiSimDeviceInfo(context);
		}

		return MultiSimDeviceInfo.instance;
	}

	public String getEmmcCid() {
		return simIdentityReader.readEmmcCid();
	}

	public String getImeiForSlot(int slotId) {
		return simIdentityReader.getImeiForSlot(slotId);
	}


	public class SimIdentityReader {
		private Object smsManager = null;
		private Object telephonyManager = null;
		private Object subscriptionManager = null;

		@SuppressLint("NewApi")
		private SimIdentityReader(Context context) {
			this.smsManager = SmsManager.getDefault();
			// "phone" and "telephony_subscription_service" are the string values of
			// Context.TELEPHONY_SERVICE and Context.TELEPHONY_SUBSCRIPTION_SERVICE.
			this.telephonyManager = (TelephonyManager) context.getSystemService("phone");
			this.subscriptionManager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
		}

		private Object invokeNoArgMethod(Object obj, String methodName) {
			try
			{
				// Yields null for a null target, an absent method or any thrown exception, so
				// callers must expect null.
				return obj != null ? ReflectUtils.invokeMethod(obj, methodName, new Class[0], new Object[0]) : null;
			}
			catch (Exception localException)
			{
			}
			return null;
		}

		private Object invokeIntArgMethod(Object obj, String methodName, int arg) {
			try
			{
				return obj != null ? ReflectUtils.invokeMethod(obj, methodName, new Class[] { Integer.TYPE }, new Object[] { Integer.valueOf(arg) }) : null;
			}
			catch (Exception localException)
			{
			}
			return null;
		}

		/**
		 * Builds a compact list of the non-empty IDs, so list positions need not match slot
		 * numbers; for example, an empty slot 0 and slot 1 giving "X" produce ["X"].
		 */
		private ArrayList<String> collectImeis() {
			ArrayList<String> imeiList = new ArrayList<String>();
			LogUtil2.logDebug("MotoMultiSIMDeviceInfo","telephonyManager:"+telephonyManager);
			int simCount = ((Integer)invokeNoArgMethod(telephonyManager, "getSimCount")).intValue();
			LogUtil2.logDebug("MotoMultiSIMDeviceInfo","=====================slotCount:"+simCount);
			for (int slotId = 0; slotId < simCount; ++slotId) {
				String imei = (String) invokeIntArgMethod(telephonyManager, "getImei", slotId);
				LogUtil2.logDebug("MotoMultiSIMDeviceInfo","getImei: slotId:"+slotId +" "+imei);
				String tmpimei = (String) invokeIntArgMethod(telephonyManager, "getDeviceId", slotId);
				LogUtil2.logDebug("MotoMultiSIMDeviceInfo","getDeviceId: slotId:"+slotId +" "+tmpimei);
				// Falls back to getDeviceId for the same slot when getImei returns null or an
				// empty string.
				if (TextUtils.isEmpty(imei)) {
					imei = (String) invokeIntArgMethod(telephonyManager, "getDeviceId", slotId);
					LogUtil2.logDebug("MotoMultiSIMDeviceInfo","deviceid:"+slotId +" "+imei);
				}
				if (!TextUtils.isEmpty(imei)) {
					imeiList.add(imei);
				}
			}
			return imeiList;
		}

		/**
		 * Returns the trimmed first line of the CID file, or null on any failure, including an
		 * empty file where readLine returns null and trim then throws inside the try.
		 */
		public String readEmmcCid() {
			DataInputStream input = null;
			String line = null;
			try {
				input = new DataInputStream(new FileInputStream(
						"/sys/block/mmcblk0/device/cid"));
				line = input.readLine();
				line = line.trim();
				Log.d("MotoMultiSIMDeviceInfo", "line:" + line);
			} catch (Exception e) {
				Log.d("MotoMultiSIMDeviceInfo","line Exception:"+e.getMessage());
			} finally {
				try {
					if (input != null)
						 input.close();
				} catch (Exception e) {
				}
				
			}
			return line;
		}

		/**
		 * Only slots 0 and 1 are accepted. With exactly one IMEI found, that IMEI is returned for
		 * either slot. With two, the slot indexes the list. Any other count, such as 0 or 3, gives
		 * "". Example: list ["A"] with slotId 1 returns "A".
		 */
		public String getImeiForSlot(int slotId) {
			Log.d("MotoMultiSIMDeviceInfo", "slotIndex:"+slotId);
			if ((slotId < 0) || (slotId > 1)) {
				return "";
			}
			ArrayList<String> imeiList = collectImeis();
			int listSize = imeiList.size();
			if (listSize == 1) {
				slotId = 0;
			} else if (listSize != 2) {
				return "";
			}
			return imeiList.get(slotId);
		}
	}
}
