/*
 * Builds a database by hand with the old birthday and reminder tables and one row in each, and
 * stamps it version 28. It then opens the file through DatabaseHelper, so the helper's upgrade
 * runs over those tables rather than creating new ones. Finally it checks that both rows survive,
 * along with the columns the upgrade adds. The helper singleton is dropped after the test so a
 * later test opens the file with its own context.
 */
package com.syteza.calendar.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @After
    public void tearDown() throws Exception {
        TestSingletons.resetDatabaseHelper();
    }

    /** A version-28 database keeps its birthdays and reminders through the upgrade to 111. */
    @Test
    public void upgradeFrom28KeepsRows() {
        Application app = RuntimeEnvironment.getApplication();
        // The helper must open this same file name, or it would build an empty database and the
        // upgrade would never see these rows.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("lecalendar.db"), null);
        old.execSQL("CREATE TABLE birthday (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT,"
                + " AlertTime INTEGER, birthday_reminders INTEGER, IsLunar INTEGER, year INTEGER,"
                + " month INTEGER, day INTEGER, HasAlarm INTEGER)");
        old.execSQL("CREATE TABLE reminder (_id INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT,"
                + " StartDate INTEGER, HasAlarm INTEGER, type INTEGER)");
        old.execSQL("INSERT INTO birthday (Name, AlertTime, birthday_reminders, IsLunar, year, month, day, HasAlarm)"
                + " VALUES ('Ada', 0, 1, 1, 1990, 5, 12, 1)");
        old.execSQL("INSERT INTO reminder (Title, StartDate, HasAlarm, type) VALUES ('Dentist', 0, 1, 1)");
        // The stored version 28 is what the helper's open compares against, so the upgrade path
        // runs on these tables instead of creation.
        old.setVersion(28);
        old.close();

        SQLiteDatabase db = DatabaseHelper.getInstance(app).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT Name, AlertType, is_leap_month FROM birthday", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Ada", c.getString(0));
            // AlertType and is_leap_month are not in the old table, so they come from the upgrade.
            // For this row, stored with IsLunar 1, they read 2 and 1.
            assertEquals(2, c.getInt(1));
            assertEquals(1, c.getInt(2));
        }
        // alert_type is selected but never read. The point is that rawQuery throws on a missing
        // column, so the query fails unless the upgrade added it.
        try (Cursor c = db.rawQuery("SELECT Title, alert_type FROM reminder", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Dentist", c.getString(0));
        }
    }
}
