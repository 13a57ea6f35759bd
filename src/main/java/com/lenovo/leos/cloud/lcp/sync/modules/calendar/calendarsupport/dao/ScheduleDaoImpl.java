/*
 * Converts schedule rows from a fixed content provider URI into Schedule objects and back. Queries
 * pass through parseSchedulesFromCursor or buildOneSchedule, which also attach a server id from
 * CalendarSupportDBHelper keyed by the user name captured at construction. Inserts and updates
 * serialize through scheduleToContentValues, and each logs then rethrows failures, whereas
 * deleteScheduleById logs and swallows them. Every query closes its cursor in finally through
 * closeCursor.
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
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.Schedule;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDaoImpl implements ScheduleDao {
    
    private static final String SCHEDULE_URI = "content://com.syteza.app.calendar/todo";
    /**
     * Parsed once per instance; the single-row operations append an id to this base URI.
     */
    private Uri scheduleUri = Uri.parse(SCHEDULE_URI);
    private Context mContext = null;
    private ContentResolver resolver = null;
    /**
     * Set once in the constructor and used for every sid lookup in buildOneSchedule.
     */
    private String currentUser;

    /**
     * ContextUtil must already hold a context; resolver and user stay fixed for this instance.
     */
    public ScheduleDaoImpl() {
        mContext = ContextUtil.getContext();
        resolver = mContext.getContentResolver();
        currentUser = LSFUtil.getUserName();
    }
    
    /**
     * Reads the cursor's current row, so the caller must have positioned it. Every column here is
     * required: a cursor lacking any of them throws IllegalArgumentException from
     * getColumnIndexOrThrow. There are no optional columns as in the reminder mapping.
     */
    private Schedule buildOneSchedule(Cursor cursor) {
        Schedule schedule = new Schedule();
        schedule.setId(cursor.getInt(cursor
                .getColumnIndexOrThrow("_id")));
        schedule.setPriority(cursor.getInt(cursor
                .getColumnIndexOrThrow("priority")));
        schedule.setDue(cursor.getLong(cursor
                .getColumnIndexOrThrow("due")));
        schedule.setSummary(cursor.getString(cursor
                .getColumnIndexOrThrow("summary")));
        schedule.setCompleted(cursor.getLong(cursor
                .getColumnIndexOrThrow("completed")));
        schedule.setHasAlarm(cursor.getInt(cursor
                .getColumnIndexOrThrow("has_alarm")));
        schedule.setTrigger(cursor.getLong(cursor
                .getColumnIndexOrThrow("trigger")));
        schedule.setCategory(cursor.getString(cursor
                .getColumnIndexOrThrow("category")));
        schedule.setCreated(cursor.getLong(cursor
                .getColumnIndexOrThrow("created")));
        schedule.setLastMod(cursor.getLong(cursor
                .getColumnIndexOrThrow("last_mod")));
        schedule.setStatus(cursor.getInt(cursor
                .getColumnIndexOrThrow("status")));
        schedule.setPercentComplete(cursor.getInt(cursor
                .getColumnIndexOrThrow("percent_complete")));
        schedule.setGeographicPosition(cursor.getFloat(cursor
                .getColumnIndexOrThrow("geographic_position")));
        schedule.setLocation(cursor.getString(cursor
                .getColumnIndexOrThrow("location")));
        schedule.setClassfication(cursor.getString(cursor
                .getColumnIndexOrThrow("classification")));
        schedule.setDescription(cursor.getString(cursor
                .getColumnIndexOrThrow("description")));
        schedule.setType(cursor.getInt(cursor
                .getColumnIndexOrThrow("type")));
        schedule.setSmsId(cursor.getLong(cursor
                .getColumnIndexOrThrow("sms_id")));
        schedule.setFlightId(cursor.getString(cursor
                .getColumnIndexOrThrow("flight_id")));
        schedule.setFromLocation(cursor.getString(cursor
                .getColumnIndexOrThrow("from_location")));
        schedule.setToLocation(cursor.getString(cursor
                .getColumnIndexOrThrow("to_location")));
        schedule.setOrg(cursor.getInt(cursor
                .getColumnIndexOrThrow("org")));

        // A missing or zero sid means no server id is attached, and setSid is skipped.
        Long sid = CalendarSupportDBHelper.getScheduleSID(currentUser,
                schedule.getId());
        if (null != sid && 0 != sid.longValue()) {
            schedule.setSid(sid);
        }
        
        return schedule;
    }

    /**
     * Returns an empty list, never null, for a null or empty cursor. Closing the cursor is left to
     * the caller.
     */
    private List<Schedule> parseSchedulesFromCursor(Cursor cursor) {
        List<Schedule> schedules = new ArrayList<Schedule>();
        while (null != cursor && cursor.moveToNext()) {
            schedules.add(buildOneSchedule(cursor));
        }
        return schedules;
    }

    /**
     * _id is included only when positive, so inserting a new schedule with id 0 lets the provider
     * assign one, while id 8 writes _id=8. Every other column is always written, and no sid value
     * is included.
     */
    private ContentValues scheduleToContentValues(Schedule recvSchedule) {
        ContentValues contentValues = new ContentValues();
        if (0 < recvSchedule.getId()) {
            contentValues.put("_id", recvSchedule.getId());
        }
        contentValues.put("priority",
                recvSchedule.getPriority());
        contentValues.put("due", recvSchedule.getDue());
        contentValues.put("summary",
                recvSchedule.getSummary());
        contentValues.put("completed",
                recvSchedule.getCompleted());
        contentValues.put("has_alarm",
                recvSchedule.getHasAlarm());
        contentValues.put("trigger",
                recvSchedule.getTrigger());
        contentValues.put("category",
                recvSchedule.getCategory());
        contentValues.put("created",
                recvSchedule.getCreated());
        contentValues.put("last_mod",
                recvSchedule.getLastMod());
        contentValues.put("status", recvSchedule.getStatus());
        contentValues.put("percent_complete",
                recvSchedule.getPercentComplete());
        contentValues.put("geographic_position",
                recvSchedule.getGeographicPosition());
        contentValues.put("location",
                recvSchedule.getLocation());
        contentValues.put("classification",
                recvSchedule.getClassfication());
        contentValues.put("description",
                recvSchedule.getDescription());
        contentValues.put("type", recvSchedule.getType());
        contentValues.put("sms_id", recvSchedule.getSmsId());
        contentValues.put("flight_id",
                recvSchedule.getFlightId());
        contentValues.put("from_location",
                recvSchedule.getFromLocation());
        contentValues.put("to_location",
                recvSchedule.getToLocation());
        contentValues.put("org", recvSchedule.getOrg());
        return contentValues;
    }
    
    /**
     * Null-tolerant close that logs instead of rethrowing, so a close error in a finally block
     * cannot replace an exception already propagating.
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
    public void deleteScheduleById(long id) {
        try {
            Uri uri = ContentUris.withAppendedId(scheduleUri, id);
            if (null != resolver && null != uri) {
                resolver.delete(uri, null, null);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public long insertSchedule(Schedule configBean) throws Exception {
        ContentValues values = scheduleToContentValues(configBean);
        long lineId = 0L;
        try {
            Uri ret = resolver.insert(scheduleUri, values);
            lineId = ContentUris.parseId(ret);
        } catch (Exception e) {
            LogUtil.e(e);
            throw e;
        }
        return lineId;
    }

    @Override
    public List<Schedule> queryAllSchedules() {
        List<Schedule> list = null;
        String sortedColName = "_id";

        Cursor cursor = null;
        try {
            cursor = resolver.query(scheduleUri, null, null, null, sortedColName);
            list = parseSchedulesFromCursor(cursor);
        } finally {
            closeCursor(cursor);
        }

        return list;
    }

    @Override
    public Schedule queryScheduleById(long id) {
        Schedule result = null;
        Uri uri = ContentUris.withAppendedId(scheduleUri, id);
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (null != cursor && cursor.moveToNext()) {
                result = buildOneSchedule(cursor);
            }
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    @Override
    public int updateSchedule(Schedule configBean) throws Exception {
        int ret = 0;
        Uri uri = ContentUris.withAppendedId(scheduleUri, configBean.getId());
        try {
            ContentValues values = scheduleToContentValues(configBean);
            ret = resolver.update(uri, values, null, null);
        } catch (Exception e) {
            LogUtil.e(e);
            throw e;
        }

        return ret;
    }

}
