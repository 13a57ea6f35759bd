/*
 * Loads an existing calendar event, or prepares a new one, into an edit screen and writes the
 * user's changes back through the calendar provider. onAttach builds the helper, the query handler
 * and a fresh model, and onCreate restores any saved state. onCreateView then creates the
 * EditEventView and calls startQuery. For an existing event, the event query's completion starts
 * the attendee, reminder and calendar queries, and each completion clears its bit in a shared mask
 * through setModelIfDone, which pushes the model to the view. Saving starts from the save menu
 * item, either directly or after a which-occurrences dialog, and ends in DoneAction. A contact
 * picker, guarded by READ_CONTACTS requests, appends picked emails to the attendees field.
 */
package com.syteza.calendar.event.edit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import analytics.ue.AppEventsKt;
import broadcast.BroadcastHelper;
import calendar.event.ui.AlarmScheduler;
import helper.EventHelper;
import calendar.event.EventAttendees;
import calendar.event.EventAttendees.Attendee2;
import calendar.event.EventAttendees.Reminder2;
import account.sync.AccountSyncManager;
import app.ui.util.ToastUtils;
import app.ui.util.WindowInsetsUtils;
import app.util2.Logger;
import app.util2.PreferencesUtils;
import app.widget.DayWidgetUpdater;

import com.syteza.calendar.EventManager;
import com.syteza.calendar.EventManager.CalendarEvent;
import com.syteza.calendar.R;
import com.syteza.calendar.event.info.EventBatchWriter;
import com.syteza.calendar.newbuild.NewBuildBaseFragment;
import com.syteza.calendar.reminder.utils.ReminderUtils;
import com.syteza.calendar.reminder.utils.SyncAlertHelper;
import com.syteza.calendar.utils.CalendarUtils;
import com.syteza.calendar.utils.PermissionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import zui.app.ActionDialog;

/**
 * Edit screen fragment; it also listens to EventManager, where handleEvent can trigger a save
 * without closing the screen.
 */
@SuppressLint({"ValidFragment"})
public class EditEventFragment extends NewBuildBaseFragment implements EventManager.EventListener {
    private static final String BUNDLE_KEY_DATE_BUTTON_CLICKED = "date_button_clicked";
    private static final String BUNDLE_KEY_EDIT_ON_LAUNCH = "key_edit_on_launch";
    private static final String BUNDLE_KEY_EDIT_STATE = "key_edit_state";
    private static final String BUNDLE_KEY_EVENT = "key_event";
    private static final String BUNDLE_KEY_MODEL = "key_model";
    public static final int CONTACT_PICKER_RESULT = 1001;
    private static final boolean DEBUG = false;
    private static final String EXTRA_EVENT_REMINDERS = "reminders";
    private static final String TAG = "EditEventActivity";
    // The four query tokens are single bits (1, 2, 4, 8), so they can be OR-ed into the pending
    // mask; 15 is all four together.
    private static final int TOKEN_ALL = 15;
    private static final int TOKEN_ATTENDEES = 2;
    private static final int TOKEN_CALENDARS = 8;
    private static final int TOKEN_EVENT = 1;
    private static final int TOKEN_REMINDERS = 4;
    // Only the sign bit is set, so this value never equals any combination of the four query bits.
    private static final int TOKEN_UNITIALIZED = Integer.MIN_VALUE;
    private String chooseContactsId;
    private Activity mActivity;
    private long mBegin;
    private long mCalendarId;
    // Bitmask of queries still pending; startQuery sets it, and each setModelIfDone call clears
    // one bit.
    private int mOutstandingQueries;
    private long mEnd;
    // Event given at construction; it is null when the fragment is rebuilt through the no-argument
    // constructor, and then mEventBundle supplies id and times.
    private final CalendarEvent mEvent;
    private EventBundle mEventBundle;
    EventHelper mHelper;
    QueryHandler mHandler;
    private BroadcastHelper mLocalBroadcastManager;
    private AlertDialog mModifyDialog;
    EventAttendees mModel;
    // 0 means no modification scope has been chosen yet; the save paths replace 0 with MODIFY_ALL
    // before saving.
    int mModification;
    // Copy of the event as read from the provider, used as the baseline for diffs; it stays null
    // for a new event, which isEmptyNewEvent relies on.
    EventAttendees mOriginalModel;
    private final DoneAction mOnDone;
    private final Intent mIntent;
    // Model from saved instance state; when set, it replaces mModel on every setModelIfDone call,
    // so edits made before recreation win over reloaded data.
    EventAttendees mRestoreModel;
    public EditEventView mView;
    // True from construction until DoneAction runs or the event query finds no row; handleEvent
    // and onPause act only while it is true.
    private boolean mSaveOnDetach;
    public boolean mShowModifyDialogOnLaunch;
    private Uri mUri;
    // Reminders passed in the intent extra "reminders"; when non-null they replace the model's
    // reminders and the reminders query is skipped.
    private ArrayList<EventAttendees.Reminder2> mReminders;
    private final int REQUEST_CODE_ASK_PERMISSIONS;
    private final int SECOND_PERMISSIONS;
    private final int REQUEST_CODE_ONACTIVITYRESULT_CONTACTS;
    // 0 makes the save item save directly; setModelIfDone sets 1 for a recurring event opened in
    // edit mode, which makes the save item show the which-occurrences dialog instead.
    private int flag;
    // Time of construction and of the last accepted save tap; save taps less than 500 ms after it
    // are ignored.
    private long clicktime;

