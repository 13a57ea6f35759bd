/*
 * Exports calendar events to a vCalendar file. DbOperationHelper supplies each event with its
 * reminders and attendees, EventBuilder turns it into text, FileOperationHelper writes header,
 * events and footer, and BackupCallback receives progress. The constructor fixes the mode, and
 * each compose method checks the mode before building its helpers in initTools. Multi-event export
 * walks every row matching a selection; single-event export checks that one event id exists and
 * writes only that event.
 */
package vcalendar;

import android.content.Context;

import app.util2.Logger;
import vcalformat.EventBuilder;
import vcalformat.VCalEvent;

import java.io.File;
import java.util.ArrayList;

public class VCalComposer {
	private final File file;
	private String accountName;
	private final Context context;
	private final BackupCallback callback;
	/**
	 * -1 means unset, and prepareSingleEvent refuses any negative id.
	 */
	private long eventId = -1;
	private String selection;
	private DbOperationHelper dbHelper;
	private FileOperationHelper fileHelper;
	private final int mode;
	/**
	 * This is the helper's own list, so it empties once the helper has returned its last event.
	 */
	private ArrayList<Long> calendarIds;
	
	public VCalComposer(final File file, final Context context, final String selection, final BackupCallback callback){
		this.context = context;
		this.callback = callback;
		this.mode = ORIGINAL_MULTI_EVENT_MODE;
		this.file = file;
		this.selection = selection;
	}
	
	/**
	 * -1 until it is first read from the helper; once set, a later composeAccounts call keeps it.
	 */
	private int totalCount = -1;
	
	/**
	 * Returns true on failure, the opposite of prepareSingleEvent. A helper constructor that
	 * throws, for example on an empty query, becomes a true return, but a null file throws
	 * IllegalArgumentException to the caller. The single-event cases build a helper that runs no
	 * query and leave the lookup to isEventExist.
	 */
	private boolean initTools(){
		Logger.debug("VCalComposer", "initTools Mode is : " + this.mode);
		switch(this.mode){
		case SINGLE_EVENT_MODE:
		case 3:
			if(this.dbHelper == null){
				this.dbHelper = new DbOperationHelper(DbOperationHelper.READ_EVENT, context);
			}
			break;
		case ACCONT_MODE:
			if(this.accountName == null) return true;
			this.dbHelper = new DbOperationHelper(this.accountName, DbOperationHelper.READ_EVENT, this.context);
			this.calendarIds = this.dbHelper.getCalendarIds();
			this.fileHelper = new FileOperationHelper(this.file, this.context);
			break;
		case ORIGINAL_MULTI_EVENT_MODE:
			if(this.file == null) {
				Logger.error("VCalComposer", "The destination file can not be null"); 
				throw new IllegalArgumentException();
			}
			try {
				this.dbHelper = new DbOperationHelper(this.context, this.selection);
			} catch (Exception e) {
				return true;
			}
			this.calendarIds = this.dbHelper.getCalendarIds();
			this.fileHelper = new FileOperationHelper(this.file, this.context);
			break;
		case ORIGINAL_REMINDER_MODE:
			if(this.file == null) {
				Logger.error("VCalComposer", "The destination file can not be null");
				throw new IllegalArgumentException();
			}
			try {
				this.dbHelper = new DbOperationHelper(this.context, this.selection, true);
			} catch (Exception e) {
				return true;
			}
			this.fileHelper = new FileOperationHelper(this.file, this.context);
			break;
		}
		return false;
	}
	
	/**
	 * Returns true only when the mode, the id, the tools and the event's existence all check out.
	 */
	private boolean prepareSingleEvent(){
		if(this.mode != SINGLE_EVENT_MODE){
			Logger.error("VCalComposer", "startEventCompose() can be called only in SINGLE_EVENT_MODE");
			return false;
		}
		if(this.eventId < 0){
			Logger.error("VCalComposer", "The EventId should be set firstly");
			return false;
		}
		if(this.initTools()){
			Logger.error("VCalComposer", "initTools failed");
			return false;
		}
		return this.dbHelper.isEventExist(this.eventId);
	}
	
