package com.syteza.calendar.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import com.syteza.calendar.utils.CalendarUtils;
import reminder.event.AnalyticalEvent;
import reminder.event.CreditCardEvent;
import reminder.event.HealthCheckEvent;
import reminder.event.HotelDetails;
import reminder.event.PlaneTicketEvent;
import reminder.event.TrainTicketEvent;
import calendar.ticket.reminder.EventFilter;
import app.util2.Logger;

/**
 * Content provider over the calendar's own SQLite tables. insert() turns the matched URI code into
 * a target table, adds timestamps and reminders, and notifies observers of a type-specific URI.
 */
public class LeCalendarProvider extends ContentProvider {
    private Context mContext;
    private ContentResolver mContentResolver;
    protected SQLiteDatabase mDb;
    private DatabaseHelper mDbHelper;
    private CalendarAlarmManager mCalendarAlarm;
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private ProviderMetaData mMetaData;
    private long mOffSetOfNet = 0L;

    /**
     * Reopens the database through a new helper only when the given version is older than
     * getDBVersion(). Any exception is printed and swallowed, so mDb can be left null if reopening
     * fails after the close.
     */
    public void doUpdateDb(int version){
        if(version < getDBVersion()){
        	try{
                mDbHelper = null;
        		mDb.close();
                mDb = null;
        		mDbHelper = getDatabaseHelper(mContext);
        		mDb = mDbHelper.getWritableDatabase();
        	}catch (Exception e){
        		e.printStackTrace();
        	}
        }

    }

    public SQLiteDatabase getDB(){
        return mDb;
    }

