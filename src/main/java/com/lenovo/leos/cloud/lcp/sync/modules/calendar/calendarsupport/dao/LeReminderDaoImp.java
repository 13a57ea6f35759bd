/*
 * Maps reminder rows, exposed by a content provider at CalendarSupportUriManager.LeReminderUri, to
 * LeReminder objects and back. Reads run through resolver.query and then parseRemindersFromCursor
 * or buildOneReminder, which copies each column and attaches a server id looked up in
 * CalendarSupportDBHelper by the user name captured at construction. Writes go the other way:
 * reminderToContentValues feeds insert or update. Deletes target one row by id, a list of ids, or
 * the whole table. Every query releases its cursor in a finally block through closeCursor.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.privatedata.CalendarSupportDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class LeReminderDaoImp implements LeReminderDao {
    
    private Context mContext = null;
    private ContentResolver resolver = null;
    /**
     * Read once in the constructor; every sid lookup in buildOneReminder uses this value, even if
     * LSFUtil.getUserName would return something else later.
     */
    private String currentUser;
    private Uri LeReminderUri = CalendarSupportUriManager.LeReminderUri;
    
    /**
     * ContextUtil must already hold a context, or getContentResolver fails here; the resolver and
     * user are then fixed for this instance's lifetime.
     */
    public LeReminderDaoImp() {
        mContext = ContextUtil.getContext();
        resolver = mContext.getContentResolver();
        currentUser = LSFUtil.getUserName();
    }

    /**
     * Reads the row the cursor currently points at, so the caller must have moved it onto a row
     * first. Required columns go through getColumnIndexOrThrow, so a cursor lacking any of them
     * throws IllegalArgumentException. alert_type, tag and data1 to data5 are optional and are
     * simply left unset when absent.
     */
    private LeReminder buildOneReminder(Cursor cursor) {
        LeReminder recvReminder = new LeReminder();
        recvReminder.setId(cursor.getInt(cursor
                .getColumnIndexOrThrow("_id")));
        recvReminder
                .setTitle(cursor.getString(cursor
                        .getColumnIndexOrThrow("Title")));
        recvReminder
                .setStartDate(cursor.getLong(cursor
                        .getColumnIndexOrThrow("StartDate")));
        recvReminder.setDayOfMonth(cursor.getInt(cursor
                .getColumnIndexOrThrow("DayOfMonth")));
        recvReminder
                .setHasAlarm(cursor.getInt(cursor
                        .getColumnIndexOrThrow("HasAlarm")));
        recvReminder
                .setDescription(cursor.getString(cursor
                        .getColumnIndexOrThrow("Description")));
        recvReminder
                .setOtherDescription(cursor.getString(cursor
                        .getColumnIndexOrThrow("OtherDescription")));
        recvReminder
                .setCardReminders(cursor.getInt(cursor
                        .getColumnIndexOrThrow("card_reminders")));
        recvReminder
                .setAlarmTime(cursor.getInt(cursor
                        .getColumnIndexOrThrow("alarm_time")));
        recvReminder
                .setAlarmtype(cursor.getInt(cursor
                        .getColumnIndexOrThrow("alarm_type")));
        recvReminder.setType(cursor.getInt(cursor
                .getColumnIndexOrThrow("type")));
        recvReminder
                .setSkipCount(cursor.getInt(cursor
                        .getColumnIndexOrThrow("SkipCount")));
        recvReminder
                .setSmsId(cursor.getInt(cursor
                        .getColumnIndexOrThrow("sms_id")));
        recvReminder
                .setFlightId(cursor.getString(cursor
                        .getColumnIndexOrThrow("flight_id")));
        recvReminder
                .setFromLocation(cursor.getString(cursor
                        .getColumnIndexOrThrow("from_location")));
        recvReminder
                .setToLocation(cursor.getString(cursor
                        .getColumnIndexOrThrow("to_location")));
        recvReminder
                .setState(cursor.getInt(cursor
                        .getColumnIndexOrThrow("state")));
        recvReminder.setNextAlarmTime(cursor.getLong(cursor
                .getColumnIndexOrThrow("next_alarm_time")));
        recvReminder
                .setOrg(cursor.getString(cursor
                        .getColumnIndexOrThrow("org")));
        recvReminder
                .setLastModifyTime(cursor.getLong(cursor
                        .getColumnIndexOrThrow("net_last_modified_time")));
        int column_idx = cursor
                .getColumnIndex("alert_type");
        if (-1 != column_idx) {
            recvReminder.setAlertType(cursor.getInt(column_idx));
        }
        column_idx = cursor.getColumnIndex("tag");
        if (-1 != column_idx) {
            recvReminder.setTag(cursor.getString(column_idx));
        }

        fillExtendDatas(recvReminder, cursor);

        // A missing lookup result or a stored 0 both mean no server id, and setSid is skipped in
        // either case.
        Long sid = CalendarSupportDBHelper.getLeReminderSID(currentUser,
                recvReminder.getId());
        if (null != sid && 0 != sid.longValue()) {
            recvReminder.setSid(sid);
        }
        
        return recvReminder;
    }

    /**
     * Each of the five extension columns is copied only when the cursor exposes it, so providers
     * without these columns still parse.
     */
    private void fillExtendDatas(LeReminder recvReminder, Cursor cursor) {

        int column_idx = cursor
                .getColumnIndex("data1");
        if (-1 != column_idx) {
            recvReminder.setData1(cursor.getString(column_idx));
        }
        column_idx = cursor.getColumnIndex("data2");
        if (-1 != column_idx) {
            recvReminder.setData2(cursor.getString(column_idx));
        }
        column_idx = cursor.getColumnIndex("data3");
        if (-1 != column_idx) {
            recvReminder.setData3(cursor.getString(column_idx));
        }
        column_idx = cursor.getColumnIndex("data4");
        if (-1 != column_idx) {
            recvReminder.setData4(cursor.getString(column_idx));
        }
        column_idx = cursor.getColumnIndex("data5");
        if (-1 != column_idx) {
            recvReminder.setData5(cursor.getString(column_idx));
        }

    }

    /**
     * Walks forward from the cursor's current position. A null cursor yields an empty list rather
     * than null, and the cursor is left open for the caller to close.
     */
    private List<LeReminder> parseRemindersFromCursor(Cursor cursor) {
        List<LeReminder> reminders = new ArrayList<LeReminder>();
        while (null != cursor && cursor.moveToNext()) {
            reminders.add(buildOneReminder(cursor));
        }
        return reminders;
    }

    /**
     * _id is put only when positive, so a new reminder with id 0 lets the provider assign one on
     * insert; for example, id 0 omits _id, while id 12 writes _id=12. All other columns are always
     * written, including the optional ones buildOneReminder may skip. local_last_modified_time is
     * not among them.
     */
    private ContentValues reminderToContentValues(LeReminder reminder) {
        ContentValues contentValues = new ContentValues();
        if (0 < reminder.getId()) {
            contentValues.put("_id", reminder.getId());
        }
        contentValues.put("Title", reminder.getTitle());
        contentValues.put("StartDate",
                reminder.getStartDate());
        contentValues.put("DayOfMonth",
                reminder.getDayOfMonth());
        contentValues.put("HasAlarm",
                reminder.getHasAlarm());
        contentValues.put("Description",
                reminder.getDescription());
        contentValues.put("OtherDescription",
                reminder.getOtherDescription());
        contentValues.put("card_reminders",
                reminder.getCardReminders());
        contentValues.put("alarm_time",
                reminder.getAlarmTime());
        contentValues.put("alarm_type",
                reminder.getAlarmtype());
        contentValues.put("type", reminder.getType());
        contentValues
                .put("SkipCount", reminder.getSkipCount());
        contentValues.put("sms_id", reminder.getSmsId());
        contentValues
                .put("flight_id", reminder.getFlightId());
        contentValues.put("from_location",
                reminder.getFromLocation());
        contentValues.put("to_location",
                reminder.getToLocation());
        contentValues.put("state", reminder.getState());
        contentValues.put("next_alarm_time",
                reminder.getNextAlarmTime());
        contentValues.put("org", reminder.getOrg());
        contentValues.put("net_last_modified_time",
                reminder.getLastModifyTime());
        contentValues.put("alert_type",
                reminder.getAlertType());
        contentValues.put("tag", reminder.getTag());

        contentValues.put("data1", reminder.getData1());
        contentValues.put("data2", reminder.getData2());
        contentValues.put("data3", reminder.getData3());
        contentValues.put("data4", reminder.getData4());
        contentValues.put("data5", reminder.getData5());
        return contentValues;
    }


    /**
     * Tolerates null and logs instead of rethrowing, so an error from close inside a finally block
     * does not replace the exception already in flight.
     */
    private void closeCursor(Cursor cursor) {
        if (null != cursor) {
            try {
                cursor.close();
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    @Override
    public void batchDeleteLeReminders(List<LeReminder> leReminders) {
        try {
            StringBuilder ids = new StringBuilder();
            int size = leReminders.size();
            for (int i =0; i< size; i++) {
                if(i>0){
                    ids.append(", ");
                }
                ids.append(leReminders.get(i).getId());
            }
                
            String limit = "_id in ("
                    + ids + ")";
            resolver.delete(LeReminderUri, limit, null);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public int deleteAll() {
        return resolver.delete(LeReminderUri, null, null);
    }

    @Override
    public void deleteLeReminderById(long id) {
        Uri uri = ContentUris.withAppendedId(LeReminderUri, id);
        if (null != resolver && null != uri) {
            resolver.delete(uri, null, null);
        }
    }

    @Override
    public int getTotalCount() {
        String[] projection = { "_id" };
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = resolver.query(LeReminderUri, projection, null, null,
                    null);
            if (null != cursor) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    @Override
    public long insertLeReminder(LeReminder leReminder) {

        ContentValues values = reminderToContentValues(leReminder);
        long lineId = 0L;

        Uri ret = resolver.insert(LeReminderUri, values);
        
        lineId = ContentUris.parseId(ret);
        return lineId;
    }

    @Override
    public List<LeReminder> queryAllLeReminders() {
        List<LeReminder> lists = null;
        String sortedColName = "_id";

        Cursor cursor = null;
        try {

            cursor = resolver.query(LeReminderUri, null, null,
                    null, sortedColName);

            lists = parseRemindersFromCursor(cursor);
        } finally {
            closeCursor(cursor);
        }

        return lists;
    }

    @Override
    public LeReminder queryLeReminderById(long id) {
        LeReminder result = null;
        Uri uri = ContentUris.withAppendedId(LeReminderUri, id);
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (null != cursor && cursor.moveToNext()) {
                result = buildOneReminder(cursor);
            }
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Sorts rows by local_last_modified_time descending, so the first row holds the largest value,
     * and reads that column. Returns -1 for an empty table, a null cursor, or any exception,
     * including the column being absent.
     */
    public long queryMaxLocalLastModifiedTime() {
        long max = -1;
        Cursor cursor = null;
        try {
            cursor = resolver.query(LeReminderUri, null, null,
                    null, "local_last_modified_time desc");

            if (null != cursor && cursor.moveToNext()) {
                max = cursor.getLong(cursor
                        .getColumnIndexOrThrow("local_last_modified_time"));
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            closeCursor(cursor);
        }
        return max;
    }

    @Override
    public int updateLeReminder(LeReminder leReminder) {
        int ret = 0;
        
        Uri uri = ContentUris.withAppendedId(LeReminderUri, leReminder.getId());
        try {
             ContentValues values = reminderToContentValues(leReminder);
             ret = resolver.update(uri, values, null, null);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return ret;
    }

}
