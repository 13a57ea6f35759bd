/*
 * Feeds sample messages into the SMS inbox and checks the rows the app's provider holds
 * afterwards. receive inserts a message and then gives the inbox observer time to act. row reads
 * back one type of row as its count, its StartDate and one other column. The bodies come from
 * SmsParserManagerTest and are sent in order, so the last one, a cancellation, can remove the row
 * an earlier one made.
 */
package analytical.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.lenovo.smsparser.SmsParserManagerTest;
import com.syteza.calendar.provider.CalendarContract2;
import com.syteza.calendar.provider.TestSingletons;

import host.Hosts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** SMS arriving in the inbox become their cards in the app's provider; a cancellation removes its card. */
@RunWith(RobolectricTestRunner.class)
public class SmsCardObserverTest {
    /**
     * The application's resolver serves both the SMS inbox and the app's provider.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();


    @After
    public void tearDown() throws Exception {
        // The provider's database helper is a process singleton holding this test's context.
        TestSingletons.resetDatabaseHelper();
    }

    /**
     * Inserts from one fixed sender, then idles the main looper 20 times with 10 ms sleeps, about
     * 200 ms, so the observer's work can land before the next message.
     */
    private void receive(String body) throws InterruptedException {
        ContentValues sms = new ContentValues();
        sms.put("address", "10690000");
        sms.put("body", body);
        resolver.insert(Uri.parse("content://sms/inbox"), sms);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Local time with seconds and milliseconds at zero, since clear() resets every field; month is
     * 1-based here and Calendar's is 0-based, hence month - 1.
     */
    private static long millis(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    /** StartDate and the given column of the only row of the type, or "none". */
    private String row(int type, String column) {
        return row(CalendarContract2.Event2.eventUri, type, column);
    }

    private String row(Uri uri, int type, String column) {
        try (Cursor c = resolver.query(uri, new String[]{"StartDate", column},
                "type=?", new String[]{String.valueOf(type)}, null)) {
            if (c == null || !c.moveToFirst()) return "none";
            // The count comes first, so a duplicate row shows as "2:..." even though only the
            // first row's values are read.
            return c.getCount() + ":" + c.getLong(0) + ":" + c.getString(1);
        }
    }

    @Test
    public void eachSmsBecomesItsCardAndACancellationRemovesIt() throws Exception {
        Hosts.register();
        receive(SmsParserManagerTest.PLANE);
        receive(SmsParserManagerTest.TRAIN);
        receive(SmsParserManagerTest.HOTEL);
        receive(SmsParserManagerTest.BILL);
        receive(SmsParserManagerTest.HEALTH);
        // A plain message; the counts of 1 below show that it adds no row to any checked type.
        receive("今晚一起吃饭吗？");

        assertEquals("1:" + millis(2027, 1, 20, 8, 0) + ":MU5101", row(7, "flight_id"));
        assertEquals("1:" + millis(2027, 1, 19, 16, 12) + ":K1616", row(9, "flight_id"));
        assertEquals("1:" + millis(2027, 1, 20, 0, 0) + ":如家酒店(王府井店)", row(11, "Title"));
        assertEquals("1:" + millis(2027, 1, 21, 8, 0) + ":北京市朝阳区望京街9号", row(10, "to_location"));
        // The credit-card row lives under creditCardUri and splits on ":" into count, StartDate
        // and to_location.
        String[] card = row(CalendarContract2.Event2.creditCardUri, 8, "to_location").split(":");
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(Long.parseLong(card[1]));
        // Calendar.MONTH is 0-based, so "2027-0-20" is 20 January 2027.
        assertEquals("1 7147 2027-0-20", card[0] + " " + card[2] + " " + due.get(Calendar.YEAR) + "-"
                + due.get(Calendar.MONTH) + "-" + due.get(Calendar.DAY_OF_MONTH));

        receive(SmsParserManagerTest.PLANE_CANCEL);
        // The cancellation leaves no type 7 row from the earlier PLANE message.
        assertEquals("none", row(7, "flight_id"));
    }
}