    // Passes a null event and intent, so startQuery falls back to the saved EventBundle or to
    // default times, and no intent reminders are read.
    public EditEventFragment() {
        this(null, null);
    }

    // Two paths. When the event or calendar can be modified, a successful prepareForSave gives
    // flags 3 (save and finish) and a failed one gives 1 (finish only), and DoneAction runs.
    // Otherwise only reminders may change: for an existing, loaded event they are written directly
    // and the screen finishes. In the remaining case the flags are set to 1 but DoneAction is not
    // run.
    private void saveMethod() {
        if (EventHelper.canModifyEvent(this.mModel) || EventHelper.canModifyCalendar(this.mModel)) {
            if (this.mView != null && this.mView.prepareForSave()) {
                if (this.mModification == 0) {
                    this.mModification = EventHelper.MODIFY_ALL;
                }
                this.mOnDone.setFlags(3);
            } else {
                this.mOnDone.setFlags(1);
            }
            this.mOnDone.run();
            return;
        }

        if (!EventHelper.canAddReminders(this.mModel) || this.mModel.id == -1
                || this.mOriginalModel == null || !this.mView.prepareForSave()) {
            this.mOnDone.setFlags(1);
        } else {
            saveReminders();
            this.mOnDone.setFlags(1);
            this.mOnDone.run();
        }
    }

    // Writes only the reminder differences between mModel and mOriginalModel; buildReminderOps
    // fills ops and returns false when nothing needs writing, and then nothing is written at all.
    private void saveReminders() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>(3);
        if (!EventHelper.buildReminderOps(
                getContext(), ops,
                mModel.id, mModel.reminders,
                mOriginalModel.reminders, false, mModel.allDay)) {
            return;
        }

        EventBatchWriter writer = new EventBatchWriter(mActivity);
        // The batch is applied under the authority of the calendar provider's content URI.
        writer.applyBatch(0, null, CalendarContract.Calendars.CONTENT_URI.getAuthority(), ops, 0);

