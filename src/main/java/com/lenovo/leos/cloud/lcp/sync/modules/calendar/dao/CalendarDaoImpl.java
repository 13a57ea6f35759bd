/*
 * Reads and writes calendars, events, reminders and attendees in the Android calendar provider
 * through a ContentResolver, converting provider rows to and from the Calendar, Event, Reminder
 * and Attendee value objects. Reads go through an index helper that maps column names to fixed
 * slots, then a builder that fills one object per row. Each built event runs two more queries for
 * its reminders and attendees, and each calendar or event gets a sid from PrivateDBHelper keyed by
 * the user name read at construction. Writes run the other way: checkField validates the object, a
 * ContentValues builder copies only the fields that are set, and child reminders and attendees are
 * written after their event so they can carry its id. Most provider errors are logged and turned
 * into null, 0 or empty results, while insertCalendar, insertEvent and updateEvent rethrow them.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata.PrivateDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Attendee;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Calendar;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Reminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.exception.FieldNotFoundException;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class CalendarDaoImpl  implements  CalendarDao{

    public static final String ACCOUNT_NAME = "lesync_local_name";
    public static final String  ACCOUNT_NAME_ZUI= "Zui Calendar";
    public static final String DEFAULT_ACCOUNT_NAME = "PC Sync";
    /**
     * Default account type for calendars inserted without one, and one of the two account types
     * queryCalendars returns.
     */
    public static final String  ACCOUNT_TYPE_LOCAL = "LOCAL";
    /**
     * Second account type that queryCalendars returns alongside ACCOUNT_TYPE_LOCAL.
     */
    public static final String  ACCOUNT_TYPE_LENOVO = "com.lenovo.lsf.account";

    /**
     * These counts match the number of slots each index helper fills.
     */
    private static final int ATTENDEES_COLUMN_COUNT = 7;
    private static final int CALENDERS_COLUMN_COUNT = 11;
    /**
     * Slots 0 to 28 in calculateEventIndex; a cursor with fewer than 29 columns makes that helper
     * return null, so the event parsers produce no events.
     */
    private static final int EVENTS_COLUMN_COUNT = 29;
    private static final int REMINDERS_COLUMN_COUNT = 4;

    private Context mContext;

    /**
     * Read once in the constructor and reused for every sid lookup in buildOneCalendar and
     * buildOneEvent.
     */
    private String mUserName ;
    private ContentResolver cr;

    private static final String TAG = "CalendarDaoImpl";

    /**
     * Takes the context, its ContentResolver and the user name once, so every later query and sid
     * lookup on this instance uses the same resolver and user name.
     */
    public CalendarDaoImpl(){
        mContext = ContextUtil.getContext();
        cr = mContext.getContentResolver();
        mUserName = LSFUtil.getUserName();
    }

    /**
     * Base provider URIs shared by all instances; single-row operations append an id with
     * ContentUris instead of using these directly.
     */
    private static Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
    private static Uri eventUri = CalendarContract.Events.CONTENT_URI;
    private static Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;
    private static Uri attendeeUri = CalendarContract.Attendees.CONTENT_URI;



    /**
     * Returns the running API level; insertCalendar compares it with ICE_CREAM_SANDWICH, the level
     * at which CalendarContract became available.
     */
    @Override
    public int checkBuildVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Marks the request as coming from a sync adapter and names the owning account, which the
     * calendar provider expects for calendar inserts. An empty account type becomes LOCAL here,
     * the same default insertCalendar later writes into the Calendar object, so the URI and the
     * inserted values carry the same type.
     */
    private Uri buildCalendarUri(Uri uri, Calendar calendar) {
        String accountType = TextUtils.isEmpty(calendar.getAccountType())?ACCOUNT_TYPE_LOCAL:calendar.getAccountType();

        return uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,
                        "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME,
                        calendar.getAccountName())
                .appendQueryParameter(
                        Calendars.ACCOUNT_TYPE, accountType).build();
    }

    /**
     * Returns the first account AccountManager lists, of any type, or null when there are none.
     */
    public Account getAccount() {
        AccountManager am = AccountManager.get(mContext);
        if(am != null){
            Account[] accounts = am.getAccounts();
            if(accounts.length > 0){
                return accounts[0];
            }
            
        }
        return null;
    }

    
    /**
     * Fills defaults, validates, inserts through the sync-adapter URI and then reads the new row
     * back to get its id. Validation and insert errors are logged and rethrown; on API levels
     * below ICE_CREAM_SANDWICH nothing is inserted and the id lookup runs with a null uri.
     */
    @Override
    public Long insertCalendar(Calendar calendar) throws Exception{
        Uri uri = null;
        if (this.checkBuildVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            
            // The URI is built before the defaults below are applied; it repeats the LOCAL default
            // itself, so the two stay in step.
            uri = buildCalendarUri(calendarUri, calendar);

            //如果参数没有就设默认参数
            calendar.setAccountType(TextUtils.isEmpty(calendar.getAccountType())?CalendarDaoImpl.ACCOUNT_TYPE_LOCAL:calendar.getAccountType());
            // The owner account always mirrors the account name, and empty name and display name
            // fall back to it too. A null account name therefore leaves these null, and checkField
            // fails on accountName first.
            calendar.setOwnerAccount(calendar.getAccountName());

            if(TextUtils.isEmpty(calendar.getName())){
                calendar.setName(calendar.getAccountName());
            }
            if(TextUtils.isEmpty(calendar.getDisplayName())){
                calendar.setDisplayName(calendar.getAccountName());
            }
            // Any color the caller supplied is overwritten with gray, and the access level is
            // forced to owner, so both checkCalendarField null tests on these always pass here.
            calendar.setCalendarColor(Color.GRAY);
            calendar.setCalendarAccessLevel(Calendars.CAL_ACCESS_OWNER);

            ContentValues values;
            try {
                // Runs after the defaults, so the only fields left that can fail the check are
                // accountName and, through it, name, displayName and ownerAccount.
                checkField(calendar);
                values = createCalendarContentValues(calendar);

                uri = cr.insert(uri, values);
            } catch (Exception e) {
                Log.d(TAG, "insert calendar failed" ,e );
                throw e;
            }
        }
        
        // cr.insert returns the new row's URI; querying it gives the _ID, or 0 when the lookup
        // fails.
        return getNewCalendarIdFormCursor(uri);
        
    }

    /**
     * Deletes by _ID through the plain calendar URI without sync-adapter parameters; provider
     * errors are logged, not thrown.
     */
    @Override
    public void deleteCalendarById(Long id) {
        String where = CalendarContract.Calendars._ID+" = ?";
        String[] args = new String[] { String.valueOf(id) };
        try {
            cr.delete(calendarUri, where, args);
        } catch (Exception e) {
            LogUtil.w(e);
        }

    }

    /**
     * Returns the number of rows the provider reports as updated, not an id: 1 when the row
     * exists, 0 when it does not or when the update throws. Only fields set on the calendar are
     * written, so unset fields keep their stored values.
     */
    @Override
    public Long updateCalendar(Calendar calendar) {
        ContentValues values = createCalendarContentValues(calendar);


        long updatedRows= 0;
        try {
            Uri uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendar.get_id());
            updatedRows = cr.update(uri,values,null,null);
        } catch (Exception e) {
            LogUtil.w(e);
        }
        return updatedRows;
    }

    //查询时候使用的sortOder引用
    private static final String  EVENTS_SORTORDER = CalendarContract.Events._ID;
    
    /**
     * Returns the single live event with this id, with its reminders, attendees and sid attached,
     * or null when no live row matches or the query fails.
     */
    @Override
    public Event queryEventById(Long id) {
        // DELETED = 0 hides rows the provider has only marked as deleted, so an event removed
        // through deleteEventById no longer comes back here.
        String where = CalendarContract.Events._ID + " = ? AND "+ CalendarContract.Events.DELETED +" = ? ";
        String[] args = new String[]{String.valueOf(id),String.valueOf(0)};
        Cursor cursor =null;
        Event event = null;
        try {
            cursor = cr.query(eventUri, null, where, args, null);

            event = parseEventFromCursor(cursor);

        } catch (Exception e) {
            LogUtil.w(e);
        } finally {
            closeCursor(cursor);
        }
        return event;
    }

    /**
     * Null-safe and swallows close errors, so the finally blocks that call it never replace the
     * method's result with an exception.
     */
    private void closeCursor(Cursor cursor) {
        if(cursor!=null) try{ cursor.close(); }catch (Exception e){LogUtil.w(e);}
    }

    /**
     * Counts live events across all calendars by pulling every column and taking the cursor size;
     * a null cursor or a failed query yields 0.
     */
    @Override
    public int getEventCount() {
        int count = 0;

        String where = CalendarContract.Events.DELETED +" = 0 ";
        String[] args = null;
        Cursor cursor =null;
        try {
            cursor = cr.query(eventUri, null, where, args, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            LogUtil.w(e);
        } finally {
            closeCursor(cursor);
        }

        return count;
    }

    /**
     * Returns every live event, unsorted, each with its reminders and attendees loaded. Returns
     * null when the query fails or gives no cursor, and an empty list when there are no rows.
     */
    @Override
    public List<Event> queryEvents() {
        List<Event> events = null;

        String where = CalendarContract.Events.DELETED +" = 0 ";
        String[] args = null;
        String sortOrder = null;//不排序
        Cursor cursor =null;
        try {
            cursor = cr.query(eventUri, null, where, args, sortOrder);

            events = parseEventsFromCursor(cursor);

        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            closeCursor(cursor);
        }
        return events;
    }


    /**
     * Pages through live events in _ID order. The limit clause is appended to the sort order so it
     * ends up in the provider's SQL: index 20 and count 10 give "_id limit 20,10", which skips 20
     * rows and returns up to 10.
     */
    @Override
    public List<Event> queryEvents(int index,int count) {
        String sortOrder = EVENTS_SORTORDER;
        // Ordering by _ID keeps the pages stable across calls, so consecutive index values do not
        // repeat or skip rows while the table is unchanged.
        sortOrder += " limit " + index +"," + count;
        
        List<Event> events = null;

        String where = CalendarContract.Events.DELETED +" = 0 ";
        String[] args = null;
        Cursor cursor =null;
        try {
            cursor = cr.query(eventUri, null, where, args, sortOrder);

            events = parseEventsFromCursor(cursor);

        } catch (Exception e) {
            LogUtil.d("读取数据库index="+index +", count=" + count + "日历事件失败");
        } finally {
            closeCursor(cursor);
        }
        
        
        return events;
    }
    

    //查询日程时候使用此方法 获取tablecolumns 对应的columnindex
    private Integer[] calculateEventIndex(Cursor cursor,Integer columns_count){

        Integer[] columnsIndex = null;

        // Compares only the number of columns with the slot count, not their names; when the
        // cursor is narrower the result is null and the parsers build nothing. Slot positions must
        // match the order buildOneEvent reads them in.
        if(cursor.getColumnCount() >= columns_count){
            columnsIndex = new Integer[columns_count];

            columnsIndex[0] = cursor.getColumnIndex(CalendarContract.Events._ID);
            columnsIndex[1] = cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID);
            columnsIndex[2] = cursor.getColumnIndex(CalendarContract.Events.TITLE);
            columnsIndex[3] = cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION);
            columnsIndex[4] = cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION);
            columnsIndex[5] = cursor.getColumnIndex(CalendarContract.Events.ORGANIZER);
            columnsIndex[6] = cursor.getColumnIndex(CalendarContract.Events.EVENT_COLOR);
            columnsIndex[7] = cursor.getColumnIndex(CalendarContract.Events.DTSTART);
            columnsIndex[8] = cursor.getColumnIndex(CalendarContract.Events.DTEND);
            columnsIndex[9] = cursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE);
            columnsIndex[10]= cursor.getColumnIndex(CalendarContract.Events.EVENT_END_TIMEZONE);
            columnsIndex[11]= cursor.getColumnIndex(CalendarContract.Events.DURATION);
        
            columnsIndex[12]= cursor.getColumnIndex(CalendarContract.Events.ALL_DAY);
            columnsIndex[13]= cursor.getColumnIndex(CalendarContract.Events.RRULE);
            columnsIndex[14]= cursor.getColumnIndex(CalendarContract.Events.RDATE);
            columnsIndex[15]= cursor.getColumnIndex(CalendarContract.Events.EXRULE);
            columnsIndex[16]= cursor.getColumnIndex(CalendarContract.Events.EXDATE);
         
            columnsIndex[17]= cursor.getColumnIndex(CalendarContract.Events.ORIGINAL_ID);
            columnsIndex[18]= cursor.getColumnIndex(CalendarContract.Events.ORIGINAL_SYNC_ID);
            columnsIndex[19] = cursor.getColumnIndex(CalendarContract.Events.ORIGINAL_INSTANCE_TIME);
            columnsIndex[20] = cursor.getColumnIndex(CalendarContract.Events.ORIGINAL_ALL_DAY);

            columnsIndex[21] = cursor.getColumnIndex(CalendarContract.Events.ACCESS_LEVEL);
            columnsIndex[22] = cursor.getColumnIndex(CalendarContract.Events.AVAILABILITY);
            columnsIndex[23] = cursor.getColumnIndex(CalendarContract.Events.GUESTS_CAN_MODIFY);
            columnsIndex[24] = cursor.getColumnIndex(CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS);
            columnsIndex[25] = cursor.getColumnIndex(CalendarContract.Events.GUESTS_CAN_SEE_GUESTS);
            columnsIndex[26] = cursor.getColumnIndex(CalendarContract.Events.STATUS);
            columnsIndex[27] = cursor.getColumnIndex(CalendarContract.Events.HAS_ATTENDEE_DATA);
            columnsIndex[28] = cursor.getColumnIndex(CalendarContract.Events.SELF_ATTENDEE_STATUS);

        }
        return columnsIndex;
    }

    //查询日程时候使用此方法 获取tableattendee 对应的columnindex
    private Integer[] calculateAttendeeIndex(Cursor cursor,Integer columns_count){
        // Slot order 0 to 6 must match buildOneAttendee; a cursor with fewer than
        // ATTENDEES_COLUMN_COUNT columns gives null.
        Integer[] columnsIndex = null;

        //查询时的参数数量
        if(cursor.getColumnCount() >= columns_count){
            columnsIndex = new Integer[columns_count];

            columnsIndex[0] = cursor.getColumnIndex(CalendarContract.Attendees._ID);
            columnsIndex[1] = cursor.getColumnIndex(CalendarContract.Attendees.EVENT_ID);
            columnsIndex[2] = cursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_NAME);
            columnsIndex[3] = cursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_EMAIL);
            columnsIndex[4] = cursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_STATUS);
            columnsIndex[5] = cursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_TYPE);
            columnsIndex[6] = cursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP);

        }
        
        return columnsIndex;
    }

    //查询提醒时候使用此方法 获取tablereminder 对应的columnindex
    private Integer[] calculateReminderIndex(Cursor cursor,Integer columns_count){
        // Slot order 0 to 3 must match buildOneReminder; a cursor with fewer than
        // REMINDERS_COLUMN_COUNT columns gives null.
        Integer[] columnsIndex = null;

        //查询时的参数数量
        if(cursor.getColumnCount() >= columns_count){
            columnsIndex = new Integer[columns_count];

            columnsIndex[0] = cursor.getColumnIndex(CalendarContract.Reminders._ID);
            columnsIndex[1] = cursor.getColumnIndex(CalendarContract.Reminders.EVENT_ID);
            columnsIndex[2] = cursor.getColumnIndex(CalendarContract.Reminders.MINUTES);
            columnsIndex[3] = cursor.getColumnIndex(CalendarContract.Reminders.METHOD);

        }
        
        return columnsIndex;
    }

    //查询日历时候使用此方法 获取table 对应的columnindex
    private Integer[] calculateCalendarIndex(Cursor cursor,Integer columns_count){
        // Slot order 0 to 10 must match buildOneCalendar; a cursor with fewer than
        // CALENDERS_COLUMN_COUNT columns gives null.
        Integer[] columnsIndex = null;

        //查询时的参数数量
        if(cursor.getColumnCount() >= columns_count){
            columnsIndex = new Integer[columns_count];

            columnsIndex[0] = cursor.getColumnIndex(Calendars._ID);
            columnsIndex[1] = cursor.getColumnIndex(Calendars.NAME);
            columnsIndex[2] = cursor.getColumnIndex(Calendars.CALENDAR_DISPLAY_NAME);
            columnsIndex[3] = cursor.getColumnIndex(Calendars.ACCOUNT_NAME);
            columnsIndex[4] = cursor.getColumnIndex(Calendars.ACCOUNT_TYPE);
            columnsIndex[5] = cursor.getColumnIndex(Calendars.CALENDAR_COLOR);
            columnsIndex[6] = cursor.getColumnIndex(Calendars.CALENDAR_ACCESS_LEVEL);
            columnsIndex[7] = cursor.getColumnIndex(Calendars.OWNER_ACCOUNT);
            columnsIndex[8] = cursor.getColumnIndex(Calendars.VISIBLE);
            columnsIndex[9] = cursor.getColumnIndex(Calendars.MAX_REMINDERS);
            columnsIndex[10]=cursor.getColumnIndex(Calendars.CALENDAR_TIME_ZONE);
        }
        
        return columnsIndex;
    }


    //检查必备的字段是否存在
    private void checkField(Object obj) throws Exception {
        // Dispatches on the runtime type; any other object passes without checks.
        if(obj instanceof Calendar){
            checkCalendarField(obj);
        } else if (obj instanceof Event){
            checkEventField(obj);
        }
    }

    /**
     * Fails on the first null field, in the order tested, with a FieldNotFoundException naming it.
     * Empty strings pass this check because only null is tested.
     */
    private void checkCalendarField(Object obj) throws Exception {
        Calendar calendar = (Calendar)obj;
        if (calendar.getAccountName() == null) {
            throw new FieldNotFoundException("accountName is null!");
        }
        if (calendar.getAccountType() == null) {
            throw new FieldNotFoundException("AccountType is null");
        }
        if (calendar.getName() == null) {
            throw new FieldNotFoundException("Name is null");
        }

        if(calendar.getDisplayName() == null){
            throw new FieldNotFoundException("displayname is null ");
        }

        if(calendar.getCalendarColor() == null){
            throw new FieldNotFoundException("calendarcolor is null");
        }
        if(calendar.getCalendarAccessLevel() == null){
            throw new FieldNotFoundException("calendarAccessLevel is null");
        }
        if(calendar.getOwnerAccount() == null){
            throw new FieldNotFoundException("ownerAccount is null");
        }
    }

    /**
     * Every event needs a start, a time zone and a calendar id. An event with an rrule must also
     * have a duration, and one without must have an end, so a recurring event may lack dtEnd and a
     * single event may lack duration.
     */
    private void checkEventField(Object obj) throws Exception{
        Event event = (Event)obj;

        if(event.getDtStart() == null){
            throw new FieldNotFoundException("dtstart is null");
        }
        if(event.getEventTimezone() == null){
            throw new FieldNotFoundException("eventTimeZone is null");
        }
        if(event.getCalendarId() == null){
            throw new FieldNotFoundException("calendarId is null");
        }
        if (event.getrRule() != null){
            if(event.getDuration() == null){
                throw new FieldNotFoundException("duration is null");
            }
        } else {
            if(event.getDtEnd() == null){
                throw new FieldNotFoundException("dtend is null");
            }
        }


    }

    /**
     * 根据游标获取新插入日历的id
     *
     * @param uri
     *            insert成功后返回的路径带id
     * @return id 数据表中的id
     */
    private Long getNewCalendarIdFormCursor(Uri uri) {

        // Queries the row URI that insert returned and reads _ID from its first row; a null
        // cursor, no rows or any error gives 0.
        Cursor cursor = null;
        try {
            cursor =cr.query(uri, null, null, null, null);
            if (cursor != null) {
                // The return inside the loop means only the first row is ever read.
                while (cursor.moveToNext()) {
                    return cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                }
            }
        } catch (Exception e) {
            LogUtil.w(e);
        } finally {
            closeCursor(cursor);
        }

        return 0l;

    }

    //根据游标获取新插入日程的id
    private Long getNewEventIdFromCursor(Uri uri) {

        // Reads _ID from the cursor returned for a row URI; any exception is logged and 0 is
        // returned.
        Cursor cursor = null;
        try {
            cursor = cr.query(uri, null, null, null, null);
            if (cursor != null) {
                return cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID));
            }
        } catch (Exception e) {
            LogUtil.w(e);
        } finally {
            closeCursor(cursor);
        }

        return 0l;

    }

    /**
     * Builds the values with the event id added and inserts one attendee row; a failure is logged
     * and does not stop the other attendees or the caller.
     */
    private void insertAttend(Long eventId, Attendee attendee){
        try {
            ContentValues values = createAttendeeContentValues(eventId,attendee);
            cr.insert(attendeeUri, values);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Inserts attendees one by one in list order; each insert catches its own errors, so one bad
     * attendee leaves the rest in place.
     */
    private void insertAttendees(Long eventId, List<Attendee> attendees){

        for(Attendee attendee:attendees ){
            insertAttend(eventId, attendee);
        }
    }

    /**
     * Inserts one reminder row linked to the event and logs the returned URI; any failure,
     * including a null URI, is caught and logged.
     */
    private void insertReminder(Long eventId, Reminder reminder){
        try {
            ContentValues values = createReminderContentValues(eventId,reminder);
            Uri uri = cr.insert( reminderUri, values);
            LogUtil.devDebug("calendar",uri.toString());
        } catch (Exception e) {
            LogUtil.w(e);
        }

    }

    /**
     * Inserts reminders in list order; each insert catches its own errors, so a failing reminder
     * does not stop the remaining ones.
     */
    private void insertReminders(Long eventId, List<Reminder> reminders){

        for(Reminder reminder: reminders){
            insertReminder(eventId, reminder);
        }

    }

    /**
     * Removes every attendee row whose EVENT_ID matches, not a single attendee; errors are logged.
     */
    private void deleteAttendeesById(Long eventId) {
        String where = CalendarContract.Attendees.EVENT_ID + " = ?";
        String[] args =  new String[]{""+eventId};
        try {
            cr.delete( attendeeUri, where, args);
        } catch (Exception e) {
            LogUtil.w(e);
        }
        
    }

    /**
     * Removes every reminder row whose EVENT_ID matches, not a single reminder; errors are logged.
     */
    private void deleteReminderById(Long eventId) {
        String where = CalendarContract.Reminders.EVENT_ID + " = ?";
        String[] args =  new String[]{""+eventId};
        try {
            cr.delete( reminderUri, where, args);
        } catch (Exception e) {
            LogUtil.w(e);
        }
        
    }

    //从游标中解析attendee
    private List<Attendee> parseAttendeesFromCursor(Cursor cursor){

        // Computes the slots once for the whole cursor, since column positions do not change
        // between rows.
        Integer[] columnIndexs = calculateAttendeeIndex(cursor, ATTENDEES_COLUMN_COUNT);
        List<Attendee> attendees = new ArrayList<Attendee>();
        // moveToNext runs before the null test, so with null slots the cursor still advances once
        // and the loop ends with an empty list.
        while(cursor.moveToNext() && columnIndexs != null){
            Attendee attendee = buildOneAttendee(cursor, columnIndexs);
            attendees.add(attendee);
        }

        return attendees;
    }

    //根据游标获取一个attendee
    private Attendee buildOneAttendee(Cursor cursor,Integer[] indexs){
        // Reads each field from its fixed slot; slots 4 to 6 are read as ints for status, type and
        // relationship.
        Attendee attendee = new Attendee();
        attendee.set_id(cursor.getLong(indexs[0]));
        attendee.setEventId(cursor.getLong(indexs[1]));
        attendee.setAttendeeName(cursor.getString(indexs[2]));
        attendee.setAttendeeEmail(cursor.getString(indexs[3]));
        attendee.setAttendeeStatus(cursor.getInt(indexs[4]));
        attendee.setAttendeeType(cursor.getInt(indexs[5]));
        attendee.setAttendeeRelationship(cursor.getInt(indexs[6]));

        return attendee;
    }

    //从游标中解析reminder
    private List<Reminder> parseRemindersFromCursor(Cursor cursor){

        // Same pattern as the attendee parser: slots once, then one Reminder per row, or an empty
        // list when the slots are null.
        Integer[] columnIndexs = calculateReminderIndex(cursor, REMINDERS_COLUMN_COUNT);
        List<Reminder> reminders = new ArrayList<Reminder>();
        while(cursor.moveToNext() && columnIndexs != null){
            Reminder reminder = buildOneReminder(cursor, columnIndexs);
            reminders.add(reminder);
        }

        return reminders;
    }

    //根据游标 获取一个reminder
    private Reminder buildOneReminder(Cursor cursor,Integer[] indexs){
        Reminder reminder = new Reminder();
        reminder.set_id(cursor.getLong(indexs[0]));
        reminder.setEventId(cursor.getLong(indexs[1]));
        reminder.setMinute(cursor.getInt(indexs[2]));
        reminder.setMethod(cursor.getInt(indexs[3]));
        
        return reminder;
    }

    //从游标 解析出多个calendar
    private List<Calendar> parseCalendarsFromCursor(Cursor cursor) {
        // Unlike the single-row parser, this one computes the slots before moving the cursor; an
        // empty or too-narrow cursor gives an empty list.
        List<Calendar> calendars = new ArrayList<Calendar>();
        Integer[] cal_indexs= calculateCalendarIndex(cursor,CALENDERS_COLUMN_COUNT);
        while (cursor.moveToNext() && cal_indexs != null) {
            Calendar calendar = buildOneCalendar(cursor, cal_indexs);

            calendars.add(calendar);
        }
        return calendars;
    }

    //根据游标获取 calendar
    private Calendar parseCalendarFromCursor(Cursor cursor) {

        Calendar calendar = null;
        // Only the first row is used; a null cursor, no rows or too few columns give null.
        if (cursor != null && cursor.moveToNext()) {

            Integer[] cal_indexs= calculateCalendarIndex(cursor,CALENDERS_COLUMN_COUNT);
            if (cal_indexs != null) {//参数数量相同
                calendar = buildOneCalendar(cursor, cal_indexs);
            }
        }

        return calendar;
    }

    /**
     * Copies the 11 provider columns into a new Calendar in slot order, then attaches the sid.
     */
    private Calendar buildOneCalendar(Cursor cursor, Integer[] indexs) {
        Calendar calendar = new Calendar();
        calendar.set_id(cursor.getLong(indexs[0]));
        calendar.setName(cursor.getString(indexs[1]));
        calendar.setDisplayName(cursor.getString(indexs[2]));
        calendar.setAccountName(cursor.getString(indexs[3]));
        calendar.setAccountType(cursor.getString(indexs[4]));
        calendar.setCalendarColor(cursor.getInt(indexs[5]));
        calendar.setCalendarAccessLevel(cursor.getInt(indexs[6]));
        calendar.setOwnerAccount(cursor.getString(indexs[7]));
        calendar.setVisible(cursor.getInt(indexs[8]));
        calendar.setMaxReminder(cursor.getInt(indexs[9]));
        calendar.setCalendarTimezone(cursor.getString(indexs[10]));
        
        // The sid comes from PrivateDBHelper for the current user name and this row's local _ID,
        // so it depends on both.
        calendar.setSid(PrivateDBHelper.getCalendarSID(mUserName, calendar.get_id()));
        
        return calendar;
    }

    //从游标中解析出多个Event
    private List<Event> parseEventsFromCursor(Cursor cursor){
        
        // One Event per row; each Event triggers its own reminder and attendee queries, so 50
        // events cost 1 + 2 × 50 = 101 provider queries.
        List<Event> events = new ArrayList<Event>();
        Integer[] eve_indexs=  calculateEventIndex(cursor,EVENTS_COLUMN_COUNT);
        while(cursor.moveToNext() && eve_indexs != null){
            Event event = buildOneEvent(cursor, eve_indexs);
            events.add(event);
        }
        return events;
    }

    //从游标中获取出一个event
    private Event parseEventFromCursor(Cursor cursor) {
        Event event = null;
        // Reads only the first row, with slots computed after the move; a null cursor, no rows or
        // too few columns give null.
        if(cursor!=null && cursor.moveToNext()){
            Integer[]  eve_indexs=  calculateEventIndex(cursor,EVENTS_COLUMN_COUNT);//参数数量相同

            if(eve_indexs != null){
                event = buildOneEvent(cursor, eve_indexs);
            }
        }

        return event;
    }

    /**
     * Copies columns 0 to 27 into a new Event, then loads its reminders and attendees and attaches
     * its sid.
     */
    private Event buildOneEvent(Cursor cursor,Integer[] indexs){
        Event event = new Event();

        event.set_id(cursor.getLong(indexs[0]));
        //事件从游标获取参数
        event.setCalendarId(cursor.getLong(indexs[1]));
        event.setTitle(cursor.getString(indexs[2]));
        event.setEventLocation(cursor.getString(indexs[3]));
        event.setDescription(cursor.getString(indexs[4]));
        event.setOrganizer(cursor.getString(indexs[5]));
        event.setEventColor(cursor.getInt(indexs[6]));
        event.setDtStart(cursor.getLong(indexs[7]));
        // A stored end of 0 leaves dtEnd unset rather than 0, matching createEventContentValues,
        // which writes a null DTEND for both null and 0, so an event without an end round-trips
        // unchanged.
        if(cursor.getLong(indexs[8]) != 0){
            event.setDtEnd(cursor.getLong(indexs[8]));
        }
        
        event.setEventTimezone(cursor.getString(indexs[9]));
        event.setEventEndTimezone(cursor.getString(indexs[10]));
        event.setDuration(cursor.getString(indexs[11]));
        event.setAllDay(cursor.getInt(indexs[12]));
        event.setrRule(cursor.getString(indexs[13]));
        event.setrDate(cursor.getString(indexs[14]));
        event.setExRule(cursor.getString(indexs[15]));
        event.setExDate(cursor.getString(indexs[16]));
            
        event.setOriginalId(cursor.getString(indexs[17]));
        event.setOriginalSyncId(cursor.getString(indexs[18]));
        event.setOriginalInstanceTime(cursor.getString(indexs[19]));
        event.setOriginalAllDay(cursor.getInt(indexs[20]));

        event.setAccessLevel(cursor.getInt(indexs[21]));
        event.setAvailability(cursor.getInt(indexs[22]));
        event.setGuestsCanModify(cursor.getInt(indexs[23]));
        event.setGuestsCanInviteOthers(cursor.getInt(indexs[24]));
        event.setGuestsCanSeeGuests(cursor.getInt(indexs[25]));
        event.setEventStatus(cursor.getInt(indexs[26]));
        event.setHasAttendeeData(cursor.getInt(indexs[27]));
        
        // Each call opens its own cursor by event id; either list is null when its query fails,
        // and empty when the event has no children.
        event.setReminders(queryRemindersByEventId(event.get_id()));//获取提醒事项
        event.setAttendees(queryAttendeesByEventId(event.get_id()));//获取到访人员列表

        // Looked up by user name and the local event id, like the calendar sid.
        event.setSid(PrivateDBHelper.getEventSID(mUserName, event.get_id()));
        
        return event;
    }

    /**
     * Uses the Reminders.query helper with a null projection, so all columns come back and
     * calculateReminderIndex can see its four names. Returns null on error.
     */
    private List<Reminder> queryRemindersByEventId(Long eventId) {

        List<Reminder> reminders = null;
        Cursor cursor = null;
        try {
            cursor = CalendarContract.Reminders.query(cr, eventId, null);
            reminders = parseRemindersFromCursor(cursor);

        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            closeCursor(cursor);
        }
        return reminders;
    }

    /**
     * Uses the Attendees.query helper with a null projection, so all columns are present for
     * calculateAttendeeIndex. Returns null on error.
     */
    private List<Attendee> queryAttendeesByEventId(Long eventId) {

        List<Attendee> attendees = null;
        Cursor cursor = null;
        try {
            cursor = CalendarContract.Attendees.query(cr, eventId, null);
            attendees = parseAttendeesFromCursor(cursor);
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            closeCursor(cursor);
        }
        return attendees;
    }
    

    /**
     * Returns only calendars whose account type is LOCAL or the Lenovo type, unsorted; calendars
     * of other accounts are skipped. The result is null when the query fails or yields no cursor.
     */
    @Override
    public List<Calendar> queryCalendars() {

        String where = Calendars.ACCOUNT_TYPE + " = ? or " + Calendars.ACCOUNT_TYPE + " = ?";
        String[] args = new String[] { ACCOUNT_TYPE_LOCAL,ACCOUNT_TYPE_LENOVO };
        String sortOrder = null;//不排序
        List<Calendar> calendars = null;
        Cursor cursor = null;
        try {
            cursor = cr.query(calendarUri, null, where, args, sortOrder);

            if (cursor != null) {
                calendars = parseCalendarsFromCursor(cursor);
            }

        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            closeCursor(cursor);
        }
        return calendars;

    }

    /**
     * Looks the calendar up by _ID and returns its first matching row as a Calendar with sid, or
     * null when none matches or the query fails.
     */
    @Override
    public Calendar queryCalendarById(Long id) {

        String where = Calendars._ID + " = ?";
        String[] args = new String[] { String.valueOf(id) };
        Calendar calendar = null;

        Cursor cursor = null;
        try {
            cursor = cr.query(calendarUri, null, where, args, null);
            calendar = parseCalendarFromCursor(cursor);

        } catch (Exception e) {
            LogUtil.w(e);
        } finally {
            closeCursor(cursor);
        }
        return calendar;
    }

    /**
     * Returns the live events of one calendar, each with reminders and attendees. The result is
     * null on error and an empty list for a calendar with no live events.
     */
    @Override
    public List<Event> queryEventsByCalendarId(Long id) {
        List<Event> events = null;

        String where = CalendarContract.Events.CALENDAR_ID + " = ? AND " + CalendarContract.Events.DELETED +" = ? ";
        String[] args = new String[] { String.valueOf(id) ,String.valueOf(0)};
        String sortOrder = null;
        Cursor cursor = null;
        try {
            cursor = cr.query( eventUri, null, where, args, sortOrder);

            events = parseEventsFromCursor(cursor);

        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            closeCursor(cursor);
        }
        return events;
    }

    /**
     * Inserts the event first, then its reminders and attendees under the new id. Child insert
     * failures are logged inside their own methods and do not fail the event, so the event row can
     * exist with only some of its children.
     */
    @Override
    public Long insertEvent(Event event) throws Exception {
        Long eventId = null;

        // Runs outside the try, so a validation failure reaches the caller without the debug log
        // entry.
        checkField(event);

        try {
            ContentValues values = createEventContentValues(event);
            // 插入日程，并返回id
            Uri uri = cr.insert(eventUri, values);
            // The id is the last path segment of the URI that insert returns.
            eventId = ContentUris.parseId(uri);
            // Notifies observers of the new event row.
            cr.notifyChange(uri, null);

            // Writes the new id back onto the caller's Event, so the caller can use it afterwards
            // without another lookup.
            event.set_id(eventId);
            List<Reminder> reminders = event.getReminders();
            List<Attendee> attendees = event.getAttendees();
            // Null and empty lists both skip the child inserts.
            if(reminders != null && reminders.size() > 0){
                insertReminders(eventId, event.getReminders());
            }
            if(attendees != null && attendees.size() > 0){
                insertAttendees(eventId, event.getAttendees());
            }

        } catch (Exception e) {
            Log.d(TAG,"insert event failed",e);
            throw e;
        }

        return eventId;
        
    }

    /**
     * Inserts events in list order and stops at the first exception; events inserted before it
     * stay in the provider.
     */
    @Override
    public void insertEvents(List<Event> events) throws Exception {
        for (Event event : events) {
            this.insertEvent(event);
        }

    }

    /**
     * Deletes through the event's row URI; children are not deleted here, and errors are logged
     * rather than thrown.
     */
    @Override
    public void deleteEventById(Long id) {

        try {
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);

            if (cr != null && uri != null) {
                cr.delete(uri, null, null);
            }
        } catch (Exception e) {
            LogUtil.w(e);
        }

    }

    /**
     * Validates, rewrites the event row, then syncs children by list state. A null list leaves the
     * stored children untouched, an empty list deletes them all, and a non-empty list replaces
     * them: two stored reminders and a list of one leave one reminder.
     */
    @Override
    public Long updateEvent(Event event) throws Exception {

        // Validation errors are thrown before any write, so a failed check leaves the stored event
        // unchanged.
        checkField(event);
        ContentValues values = createEventContentValues(event);

        try {
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.get_id());
            cr.update(uri, values, null, null);
            List<Reminder> reminders = event.getReminders();//新纪录上的添加和更新
            List<Attendee> attendees = event.getAttendees();

            if(reminders != null && reminders.size() > 0){
                updateReminders(event);
            }else if(reminders != null && reminders.size() == 0){

                // An empty but non-null list means the caller wants no reminders, so every stored
                // one for this event is removed.
                deleteReminderById(event.get_id());
            }

            if(attendees != null && attendees.size() > 0){
                updateAttendees(event);
            }else if(attendees != null && attendees.size() == 0){
                deleteAttendeesById(event.get_id());

            }

        } catch (Exception e) {
            // Provider errors during the update are logged and passed on to the caller.
            LogUtil.w(e);
            throw e;
        }

        return event.get_id();
    }

    /**
     * Replaces rather than merges: every stored attendee is deleted, then the list is inserted, so
     * the rows get new ids each time.
     */
    private void updateAttendees(Event event){
        Long eventId= event.get_id();
        deleteAttendeesById(eventId);
        insertAttendees(eventId, event.getAttendees());
    }

    /**
     * Same delete-then-insert replacement as updateAttendees; if an insert fails after the delete,
     * the event is left with fewer reminders than the list.
     */
    private void updateReminders(Event event){
        Long eventId= event.get_id();
        deleteReminderById(eventId);
        insertReminders(eventId, event.getReminders());

    }

    /**
     * Puts only non-empty strings and non-null numbers, so an update leaves omitted columns at
     * their stored values and cannot set a text column to empty.
     */
    private ContentValues createCalendarContentValues(Calendar calendar) {
        ContentValues values = new ContentValues();

        if (!TextUtils.isEmpty(calendar.getName())) {
            values.put(Calendars.NAME, calendar.getName());
        }

        if(!TextUtils.isEmpty(calendar.getDisplayName())){
            values.put(Calendars.CALENDAR_DISPLAY_NAME ,calendar.getDisplayName());
        }

        if (!TextUtils.isEmpty(calendar.getAccountName())) {
            values.put(Calendars.ACCOUNT_NAME, calendar.getAccountName());
        }
        
        if (!TextUtils.isEmpty(calendar.getAccountType())) {
            values.put(Calendars.ACCOUNT_TYPE, calendar.getAccountType());

        }

        if(calendar.getCalendarColor() != null){
            values.put(Calendars.CALENDAR_COLOR,calendar.getCalendarColor());
        }

        if(calendar.getCalendarAccessLevel() != null){
            values.put(Calendars.CALENDAR_ACCESS_LEVEL , calendar.getCalendarAccessLevel());
        }
        if(!TextUtils.isEmpty(calendar.getOwnerAccount())){
            values.put(Calendars.OWNER_ACCOUNT, calendar.getOwnerAccount());
        }

        if(calendar.getVisible() != null){
            values.put(Calendars.VISIBLE, calendar.getVisible());
        }

        if(calendar.getMaxReminder() != null){
            values.put(Calendars.MAX_REMINDERS,calendar.getMaxReminder());
        }

        if(!TextUtils.isEmpty(calendar.getCalendarTimezone())) {
            values.put(Calendars.CALENDAR_TIME_ZONE, calendar.getCalendarTimezone());
        }
        return values;

    }

    /**
     * Copies only the fields that are set, with one exception: DTEND is always present.
     */
    private ContentValues createEventContentValues(Event event) {

        ContentValues values = new ContentValues();
        if (event.getCalendarId() != null) {
            values.put(CalendarContract.Events.CALENDAR_ID, event.getCalendarId());
        }

        if(!TextUtils.isEmpty(event.getTitle())){
            values.put(CalendarContract.Events.TITLE,event.getTitle());
        }
        if(!TextUtils.isEmpty(event.getEventLocation())){
            values.put(CalendarContract.Events.EVENT_LOCATION,event.getEventLocation());
        }
        if(!TextUtils.isEmpty(event.getDescription())){
            values.put(CalendarContract.Events.DESCRIPTION,event.getDescription());
        }
        if(!TextUtils.isEmpty(event.getOrganizer())){
            values.put(CalendarContract.Events.ORGANIZER,event.getOrganizer());
        }
        if(event.getEventColor() != null){
            values.put(CalendarContract.Events.EVENT_COLOR,event.getEventColor());
        }

        if(event.getDtStart() != null){
            values.put(CalendarContract.Events.DTSTART,event.getDtStart());
        }
        // DTEND is written as an explicit null when dtEnd is null or 0, so updating a recurring
        // event that has a duration clears any stored end time.
        if(event.getDtEnd() != null && event.getDtEnd() != 0){
            values.put(CalendarContract.Events.DTEND,event.getDtEnd());
        }else{
            values.put(CalendarContract.Events.DTEND,(String)null);
        }
        if(!TextUtils.isEmpty(event.getEventTimezone())){
            values.put(CalendarContract.Events.EVENT_TIMEZONE,event.getEventTimezone());
        }
        if(!TextUtils.isEmpty(event.getEventEndTimezone())){
            values.put(CalendarContract.Events.EVENT_END_TIMEZONE,event.getEventEndTimezone());
        }
        if(!TextUtils.isEmpty(event.getDuration())){
            values.put(CalendarContract.Events.DURATION,event.getDuration());
        }
        if(event.getAllDay() != null){
            values.put(CalendarContract.Events.ALL_DAY,event.getAllDay());

        }

        if(!TextUtils.isEmpty(event.getrRule())){
            values.put(CalendarContract.Events.RRULE,event.getrRule());
        }
        if(!TextUtils.isEmpty(event.getrDate())){
            values.put(CalendarContract.Events.RDATE,event.getrDate());
        }
        if(!TextUtils.isEmpty(event.getExRule())){
            values.put(CalendarContract.Events.EXRULE,event.getExRule());
        }
        if(!TextUtils.isEmpty(event.getExDate())){
            values.put(CalendarContract.Events.EXDATE,event.getExDate());
        }

        if(!TextUtils.isEmpty(event.getOriginalId())){
            values.put(CalendarContract.Events.ORIGINAL_ID,event.getOriginalId());
        }
        if(!TextUtils.isEmpty(event.getOriginalSyncId())){
            values.put(CalendarContract.Events.ORIGINAL_SYNC_ID,event.getOriginalSyncId());
        }
        if(!TextUtils.isEmpty(event.getOriginalInstanceTime())){
            values.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME,event.getOriginalInstanceTime());
        }
        if(event.getOriginalAllDay()!= null){
            values.put(CalendarContract.Events.ORIGINAL_ALL_DAY,event.getOriginalAllDay());
        }

        if(event.getAccessLevel() != null){
            values.put(CalendarContract.Events.ACCESS_LEVEL,event.getAccessLevel());
        }
        if(event.getAvailability() != null){
            values.put(CalendarContract.Events.AVAILABILITY,event.getAvailability());
        }
        if(event.getGuestsCanModify() != null){
            values.put(CalendarContract.Events.GUESTS_CAN_MODIFY,event.getGuestsCanModify());
        }
        if(event.getGuestsCanInviteOthers() != null){
            values.put(CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS,event.getGuestsCanInviteOthers());
        }
        
        if(event.getGuestsCanSeeGuests() != null){
            values.put(CalendarContract.Events.GUESTS_CAN_SEE_GUESTS,event.getGuestsCanSeeGuests());
        }
        if(event.getEventStatus() != null){
            values.put(CalendarContract.Events.STATUS,event.getEventStatus());
        }
        if(event.getHasAttendeeData() != null){
            values.put(CalendarContract.Events.HAS_ATTENDEE_DATA,event.getHasAttendeeData());
        }
        if(!TextUtils.isEmpty(event.getOrganizer())){
            values.put(CalendarContract.Events.ORGANIZER,event.getOrganizer());
        }

        return values;

    }


    /**
     * Minutes and method only, each only when set; the overload below adds the event link.
     */
    private ContentValues createReminderContentValues(Reminder reminder) {


        ContentValues values = new ContentValues();
       
        if (reminder.getMinute() != null) {
            values.put(CalendarContract.Reminders.MINUTES, reminder.getMinute());
        }
        
        if (reminder.getMethod() != null) {
            values.put(CalendarContract.Reminders.METHOD, reminder.getMethod());
        }
        
        return values;

    }


    /**
     * Name and email only when non-empty, and status, type and relationship only when non-null;
     * the event link is added by the overload below.
     */
    private ContentValues createAttendeeContentValues(Attendee attendee) {


        ContentValues values = new ContentValues();

        if(!TextUtils.isEmpty(attendee.getAttendeeName())){
            values.put(CalendarContract.Attendees.ATTENDEE_NAME,attendee.getAttendeeName());
        }
        if(!TextUtils.isEmpty(attendee.getAttendeeEmail())){
            values.put(CalendarContract.Attendees.ATTENDEE_EMAIL,attendee.getAttendeeEmail());
        }

        if(attendee.getAttendeeStatus() != null){
            values.put(CalendarContract.Attendees.ATTENDEE_STATUS,attendee.getAttendeeStatus());
        }

        if(attendee.getAttendeeType() != null){
            values.put(CalendarContract.Attendees.ATTENDEE_TYPE,attendee.getAttendeeType());
        }

        if(attendee.getAttendeeRelationship() != null){
            values.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP,attendee.getAttendeeRelationship());
        }
        
        return values;

    }
    
    /**
     * Builds the shared attendee fields, then adds EVENT_ID last so every inserted attendee row is
     * linked to the given event.
     */
    private ContentValues createAttendeeContentValues(Long eventId,Attendee attendee) {


        ContentValues values = createAttendeeContentValues(attendee);

        values.put(CalendarContract.Attendees.EVENT_ID, eventId);
        
        return values;

    }

    /**
     * Adds EVENT_ID to the shared reminder fields so the inserted row belongs to the given event;
     * a null eventId is stored as a null link.
     */
    private ContentValues createReminderContentValues(Long eventId, Reminder reminder) {

        ContentValues values = createReminderContentValues(reminder);

        values.put(CalendarContract.Reminders.EVENT_ID, eventId);

        return values;

    }
    
}
