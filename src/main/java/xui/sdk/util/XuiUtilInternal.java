/*
 * Static helpers that assemble request data. They cover device identity (IMEIs through
 * MultiSimDeviceInfo, the eMMC CID, serial numbers from system properties), app and OS version
 * fields, query-string encoding, an RSA-encrypted sign parameter, gzip decoding, MD5 hex, date
 * parsing and connectivity checks. addCommonParams fills a map that buildQueryString can encode,
 * and getSignParam produces an "&sign=" fragment built from getDeviceId. The class keeps no state
 * of its own.
 */
package xui.sdk.util;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public class XuiUtilInternal {


    public static SharedPreferences getPrefsCompat(Context context, String name, int mode) {
        DevicePolicyManager dpm = (DevicePolicyManager)(context.getSystemService(Context.DEVICE_POLICY_SERVICE));

        int encryption_status = dpm.getStorageEncryptionStatus();
        Log.d("XUIUtilInternal","encryption_status: "+encryption_status);
        // Status values 4 and 5 both mean file-based encryption is active; device-protected
        // storage is readable before the user first unlocks, while every other status keeps the
        // caller's context.
        if (encryption_status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER || // 5
                encryption_status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY) { // 4
            Log.d("XUIUtilInternal","encryption_status ENCRYPTION_STATUS_ACTIVE_PER_USER");
            // 存储已加密时改用设备保护存储
            context = context.getApplicationContext().createDeviceProtectedStorageContext();
        }
        return context.getSharedPreferences(name, mode);
    }

    /**
     * Uses the device's default time zone, giving a 19-character local timestamp.
     */
    public static String getCurrentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date());
    }

    public static String getPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    /**
     * Any exception from the identity reader is swallowed and "" is returned; slots other than 0
     * and 1 also give "".
     */
    public static String getImei(Context context,int SIM_ID) {
        String imei = "";
        try{
            imei = MultiSimDeviceInfo.getInstance(context).getImeiForSlot(SIM_ID);
        }catch(Exception e){};
        LogUtil2.logDebug("XUIUtilInternal", "getIMEI simId:"+SIM_ID+","+imei+" by MultiSIMDeviceInfo.getDeviceId(simId)");
        return imei;
    }

    /**
     * Encrypts the JSON {"deviceId1": id}; if any step fails, sign stays "" and the result is just
     * "&sign=".
     */
    public static String getSignParam(Context context,String idSec) {
        String sign = "";
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId1", getDeviceId(context,idSec));
            sign = XuiUtilInternal.rsaEncrypt(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "&sign=" + sign;
    }

    /**
     * With PKCS#1 padding, the plaintext may be at most the key's modulus length minus 11 bytes,
     * or doFinal throws. The Base64 output is URL-encoded because it can contain '+', '/' and '='.
     */
    public static String rsaEncrypt(String data) throws Exception {
        String publicKeyStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDE37Wt+Fd2651KculjBZzCwsNoALK1BhbVoX6Pjp8oeSufcwejXLn62ep9xs5E5ml7QX5Oy49DvDkDw38GHDf4iP5S+OMNc3n0kUusvn0l6rlAcJgZFjQTDs1eyUk+WnhA+K6jKXxUXjl8nHkD059i4qOd8A7FWNximr0/aeim0wIDAQAB";

        byte[] publicKeyBytes = Base64.decode(publicKeyStr, Base64.NO_WRAP);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        byte[] encryptedData = cipher.doFinal(data.getBytes("UTF-8"));

        return URLEncoder.encode( Base64.encodeToString(encryptedData, Base64.NO_WRAP), "UTF-8");
    }

    /**
     * Joins the pairs as key=value with '&' between them; the counter keeps a trailing '&' off, so
     * {a=1, b=2} gives "a=1&b=2" in map iteration order. A null map gives "", and a null value
     * makes URLEncoder.encode throw.
     */
    public static String buildQueryString(Map<String, String> map) {
        StringBuilder s = new StringBuilder();
        if (map != null) {
            int i = 0;
            for (String key : map.keySet()) {
                s.append(URLEncoder.encode(key));
                s.append("=");
                s.append(URLEncoder.encode(map.get(key)));
                if (++i < map.size()) {
                    s.append("&");
                }
            }
        }
        return s.toString();
    }

    /**
     * Content must hold at least two bytes, since the header is read before the try. Input without
     * the gzip magic is copied through unchanged. Output is decoded with the platform default
     * charset. On a mid-stream error nothing is appended, so "" is returned.
     */
    public static String gunzip(byte[] content) {
        StringBuffer lblString = new StringBuffer();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

// check if bytes are compressed on GZIP format
        InputStream is = null;
        byte[] header = new byte[2];
        header[0] = content[0];
        header[1] = content[1];
        boolean gzipped = (readShort(header) == 0x1f8b);

        try {
            is = new ByteArrayInputStream(content);
            if (gzipped) {
                is = new GZIPInputStream(is);
            }

            byte[] buf = new byte[4096];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }

            lblString.append(bos.toString());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil2.logDebug("XUIUtilInternal", "" + lblString.toString());
        return lblString.toString();
    }

    private static int readShort(byte[] data) {
        // Big-endian read; masking the second byte stops sign extension, so {0x1f, 0x8b} gives
        // 0x1f00 | 0x8b = 0x1f8b.
        return ((data[0] << 8) | (data[1] & 0xff));
    }


    /**
     * Mutates the caller's map and overwrites any existing values for these keys.
     */
    public static void addCommonParams(Context context, Map<String, String> params, String idSec) {
        params.put("packageName", getPackageName(context));
        params.put("versionName", getVersionName(context));
        params.put("versionCode", Integer.toString(getVersionCode(context)));
        params.put("sdkVersion", getSdkVersion(context));
        params.put("deviceId2", getDeviceId2(context));
        params.put("timestamp", getCurrentTime());
        params.put("os", getOsVersion());
        params.put("rom", getRomVersion());
        params.put("model", getModel());
        params.put("clientId", "default");
        // Replacing a value for an existing key is not a structural change, so doing it during
        // keySet iteration does not throw ConcurrentModificationException; this also clears nulls
        // the caller put in.
        for (String key : params.keySet()) {
            if (params.get(key) == null) {
                params.put(key, "");
            }
        }
    }

    public static String getRomVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String md5(String str) {
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // huh, MD５ should be supported?
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            // huh, UTF-8 should be supported?
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hexString = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking makes negative bytes unsigned, so -1 becomes 255 and prints "ff", and 10
            // gets a leading zero to become "0a", for a 32-character lowercase hex string.
            int value = b & 0xFF;
            if (value < 16) {
                // if it is smaller than 16, we should pad an Zero first.
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(value));
        }
        return hexString.toString();
    }

    /**
     * Parses with the lenient Date(String) constructor; any parse failure returns 0, which cannot
     * be told apart from the epoch itself.
     */
    public static long parseDateAsEpoch(String dateStr) {
        long time;
        try {
            Log.i("xui_sdk", "XUIUtilImpl--parseDateAsEpoch--dateStr = " + dateStr);
            Date date = new Date(dateStr);
            time = date.getTime();
            Log.i("xui_sdk", "XUIUtilImpl--parseDateAsEpoch--time = " + time);
            return time;
        } catch (Exception e) {
            Log.i("xui_sdk", "XUIUtilImpl--parseDateAsEpoch--time = " + 0 + "\ne = " + e);
            return 0;
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersionName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context
                    .getApplicationInfo().packageName, 0);
            if (packInfo == null) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        // Can be null when the manifest sets no versionName; addCommonParams turns that into "".
        return packInfo.versionName;
    }

    /**
     * Tablets use the serial number. Other devices use the slot-0 IMEI. If that is empty, API 29
     * and above use the caller's idSec, and lower APIs use a fixed placeholder string.
     */
    public static String getDeviceId(Context context,String idSec) {
        String deviceId = "";
        if (isTabletDevice()) {
            deviceId = getSerialNumber();
        } else {
            String imei = getImei(context,0);

            if (TextUtils.isEmpty(imei)&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                LogUtil2.logDebug("XUIUtilInternal", "####IMEI "+idSec);
                deviceId = idSec;
            }
            else if (TextUtils.isEmpty(imei)&&Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                deviceId = "for_framework_nodeviceid_888888";
            }
            else
                deviceId = imei;
        }

        return deviceId;

    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion(Context context) {
        // Constant; the context argument is not read.
        return "1.0.0.1422";
    }

    private static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Returns -1 for a null context, a null PackageInfo or a failed lookup.
     */
    public static int getVersionCode(Context context) {
        if( context == null){
            return -1;
        }
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context
                    .getApplicationInfo().packageName, 0);
            if (packInfo == null) {
                return -1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        return packInfo.versionCode;
    }

    public static boolean isRowRegion(){

        // The default is the literal string "null", so equals never runs on a null reference; the
        // match is case-sensitive, exactly "row".
        String region = SystemPropertiesReader.getProperty("ro.config.zuk.region", "null");
        if(region.equals("row")){
            return  true;
        }else{
            return false;
        }
    }
    @SuppressLint("NewApi")
    public static String getDeviceId2(Context context) {
        // Falls back to the slot-1 IMEI, a comma, then the slot-0 IMEI; when both are empty the
        // result is ",".
        String deviceId2 = MultiSimDeviceInfo.getInstance(context).getEmmcCid();
        if (TextUtils.isEmpty(deviceId2)) {
            deviceId2 = getImei(context, 1) + "," + getImei(context,0);
        }

        LogUtil2.logDebug("XUIUtilInternal", "deviceId2="+deviceId2);
        return deviceId2;
    }

    /**
     * Tries three system properties in order, and the first non-empty one wins; for example, an
     * empty first property and "S2" in the second return "S2". Build.getSerial is the last resort,
     * and any failure from it, such as a missing method or a denied permission, is swallowed,
     * leaving "".
     */
    private static String getSerialNumber() {
        String serial = "";
        String prop = "";
        String p1 = "ro.odm.lenovo.gsn";
        String p2 = "ro.lenovosn2";
        String p3 = "ro.odm.lenovo.lenovosn2";

        if (TextUtils.isEmpty(prop)) {
            prop = SystemPropertiesReader.getProperty(p1, "");
        }
        if (!TextUtils.isEmpty(prop)) {
            serial = prop;
        } else {
            if (TextUtils.isEmpty(prop)) {
                prop = SystemPropertiesReader.getProperty(p2, "");
            }
            if (!TextUtils.isEmpty(prop)) {
                serial = prop;
            } else {
                if (TextUtils.isEmpty(prop)) {
                    prop = SystemPropertiesReader.getProperty(p3, "");
                }
                if (!TextUtils.isEmpty(prop)) {
                    serial = prop;
                } else {
                    try {
                        Class<?> Build_Class = Class.forName("android.os.Build");
                        Method method = Build_Class.getDeclaredMethod("getSerial");
                        // getSerial is static, so the receiver passed to invoke is ignored.
                        Object object = method.invoke(Build_Class);
                        if (object != null)
                            prop = String.valueOf(object);
                    } catch (Exception e) {
                    }
                    if (!TextUtils.isEmpty(prop)) {
                        serial = prop;
                    }
                }
            }
        }

        Log.d("XUIUtilInternal","sn is empty?" + TextUtils.isEmpty(serial));

        return nullToEmpty(serial);
    }

    public static boolean isTabletDevice() {
        // The devicetype property is read up to three times and compared case-insensitively; the
        // odm device property is the final check.
        return ("pad".equalsIgnoreCase(SystemPropertiesReader.getProperty("ro.config.zui.devicetype", "")) ||
                "PAD_WITH_SIM".equalsIgnoreCase(SystemPropertiesReader.getProperty("ro.config.zui.devicetype", "")) ||
                "DISPLAY".equalsIgnoreCase(SystemPropertiesReader.getProperty("ro.config.zui.devicetype", ""))) ||
                "tablet".equalsIgnoreCase(SystemPropertiesReader.getProperty("ro.odm.lenovo.device", ""));
    }

    /**
     * The first line containing "framework" decides: "framework=ST1" gives true and "framework=X"
     * gives false, case-sensitively. A missing file, no such line or a read error all give true.
     */
    public static boolean hasStVersion() {
        File versionFile = new File("/etc/version.conf");
        if (versionFile.exists()) {
            try (FileReader fr = new FileReader("/etc/version.conf");
                 BufferedReader br = new BufferedReader(fr, 1024)) {
                String s;
                while (( s = br.readLine())!= null) {
                    if (s.indexOf("framework") != -1) {
                        if (s.indexOf("ST") != -1) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }


    public static boolean isWifiConnected(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network, meaning no network, a non-Wi-Fi type or a connection not yet up
        // all give false.
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI
                && activeNetInfo.isConnected()) {
            return true;
        }
        return false;
    }
}
