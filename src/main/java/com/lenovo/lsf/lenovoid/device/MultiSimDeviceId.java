/*
 * Wraps a platform multi-SIM helper reached by reflection, so that per-slot modem ids can be read
 * where android.provider.MultiSIMUtils exists. The helper is looked up once, in the constructor of
 * the process-wide instance. getDeviceIdForSlot then calls the helper's getDeviceId(int) when that
 * method is declared.
 */
package com.lenovo.lsf.lenovoid.device;

import android.content.Context;

import com.lenovo.lsf.lenovoid.storage.LenovoUtil;

public class MultiSimDeviceId {
    private Object simUtils = null;

    private static MultiSimDeviceId instance = null;

    private MultiSimDeviceId(Context context) {

        Class[] classes = new Class[]{Context.class};
        simUtils = LenovoUtil.invokeStaticMethod("android.provider.MultiSIMUtils", "getDefault",
                classes, context);
    }

    /**
     * Only the first caller's Context is used to obtain the helper; contexts passed later are
     * ignored.
     */
    public static synchronized MultiSimDeviceId getInstance(Context context) {
        if (instance == null) {
            instance = new MultiSimDeviceId(context);
        }
        return instance;
    }

    /**
     * Returns null when the helper is absent, lacks a declared getDeviceId, or the call throws.
     */
    public String getDeviceIdForSlot(int slotId) {

        Object returnObj = null;
        Class[] classes = new Class[]{int.class};
        Object[] objects = new Object[]{Integer.valueOf(slotId)};

        if (null != simUtils) {
            try {
                if (LenovoUtil.hasDeclaredMethod(simUtils.getClass(), "getDeviceId")) {
                    returnObj = simUtils.getClass().getMethod("getDeviceId", classes).invoke(
                            simUtils, objects);
                }
            } catch (Exception e) {
                returnObj = null;
            }
        }
        if (null != returnObj) {
            return (String) returnObj;
        } else {
            return null;
        }
    }

}
