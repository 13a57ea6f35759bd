/*
 * Moves calendar data between the Android calendar provider and in-memory batches for vCalendar
 * export and import. In a read mode, a constructor queries events (or reminders) once and copies
 * the result into a MatrixCursor. Callers then loop hasNext() and nextEvent(), and each
 * nextEvent() call packages the current event row with its reminder and attendee rows into an
 * EventInfo. In INSERT_MODE, addEvent inserts an event row and then its reminders and attendees
 * keyed by the new event id, while addReminder writes through the custom reminder URI. The mode
 * field decides which of these paths an instance accepts, and calendarIds gathers the calendars
 * that the read rows belong to.
 */
package vcalendar;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import app.util2.Logger;
import com.syteza.calendar.provider.CalendarContract2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class DbOperationHelper {
	
	/**
	 * Holds one event's column values plus the reminder and attendee rows to insert with it.
	 * addEvent fills the EVENT_ID column of the child rows after the event row is inserted, so
	 * callers leave that column unset.
	 */
	public static class EventBatch {
		
		private final ContentValues values;
		private final LinkedList<ContentValues> alarms;
		private final LinkedList<ContentValues> attendees;
		
		public EventBatch(){
			values = new ContentValues();
			alarms = new LinkedList<ContentValues>();
			attendees = new LinkedList<ContentValues>();
		}
		
		/**
		 * These package-level accessors return the same objects as the public getters, so a change
		 * made through either path lands in the batch.
		 */
		static ContentValues valuesOf(EventBatch batch){
			return batch.values;
		}
		
		static LinkedList alarmsOf(EventBatch batch){
			return batch.alarms;
		}
		
		static LinkedList attendeesOf(EventBatch batch){
			return batch.attendees;
		}
		
		public LinkedList<ContentValues> getAlarms(){
			return alarms;
		}
		
		public LinkedList<ContentValues> getAttendees(){
			return attendees;
		}
		
		public ContentValues getValues(){
			return values;
		}
	}
	
	/**
	 * Holds one reminder to insert through the custom reminder URI. getValues() returns the single
	 * ContentValues that is inserted. getAlarms() returns a list whose first entry, if there is
	 * one, is applied as an update to the newly inserted row.
	 */
	public static class ReminderBatch{
		
		private final ContentValues alarms;
		private final LinkedList<ContentValues> values;
		private final LinkedList<ContentValues> attendees;
		
		public ReminderBatch(){
			alarms = new ContentValues();
			values = new LinkedList<>();
			attendees = new LinkedList<>();
		}

		static LinkedList alarmsOf(ReminderBatch batch){
			return batch.values;
		}

		public LinkedList<ContentValues> getAlarms(){
			return values;
		}

		public ContentValues getValues(){
			return alarms;
		}

		static ContentValues valuesOf(ReminderBatch batch) {
			return batch.alarms;
		}
	}
	
	/**
	 * Writes the same string into columnName of every row in vals, overwriting any earlier value;
	 * for example, eventId "57" becomes the EVENT_ID of each reminder before bulkInsert.
	 */
	private void fillColumn(LinkedList<ContentValues> vals, String valueString, String columnName){
		Iterator<ContentValues> it = vals.iterator();
		while(it.hasNext()){
			ContentValues cv = it.next();
			cv.put(columnName, valueString);
		}
	}
	
	private final ContentResolver resolver;
	/**
	 * 0 (INSERT_MODE) accepts the add methods, 1 (READ_EVENT) with an account name queries that
	 * account's events, and 2 marks the selection-based read constructors.
	 */
	private final int mode;
	/**
	 * In-memory copy of the queried events, whose position marks the row nextEvent() returns next;
	 * it stays null for the insert and reminder constructors.
	 */
	private Cursor eventCursor;
	/**
	 * getCalendarIds() hands this list out directly, so holders see later additions and the clear
	 * that nextEvent() does after the last row.
	 */
	private final ArrayList<Long> calendarIds = new ArrayList<Long>();
	
	private final Context context;
	private final String accountName;
	private String selection;
	/**
	 * Stays -1 until queryEvents gets a cursor back; isEventExist forces it to 1.
	 */
	private int count = -1;
	
	private Cursor reminderCursor;

    public int getCount() {
        return this.count;
    }
	
	/**
	 * Scans every event row and appends each calendar id not already present, then restores the
	 * cursor position so nextEvent() still starts where it did. For example, rows with ids 3, 3, 5
	 * add 3 and 5 once each.
	 */
	private void collectCalendarIds(){
		int pos;
		if(null == eventCursor)
			return;
		pos = eventCursor.getPosition();
		eventCursor.moveToFirst();
		while(!eventCursor.isAfterLast()){
			long calId = eventCursor.getLong(eventCursor.getColumnIndex(Events.CALENDAR_ID)); 
			if(!calendarIds.contains(calId)){
				calendarIds.add(calId);
			}
			eventCursor.moveToNext();
		}
		eventCursor.moveToPosition(pos);
	}
	
	/**
	 * Returns true on failure. If the query threw or returned null, eventCursor and count are left
	 * as they were; an empty copy also returns true. Rows are sorted by CALENDAR_ID, and the copy
	 * is left on its first row so nextEvent() begins there.
	 */
	private boolean queryEvents(String selection){
		Cursor cursor = null;
		Logger.info("DbOperationHelper", "initQuery: selection = \""+selection + "\"");
		try {
			 cursor =  resolver.query(Events.CONTENT_URI, null, selection, null, Events.CALENDAR_ID);
		} catch(Exception e){
			e.printStackTrace();
		}
		if(null == cursor){ 
			return true;
		}
		// The provider cursor is copied and closed right away, so later reads go to the in-memory
		// copy only.
		this.eventCursor = copyCursor(cursor);
		this.count = eventCursor.getCount();
		cursor.close();
		return !eventCursor.moveToFirst();
	}

	/**
	 * Same contract as queryEvents, but against the custom reminder URI, with no ordering and
	 * without touching count.
	 */
	private boolean queryReminders(String selection){
		Cursor cursor = null;
		Logger.info("DbOperationHelper", "yykkmm initReminderQuery: selection = \""+selection + "\"");
		try {
			cursor =  resolver.query(CalendarContract2.Event2.reminderUri, null, selection, null, null);
		} catch(Exception e){
			e.printStackTrace();
		}
		if(null == cursor){
			return true;
		}
		this.reminderCursor = copyCursor(cursor);

		cursor.close();
		return !reminderCursor.moveToFirst();
	}

	/**
	 * Returns the _ID of the local-account calendar named by DISPLAY_NAME, creating that calendar
	 * when none exists. It returns -1 if the insert fails or throws. A lookup that throws is only
	 * logged and falls through to the insert.
	 */
	@SuppressLint("MissingPermission")
	private long getOrCreateLocalCalendar(Context context) {
		final String DISPLAY_NAME = "PC Sync";

		try {
			try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
					new String[]{CalendarContract.Calendars._ID},
					CalendarContract.Calendars.ACCOUNT_TYPE + "=? AND " +
							CalendarContract.Calendars.ACCOUNT_NAME + "=?",
					new String[]{CalendarContract.ACCOUNT_TYPE_LOCAL, DISPLAY_NAME}, null)) {
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					return cursor.getLong(cursor.getColumnIndexOrThrow(CalendarContract.Calendars._ID));
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		long result = -1;
		ContentValues values = new ContentValues();
		// The provider accepts calendar inserts only from a sync adapter, so the URI carries
		// CALLER_IS_SYNCADAPTER=true together with the matching account name and type.
		Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, DISPLAY_NAME)
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
				.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.build();

		values.put(CalendarContract.Calendars.ACCOUNT_NAME, DISPLAY_NAME);
		values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
		values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, DISPLAY_NAME);
		values.put(CalendarContract.Calendars.CALENDAR_COLOR, "-9215145");
		values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, "700");
		values.put(CalendarContract.Calendars.SYNC_EVENTS, "1");
		values.put(CalendarContract.Calendars.OWNER_ACCOUNT, DISPLAY_NAME);

		try {
			ContentResolver contentResolver = context.getContentResolver();
			Uri u = contentResolver.insert(uri, values);
			Logger.log("addLocalAccount:" + u);
			// If insert returns null, parseId throws and the catch leaves result at -1.
			result = ContentUris.parseId(u);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Reads every row from the start into a new MatrixCursor with the same column names. Each cell
	 * is read with getString, so numbers are stored as text (a long 42 becomes "42") and are
	 * parsed again by later getLong calls. The source is left past its last row, and the copy
	 * starts before its first row.
	 */
	public static MatrixCursor copyCursor(final Cursor cursor){
		final MatrixCursor ret = new MatrixCursor(cursor.getColumnNames());
		final int columnCount = cursor.getColumnCount();
		final String [] columns = new String[columnCount];
		cursor.moveToPosition(-1);
		while(cursor.moveToNext()){
			for(int i = 0; i < columnCount; i++){
				columns[i] =cursor.getString(i); 
			}
			ret.addRow(columns);
		}
		return ret;
	}
	
	/**
	 * Copies one row into a one-row MatrixCursor. The cursor moves to pos only when pos lies in
	 * [-1, count); otherwise the row read is whatever row the cursor is on now. nextEvent() passes
	 * the current position, so the move changes nothing there.
	 */
	public static MatrixCursor singleRowCursor(final Cursor cursor, int pos){
		final MatrixCursor ret = new MatrixCursor(cursor.getColumnNames(), 1);
		final int columnCount = cursor.getColumnCount();
		final String [] columns = new String[columnCount];
		if(-1 <= pos && pos < cursor.getCount()){
			cursor.moveToPosition(pos);
		}
		for(int i = 0; i < columnCount; i++){
			columns[i] =cursor.getString(i); 
		}
		ret.addRow(columns);
		return ret;
	}
	
	/**
	 * Takes the _ID of the first calendar whose ACCOUNT_NAME equals accountName. When the query
	 * fails or finds none, it falls back to getOrCreateLocalCalendar, which can itself yield -1.
	 */
	private long findAccountCalendarId(){
		Cursor cursor = null;
		String Select = Calendars.ACCOUNT_NAME + "=?";
		Logger.debug("DbOperationHelper", "showAccountListView() Select = " + Select);
		try {
			cursor = resolver.query(Calendars.CONTENT_URI, null, Select, new String[]{accountName}, null);
		} catch (Exception e){
			e.printStackTrace();
		}
		long calendar_id = -1;
		try {
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				calendar_id = cursor.getLong(cursor.getColumnIndexOrThrow(Calendars._ID));
			}
		} catch(Throwable e){
			cursor.close();
			throw e;
		}
		if(cursor != null)
			cursor.close();
		if(calendar_id == -1){
			calendar_id = getOrCreateLocalCalendar(context);
		}
		return calendar_id;
	}
	
	/**
	 * The resolved calendar id, even -1, always goes into calendarIds. With mode 1, the calendar's
	 * events that are not marked deleted are read up front. An empty or failed query throws
	 * IllegalArgumentException carrying the account name, so callers must be ready to catch it.
	 */
	DbOperationHelper(final String accountName, int mode, final Context context
			){
		this.accountName = accountName;
		this.context = context;
		this.mode = mode;
		this.resolver = context.getContentResolver();
		
		long calendarId = findAccountCalendarId();
		this.calendarIds.add(calendarId);
		
		if(this.mode == 1){
			this.selection = Events.CALENDAR_ID + "=" + calendarId + " AND " + Events.DELETED + "!=1";
			if(this.queryEvents(this.selection)){
				Logger.error("DbOperationHelper", "Constructor : the query action failed when query events wity the given seletion");
				throw new IllegalArgumentException(accountName);
			}
		}
	}
	
	/**
	 * Inserts one event row, then its reminders and attendees tagged with the new id taken from
	 * the returned URI's last segment (a URI ending in /57 gives "57"). A null batch does nothing
	 * whatever isEnd is, and isEnd is only logged. If the event insert throws or yields no id, no
	 * child rows are written. A failed reminder bulk insert does not stop the attendee insert.
	 */
	public void addEvent(EventBatch eventBatch, boolean isEnd){
		if(mode != INSERT_MODE){
			Logger.error("DbOperationHelper", "Write to DB method only can be called in INSERT_MODE");
			return;
		}
		if(eventBatch == null && !isEnd)
			return;
		if(eventBatch != null){
			Uri uriEvent = null;
			String eventId = null;
			int AlarmNum = eventBatch.getAlarms().size();
			int AttendeesNum = eventBatch.getAttendees().size();
			
			Logger.debug("DbOperationHelper", "addNextContentValue,isEnd: "+isEnd);
			Logger.debug("DbOperationHelper", "addNextContentValue,Alarms count: "+AlarmNum);
			Logger.debug("DbOperationHelper", "addNextContentValue,Attendees count:"+AttendeesNum);
			try {
				uriEvent = resolver.insert(Events.CONTENT_URI, EventBatch.valuesOf(eventBatch));
				if(uriEvent == null){
					Logger.error("DbOperationHelper", "addNextContentValue: Add event failed.");
					return;
				}
			} catch (Exception e){
				e.printStackTrace();
			}
			if(uriEvent != null)
				eventId = uriEvent.getLastPathSegment();
			
			if(eventId != null && !eventId.isEmpty()){
				Logger.info("DbOperationHelper", "Event inserted:" + uriEvent + "; eventId=" + eventId);
				if(AlarmNum > 0){
					fillColumn(EventBatch.alarmsOf(eventBatch), eventId, Reminders.EVENT_ID);
					try {
						// toArray with an array of exactly AlarmNum slots fills that array in list
						// order.
						resolver.bulkInsert(Reminders.CONTENT_URI,(ContentValues[]) EventBatch.alarmsOf(eventBatch).toArray(new ContentValues[AlarmNum]));
					} catch (Exception e){
						e.printStackTrace();
					}
				}
				if(AttendeesNum > 0){
					fillColumn(EventBatch.attendeesOf(eventBatch), eventId, Attendees.EVENT_ID);
					try {
						resolver.bulkInsert(Attendees.CONTENT_URI,(ContentValues[]) EventBatch.attendeesOf(eventBatch).toArray(new ContentValues[AttendeesNum]));
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Inserts the batch's single values row through the custom reminder URI, then applies only the
	 * first entry of the alarms list as an update to the new row; later entries are ignored.
	 * Exceptions from either call are logged and swallowed, so the caller gets no failure signal.
	 */
	public void addReminder(final ReminderBatch batch, boolean isEnd){
		if(mode != INSERT_MODE){
			Logger.error("DbOperationHelper", "Write to DB method only can be called in INSERT_MODE");
			return;
		}
		if(batch == null && !isEnd)
			return;
		if(batch != null){
			Uri uriReminder = null;
			int alarmNum = batch.getAlarms().size();
			Logger.debug("DbOperationHelper", "yykkmm addNextReminderContentValue,isEnd: "+isEnd);
			Logger.debug("DbOperationHelper", "yykkmm addNextReminderContentValue,Alarms count: "+alarmNum);

			try {
				uriReminder = resolver.insert(CalendarContract2.Event2.reminderUri, ReminderBatch.valuesOf(batch));
				if(uriReminder == null){
					Logger.error("DbOperationHelper", "yykkmm addNextReminderContentValue: Add reminder failed.");
				} else {
					if (!ReminderBatch.alarmsOf(batch).isEmpty()) {
						resolver.update(uriReminder, (ContentValues) ReminderBatch.alarmsOf(batch).getFirst(), null,null);
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	
	
	public ArrayList<Long> getCalendarIds(){
		return this.calendarIds;
	}
	
	/**
	 * Snapshot of one event: its own row, its calendar id and account name, and copies of its
	 * reminder and attendee rows. nextEvent() fills it through the static setters.
	 */
	public static class EventInfo {
		private Cursor eventRow;
		private long calendarId;
		private String accountName;
		private Cursor attendeeRows;
		private Cursor reminders;
		static void setEventRow(EventInfo ei, Cursor row){
			ei.eventRow = row;
		}
		static void setCalendarId(EventInfo ei, long id){
			ei.calendarId = id;
		}
		static void setAccountName(EventInfo ei, String accountName){
			ei.accountName = accountName;
		}
		static void setAttendeeRows(EventInfo ei, Cursor attaendeeRows){
			ei.attendeeRows = attaendeeRows;
		}
		static void setReminders(EventInfo ei, Cursor reminder){
			ei.reminders = reminder;
		}
		
		/**
		 * Each of these getters rewinds to the first row, so every call returns a cursor ready to
		 * read from the start.
		 */
		public Cursor getEventRow(){
			eventRow.moveToFirst();
			return eventRow;
		}
		public long getCalendarId(){
			return this.calendarId;
		}
		public Cursor getReminders(){
			reminders.moveToFirst();
			return reminders;
		}
		public Cursor getAttendeeRows(){
			attendeeRows.moveToFirst();
			return attendeeRows;
		}
	}
	
	/**
	 * Packages the row under eventCursor with the reminders and attendees whose EVENT_ID matches,
	 * and advances the cursor only after that. Every early null return leaves the cursor where it
	 * was. When the advance passes the last row, calendarIds is cleared, and callers holding that
	 * list see it empty.
	 */
	@SuppressLint("Range")
	public EventInfo nextEvent(){
		if(null == eventCursor)
			return null;
		EventInfo ei = new EventInfo();
		EventInfo.setEventRow(ei, singleRowCursor(eventCursor, eventCursor.getPosition()));
		EventInfo.setCalendarId(ei, eventCursor.getLong(eventCursor.getColumnIndex(Events.CALENDAR_ID)));
		EventInfo.setAccountName(ei, this.accountName);
		long eventId = -1;
		Cursor cursor = null;
		try {
			eventId = eventCursor.getLong(eventCursor.getColumnIndex(Events._ID));
		} catch(IllegalArgumentException e){
			e.printStackTrace();
			String errMsg = "IllegalArgumentException:\t" + e.getMessage();
			Logger.error("DbOperationHelper", errMsg);
			return null;
		}
		if (eventId == -1){
			return null;
		} 
		// One selection serves both child tables, since both tables key their rows by EVENT_ID.
		String Select = Reminders.EVENT_ID + "=" + eventId;
		try {
			cursor = resolver.query(Reminders.CONTENT_URI, null, Select, null, null);
		} catch (Exception e){
			e.printStackTrace();
		}
		if(cursor == null){
			Logger.error("DbOperationHelper", "getNextVEventInfo, Get the reminder failed.");
			return null;
		}
		EventInfo.setReminders(ei, copyCursor(cursor));
		cursor.close();
		cursor = null;
		try {
			cursor = resolver.query(Attendees.CONTENT_URI, null, Select, null, null);
		} catch (Exception e){
			e.printStackTrace();
		}
		if(cursor == null){
			Logger.error("DbOperationHelper", "getNextVEventInfo, Get the reminder failed.");
			return null;
		}
		EventInfo.setAttendeeRows(ei, copyCursor(cursor));
		cursor.close();
		cursor = null;
		eventCursor.moveToNext();
		if(eventCursor.isAfterLast()){
			this.calendarIds.clear();
		}
		return ei;
	}
	
	/**
	 * Returns false when there is no event cursor; otherwise true until nextEvent() has stepped
	 * past the last row.
	 */
	public boolean hasNext(){
		if(null == this.eventCursor)
			return false;
		return !eventCursor.isAfterLast(); 
	}
	
	/**
	 * Reads the events matching a raw provider WHERE clause. It throws IllegalArgumentException
	 * with the selection when the query fails or matches nothing; otherwise it collects the
	 * calendar ids of all matching rows.
	 */
	public DbOperationHelper(final Context context, final String selection){
		this.accountName = null;
		this.selection = selection;
		this.context = context;
		this.mode = 2; // reads by the given selection
		this.resolver = context.getContentResolver();
		
		if(this.queryEvents(this.selection)){
			Logger.error("DbOperationHelper", "Constructor : the query action failed when query events wity the given seletion");
			throw new IllegalArgumentException(selection);
		}
		this.collectCalendarIds();
	}

	/**
	 * Reads rows of the custom reminder URI instead of events, and the flag only changes the log
	 * text. eventCursor stays null here, so collectCalendarIds returns at once, calendarIds stays
	 * empty and hasNext() reports false.
	 */
	public DbOperationHelper(final Context context, final String selection, boolean a){
		this.accountName = null;
		this.selection = selection;
		this.context = context;
		this.mode = 2; // reads by the given selection
		this.resolver = context.getContentResolver();

		if(this.queryReminders(this.selection)){
			Logger.error("DbOperationHelper", a+ "Constructor : the query action failed when query reminders wity the given seletion");
			throw new IllegalArgumentException(selection);
		}

		this.collectCalendarIds();
	}
	
	/**
	 * Replaces eventCursor with the event that has this id and is not marked deleted, sets count
	 * to 1 and appends its calendar id to calendarIds. It returns false when no such row exists.
	 * composeSingleEvent expects the appended id to be the only entry.
	 */
	public boolean isEventExist(long eventId){
		long calendarId = -1;
		if(this.queryEvents(Events._ID + "=" + eventId + " AND " + Events.DELETED + "!=1") ){
			Logger.warn("DbOperationHelper", "isGivenIdEventExist(), query event cursor result is null");
			return false;
		}
		this.count = 1;
		this.eventCursor.moveToFirst();
		calendarId = eventCursor.getLong(eventCursor.getColumnIndex(Events.CALENDAR_ID));
		this.calendarIds.add(calendarId);
		if(calendarId == -1){
			Logger.error("DbOperationHelper", "the Given Id Event must has the calendarId column");
			return false;
		}
		return true;	
	}
	
	public static final int READ_EVENT = 1;
	public static final int INSERT_MODE = 0;
	/**
	 * Runs no query, so eventCursor stays null and calendarIds stays empty until isEventExist
	 * fills them. The add methods work only when mode is INSERT_MODE.
	 */
	DbOperationHelper(int mode, final Context context){
		this.accountName = null;
		this.context = context;
		this.mode = mode;
		this.resolver = context.getContentResolver();
	}
}