	/**
	 * Writes every event from the helper between header and footer and returns true; it returns
	 * false on a wrong mode, failed setup or a count of zero. An event whose build fails is
	 * skipped and not counted, so with 5 rows and one failure onProgress reports 1 to 4 of 5 and
	 * onComplete gets 4. isEnd stays false, so the output is flushed by close, not after each
	 * event.
	 */
	public boolean composeAccounts(){
		Logger.debug("VCalComposer", "startAccountsCompose ");
		if(this.mode == ORIGINAL_MULTI_EVENT_MODE || this.mode == ACCONT_MODE){

		} else {	
			Logger.error("VCalComposer", "startAccountsCompose() cannot be called only in SINGLE_EVENT_MODE");
			return false;
		}
		if(this.initTools()){
			Logger.error("VCalComposer", "initTools failed");
			return false;
		}
		Logger.debug("VCalComposer", "startAccountsCompose:: accountName: " + accountName);
		Logger.debug("VCalComposer", "startAccountsCompose:: CalendaraccountNUM: " + calendarIds.size());
		if(this.totalCount == -1)
			this.totalCount = this.dbHelper.getCount();
		if(this.totalCount <= 0){
			Logger.error("VCalComposer", "mTotalCnt <= 0");
			this.fileHelper.close();
			return false;
		}
		int progress = 0;
		this.fileHelper.writeHeader();
		while(this.dbHelper.hasNext()){
			this.fileHelper.setEventTotal(this.totalCount);
			boolean isEnd = false;
			Logger.debug("VCalComposer", "startAccountsCompose:: Compose while doing!");
			DbOperationHelper.EventInfo ei = this.dbHelper.nextEvent();
			String vEvent = null;
			try {
				VCalEvent event = EventBuilder.build(ei);
				vEvent = event.toString();
			} catch (EventBuilder.BuildException e) {
				Logger.error("VCalComposer", "startAccountCompose: BuileEvent failed");
				e.printStackTrace();
				continue;
			}
			this.fileHelper.addVEvent(vEvent, isEnd);
			progress++;
			callback.onProgress(this.mode, progress, totalCount);
		}
		// onComplete fires before the footer is written and the file is closed.
		callback.onComplete(this.mode, progress, null);
		this.fileHelper.writeFooter();
		this.fileHelper.close();
		return true;
	}

	/**
	 * Exports one event by id. isEventExist appends that event's calendar to the helper's list,
	 * and the export goes on only if the list then holds exactly one id.
	 */
	public void composeSingleEvent(long eventId){
		Logger.debug("VCalComposer", "startEventCompose ");
		this.eventId = eventId;
		
		if(!this.prepareSingleEvent()){
			return;
		}
		this.calendarIds = this.dbHelper.getCalendarIds();
		if(this.calendarIds.size() != 1){
			Logger.error("VCalComposer", "startEventCompose : for single event compose, the calendar should only be a single one");
			return;
		}
		this.totalCount = 1;
		// The file is opened only after the event is known to exist. On a build failure it is
		// closed with nothing written, which leaves it empty.
		this.fileHelper = new FileOperationHelper(this.file, this.context);
		this.fileHelper.setEventTotal(this.totalCount);
		DbOperationHelper.EventInfo ei = this.dbHelper.nextEvent();
		try {
			VCalEvent event = EventBuilder.build(ei);
			String vEvent = event.toString();
			this.fileHelper.writeHeader();
			boolean isEnd = true;
			this.fileHelper.addVEvent(vEvent, isEnd);
		} catch (EventBuilder.BuildException e) {
			Logger.error("VCalComposer", "startAccountCompose: BuileEvent failed");
			e.printStackTrace();
			this.fileHelper.close();
			return;
		}
		this.callback.onProgress(this.mode, 1, this.totalCount);
		this.fileHelper.writeFooter();
		this.fileHelper.close();
	}

	public final static int ACCONT_MODE = 0;
	public final static int SINGLE_EVENT_MODE = 1;
	public final static int ORIGINAL_MULTI_EVENT_MODE = 2;
	public final static int ORIGINAL_REMINDER_MODE = 4;

	public VCalComposer(final File file, final Context context, long eventId, final BackupCallback callback){
		this.file = file;
		this.accountName = null;
		this.context = context;
		this.callback = callback;
		this.eventId = eventId;
		this.mode = SINGLE_EVENT_MODE;
	}
}
