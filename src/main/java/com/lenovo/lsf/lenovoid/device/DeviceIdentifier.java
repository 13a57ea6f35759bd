/*
 * Produces an identifier string for the device, a label naming where it came from, and an app
 * version tag. The id and label are first read from a device.cfg file under the data directory of
 * the com.lenovo.lsf package, whose first line has the form type=id. Without that file, the code
 * falls back to a modem id from getImei, then to the build serial. getDeviceId ends at a random
 * hex id kept in system settings. Both results are cached in static fields for the life of the
 * process.
 */
package com.lenovo.lsf.lenovoid.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.storage.LenovoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

public class DeviceIdentifier {
    /**
     * Set once a lookup gives a value. The field is volatile so other threads see it, but there is
     * no lock, so two first calls may both compute and the last write stands.
     */
    private volatile static String cachedDeviceId = null;
    private volatile static String cachedIdType = null;

    /**
     * Key under which the generated fallback id is kept in Settings.System.
     */
    private static final String SETTINGS_KEY_UUID = "com.lenovo.lsf.uuid";

    /**
     * Returns Build.SERIAL with newlines removed, or null when it is null or only whitespace. A
     * value such as "unknown" is returned as is and filtered by callers.
     */
    public static String getSerial() {
        String serial = null;

        try {
            String tempData = Build.SERIAL;
            if (!(null == tempData || tempData.trim().length() <= 0)) {
                serial = tempData.replaceAll("\n", "");
            }
        } catch (Exception e1) {
        }
        return serial;
    }

    public static String getIdType(Context context) {

        FileReader fileReader = null;
        BufferedReader br = null;

        try {
            if (null != cachedIdType) {
                return cachedIdType;
            }
            // A missing com.lenovo.lsf package throws NameNotFoundException and, like a missing or
            // unreadable file, leads to resolveIdType.
            String filePath = context.getPackageManager()
                    .getApplicationInfo("com.lenovo.lsf", PackageManager.GET_META_DATA).dataDir
                    + "/files/device.cfg";

            File file = new File(filePath);
            if (!file.exists()) {
                cachedIdType = resolveIdType(context);
                return cachedIdType;
            }
            fileReader = new FileReader(file);
            br = new BufferedReader(fileReader);
            // device.cfg holds a line of the form type=id
            String line = br.readLine();
            // An empty file leaves cachedIdType null, so null is returned uncached and the next
            // call reads the file again. For the line "imei=123" the type is "imei".
            if (null != line) {
                cachedIdType = line.split("=")[0];
            }

            return cachedIdType;
        } catch (PackageManager.NameNotFoundException e) {
            cachedIdType = resolveIdType(context);
            return cachedIdType;
        } catch (FileNotFoundException e) {
            cachedIdType = resolveIdType(context);
            return cachedIdType;
        } catch (Exception e) {
            cachedIdType = resolveIdType(context);
            return cachedIdType;
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Tries three sources in order, each only when the one before gave null or empty: slot 0 of
     * the multi-SIM helper, a getDeviceIdGemini(int) method found by reflection, then
     * TelephonyManager.getDeviceId(). The last call is not guarded, so its exceptions reach the
     * caller, and both callers here wrap it in try.
     */
    public static String getImei(Context context) {
        String imei = MultiSimDeviceId.getInstance(context).getDeviceIdForSlot(0);
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Fall back to getDeviceIdGemini, then to the default device id
        if (imei == null || imei.length() == 0) {
            try {
                Class[] classes = new Class[]{int.class};
                Object[] objects = new Object[]{Integer.valueOf(0)};

                // Checks that the method is declared before invoking it, so platforms without it
                // skip straight to the plain getDeviceId.
                if (LenovoUtil.hasDeclaredMethod(telephonyManager.getClass(),
                        "getDeviceIdGemini")) {
                    imei = (String) telephonyManager.getClass().getMethod("getDeviceIdGemini", classes).invoke(telephonyManager,
                            objects);
                } else {
                    imei = null;
                }
            } catch (Exception e) {
                imei = null;
            }
        }
        if (imei == null || imei.length() == 0) {
            imei = telephonyManager.getDeviceId();
        }
        return imei;
    }

    /**
     * Returns the modem id whenever it is non-null, even if empty. Otherwise it returns the serial
     * unless it equals "unknown" in any case. If neither applies, or an exception occurs, it
     * returns null.
     */
    private static String getImeiOrSerial(Context context) {
        try {
            String imei = getImei(context);
            if (imei != null) {
                return imei;
            }
            String serial = getSerial();
            if (serial != null && !serial.equalsIgnoreCase("unknown")) {
                return serial;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Follows the same choice as getImeiOrSerial but returns a label for it. The label "mac"
     * covers an empty modem id, a failed lookup and a missing or "unknown" serial, the cases in
     * which getDeviceId goes on to the settings fallback.
     */
    private static String resolveIdType(Context context) {
        try {
            String imei = getImei(context);
            if (imei != null) {
                return imei.length() == 0 ? "mac" : "imei";
            }
            String serial = getSerial();
            if (serial != null && !serial.equalsIgnoreCase("unknown")) {
                return "sn";
            }
        } catch (Exception e) {
        }
        return "mac";
    }

    /**
     * Builds "android:<package>-<versionName>", for example "android:com.example.app-2.1". If the
     * package lookup fails the version reads "unknown", and a null versionName gives the text
     * "null".
     */
    public static String getAppVersionTag(Context context) {
        String packageName = context.getPackageName();
        String versionName = "unknown";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionName = pi.versionName;
        } catch (Exception e) {
        }
        return "android:" + packageName + "-" + versionName;
    }

    public static String getDeviceId(Context context) {

        // Once a non-null id is cached, the file, the modem and the settings are not consulted
        // again in this process.
        if (null != cachedDeviceId) {
            return cachedDeviceId;
        }

        FileReader fileReader = null;
        BufferedReader br = null;

        try {
            String filePath = context.getPackageManager()
                    .getApplicationInfo("com.lenovo.lsf", PackageManager.GET_META_DATA).dataDir
                    + "/files/device.cfg";

            File file = new File(filePath);
            if (!file.exists()) {
                cachedDeviceId = getImeiOrSerial(context);
            } else {
                fileReader = new FileReader(file);
                br = new BufferedReader(fileReader);
                String line = br.readLine();
                if (null != line) {
                    // Takes the text after the first "=", so "imei=123" gives "123". A line
                    // without "=" throws ArrayIndexOutOfBoundsException, which the generic catch
                    // below turns into the getImeiOrSerial fallback.
                    cachedDeviceId = line.split("=")[1];
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            cachedDeviceId = getImeiOrSerial(context);

        } catch (FileNotFoundException e) {
            cachedDeviceId = getImeiOrSerial(context);
        } catch (Exception e) {
            cachedDeviceId = getImeiOrSerial(context);
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        // Fall back to a generated id kept in the system settings
        if (TextUtils.isEmpty(cachedDeviceId)) {
            try {
                cachedDeviceId = Settings.System.getString(context.getContentResolver(),
                        SETTINGS_KEY_UUID);
            } catch (Exception e) {

            }
            // A stored value is reused. Otherwise a 32-character hex UUID is created and stored.
            // If the write fails, the new id still serves this process through the cache, but a
            // later process will generate a different one.
            if (null == cachedDeviceId) {
                cachedDeviceId = UUID.randomUUID().toString().replace("-", "");
                try {
                    Settings.System.putString(context.getContentResolver(), SETTINGS_KEY_UUID,
                            cachedDeviceId);
                } catch (Exception e) {
                }
            }
        }
        return cachedDeviceId;
    }
}