    /**
     * Synchronized so that concurrent callers share one lazily created CalendarAlarmManager.
     */
    synchronized CalendarAlarmManager getOrCreateCalendarAlarmManager() {
        if (mCalendarAlarm == null) {
            mCalendarAlarm = new CalendarAlarmManager(mContext);
        }
        return mCalendarAlarm;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Uri resultUri = null;
        long rowID = 0;
        long begin = System.currentTimeMillis();
        int match = sUriMatcher.match(uri);
        validateUri(uri);
        switch (match){
            case 1:
            case 3:
            case 5:
            case 14:
            case 16:
            case 18:
            case 20:
            case 27:
            case 29:
            case 31:
            case 40:
            case 42:
            case 44:
            case 46:
            case 52:
            case 55:
            case 301:
            case 303:
            case 321:
            case 323:
                // The offset is re-read from preferences on every timestamped insert. With begin
                // 1,000,000 and offset 5,000, net_last_modified_time becomes 995,000. This runs
                // before the 222 remapping below, so rows arriving as 222 get no timestamps; 321
                // is listed, so voice rows do. initialValues must be non-null for these codes.
                mOffSetOfNet = CalendarUtils.getLongPref(getContext(),"time_offset_of_net",0L);
                initialValues.put("net_last_modified_time", Long.valueOf(begin - mOffSetOfNet));
                initialValues.put("local_last_modified_time", Long.valueOf(begin));
                break;
        }
        // events from the analytical service are routed by their type
        boolean fromAnalystcalService = false;
        // 222 rows are re-routed by "type". A null type counts as 0 (credit card); an absent key
        // or a type not listed (such as 2 or above 12) leaves match at 222, which reaches default
        // and throws SQLException.
        if (match == 222){
            // Set before the type is checked, so the isValid() checks in the ticket, card, train,
            // health-check and hotel branches are skipped for every 222 row.
            fromAnalystcalService = true;
            if (initialValues != null && initialValues.containsKey("type")){
                int analyZType = initialValues.getAsInteger("type") != null ? initialValues.getAsInteger("type") : 0;
                switch (analyZType){
                    case 0:
                        match = 18;
                        break;

                    case 1:
                        match = 16;
                        break;

                    case 3:
                        match = 20;
                        break;

                    case 4:
                        match = 27;
                        break;

                    case 5:
                        match = 29;
                        break;

                    case 6:
                        match = 31;
                        break;

                    case 7:
                        match = 40;
                        break;

                    case 8:
                        match = 42;
                        break;

                    case 9:
                        match = 44;
                        break;

                    case 10:
                        match = 46;
                        break;

                    case 11:
                        match = 52;
                        break;

                    case 12:
                        match = 55;
                        break;
                }
            }
        }
        // Voice rows are re-routed only for types 1, 4, 5 and 12. Any other type stays 321 and
        // throws in the default branch. initialValues must be non-null here.
        if (match == 321){
            if (initialValues.containsKey("type")) {
                int type = initialValues.getAsInteger("type") != null ? initialValues.getAsInteger("type") : 0;
                Logger.debug("LeCalendarProvider", "\u00ffykkmm insert le voice event type:" + type);
                switch (type){
                    case 1:
                        match = 16;
                        break;

                    case 4:
                        match = 27;
                        break;

                    case 5:
                        match = 29;
                        break;

                    case 12:
                        match = 55;
                        break;
                }
            }
        }
        HotelDetails hotel;
        switch (match) {
            // 323 deliberately falls through after logging, so voice birthdays use the same insert
            // as 1 and 201.
            case 323:
                Logger.debug("LeCalendarProvider", "yykkmm insert le voice birthday");
            case 1:
            case 201:
                rowID = mDb.insert("birthday", null, initialValues);
                Logger.log("addRemindersForBirthday:i="+addRemindersForBirthday(rowID));
                resultUri = ContentUris.withAppendedId(CalendarContract2.Birthday.birthdayUri, rowID);
                break;

            case 3:
            case 203:
                // A category that is not yet known is created through the content resolver, not
                // mDb, so it follows the provider's normal category insert path. Without a
                // category the row gets the default one.
                if(initialValues.containsKey("category")){
                    String category = initialValues.getAsString("category");
                    if(!categoryExist(category)){
                        ContentValues values = new ContentValues();
                        values.put("display_name", initialValues.getAsString("category"));
                        mContentResolver.insert(CalendarContract2.Category.categoryUri, values);
                    }
                }else{
                    initialValues.put("category", CalendarContract2.Category.defaultCategory);
                }

                initialValues.put("created", begin);
                initialValues.put("last_mod", begin);
                rowID = mDb.insert("Todo", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Todo.todoUri, rowID);
                Logger.log("addRemindersForTodo:i="+addRemindersForTodo(rowID,initialValues));
                break;

            case 5:
            case 205:
                // A duplicate display name returns null and inserts nothing. The "display_name"
                // null-column hack lets SQLite insert a row even when initialValues is empty.
                if(initialValues.containsKey("display_name") && categoryExist(initialValues.getAsString("display_name"))){
                    return null;
                }

                rowID = mDb.insert("Category", "display_name", initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Category.categoryUri, rowID);

                sendUpdateNotification();
                break;
            // Alarm rows must carry both event_id and event_type; otherwise
            // IllegalArgumentException is thrown before anything is written.
            case 7:

                if (!initialValues.containsKey("event_id")
                        || !initialValues.containsKey("event_type")) {
                    throw new IllegalArgumentException("CalendarAlarms values must contain an event_id and event_type");
                }


                rowID = mDb.insert("CalendarAlarms", null, initialValues);

                resultUri = ContentUris.withAppendedId(CalendarContract2.CalendarAlarms.calendarAlarmsUri, rowID);

                break;
            case 9:
                rowID = mDb.insert("CalendarReminders", null, initialValues);

                resultUri = ContentUris.withAppendedId(CalendarContract2.AlarmUris.calendarRemindersUri, rowID);
                // Rescheduling follows the insert so the new reminder row is visible to
                // scheduleNextAlarm.
                mCalendarAlarm.scheduleNextAlarm(false);
                break;

            // Cases 16, 18, 20, 27, 29, 31 and 55 all write to the same "reminder" table; only the
            // notified URI and the reminder helper that is called differ.
            case 16:
                rowID = mDb.insert("reminder", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.reminderUri, rowID);
                addRemindersForReminder(rowID);
                break;

            case 18:
                rowID = mDb.insert("reminder", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.cardUri, rowID);
                addRemindersForCreditcard(rowID);
                break;

            case 20:
                rowID = mDb.insert("reminder", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.flightUri, rowID);
                addRemindersForFlight(rowID);
                break;

            case 24:
            case 224:
                rowID = mDb.insert("sync", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Sync.syncUri, rowID);
                break;

            case 33:
                rowID = mDb.insert("Snooze", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Snooze.snoozeUri, rowID);
                break;

            case 36:
                rowID = mDb.insert("color_theme", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.ColorTheme.colorThemeUri, rowID);
                break;

            case 38:
                rowID = mDb.insert("image_theme", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.ImageTheme.imageThemeUri, rowID);
                break;

            case 40:
            case 301:
                EventFilter planeTicktFilter = EventFilter.getInstance("ted_plane_ticket", mContext);
                // The analytical-service route skips validation; direct inserts that fail
                // isValid() return null and write nothing.
                if(!fromAnalystcalService && !planeTicktFilter.isValid(initialValues)){
                    Logger.error("LeCalendarProvider", "yykkmm invalidate failed");
                    return null;
                }
                AnalyticalEvent existingEvent = (PlaneTicketEvent) planeTicktFilter.findMatchedEvent(mDb, initialValues);
                // De-duplication: a matching stored event is updated with merged data2 instead of
                // adding a row. rowID then holds the existing id, so the returned URI points at
                // the old row.
                if (existingEvent == null){
                    rowID = mDb.insert("reminder",null,initialValues);
                    addRemindersForAnalyticalPlaneTicket(rowID);
                }else{
                    Logger.error("LeCalendarProvider", "yykkmm find matched event, do update, id:"+existingEvent.getId());
                    String intent = planeTicktFilter.mergeData(existingEvent.getData(), initialValues.getAsString("data2"));
                    initialValues.put("data2", intent);
                    int remindType = getReminderTypeFromEventType(initialValues.getAsInteger("type") != null ? initialValues.getAsInteger("type") : 0);
                    rowID = existingEvent.getId();
                    handleAKOReminderUpdate(rowID, initialValues, remindType);
                }

                // The same row is announced on the lock-screen URI for 301 and on the plane-ticket
                // URI for 40.
                if (match == 301)
                    resultUri = ContentUris.withAppendedId(SmartLockscreenAlert.smartPlaneTicketUri, rowID);
                else
                    resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.planeTicketUri, rowID);
                break;

            // 303 reaches the 42 logic only when the credit-card SMS preference is on, which
            // defaults to off.
            case 303:
                // credit cards read from SMS are only stored when the user enabled it
                if (!CalendarUtils.getBooleanPref(mContext, "preferences_read_credit_card_sms", false)) {
                    Logger.error("LeCalendarProvider", "yykkmm read sms credit card switch off, can not insert credit card");
                    return null;
                }
                // falls through
            case 42:
                EventFilter cardFilter = EventFilter.getInstance("ted_credit_card", mContext);
                if(!fromAnalystcalService && !cardFilter.isValid(initialValues)){
                    Logger.error("LeCalendarProvider", "yykkmm invalidate failed");
                    return null;
                }
                AnalyticalEvent card = (CreditCardEvent) cardFilter.findMatchedEvent(mDb, initialValues);
                if (card == null){
                    rowID = mDb.insert("reminder",null,initialValues);
                    addRemindersForAnalyticalCreditCard(rowID);
                }else{
                    Logger.error("LeCalendarProvider", "yykkmm find matched event, do update, id:"+card.getId());
                    String intent = cardFilter.mergeData(card.getData(), initialValues.getAsString("data2"));
                    initialValues.put("data2", intent);
                    int remindType = getReminderTypeFromEventType(initialValues.getAsInteger("type") != null ? initialValues.getAsInteger("type") : 0);
                    rowID = card.getId();
                    handleAKOReminderUpdate(rowID, initialValues, remindType);
                }

                // The notified URI depends on whether the request came in as 303 or 42.
                if (match == 303)
                    resultUri = ContentUris.withAppendedId(SmartLockscreenAlert.smartCreditCardUri, rowID);
                else
                    resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.analyticalCreditCardUri, rowID);
                break;

