/*
 * Checks the job that sets birthday net times from the cloud server's clock. setUp starts a local
 * server and stores the login info the job's requests use, and tearDown stops that server. The
 * test inserts a birthday row that has only a local modified time, then starts the service with
 * hand-built job parameters. It polls until the service's shadow reports the job finished, then
 * reads the stored offset preference and checks that the row's net time equals its local time
 * minus that offset.
 */
package com.syteza.calendar.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.syteza.calendar.provider.CalendarContract2;
import com.syteza.calendar.utils.CalendarUtils;

import host.CalendarCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

/** The birthday net-time job: asks the cloud server for its time and sets the birthdays' net times by the offset. */
@RunWith(RobolectricTestRunner.class)
public class UpdateLastModifiedTimeJobServiceTest {
    private CalendarCloudServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before the job runs, and it must still be listening when the job
        // asks for the time, which is why tearDown stops it only after the test.
        server = new CalendarCloudServer(LenovoIDApi.TEST_TOKEN).start();
        // Login info is set once for the whole test, so the job's request carries a user name and
        // the data read with LSFUtil.RID.
        LSFUtil.setLenovoIdInfo(LenovoIDApi.getUserName(null), LenovoIDApi.getStData(null, LSFUtil.RID));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void storesTheServerOffsetAndMovesNetTimes() throws Exception {
        ContentValues v = new ContentValues();
        v.put("Name", "Ann");
        // Only the local time is written, so the net column is the job's to fill: with an offset
        // of 200 ms, the net time should come out as 4,999,800.
        v.put("local_last_modified_time", 5_000_000L);
        Uri row = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(CalendarContract2.Birthday.birthdayUri, v);

        UpdateLastModifiedTimeJobService service = Robolectric.setupService(UpdateLastModifiedTimeJobService.class);
        service.onStartJob(jobParameters());
        // The job finishes off the call to onStartJob, so this loop gives it up to 200 polls of 50
        // ms, about 10 seconds, and the assertion below fails if it never calls jobFinished.
        for (int i = 0; i < 200 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(50);
        }

        assertTrue(shadowOf(service).getIsJobFinished());
        long offset = CalendarUtils.getLongPref(service, "time_offset_of_net", 0L);
        // The server runs on the same machine as the test, so any offset over a minute means the
        // job computed it wrongly rather than that the clocks differ.
        assertTrue("local clock and server clock are the same here", Math.abs(offset) < 60_000);
        try (Cursor c = service.getContentResolver().query(row, null, null, null, null)) {
            // The row was inserted above, so the cursor has exactly this one row to move to.
            c.moveToFirst();
            // The rule the job's selection checks: local minus net time is the server offset.
            assertEquals(offset, c.getLong(c.getColumnIndexOrThrow("local_last_modified_time"))
                    - c.getLong(c.getColumnIndexOrThrow("net_last_modified_time")));
        }
    }

    /** The system hands the job its parameters; here every argument is empty. */
    private static JobParameters jobParameters() throws Exception {
        Constructor<?> ctor = null;
        // The constructors of JobParameters are not public, so the last declared one with more
        // than one parameter is taken and filled in below.
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (c.getParameterCount() > 1) {
                ctor = c;
            }
        }
        Class<?>[] types = ctor.getParameterTypes();
        Object[] args = new Object[types.length];
        // Primitive parameters get zero or false, because newInstance rejects a null for a
        // primitive; object parameters are left null.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = 0;
            } else if (types[i] == long.class) {
                args[i] = 0L;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            }
        }
        // Needed because the chosen constructor is hidden from outside code; without it,
        // newInstance throws IllegalAccessException.
        ctor.setAccessible(true);
        return (JobParameters) ctor.newInstance(args);
    }
}
