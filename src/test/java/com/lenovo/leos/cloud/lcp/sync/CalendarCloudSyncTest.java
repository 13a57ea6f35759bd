/*
 * Runs full syncs through CalendarSyncRunner against a local cloud server and checks what crosses
 * in each direction. Each test builds its local data with the calendar provider and the reminder
 * and birthday lists, then calls sync. sync waits for the previous task to be released, reads the
 * events afresh through CalendarDaoImpl, starts the run and blocks on the finish callback. The
 * event test chains its syncs to cover an upload, a server rename coming down as an update, a
 * server delete coming down as a local deletion, and a local delete removing the server copy.
 */
package com.lenovo.leos.cloud.lcp.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCodeUtil;
import com.lenovo.leos.cloud.lcp.sync.impl.LCPSyncAPICloudImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.common.auto.CalendarAutoSyncController;
import com.lenovo.lsf.lenovoid.LenovoIDApi;

import account.sync.CalendarSyncRunner;

import host.CalendarCloudServer;
import host.Hosts;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The cloud sync against the local calendar cloud server: the app's sync entry (CalendarSyncRunner, which
 * AccountSyncManager.doSync calls) with the events the client's DAO reads from the system calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarCloudSyncTest {
    private CalendarCloudServer server;
    private ContentResolver resolver;
    /**
     * Passed to every sync. They stay empty except in the reminder and birthday test, and JUnit
     * gives each test a fresh instance.
     */
    private final List<LeReminder> reminders = new ArrayList<>();
    private final List<BirthDay> birthdays = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Hosts.register();
        // The server accepts the sign-in API's test token until acceptToken names another. setUp
        // then stores that API's user name and token data for the sync client.
        server = new CalendarCloudServer(LenovoIDApi.TEST_TOKEN).start();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // What AccountSyncManager.refreshLenovoIdInfo stores after sign-in.
        LSFUtil.setLenovoIdInfo(LenovoIDApi.getUserName(null), LenovoIDApi.getStData(null, LSFUtil.RID));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eventsGoUpComeDownAndDeletesCarryOver() throws Exception {
        long calendarId = localCalendar();
        long lunch = insertEvent(calendarId, "Lunch");

        Bundle first = sync();
        // The first sync uploads Lunch and must report 0 as its event result before the server
        // item is looked up by title.
        assertEquals(0, first.getInt("calendarEventResult"));
        Long lunchSid = sidOf("Lunch");
        assertNotNull("the new local event is on the server", lunchSid);
        assertTrue("the last-sync time is kept", CalendarAutoSyncController.getLastSyncTime() > 0);

        // Another device renames it on the server: the change comes down as an update of the local row.
        server.changeEvent(lunchSid, "title", "Team lunch");
        Bundle second = sync();
        List<Event> updates = second.getParcelableArrayList("updateEvent");
        assertEquals("Team lunch", updates.get(0).getTitle());
        // The update must carry the local row id of Lunch, which shows the server item stays
        // linked to the row it came from.
        assertEquals(Long.valueOf(lunch), updates.get(0).get_id());

        // Deleted on the server: the local row is named for deletion.
        long dinner = insertEvent(calendarId, "Dinner");
        // Dinner is synced up first so that it has a server id to remove. The third sync must then
        // list its local id, as a string, for deletion.
        sync();
        server.removeEvent(sidOf("Dinner"));
        Bundle third = sync();
        assertTrue(third.getStringArrayList("deleteList").contains(String.valueOf(dinner)));

        // Deleted on the phone: the server drops it.
        resolver.delete(Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI, String.valueOf(lunch)), null, null);
        sync();
        // The server id saved after the first sync is reused here. The local delete is picked up
        // because sync reads the events afresh on each call.
        assertFalse(server.items("event").containsKey(lunchSid));
    }

    @Test
    public void aNewReminderAndBirthdayGoUp() throws Exception {
        // Their sync links live in the app's provider (content://com.syteza.app.calendar/sync).
        LeReminder reminder = new LeReminder();
        reminder.setId(7);
        reminder.setTitle("Pay rent");
        reminder.setLastModifyTime(1_800_000_000_000L);
        BirthDay birthday = new BirthDay();
        birthday.setId(9);
        birthday.setName("Ann");
        birthday.setMonth(3);
        birthday.setDay(14);
        birthday.setNetLastModifyTime(1_800_000_000_000L);
        reminders.add(reminder);
        birthdays.add(birthday);

        Bundle finish = new Bundle();
        sync(finish);

        assertEquals(0, finish.getInt("result"));
        // Only the reminder title and the birthday name are asserted, each read from the first
        // stored server item of its kind.
        assertEquals("Pay rent", server.items("reminder").values().iterator().next().json.getString("Title"));
        assertEquals("Ann", server.items("birthday").values().iterator().next().json.getString("Name"));
    }

    @Test
    public void aRefusedTokenEndsTheSyncWithAnAuthError() throws Exception {
        insertEvent(localCalendar(), "Lunch");
        // From here on the server refuses the client's test token. The sync must end with an
        // auth-error result, keep the old last-sync time and store no events.
        server.acceptToken("another-token");

        long lastSync = CalendarAutoSyncController.getLastSyncTime();
        Bundle finish = new Bundle();
        sync(finish);

        assertTrue(ResultCodeUtil.isAuthError(finish.getInt("result")));
        assertEquals("a failed sync is not a sync", lastSync, CalendarAutoSyncController.getLastSyncTime());
        assertTrue(server.items("event").isEmpty());
    }

    /**
     * Searches the server's event items one by one by their json title and returns null when none
     * matches, so a missing upload fails the assertNotNull.
     */
    private Long sidOf(String title) {
        for (java.util.Map.Entry<Long, CalendarCloudServer.Item> e : server.items("event").entrySet()) {
            if (title.equals(e.getValue().json.optString("title"))) {
                return e.getKey();
            }
        }
        return null;
    }

    private long localCalendar() {
        // Inserted as a sync adapter, with the account name and type repeated as query parameters,
        // as the calendar provider requires for writing calendars. The new id is the last path
        // segment of the returned URI.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "Phone")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        ContentValues v = new ContentValues();
        v.put(CalendarContract.Calendars.ACCOUNT_NAME, "Phone");
        v.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        v.put(CalendarContract.Calendars.NAME, "Phone");
        v.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Phone");
        v.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xff3366cc);
        v.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        v.put(CalendarContract.Calendars.OWNER_ACCOUNT, "Phone");
        v.put(CalendarContract.Calendars.VISIBLE, 1);
        v.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        return Long.parseLong(resolver.insert(uri, v).getLastPathSegment());
    }

    /**
     * Every event gets the same one-hour slot starting at 1_800_000_000_000 ms in UTC, so only the
     * title tells the events apart.
     */
    private long insertEvent(long calendarId, String title) {
        ContentValues v = new ContentValues();
        v.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        v.put(CalendarContract.Events.TITLE, title);
        v.put(CalendarContract.Events.DTSTART, 1_800_000_000_000L);
        v.put(CalendarContract.Events.DTEND, 1_800_003_600_000L);
        v.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        return Long.parseLong(resolver.insert(CalendarContract.Events.CONTENT_URI, v).getLastPathSegment());
    }

    private Bundle sync() throws Exception {
        return sync(new Bundle());
    }

    /** One sync through the app's entry; returns the event result, puts the finish bundle into finish. */
    private Bundle sync(Bundle finish) throws Exception {
        // The dispatcher lets go of the last task just after its finish is reported.
        for (int i = 0; i < 100 && !LCPSyncAPICloudImpl.getInstance().getRunningTaskID().isEmpty(); i++) {
            Thread.sleep(50);
        }
        final CountDownLatch done = new CountDownLatch(1);
        final Bundle eventResult = new Bundle();
        // Queried on each call, so the DAO hands over the rows as inserted or deleted since the
        // last sync.
        List<Event> events = new CalendarDaoImpl().queryEvents();
        int started = CalendarSyncRunner.INSTANCE.run(reminders, birthdays, events,
                new ProgressListener() {
                    @Override public void onStart(Bundle bundle) { }
                    @Override public void onProgress(long current, long total, Bundle bundle) { }
                    @Override public void onSubProgress(long c, long t, Bundle bundle) { }
                    @Override public void onBirthdayResult(Bundle result) { }
                    @Override public void onReminderResult(Bundle result) { }
                    // Only the event result and the finish bundle are kept; the other progress
                    // callbacks are ignored.
                    @Override public void onEventResult(Bundle result) { eventResult.putAll(result); }
                    @Override public void onFinish(Bundle bundle) {
                        finish.putAll(bundle);
                        done.countDown();
                    }
                });
        assertEquals(0, started);
        // A sync that never finishes fails here after 60 seconds instead of hanging; otherwise the
        // copied event result is returned.
        assertTrue("sync finished", done.await(60, TimeUnit.SECONDS));
        return eventResult;
    }
}