            case 44:
                EventFilter trainFilter = EventFilter.getInstance("ted_train", mContext);
                if(!fromAnalystcalService && !trainFilter.isValid(initialValues)){
                    Logger.error("LeCalendarProvider", "yykkmm invalidate failed");
                    return null;
                }
                TrainTicketEvent train = (TrainTicketEvent)trainFilter.findMatchedEvent(mDb, initialValues);
                if (train == null){
                    Logger.error("LeCalendarProvider", "yykkmm insert new one");
                    rowID = mDb.insert("reminder",null,initialValues);
                    addRemindersForAnalyticalTrain(rowID);
                }else{
                    Logger.error("LeCalendarProvider", "yykkmm find matched event, do update, id:"+train.getId());
                    String intent = trainFilter.mergeData(train.getData(), initialValues.getAsString("data2"));
                    initialValues.put("data2", intent);
                    int remindType = getReminderTypeFromEventType(initialValues.getAsInteger("type") != null ? initialValues.getAsInteger("type") : 0);
                    rowID = train.getId();
                    handleAKOReminderUpdate(rowID, initialValues, remindType);
                }

                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.trainUri, rowID);
                break;

            case 46:
                EventFilter hcFilter = EventFilter.getInstance("ted_health_check", mContext);
                if(!fromAnalystcalService && !hcFilter.isValid(initialValues)){
                    Logger.error("LeCalendarProvider", "yykkmm invalidate failed");
                    return null;
                }
                HealthCheckEvent hc = (HealthCheckEvent)hcFilter.findMatchedEvent(mDb, initialValues);
                if (hc == null){
                    Logger.error("LeCalendarProvider", "yykkmm insert new one");
                    rowID = mDb.insert("reminder",null,initialValues);
                    addRemindersForAnalyticalHealthCheck(rowID);
                }else{
                    Logger.error("LeCalendarProvider", "yykkmm find matched event, do update, id:"+hc.getId());
                    String intent = hcFilter.mergeData(hc.getData(), initialValues.getAsString("data2"));
                    initialValues.put("data2", intent);
                    int remindType = getReminderTypeFromEventType(initialValues.getAsInteger("type") != null ? initialValues.getAsInteger("type") : 0);
                    rowID = hc.getId();
                    handleAKOReminderUpdate(rowID, initialValues, remindType);
                }

                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.healthCheckUri, rowID);
                break;

            case 48:
                rowID = mDb.insert("advertisement", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Advertisement.advertisementUri, rowID);
                Logger.log("addRemindersForAdvertisement:i="+addRemindersForAdvertisement(rowID));
                break;

            case 50:
                rowID = mDb.insert("resident_notification_adv", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.RnAdvertisement.rnAdvUri, rowID);
                break;

            case 52:
                EventFilter hotelFilter = EventFilter.getInstance("ted_hotel", mContext);
                if(!fromAnalystcalService && !hotelFilter.isValid(initialValues)){
                    Logger.error("LeCalendarProvider", "yykkmm invalidate failed");
                    return null;
                }
                hotel = (HotelDetails)hotelFilter.findMatchedEvent(mDb, initialValues);
                if (hotel == null){
                    rowID = mDb.insert("reminder",null,initialValues);
                    addRemindersForAnalyticalHotel(rowID);
                }else{
                    Logger.error("LeCalendarProvider", "yykkmm find matched event, do update, id:"+hotel.getId());
                    String intent = hotelFilter.mergeData(hotel.getData(), initialValues.getAsString("data2"));
                    initialValues.put("data2", intent);
                    int remindType = getReminderTypeFromEventType(initialValues.getAsInteger("type") != null ? initialValues.getAsInteger("type") : 0);
                    rowID = hotel.getId();
                    handleAKOReminderUpdate(rowID, initialValues, remindType);
                }

                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.hotelUri, rowID);
                break;

            case 27:
                rowID = mDb.insert("reminder", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.rememberUri, rowID);
                addRemindersForRemember(rowID);
                break;

            case 29:
                rowID = mDb.insert("reminder", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.countdownUri, rowID);
                addRemindersForCountdown(rowID);
                break;

            case 31:
                rowID = mDb.insert("reminder", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.pasttimeUri, rowID);
                break;

            case 55:
                rowID = mDb.insert("reminder",null,initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.curriculumUri,rowID);
                addRemindersForReminder(rowID);
                break;

            default:
                throw new SQLException("Insert into db failed, uri not supported:" + uri);
        }
        // SQLiteDatabase.insert returns -1 on failure; such a result returns null and no change is
        // notified.
        if (rowID < 0) {
            return null;
        }
        if (resultUri != null){
            getContext().getContentResolver().notifyChange(resultUri, null);
        }
        // Built from the request URI rather than resultUri, so callers get their own URI plus the
        // row id.
        return ContentUris.withAppendedId(uri, rowID);
    }

    public boolean needUpdateReminderInstance(){
        boolean flag = false;
        long now = System.currentTimeMillis();
        // 1728000000L ms is 20 days, so the first bound is 200 days; 2592000000L ms is 30 days.
        // The result is true when the range starts less than 200 days after now (any past start
        // included) or ends more than 30 days after now.
        ProviderMetaData.TimeRange range = mMetaData.getTimeRange();
        long minStartTime = range.minTime;
        long maxEndTime = range.maxTime;
        // 200 days before the range start, or the range ending more than 30 days ahead
        if ((minStartTime - now) < 1728000000L*10 || (maxEndTime - now) > 2592000000L) {
           flag = true;
        }
        return flag;
    }

    @Override
    public boolean onCreate() {
        Logger.error("LeCalendarProvider", "yykkmm oncreate");
        // A RuntimeException from initialize() is logged and reported as a failed start instead of
        // propagating.
        try {
            return initialize();
        } catch (RuntimeException e) {
            Logger.error("LeCalendarProvider", "yykkmm Cannot start provider");
            return false;
        }
    }

}