        // Update the "hasAlarm" field for the event
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, mModel.id);
        // HAS_ALARM is written only when having any reminder differs from the original flag. For
        // example, an event whose original hasAlarm is true and whose two reminders were both
        // removed gets len 0, so HAS_ALARM 0 is written.
        int len = mModel.reminders.size();
        boolean hasAlarm = len > 0;
        if (hasAlarm != mOriginalModel.hasAlarm) {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.HAS_ALARM, hasAlarm ? 1 : 0);
            writer.startUpdate(0, null, uri, values, null, null, 0);
        }
        ToastUtils.showToastResource(mActivity,R.string.saving_event);
    }

    // Runs after each query completes, or in place of a skipped query; the view is given the model
    // on every call, not only once the mask reaches zero.
    private void setModelIfDone(int queryType) {
        Logger.error(TAG, "setModelIfDone: aaa "+queryType);
        synchronized (this) {
            Logger.error(TAG, "setModelIfDone: bbb "+mOutstandingQueries);
            // Clears the finished query's bit; for example, 15 with TOKEN_EVENT (1) done becomes
            // 14.
            mOutstandingQueries &= ~queryType;
            Logger.error(TAG, "setModelIfDone: ccc "+mOutstandingQueries);
            Logger.error(TAG, "setModelIfDone: ddd" );
            if (mRestoreModel != null) {
                mModel = mRestoreModel;
            }
            Logger.error(TAG, "setModelIfDone: eee" );
            // Applies only when the screen was opened in edit mode and no scope was restored: a
            // recurring event defaults to all following and sets flag 1, so that the save item
            // asks which occurrences to change; a single event defaults to all.
            if (mShowModifyDialogOnLaunch && mModification == 0) {
                if (!TextUtils.isEmpty(mModel.rrule)) {
                    flag = 1;
                    mModification = EventHelper.MODIFY_ALL_FOLLOWING;//默认选项
                } else {
                    flag = 0;
                    mModification = EventHelper.MODIFY_ALL;
                }
            }

            Logger.error(TAG, "setModelIfDone: " + mModel);
            mView.setModel(mModel);
            // The model's title reaches the title shared with the screen, as a typed one does;
            // a new event without one leaves the shared title as it is.
            if (!TextUtils.isEmpty(mModel.title)) {
                onTitleChange(mModel.title);
            }
            mView.setModification(mModification);
        }
    }

    // Goes through runOnUiThread so the DoneAction paths can call it; the toast shows the content
    // hint string.
    private void showWarnToast() {
        mActivity.runOnUiThread(() -> {
            String hint = getString(R.string.str_event_content_hint);
            Logger.info("hint:" + hint);
            ToastUtils.showToast(getContext(), hint);
        });
    }

    // Chooses the event source in order: the constructor event first, then the restored
    // EventBundle. An id other than -1 means an existing event, which is read from its provider
    // URI.
    private void startQuery() {
        mUri = null;
        mBegin = -1;
        mEnd = -1;

        if (mEvent != null) {
            if (mEvent.id != -1) {
                mModel.id = mEvent.id;
                mUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, mEvent.id);
            } else {
                // New event. All day?
                mModel.allDay = mEvent.extraLong == 16L;
            }
            if (mEvent.startTime != null) {
                mBegin = mEvent.startTime.getTimeInMillis();
            }
            if (mEvent.endTime != null) {
                mEnd = mEvent.endTime.getTimeInMillis();
            }
            if (mEvent.calendarId != -1) {
                mCalendarId = mEvent.calendarId;
            }
        } else if (mEventBundle != null) {
            if (mEventBundle.id != -1) {
                mModel.id = mEventBundle.id;
                mUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
                        mEventBundle.id);
            }
            mBegin = mEventBundle.start;
            mEnd = mEventBundle.end;
        }
        // Reminders from the intent replace the model's list before any query fills it.
        if (mReminders != null) {
            mModel.reminders = mReminders;
        }
        // A missing or non-positive start becomes the current time rounded by the helper; an end
        // before the start is then computed from that start. For example, a new event with no
        // times gets a rounded current start and a helper-computed end.
        if (mBegin <= 0) {
            // use a default value instead
            mBegin = mHelper.roundToHour(System.currentTimeMillis());
        }
        if (mEnd < mBegin) {
            // use a default value instead
            mEnd = mHelper.computeEnd(mBegin);
        }

        // Existing event: all four bits are marked pending, but only the event query starts now;
        // its completion starts the other three queries.
        if (mUri != null) {
            mModel.accessLevel = 0;
            // Start a query in the background to read the event
            mOutstandingQueries = TOKEN_EVENT | TOKEN_ATTENDEES | TOKEN_REMINDERS | TOKEN_CALENDARS;
            mHandler.startQuery(TOKEN_EVENT, null, mUri, EventHelper.EVENT_PROJECTION, null, null,
                    null);
        } else {
            // Start a query in the background to read the list of calendars
            mOutstandingQueries = TOKEN_CALENDARS;
            mModel.start = mBegin;
            mModel.end = mEnd;
            mModel.originalStart = mBegin;
            mModel.originalEnd = mEnd;
            mModel.calendarId = mCalendarId;
            mModel.selfAttendeeStatus = CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED;
            // The events' default reminder of the settings (minutes as text, -1 for none).
            int minutes = Integer.parseInt(CalendarUtils.getStringPref(mActivity, "preferences_default_reminder", "-1"));
            if (mReminders == null && mModel.reminders.isEmpty() && minutes >= 0) {
                mModel.reminders.add(Reminder2.of(minutes, CalendarContract.Reminders.METHOD_ALERT));
                mModel.hasAlarm = true;
            }
            // Lists only visible calendars with access level at least 500, minus one excluded
            // account name and one excluded display name, ordered by account type.
            mHandler.startQuery(TOKEN_CALENDARS, null, CalendarContract.Calendars.CONTENT_URI,
                    EventHelper.CALENDAR_PROJECTION,
                    "calendar_access_level>=500 AND visible=1 AND account_name!='Zui CustomCalendar' AND calendar_displayName!='calendar_displayname_birthday'",
                    null, "account_type");
            // A new event has no occurrences to choose between, so the scope is always all.
            mModification = EventHelper.MODIFY_ALL;
            mView.setModification(mModification);
        }
    }

    @Override
    public String getTitle() {
        if (mView != null) {
            EditText title = mView.mTitleTextView;
            if (title != null) {
                return title.getText().toString();
            }
        }
        return null;
    }

    public void eventsChanged() {
    }

    @Override
    public long getSupportedEventTypes() {
        return 512L;
    }

    @Override
    public void handleEvent(CalendarEvent event) {
        if (event != null && event.type == 32L && mSaveOnDetach) {
            if (mView != null && mView.prepareForSave()) {
                mOnDone.setFlags(2);
                mOnDone.run();
            }
        }
    }


    // Save callback shared with EditEventView. Flag bit 1 finishes the activity, bit 2 attempts
    // the save, and bit 4 deletes scheduled alarms of the original event. The initial -1 has every
    // bit set.
    class DoneAction implements EventHelper.SaveCallback {
        private int flags = -1;

        @Override
        public void setFlags(int flags) {
            this.flags = flags;
        }

        @Override
        public void run() {
            // Cleared first, so that later handleEvent and onPause calls no longer trigger a save.
            mSaveOnDetach = false;

            if (mModification == 0) {
                mModification = EventHelper.MODIFY_ALL;
            }

            // The conditions short-circuit, so saveEvent is reached only for a modifiable,
            // prepared, titled, valid model that is not an untouched new event.
            if ((flags & 2) != 0 && mModel != null
                    && (EventHelper.canModifyCalendar(mModel) || EventHelper.canModifyEvent(mModel))
                    && mView.prepareForSave() && !isEmptyNewEvent() && !TextUtils.isEmpty(mModel.title)
                    && mModel.isValid() && mHelper.saveEvent(mModel, mOriginalModel, mModification)) {
                mActivity.runOnUiThread(this::showSavingToast);
                // After a successful save to the local account type, SyncAlertHelper may show its
                // alert.
                if ("LOCAL".equals(mModel.accountType)) {
                    final Context appContext = mActivity.getApplicationContext();
                    SyncAlertHelper.showSyncAlertIfNeeded(appContext);
                }
            } else if (((flags & 2) != 0) && mModel != null && isEmptyNewEvent()) {
                showWarnToast();
                return;
            } else {
                // Reached when bit 2 is clear or the save chain failed: a missing model or title
                // warns and returns; otherwise the success toast is shown even though no save was
                // attempted on this path.
                if ((mModel == null) || (TextUtils.isEmpty(mModel.title))) {
                    showWarnToast();
                    return;
                } else {
                    mActivity.runOnUiThread(this::showSaveSuccessToast);
                }
            }
            // The flag values this fragment sets (1, 2, 3) leave bit 4 clear. When it is set,
            // alarms for the original occurrence window are deleted, with the scope mapped as
            // selected to 0, all following to 1, all to 2, and anything else to -1.
            if ((flags & 4) != 0 && mOriginalModel != null) {
                if (EventHelper.canScheduleAlarms(mOriginalModel)) {
                    long originalStart = mModel.originalStart;
                    long originalEnd = mModel.originalEnd;
                    int modify = mModification == EventHelper.MODIFY_SELECTED ? 0
                            : mModification == EventHelper.MODIFY_ALL_FOLLOWING ? 1
                            : mModification == EventHelper.MODIFY_ALL ? 2
                            : -1;
                    AlarmScheduler scheduler = new AlarmScheduler(mActivity, true);
                    scheduler.delete(originalStart, originalEnd, mOriginalModel, modify);
                }
            }
            if ((flags & 1) != 0) {
                mActivity.finish();
            }
            // Hides the keyboard after every path that reaches the end, whether or not the
            // activity was finished.
            WindowInsetsUtils.hideInputMethod(mActivity, mActivity.getCurrentFocus());
        }

        private void showSaveSuccessToast() {
            ToastUtils.showToastResource(mActivity, R.string.save_success);
        }

        /**
         * No attendees gives the plain success text; with attendees, a model without uri (a new
         * event) gives the creating text, and an existing one gives the saving text.
         */
        private void showSavingToast() {
            int id = mModel.attendees.isEmpty() ? R.string.save_success
                    : mModel.uri == null ? R.string.creating_event_with_guest
                    : R.string.saving_event_with_guest;
            ToastUtils.showToast(mActivity, mActivity.getResources().getString(id));
        }
    }

    // Only a new event can be empty: a loaded original, changed times or any attendee make it
    // non-empty, and otherwise the model's own isEmpty decides.
    boolean isEmptyNewEvent() {

        if (mOriginalModel != null) {
            return false;
        }
        if (mModel.start != mModel.originalStart || mModel.end != mModel.originalEnd) {
            return false;
        }
        if (!mModel.attendees.isEmpty()) {
            return false;
        }
        return mModel.isEmpty();
    }

    @Override
    @SuppressLint("Range")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == CONTACT_PICKER_RESULT) {
            // This is the result from a contact picker.
            Uri uri = data.getData();
            if(uri==null){
                return;
            }
            Logger.error(TAG, "yykkmm Got a result: " + uri);
            // Kept so that onRequestPermissionsResult can finish the lookup once READ_CONTACTS is
            // granted.
            chooseContactsId=uri.getLastPathSegment();

            if(!PermissionUtils.hasPermission(getContext(), Manifest.permission.READ_CONTACTS)) {
                SharedPreferences preferences = PreferencesUtils.getPreferences(mActivity);
                // Any stored value other than 999 (the default is 9) counts as not yet asked. The
                // first time, 999 is stored and permission is requested; later, permission is
                // requested only if the system says a rationale should be shown, and otherwise a
                // toast explains the need.
                int editeventfragment_onactivityresult_contacts = preferences.getInt("editeventfragment_onactivityresult_contacts",9);
                if (editeventfragment_onactivityresult_contacts!=999){
                    preferences.edit().putInt("editeventfragment_onactivityresult_contacts",999).apply();
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_ONACTIVITYRESULT_CONTACTS);
                } else {
                    boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_CONTACTS);
                    if (shouldShowRequestPermissionRationale){
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_ONACTIVITYRESULT_CONTACTS);
                    }else {
                        ToastUtils.showToast(mActivity,getString(R.string.permissions_tips_contacts));
                    }

                }
            } else {
                String id = uri.getLastPathSegment();
                Uri emailLookupUri = Uri.parse("content://com.android.contacts/data");
                String email = null;
                // Looks up the picked data row by its _ID and reads DATA1 from the first row; an
                // empty result leaves the email null, which leads to the no-email toast.
                Cursor emails = mActivity.getContentResolver().query(emailLookupUri,null,ContactsContract.Data._ID+"=?",new String[]{id},null);
                if (emails == null) {
                    return;
                }
                if (emails.moveToFirst()) {
                    int emailIdx = emails.getColumnIndex(ContactsContract.Data.DATA1);
                    email=emails.getString(emailIdx);
                }
                emails.close();
                if(!TextUtils.isEmpty(email)){
                    if (mView!=null&&mView.mAttendeesList!=null) {
                        mView.mAttendeesList.append(email);
                    }

                }else {
                    ToastUtils.showToastResource(mActivity,R.string.no_invalid_email);
                }

            }

        }else if(resultCode==-10&&requestCode==11){
            int calendartypezuk=data.getIntExtra("account_activity",0);
            mView.setCalendarType(calendartypezuk);
        }else if(resultCode==-20&&requestCode==12){
            int year=data.getIntExtra("year",2020);
            int month=data.getIntExtra("month",11);
            int dayofmonth=data.getIntExtra("day",31);
            mView.onLastDateSet(year,month,dayofmonth);
        }else if(resultCode==-15&&requestCode==13){
            boolean[] aheads=data.getBooleanArrayExtra("ahead_array");
            mView.onSetAhead(aheads);
        }
    }

    @SuppressLint("HandlerLeak")
    private class QueryHandler extends AsyncQueryHandler{


        public QueryHandler(ContentResolver cr) {
            super(cr);

        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            Logger.error(TAG, "onQueryComplete: 111 "+cursor);
            // Results that arrive after the fragment is detached, or while the activity finishes,
            // are closed and dropped without clearing their pending bit.
            if (cursor == null||!isAdded()) {
                Logger.error(TAG, "onQueryComplete: 222" );
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            Logger.error(TAG, "onQueryComplete: 333" );
            if (mActivity.isFinishing()) {
                Logger.error(TAG, "onQueryComplete: 444" );
                cursor.close();
                return;
            }
            switch (token) {
                case TOKEN_EVENT:
                    Logger.error(TAG, "onQueryComplete: 555" );
                    // No row means the event no longer exists, so DoneAction runs with only the
                    // finish bit and save on detach is switched off first.
                    if (cursor.getCount() == 0) {
                        Logger.error(TAG, "onQueryComplete: 666" );
                        cursor.close();//关闭资源
                        mOnDone.setFlags(1);
                        mSaveOnDetach = false;
                        mOnDone.run();
                        return;
                    }

                    // The original and editable models are filled from the same row, so they start
                    // equal, and saving sends only the later edits as differences.
                    mOriginalModel = new EventAttendees();
                    EventHelper.setModelFromCursor(mOriginalModel, cursor);//设置初始的数据
                    EventHelper.setModelFromCursor(mModel,cursor);

                    cursor.close();//关闭资源

                    // Fix up the start and end time
                    mOriginalModel.uri = mUri.toString();
                    mModel.uri = mUri.toString();
                    mModel.start = mBegin;
                    mModel.end = mEnd;
                    mModel.isFirstEventInSeries = (mBegin == mOriginalModel.originalStart);
                    mModel.originalStart = mBegin;
                    mModel.originalEnd = mEnd;

                    String where = CalendarContract.Attendees.EVENT_ID + "=?";
                    String[] whereArgs;
                    final long event_id = mModel.id;
                    Logger.error(TAG, "setModelIfDone: 000 "+event_id);
                    // Both branches query attendees whenever the id is not -1, whether or not
                    // hasAttendeeData is set; only an id of -1 skips the query and clears the bit
                    // directly.
                    if (mModel.hasAttendeeData && event_id!=-1) {
                        // start attendees query
                        Logger.error(TAG, "setModelIfDone: 111" );
                        Uri attUri = CalendarContract.Attendees.CONTENT_URI;
                        whereArgs  = new String[] {Long.toString(event_id)};
                        mHandler.startQuery(TOKEN_ATTENDEES, null, attUri,
                                EventHelper.ATTENDEE_PROJECTION, where + " AND attendeeEmail IS NOT NULL",
                                whereArgs, null);
                    } else {
                        Logger.error(TAG, "setModelIfDone: 111xxx" );
                        if (event_id==-1){
                            setModelIfDone(TOKEN_ATTENDEES);
                        }else {
                            Logger.error(TAG, "setModelIfDone: 111" );
                            Uri attUri = CalendarContract.Attendees.CONTENT_URI;
                            whereArgs  = new String[] {Long.toString(event_id)};
                            mHandler.startQuery(TOKEN_ATTENDEES, null, attUri,
                                    EventHelper.ATTENDEE_PROJECTION, where + " AND attendeeEmail IS NOT NULL",
                                    whereArgs, null);
                        }
                    }

                    // start reminders query
                    if (mModel.hasAlarm && mReminders == null) {
                        Logger.error(TAG, "setModelIfDone: 333" );
                        Uri rUri = CalendarContract.Reminders.CONTENT_URI;
                        whereArgs = new String[] {Long.toString(event_id)};
                        mHandler.startQuery(TOKEN_REMINDERS, null, rUri,
                                EventHelper.REMINDER_PROJECTION, where,
                                whereArgs, null);
                    } else {
                        Logger.error(TAG, "setModelIfDone: 444" );
                        if (mReminders == null) {
                            mReminders = new ArrayList<>();
                        } else {
                            // mOriginalModel will end up with the same set of
                            // reminders as mModel.
                            Collections.sort(mReminders);
                        }
                        mOriginalModel.reminders = mReminders;
                        mModel.reminders = (ArrayList<Reminder2>) mReminders.clone();
                        Logger.error(TAG, "setModelIfDone: 555" );
                        setModelIfDone(TOKEN_REMINDERS);
                    }

                    // Loads only the event's own calendar row, by _id, to fill the calendar fields
                    // of both models.
                    String[] whereArgs1 = new String[] {Long.toString(mModel.calendarId)};
                    mHandler.startQuery(TOKEN_CALENDARS, null, CalendarContract.Calendars.CONTENT_URI,
                            EventHelper.CALENDAR_PROJECTION, "_id=?", whereArgs1, null);

                    Logger.error(TAG, "setModelIfDone: 666" );
                    // The event bit is cleared last, after the follow-up queries are started;
                    // since the mask was preset to all four bits, it does not reach zero here.
                    setModelIfDone(TOKEN_EVENT);
                    return;

                // Columns are read by position (0 id, 1 name, 2 email, 3 relationship, 4 status),
                // so the order of ATTENDEE_PROJECTION must match.
                case TOKEN_ATTENDEES:
                    Logger.error(TAG, "onQueryComplete: 777" );
                    try {
                        while (cursor.moveToNext()) {
                            String name = cursor.getString(1);
                            String email = cursor.getString(2);
                            int status = cursor.getInt(4);

                            // The organizer row sets the organizer email, and whether the owner
                            // account is the organizer, on both models; the display name falls
                            // back to the email when the name is empty.
                            if (cursor.getInt(3) == CalendarContract.Attendees.RELATIONSHIP_ORGANIZER) {
                                if (email != null) {
                                    mModel.organizer = email;
                                    mModel.isOrganizer = mModel.ownerAccount.equalsIgnoreCase(email);
                                    mOriginalModel.organizer = email;
                                    mOriginalModel.isOrganizer = mOriginalModel.ownerAccount
                                            .equalsIgnoreCase(email);
                                }
                                if (TextUtils.isEmpty(name)) {
                                    mModel.organizerDisplayName = mModel.organizer;
                                    mOriginalModel.organizerDisplayName = mOriginalModel.organizer;
                                } else {
                                    mModel.organizerDisplayName = name;
                                    mOriginalModel.organizerDisplayName = name;
                                }
                            }
                            // The owner's own row only records the owner attendee id and status;
                            // continue keeps the owner out of both attendee lists.
                            if (email != null && mModel.ownerAccount != null
                                    && mModel.ownerAccount.equalsIgnoreCase(email)) {
                                int ownerAttendeeId = cursor.getInt(0);
                                mModel.ownerAttendeeId = ownerAttendeeId;
                                mModel.selfAttendeeStatus = status;
                                mOriginalModel.ownerAttendeeId = ownerAttendeeId;
                                mOriginalModel.selfAttendeeStatus = status;
                                continue;
                            }

                            // The same Attendee2 object goes into both models.
                            Attendee2 attendee = new Attendee2(name, email);
                            attendee.status = status;
                            mModel.addAttendee(attendee);
                            // Copy the attendee to the original event.
                            mOriginalModel.addAttendee(attendee);
                        }
                    } finally {
                        // 关闭资源，避免内存泄露
                        cursor.close();
                    }
                    Logger.error(TAG, "setModelIfDone: 777" );
                    setModelIfDone(TOKEN_ATTENDEES);
                    break;


                case TOKEN_REMINDERS:
                    Logger.error(TAG, "onQueryComplete: 888" );
                    try {
                        // Minutes and method come from columns 1 and 2. contains, which uses
                        // Reminder2 equality, skips duplicates, for example two rows of 10 minutes
                        // with the same method add one reminder. Both lists are then sorted, so
                        // the order does not depend on row order.
                        while (cursor.moveToNext()) {
                            int minutes = cursor.getInt(1);
                            int method = cursor.getInt(2);
                            Reminder2 r = EventAttendees.Reminder2.of(minutes, method);
                            if (!mModel.reminders.contains(r)) {
                                mModel.reminders.add(r);
                            }
                            if (!mOriginalModel.reminders.contains(r)) {
                                mOriginalModel.reminders.add(r);
                            }
                        }
                        Collections.sort(mModel.reminders);
                        Collections.sort(mOriginalModel.reminders);
                    } finally {
                        cursor.close();
                    }
                    Logger.error(TAG, "setModelIfDone: 888" );
                    setModelIfDone(TOKEN_REMINDERS);
                    break;

                case TOKEN_CALENDARS:
                    Logger.error(TAG, "onQueryComplete: 999" );



                    try {
                        // The cursor is closed in finally, so a new event's calendar list is
                        // copied into a MatrixCursor that the view can keep; the view also gets
                        // whether the fragment is added and resumed, and the preferred calendar
                        // id.
                        if (mModel.id == -1) {
                            MatrixCursor matrixCursor = CalendarUtils.matrixCursorFromCursor(cursor);
                            mView.setCalendarsCursor(matrixCursor, isAdded()&&isResumed(), mCalendarId);
                        } else {
                            // Populate model for an existing event
                            EventHelper.setModelFromCalendarCursor(mModel, cursor);
                            EventHelper.setModelFromCalendarCursor(mOriginalModel, cursor);
                        }
                    } finally {
                        cursor.close();
                    }

                    Logger.error(TAG, "setModelIfDone: 999" );
                    setModelIfDone(TOKEN_CALENDARS);
                    break;
                default:
                    Logger.error(TAG, "onQueryComplete: 111111" );
                    cursor.close();
                    break;
            }
        }
    }

    // Request codes are fixed here: 100 and 102 for the picker button, and 103 for finishing a
    // pick after permission. The mask starts at its uninitialized value, and reminders are read
    // from the intent; any failure there is logged and leaves mReminders null.
    public EditEventFragment(CalendarEvent event, Intent intent) {
        REQUEST_CODE_ASK_PERMISSIONS = 100;
        SECOND_PERMISSIONS=102;
        REQUEST_CODE_ONACTIVITYRESULT_CONTACTS=103;
        flag=0;
        clicktime=System.currentTimeMillis();
        mOutstandingQueries = TOKEN_UNITIALIZED;
        mModification = 0;
        mOnDone = new DoneAction();
        mSaveOnDetach = true;
        mCalendarId = -1;
        mShowModifyDialogOnLaunch = false;
        mEvent = event;
        mIntent=intent;
        if(mIntent!=null) {
            try {
                ArrayList<EventAttendees.Reminder2> reminders =(ArrayList<Reminder2>) mIntent.getSerializableExtra(EXTRA_EVENT_REMINDERS);
                mReminders = reminders;
            }catch (Exception e){
                e.printStackTrace();

                Logger.warn("Exception:" + e);
            }
        }
        setHasOptionsMenu(true);
    }
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.error(TAG, "extend onCreateView: 111");
        // Inflated without a parent because the view is returned to the fragment host.
        View view = inflater.inflate(R.layout.edit_event, null);
        ImageView selectContactBtn = view.findViewById(R.id.select_contact_btn);
        selectContactBtn.setOnClickListener((v)->{
            // Without READ_CONTACTS: when no rationale is due, the first tap stores 999 and
            // requests permission, while later taps request again and also show the contacts tip;
            // when a rationale is due, the request uses SECOND_PERMISSIONS. Both request codes
            // open the picker on grant.
            if(!PermissionUtils.hasPermission(getContext(), Manifest.permission.READ_CONTACTS)) {
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_CONTACTS);
                if (!shouldShowRequestPermissionRationale){
                    SharedPreferences preferences = PreferencesUtils.getPreferences(mActivity);
                    if (preferences!=null && preferences.getInt("editeventfragment_oncreateview_contacts", 9)!=999) {
                        preferences.edit().putInt("editeventfragment_oncreateview_contacts",999).apply();
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_ASK_PERMISSIONS);
                    }else {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_ASK_PERMISSIONS);
                        ToastUtils.showToast(mActivity,getString(R.string.permissions_tips_contacts));
                    }
                }else {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, SECOND_PERMISSIONS);
                }
            }else {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI);
                try {
                    startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
                } catch (ActivityNotFoundException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
        // startQuery must follow the view's creation, because it calls mView.setModification and
        // the query callbacks use mView. It runs again on each view creation.
        mView = new EditEventView(mActivity, view, mOnDone, this);
        startQuery();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mView != null) {
            Logger.error(TAG, "setModel onDestroy: 111" );
            // Clears the view's model before the view reference is dropped, and any modify dialog
            // is dismissed.
            mView.setModel(null);
        }
        if (mView != null) {
            mView = null;
        }
        if (mModifyDialog != null) {
            mModifyDialog.dismiss();
            mModifyDialog.cancel();
            mModifyDialog = null;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity= requireActivity();
        mHelper=new EventHelper(mActivity);
        mHandler=new EditEventFragment.QueryHandler(mActivity.getContentResolver());
        mModel=new EventAttendees(mActivity,mIntent);
    }

    @Override
    public void onDetach() {
        if (mView != null) {
            mView.disPick();
        }
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowModifyDialogOnLaunch = mActivity.getIntent().getBooleanExtra("editMode", false);
        mLocalBroadcastManager = BroadcastHelper.getInstance(mActivity.getApplicationContext());

        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(BUNDLE_KEY_MODEL)) {
                mRestoreModel = (EventAttendees) savedInstanceState.getSerializable(BUNDLE_KEY_MODEL);
            }
            if (savedInstanceState.containsKey(BUNDLE_KEY_EDIT_STATE)) {
                mModification = savedInstanceState.getInt(BUNDLE_KEY_EDIT_STATE);
            }
            if (savedInstanceState.containsKey(BUNDLE_KEY_EDIT_ON_LAUNCH)) {
                mShowModifyDialogOnLaunch = savedInstanceState.getBoolean(BUNDLE_KEY_EDIT_ON_LAUNCH);
            }
            if (savedInstanceState.containsKey(BUNDLE_KEY_EVENT)) {
                mEventBundle = (EventBundle) savedInstanceState.getSerializable(BUNDLE_KEY_EVENT);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS||requestCode==SECOND_PERMISSIONS) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI);
                try {
                    startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }

        }else if (requestCode==REQUEST_CODE_ONACTIVITYRESULT_CONTACTS){
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String contactId = chooseContactsId;

                if(contactId!=null &&!contactId.isEmpty()) {
                Cursor emailCursor = mActivity.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Email._ID + "=?",
                        new String[]{contactId},
                        null);
                if (emailCursor==null){
                    return;
                }
                String email=null;
                if (emailCursor.moveToFirst()) {
                     int emailIdx = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                     email = emailCursor.getString(emailIdx);
                    Logger.error(TAG,"yykkmm Got email: " + email);
                }
                emailCursor.close();
                if(!TextUtils.isEmpty(email)){
                    if (mView!=null&&mView.mAttendeesList!=null) {
                        mView.mAttendeesList.append(email);
                    }

                }else {
                    ToastUtils.showToastResource(mActivity,R.string.no_invalid_email);
                }
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        WindowInsetsUtils.showSoftInputForFragment(this, mView.mTitleTextView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // prepareForSave runs first, so the saved model holds the current field contents.
        mView.prepareForSave();
        outState.putSerializable(BUNDLE_KEY_MODEL, mModel);
        outState.putInt(BUNDLE_KEY_EDIT_STATE, mModification);
        // Builds an EventBundle from the constructor event, so that a fragment rebuilt with a null
        // event can still find the id and times in startQuery.
        if (mEventBundle == null && mEvent != null) {
            mEventBundle = new EventBundle();
            mEventBundle.id = mEvent.id;
            if (mEvent.startTime != null) {
                mEventBundle.start = mEvent.startTime.getTimeInMillis();
            }
            if (mEvent.endTime != null) {
                mEventBundle.end = mEvent.endTime.getTimeInMillis();
            }
        }
        outState.putBoolean(BUNDLE_KEY_EDIT_ON_LAUNCH, mShowModifyDialogOnLaunch);
        outState.putSerializable(BUNDLE_KEY_EVENT, mEventBundle);
        outState.putBoolean("EditEventView_timebuttonclicked", mView.mTimeSelectedWasStartTime);
        outState.putBoolean(BUNDLE_KEY_DATE_BUTTON_CLICKED, mView.mDateSelectedWasStartDate);


    }
    @Override
    public void setTitle(String title) {
        if (mView != null) {
            mView.mTitleTextView.setText(title);
            mView.mTitleTextView.setSelection(mView.mTitleTextView.length());
        }
    }


    @Override
    public void onMenuItemSelected(int menuItem) {
        super.onMenuItemSelected(menuItem);
        if (menuItem == R.id.save) {
            if(System.currentTimeMillis()-clicktime<500){
                Logger.error(TAG, "onMenuItemSelected:   "+clicktime);
                return;
            }
            if (!PermissionUtils.hasPermission(getContext(), Manifest.permission.WRITE_CALENDAR)) {
                Logger.warn("没有 WRITE_CALENDAR 权限");
                return;
            }

            String title = getTitle();
            if(title!=null){
                // Passes the current title on, as setModelIfDone does for a loaded title, before
                // any save starts.
                onTitleChange(title);
            }
            clicktime=System.currentTimeMillis();

            // With a title, flag 0 saves at once and sends the "agendabc" broadcast, while flag 1
            // opens the which-occurrences dialog. The report, widget broadcast and sync job that
            // follow run in both cases, before any dialog choice.
            if(!TextUtils.isEmpty(getTitle())&&!getTitle().equals("")&&getTitle()!=null){
                 if(flag==0){
                     saveMethod();
                     Intent intent=new Intent("agendabc");
                     if(mLocalBroadcastManager!=null) {
                         mLocalBroadcastManager.sendBroadcast(intent);
                     }
                 } else {
                     displayEditWhichDialogZuk();
                 }
                int repetitionRule = mView.getRepeatItem();
                int remindTime = ReminderUtils.getReminderIndex(requireContext(), mModel.reminders,mView.getReminderMinuteValues(), mModel.allDay);
                Logger.info("remindTime:" + remindTime+ "  repetitionRule:" + repetitionRule);
                AppEventsKt.reportZcd117(2, remindTime, repetitionRule, "NA", "NA");
                DayWidgetUpdater.sendEventChangedBroadcast(getContext());
                AccountSyncManager.scheduleSyncJob(mActivity);
            }else {
                showWarnToast();
            }
        }
    }

    @Override
    public void onPause() {
        // Skipped during configuration changes; otherwise the view's fields are copied into the
        // model while a save on detach is pending.
        if (mSaveOnDetach && !mActivity.isChangingConfigurations()) {
            mView.prepareForSave();
        }
        super.onPause();
    }
    // No sync id counts as a single event. Option count: single and first gives 1, single and not
    // first gives 2, series and first gives 2, series and not first gives 3. "Modify event"
    // appears only for a series, "modify all" always, and "modify all following" only when not
    // first, followed by a cancel entry.
    protected void displayEditWhichDialogZuk() {
        final boolean isSingleEvent = TextUtils.isEmpty(mModel.syncId);
        final boolean isFirstEventInSeries = mModel.isFirstEventInSeries;
        int which_save_size=isSingleEvent?isFirstEventInSeries?1:2:isFirstEventInSeries?2:3;

        CharSequence[] items = new CharSequence[which_save_size];
        int itemIndex = 0;
        if (!isSingleEvent) {
            items[itemIndex++] = mActivity.getText(R.string.modify_event);
        }
        items[itemIndex++] = mActivity.getText(R.string.modify_all);

        if (!isFirstEventInSeries) {
            items[itemIndex++] =
                    mActivity.getText(R.string.modify_all_following);
        }
        // Add one for the Cancel button
        String[] whichDialog=new String[which_save_size+1];
        int i=0;
        for(;i<whichDialog.length;i++){
            if(i==items.length) {
                whichDialog[i] =getString(R.string.search_cancel);
            }else {
                whichDialog[i]=items[i].toString();
            }
        }

        new ActionDialog.Builder(mActivity)
                .setTitle(R.string.event_repeat_dialog)
                .setOptionItems(whichDialog, (dialog, which) -> {

                    // Indexes are read from the dialog length. With 4 entries (series, not first):
                    // 0 is selected, 1 all, 2 following, 3 cancel. With 3 entries: 0 is all for a
                    // single event and selected for a series, 1 is following for a single event
                    // and all for a series. With 2 entries: 0 is all. Choosing cancel leaves the
                    // scope unchanged and saves nothing.
                    if(whichDialog.length==4&& which !=3){
                        if (which == 0) {
                            mModification = EventHelper.MODIFY_SELECTED;
                            // For the selected occurrence, the series' sync id and row id are
                            // recorded as the original ones.
                            mModel.originalSyncId = isSingleEvent ? null : mModel.syncId;
                            mModel.originalId = mModel.id;
                        } else if (which == 1) {
                            mModification = EventHelper.MODIFY_ALL;
                        } else if (which == 2) {
                            mModification = EventHelper.MODIFY_ALL_FOLLOWING;
                        }
                        mView.setModification(mModification);
                        saveMethod();

                    }else  if(whichDialog.length==3&& which !=2) {
                        if (which == 0) {
                            mModification = isSingleEvent ? EventHelper.MODIFY_ALL : EventHelper.MODIFY_SELECTED;
                            if (mModification == EventHelper.MODIFY_SELECTED) {
                                mModel.originalSyncId = mModel.syncId;
                                mModel.originalId = mModel.id;
                            }
                        } else if (which == 1) {
                            mModification = isSingleEvent ? EventHelper.MODIFY_ALL_FOLLOWING : EventHelper.MODIFY_ALL;
                        }
                        mView.setModification(mModification);
                        saveMethod();
                    }else if(whichDialog.length==2&& which !=1) {
                        if (which == 0) {
                            mModification = EventHelper.MODIFY_ALL;
                        }
                        mView.setModification(mModification);
                        saveMethod();
                    }
                }).show();
    }

    // Serializable id and times kept in saved state; -1 in each field means unknown, which
    // startQuery treats as a new event and as a missing start or end.
    private static class EventBundle implements Serializable {
        long id;
        long start;
        long end;

        EventBundle() {
            id = -1;
            start = -1;
            end = -1;
        }
    }

}
