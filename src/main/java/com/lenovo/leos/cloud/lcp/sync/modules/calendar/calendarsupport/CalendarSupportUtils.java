/*
 * Supports syncing birthdays and reminders with a calendar provider. It builds server URI rollers,
 * maps photo file names into one of two local directories, and checks server JSON replies. It also
 * computes an aggregate CRC over local items and records photo transfer state in SyncMetadata
 * ex1/ex2, queued through CalendarSupportDBHelper.setToUpdateList. The flags work in pairs:
 * begin-download sets ex1 to the photo uri and clears ex2, begin-upload does the reverse, and
 * success sets both. Static state, namely the sid-to-birthday download map and two probed column
 * flags, lasts for the life of the process.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ServerRuntimeException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.util.LDSUtil;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.BirthDayDaoImp;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.CalendarSupportUriManager;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.LeReminderDaoImp;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.privatedata.CalendarSupportDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.SyncMetadata;
import com.lenovo.leos.cloud.lcp.common.util.CrcAdlerUtil;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarSupportUtils {

    private CalendarSupportUtils() {
    }
    

    
    
    /**
     * Combines the calendar server address from LDSUtil, the given key and the value of
     * LSFUtil.getLpust() into a new roller on each call.
     */
    public static final BizURIRoller buildURIRoller(String uriKey) {
        return new BizURIRoller(LDSUtil.getCalendarsServer(), uriKey, LSFUtil.getLpust());
    }
    
    /**
     * Keeps only the last path segment and places it under BirthdayHeadIconDirPath; for example,
     * "a/b/p.jpg" becomes dir + "/p.jpg". Input ending in a separator, such as "a/", leaves an
     * empty segment and yields the directory itself. It returns null when the name is empty, is
     * exactly the separator, or the directory is unset.
     */
    public static File getBirthPhotoFile(String uriFileName) {
        if (TextUtils.isEmpty(uriFileName) || uriFileName.equals(File.separator)) {
            return null; 
        }
        String filePath = CalendarSupportUriManager.BirthdayHeadIconDirPath;
        if (filePath == null) {
            return null; 
        }
        int idx = uriFileName.lastIndexOf(File.separator);
        if (idx > -1) {
            uriFileName = uriFileName.substring(idx + 1);
        }
        filePath = filePath + File.separator + uriFileName;
        return new File(filePath);
    }
    /**
     * Same mapping as getBirthPhotoFile but under BirthdayHeadIconDirPath2, which
     * parseSaveUriFromCloud tries first.
     */
    public static File getBirthPhotoFile2(String uriFileName) {
        if (TextUtils.isEmpty(uriFileName) || uriFileName.equals(File.separator)) {
            return null; 
        }
        String filePath = CalendarSupportUriManager.BirthdayHeadIconDirPath2;
        if (filePath == null) {
            return null;
        }
        int idx = uriFileName.lastIndexOf(File.separator);
        if (idx > -1) {
            uriFileName = uriFileName.substring(idx + 1);
        }
        filePath = filePath + File.separator + uriFileName;
        return new File(filePath);
    }
    
    
    /**
     * Returns the parsed object only when "result" is 0. A non-zero result throws
     * BusinessException carrying the "error" field, or an empty string if that field is absent.
     * Malformed JSON or a missing "result" is rethrown as ServerRuntimeException.
     */
    public static JSONObject getJsonFromResponse(String responseDataStr) throws BusinessException {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(responseDataStr);
            int code = jsonObj.getInt("result");
            if (code != 0) {
                String errStr = jsonObj.optString("error");
                throw new BusinessException(errStr);
            }
        } catch (JSONException e) {
            throw new ServerRuntimeException(e);
        }
        return jsonObj;
    }
    
    /**
     * Concatenates each birthday's content CRC in query order, then takes the CRC32 of those
     * bytes, so the same items in a different order give a different value. It returns an empty
     * string when there are no birthdays or the query yields null.
     */
    public static String getLocalBirthDayCrc(){
        StringBuilder crcSb = new StringBuilder();
        BirthDayDaoImp m_birthDayDao = new BirthDayDaoImp();
        List<BirthDay> birthdayList = m_birthDayDao.queryAllBirthDays();
        if (birthdayList == null || birthdayList.isEmpty()) {
            return "";
        }
        
        for (BirthDay serverItem : birthdayList) {
            crcSb.append(serverItem.getContentCrcValue());
        }

        String crcValue = CrcAdlerUtil.crc32(crcSb.toString().getBytes());
        return crcValue;
    }
    
    /**
     * Same aggregation as getLocalBirthDayCrc, applied to the reminders list.
     */
    public static String getLocalReminderCrc(){
        StringBuilder crcSb = new StringBuilder();
        LeReminderDaoImp m_leReminderDao = new LeReminderDaoImp();
        List<LeReminder> leReminderList = m_leReminderDao.queryAllLeReminders();
        if (leReminderList == null || leReminderList.isEmpty()) {
            return "";
        }
        for (LeReminder serverItem : leReminderList) {
            crcSb.append(serverItem.getContentCrcValue());
        }
        String crcValue = CrcAdlerUtil.crc32(crcSb.toString().getBytes());
        return crcValue;
    }
    
    public static String replaceNullStr(String str){
        if (str == null) {
            return "";
        }else {
            return str;
        }
    }
    
    /**
     * Checks the private-table flag first and the content-provider flag second; if either is
     * false, it logs and reports sync as unavailable.
     */
    public static boolean isSyncAvailable() {
        if (!CalendarSupportUriManager.IsSyncAvailable) {
            LogUtil.i("没有私有数据库表，退出生日代办同步操作");
            Log.i("LcpCalendarTask", "没有私有数据库表，退出生日代办同步操作");
            return false;
        } else {
            if (!CalendarSupportUriManager.IsUriAvailable) {
                LogUtil.i("没有可以使用的ContentProvider，退出生日代办同步操作");
                return false;
            }
        }
        return true;
    }

    /**
     * A name that is neither empty nor just a separator gets a File from the second directory
     * unless that directory is unset, in which case the first is tried. IsV2Uri then picks the
     * bare file name instead of the absolute path; for example, "x/p.jpg" under V2 gives "p.jpg".
     * An empty string is returned when no File can be built.
     */
    public static String parseSaveUriFromCloud(String str) {
        File imageFile = null;
        String uri = "";
        imageFile = CalendarSupportUtils.getBirthPhotoFile2(str);
        if (imageFile == null) {
            imageFile = CalendarSupportUtils.getBirthPhotoFile(str);
        }
        if (imageFile == null) {
            return uri;
        }
        if (CalendarSupportUriManager.IsV2Uri) {
            uri = imageFile.getName();
        } else {
            uri = imageFile.getAbsolutePath();
        }
        return uri;
    }

    /**
     * Marks a photo download as started by setting ex1 to the current photo uri and clearing ex2.
     * It is skipped silently when no metadata exists for this skey and birthday id.
     */
    public static void setBeginDownloadFlag(String skey, BirthDay birthday) {

        SyncMetadata meta = null;

        meta = CalendarSupportDBHelper.getBirthdaySyncMetadata(skey, birthday.getId());
        if (meta != null) {

            meta.setEx1(birthday.getPhotoUri());
            meta.setEx2("");
            CalendarSupportDBHelper.setToUpdateList(meta);
        }
    }

    /**
     * Marks an upload as started, mirroring the download flag: ex1 is cleared and ex2 holds the
     * photo uri.
     */
    public static void setBeginUploadFlag(String skey, BirthDay birthday) {
        SyncMetadata meta = CalendarSupportDBHelper.getBirthdaySyncMetadata(skey, birthday.getId());
        if (meta != null) {
            meta.setEx1("");
            meta.setEx2(birthday.getPhotoUri());
            CalendarSupportDBHelper.setToUpdateList(meta);
        }
    }

    /**
     * Marks a transfer as finished by setting both ex1 and ex2 to the same photo uri.
     */
    public static void setUploadOrDownloadSuccessFlag(String skey, BirthDay birthday) {
        SyncMetadata meta = CalendarSupportDBHelper.getBirthdaySyncMetadata(skey, birthday.getId());
        if (meta != null) {
            meta.setEx1(birthday.getPhotoUri());
            meta.setEx2(birthday.getPhotoUri());
            CalendarSupportDBHelper.setToUpdateList(meta);
        }
    }

    /**
     * Maps sid to the birthday whose photo is queued for download. Only the three-argument
     * setBeginDownloadFlag fills it, the getter returns the live map, and nothing in this class
     * clears it.
     */
    private static Map<Long, BirthDay> sid2DownloadPhoto = new HashMap<Long, BirthDay>();

    public static Map<Long, BirthDay> getSid2DownloadPhoto() {
        return sid2DownloadPhoto;
    }

    /**
     * Does the same as the two-argument overload and also records sid to birthday; a later call
     * with the same sid replaces the earlier birthday.
     */
    public static void setBeginDownloadFlag(String skey, BirthDay birthday, long sid) {
        Log.i("LcpCalendarTask", "setBeginDownloadFlag come");
        if (sid2DownloadPhoto != null) {
            Log.i("LcpCalendarTask", "setBeginDownloadFlag come  size:" + sid2DownloadPhoto.size());
            sid2DownloadPhoto.put(sid, birthday);
        }

        SyncMetadata meta = null;

        meta = CalendarSupportDBHelper.getBirthdaySyncMetadata(skey, birthday.getId());
        if (meta != null) {

            meta.setEx1(birthday.getPhotoUri());
            meta.setEx2("");
            CalendarSupportDBHelper.setToUpdateList(meta);
        }
    }

    /**
     * Cached probe results: null means the column has not been probed yet, and once set the answer
     * holds for the rest of the process.
     */
    private static Boolean supportCalendarBirthIsLeapMonth = null;
    private static Boolean supportCalendarBirthDayAlertType = null;

    /**
     * Queries the birthday table with no projection only to read its column names. Any exception,
     * including one from a null cursor, counts as unsupported, and the cursor is closed in
     * finally. The cache is not synchronized, so concurrent first calls may each run the query,
     * but they store the same result.
     */
    public static boolean isSupportCalendarBirthIsLeapMonth() {
        if (supportCalendarBirthIsLeapMonth != null) {
            return supportCalendarBirthIsLeapMonth.booleanValue();
        }
        Cursor cursor = null;
        try {
            Uri cursorUri = Uri.parse("content://com.syteza.app.calendar/birthday");
            cursor = ContextUtil.getContext().getContentResolver().query(cursorUri, null, null, null, null);
            int idx = cursor.getColumnIndex("is_leap_month");
            supportCalendarBirthIsLeapMonth = idx > -1;
        } catch (Exception e) {
            supportCalendarBirthIsLeapMonth = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.i("CalendarSupport", "日历：是否支持 IS_LEAP_MONTH " + supportCalendarBirthIsLeapMonth);
        return supportCalendarBirthIsLeapMonth;
    }

    /**
     * Same probe and caching as isSupportCalendarBirthIsLeapMonth, applied to the AlertType
     * column.
     */
    public static boolean isSupportCalendarBirthDayAlertType() {
        if (supportCalendarBirthDayAlertType != null) {
            return supportCalendarBirthDayAlertType.booleanValue();
        }
        Cursor cursor = null;
        try {
            Uri cursorUri = Uri.parse("content://com.syteza.app.calendar/birthday");
            cursor = ContextUtil.getContext().getContentResolver().query(cursorUri, null, null, null, null);
            int idx = cursor.getColumnIndex("AlertType");
            supportCalendarBirthDayAlertType = idx > -1;
        } catch (Exception e) {
            supportCalendarBirthDayAlertType = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.i("CalendarSupport", "日历：是否支持 ALERT_TYPE " + supportCalendarBirthDayAlertType);
        return supportCalendarBirthDayAlertType;
    }


    
}
