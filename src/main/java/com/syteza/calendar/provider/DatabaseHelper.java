/*
 * Opens the app's SQLite database, builds the full schema on first creation, and migrates older
 * files up to schema 111. onUpgrade passes the stored version to upgradeDatabase, which runs a
 * chain of step methods; each step moves upgradeVersion forward so that the next matching step
 * runs, until 111 is reached. An unsupported starting version, an unexpected end version or any
 * SQLiteException takes a different path: clearDatabase drops every object and createAllTables
 * rebuilds the schema, and all stored data is lost. onDowngrade takes the same drop-and-rebuild
 * path. The create helpers serve both first creation and the steps, and the Legacy variants
 * reproduce older table shapes so that later ALTER steps apply to them. Step 101 sets a flag that
 * callers read and clear once through consumeUpgradeFlag.
 */
package com.syteza.calendar.provider;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.syteza.calendar.provider.CalendarContract2.ColorTheme;
import com.syteza.calendar.provider.CalendarContract2.ImageTheme;

import lunar.LunarDate;
import app.calendar.data.LunarUtil;
import calendar.bitmap.BirthdayPhotoUtils;
import app.util2.Logger;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * getInstance hands out one shared instance, but the constructor is package-private, so classes in
 * this package can still build their own helpers.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "LeCalendarDatabaseHelper";

    /**
     * Holds the Context given at construction; the migration steps use it to reach LunarUtil and
     * the birthday photo directory.
     */
    private final Context mContext;
    /**
     * Only step 101 sets this and only consumeUpgradeFlag clears it, so each set is reported once;
     * it lives on the instance, so a helper built later starts at false.
     */
    private boolean mUpgraded = false;

    private static final String DATABASE_NAME = "lecalendar.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files; upgradeDatabase
     * accepts 111 as the only valid end, so a new step and its final check have to follow any
     * change here.
     */
    private static final int DATABASE_VERSION = 111;

    /**
     * Keeps the Context passed to the first getInstance call for the life of the process; this
     * annotation silences the lint warning about it.
     */
    @SuppressLint("StaticFieldLeak")
    private static DatabaseHelper instance;

    /**
     * Passes no cursor factory, and DATABASE_VERSION is the number SQLiteOpenHelper compares with
     * the stored one to choose onCreate, onUpgrade or onDowngrade.
     */
    DatabaseHelper(Context parentContext) {
        super( parentContext, DATABASE_NAME, null, DATABASE_VERSION );
        // Write-ahead logging stays off, so connections do not open this file in WAL mode.
        setWriteAheadLoggingEnabled(false);
        mContext = parentContext;
    }

    /**
     * The class lock stops two threads from each building a helper; only the context from the
     * first call is kept, and later contexts are ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh file gets the current shape of every table, including the preset color theme and
        // image theme rows.
        createAllTables( db );
    }

    /**
     * A file from a newer schema is not migrated back: every object is dropped and the current
     * schema is built, so all stored rows are lost.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Logger.info( TAG, "Can't downgrade DB from version " + oldVersion + " to " + newVersion );
        clearDatabase( db );
        createAllTables( db );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        upgradeDatabase( db, oldVersion, newVersion );
    }

    /**
     * Reports whether the upgrade to version 101 has set the flag, and resets it.
     *
     * @return {@code true} if the flag was set (it is cleared afterwards)
     */
    public boolean consumeUpgradeFlag() {
        if (mUpgraded) {
            mUpgraded = false;
            return true;
        } else return false;
    }

    /**
     * @return The schema version number for this database.
     */
    public int getSchemaVersion() {
        return DATABASE_VERSION;
    }

    /**
     * Each if in the chain either runs its step and moves upgradeVersion on, or is skipped because
     * the number does not match, so a file enters at its own version and falls through every later
     * step. For example, oldVersion 105 runs steps 106, 107, 108, 109, 110 and 111 in turn and
     * ends at 111.
     */
    public void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Logger.info( TAG, "Upgrading DB from version " + oldVersion + " to " + newVersion );
        // Records the last version reached; it differs from oldVersion once any step has run, and
        // the catch block logs this value.
        int upgradeVersion = oldVersion;
        // Measured in nanoseconds; the final debug log converts it to milliseconds by integer
        // division, so 2,500,000 ns shows as 2 ms.
        long startTime = System.nanoTime();

        // versions below 19 and version 100 cannot be upgraded in place
        if ((oldVersion >= 19) && (oldVersion != 100) )
        {
            try
            {
                // A file at 19 runs the step that adds the deletion and import flags and then
                // moves on to 21.
                if (upgradeVersion == 19) {
                    upgradeToVersion21(db);
                    upgradeVersion = 21;
                }

                // A file at 20 runs no step here and is treated as already being at 21, so step
                // 21's columns are not added to it.
                if (upgradeVersion == 20) {
                    upgradeVersion = 21;
                }

                if (upgradeVersion == 21) {
                    upgradeToVersion22(db);
                    upgradeVersion = 22;
                }

                if (upgradeVersion == 22) {
                    upgradeToVersion23(db);
                    upgradeVersion = 23;
                }

                if (upgradeVersion == 23) {
                    upgradeToVersion24(db);
                    upgradeVersion = 24;
                }

                // Step 25 reads and writes the year column that step 22 adds, so step 25 has to
                // stay after step 22.
                if (upgradeVersion == 24) {
                    upgradeToVersion25(db);
                    upgradeVersion = 25;
                }

                // Step 26 makes the sync table with only its first five columns; step 27 then adds
                // ex1 to ex5, which gives the shape createSyncTable makes.
                if (upgradeVersion == 25) {
                    upgradeToVersion26(db);
                    upgradeVersion = 26;
                }

                if (upgradeVersion == 26) {
                    upgradeToVersion27(db);
                    upgradeVersion = 27;
                }

                if (upgradeVersion == 27) {
                    upgradeToVersion28(db);
                    upgradeVersion = 28;
                }

                // Step 35 makes the birthday table anew with the columns of steps 36 and 37 and
                // fills them itself.
                if (upgradeVersion == 28) {
                    upgradeToVersion35(db);
                    // Jumping to 37 rather than 35 skips steps 36 and 37 but still lets step 38
                    // run on the rebuilt table.
                    upgradeVersion = 37;
                }

                // Only a file stored at 35 enters here, because step 35 never leaves
                // upgradeVersion at 35.
                if (upgradeVersion == 35) {
                    upgradeToVersion36(db);
                    upgradeVersion = 36;
                }

                if (upgradeVersion == 36) {
                    upgradeToVersion37(db);
                    upgradeVersion = 37;
                }

                // Step 38 repeats step 36; on a birthday table that already has AlertType the
                // ALTER throws, and step 38 swallows the error.
                if (upgradeVersion == 37) {
                    upgradeToVersion38(db);
                    upgradeVersion = 38;
                }
                // Any number still below 101 reaches this point: 38 after the steps above, or a
                // stored version such as 30 or 50 that matched none of them. Such a version goes
                // to step 101 without steps 35 to 38.
                if (upgradeVersion < 101) {
                    upgradeToVersion101(db);
                    upgradeVersion = 101;
                }

                if (upgradeVersion == 101) {
                    upgradeToVersion102(db);
                    upgradeVersion = 102;
                }

                if (upgradeVersion == 102) {
                    upgradeToVersion103(db);
                    upgradeVersion = 103;
                }

                if (upgradeVersion == 103) {
                    upgradeToVersion104(db);
                    upgradeVersion = 104;
                }

                // Steps 104 to 107 build image_theme in its older shape, add one preset row, add
                // four columns, and then drop and remake the table in its current shape with fresh
                // preset rows.
                if (upgradeVersion == 104) {
                    upgradeToVersion105(db);
                    upgradeVersion = 105;
                }

                if (upgradeVersion == 105) {
                    upgradeToVersion106(db);
                    upgradeVersion = 106;
                }

                if (upgradeVersion == 106) {
                    upgradeToVersion107(db);
                    upgradeVersion = 107;
                }

                // Step 108 makes advertisement without data6 and notification_content; step 111
                // adds those two, which gives the shape createAdvertisementTable makes.
                if (upgradeVersion == 107) {
                    upgradeToVersion108(db);
                    upgradeVersion = 108;
                }

                if (upgradeVersion == 108) {
                    upgradeToVersion109(db);
                    upgradeVersion = 109;
                }

                if (upgradeVersion == 109) {
                    upgradeToVersion110(db);
                    upgradeVersion = 110;
                }

                if (upgradeVersion == 110) {
                    upgradeToVersion111(db);
                    upgradeVersion = 111;
                }

                // Only an oldVersion above 111 arrives here unchanged; onUpgrade never passes one,
                // but a direct call to this public method can, and such a file is wiped and
                // rebuilt.
                if (upgradeVersion != 111) {
                    Logger.error( TAG, "Need to recreate CustomCalendar schema because of "
                            + "unknown CustomCalendar database version: " + upgradeVersion);
                    clearDatabase(db);
                    createAllTables(db);
                }
            }
            catch( SQLiteException sqlEx )
            {
                // Any SQLite failure in a step wipes and rebuilds the whole schema, and the early
                // return skips the timing log. The logged number is the last version reached: a
                // file at 105 that fails inside step 107 logs 106.
                Logger.error( TAG, "yykkmm onUpgrade: SQLiteException, recreating db. " );
                Logger.error( TAG, "(oldVersion was " + upgradeVersion + ")" );
                clearDatabase( db );
                createAllTables( db );
                return;
            }

            Logger.debug( TAG, "yykkmm CustomCalendar upgrade took " + (System.nanoTime() - startTime) / 1000000 + "ms" );
            return;
        }

        // Reached only for a version below 19 or exactly 100; no step applies, so all rows are
        // lost and the current schema is made.
        clearDatabase( db );
        createAllTables( db );
    }

    /**
     * Carries one birthday's converted lunar date from the cursor scan to the updates in step 25;
     * year is 0 when the row ignores the year.
     */
    private static class LunarBirthday {
        private final int year;
        private final int month;
        private final int day;

        public LunarBirthday(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }

    /**
     * Converts birthdays flagged as lunar from the year, month and day they hold into lunar
     * values, and leaves other rows as they are. All rows are read into the map and the cursor is
     * closed before any UPDATE runs, so no write happens while the scan is open.
     */
    @SuppressLint("Range")
    private void upgradeToVersion25(SQLiteDatabase db) {
        Logger.info(TAG, "upgradeToVersion25");
        Map<Long, LunarBirthday> lunarBirthdayMap = new HashMap<>();
        Cursor cursor = db.query("Birthday", new String[]{"_id", "RawContactId", "IsLunar", "year", "month", "day", "ignoreYear"}, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                int isLunar = cursor.getInt(cursor.getColumnIndex("IsLunar"));
                if (isLunar == 1) {
                    int solarYear = cursor.getInt(cursor.getColumnIndex("year"));
                    int month = cursor.getInt(cursor.getColumnIndex("month"));
                    int day = cursor.getInt(cursor.getColumnIndex("day"));
                    int ignoreYear = cursor.getInt(cursor.getColumnIndex("ignoreYear"));
                    LunarBirthday lunarDate;
                    // The stored month is reduced by one before conversion, so a stored 3 is
                    // passed to toLunarDate as 2.
                    LunarDate solarToLunar = LunarUtil.obtain(mContext).toLunarDate(solarYear, month - 1, day);
                    // When ignoreYear is non-zero, the converted lunar year is dropped and 0 is
                    // written in its place, so only the month and day survive.
                    if (ignoreYear == 0) {
                        lunarDate = new LunarBirthday(solarToLunar.year, solarToLunar.month, solarToLunar.day);
                    } else {
                        lunarDate = new LunarBirthday(0, solarToLunar.month, solarToLunar.day);
                    }
                    lunarBirthdayMap.put(id, lunarDate);
                }
            }
            cursor.close();
        }

        for (Map.Entry<Long, LunarBirthday> entry : lunarBirthdayMap.entrySet()) {
            // Each row takes three separate UPDATEs, and the values are sent as quoted text; a
            // column with INTEGER affinity, as step 22 gives year, stores such text as a number.
            db.execSQL("UPDATE birthday SET year='" + entry.getValue().year + "' WHERE _id="
                    + entry.getKey());
            db.execSQL("UPDATE birthday SET month='" + entry.getValue().month + "' WHERE _id="
                    + entry.getKey());
            db.execSQL("UPDATE birthday SET day='" + entry.getValue().day + "' WHERE _id="
                    + entry.getKey());
        }
    }

    /**
     * Pairs the path of the file that a birthday's photo blob was written to with the year of its
     * birthday timestamp, for the updates at the end of step 22; path is empty when the row had no
     * photo.
     */
    private static class BirthdayPhoto {
        private final String path;
        private final long year;

        public BirthdayPhoto(String path, int year) {
            this.path = path;
            this. year = year;
        }
    }

    /**
     * Moves each birthday photo blob out into a file and records its path, the birth year and a
     * head icon flag in three new columns. All rows are read and their files written before the
     * ALTERs; the UPDATEs run after the ALTERs because they set the new columns.
     */
    @SuppressLint("Range")
    private void upgradeToVersion22(SQLiteDatabase db)
    {
        Logger.info( TAG, "upgradeToVersion22" );
        Map<Long, BirthdayPhoto> birthdayPhotos = new HashMap<Long, BirthdayPhoto>();
        Cursor cursor = db.query( "Birthday", new String[]{"_id", "RawContactId", "Birthday", "photo"}, null, null, null, null, null);
        if(cursor != null)
        {
            while( cursor.moveToNext() )
            {
                long id = cursor.getLong( cursor.getColumnIndex( "_id" ) );
                long timestamp  = cursor.getLong( cursor.getColumnIndex( "Birthday" ) );
                Calendar calendar = Calendar.getInstance();
                // The year comes from the device's default time zone, so a timestamp of 0 gives
                // 1970 in UTC and 1969 in any zone behind UTC.
                calendar.setTimeInMillis( timestamp );
                int year = calendar.get(Calendar.YEAR);
                byte[] photo = cursor.getBlob(cursor.getColumnIndex( "photo" ) );
                String pictureName = "";
                // Only rows with a non-null blob get a file; the other rows keep an empty path.
                if( photo != null )
                {
                    pictureName = BirthdayPhotoUtils.getPhotoFilePath(mContext, BirthdayPhotoUtils.createPhotoFileName());
                    Logger.info( TAG, "pictureName " + pictureName);
                    // A failed write is only logged and the loop goes on; the row still gets this
                    // path.
                    try (FileOutputStream op = new FileOutputStream(pictureName)) {
                        op.write(photo);
                    } catch (Exception e) {
                        Logger.warn("upgradeToVersion22 ", e.toString());
                    }
                }
                BirthdayPhoto birthdayPhoto = new BirthdayPhoto(pictureName, year);
                birthdayPhotos.put(id, birthdayPhoto);
            }
            cursor.close();
        }

        db.execSQL("ALTER TABLE birthday ADD photo_uri VARCHAR DEFAULT '';");
        db.execSQL("ALTER TABLE birthday ADD year INTEGER DEFAULT (0);");
        // The default of 11 applies only to rows inserted later, because the loop below sets every
        // row present now to 0.
        db.execSQL("ALTER TABLE birthday ADD is_system_headicon INTEGER DEFAULT (11);");
        // Every collected row is updated, with or without a photo, so a row without one gets an
        // empty photo_uri.
        for (Map.Entry<Long, BirthdayPhoto>entry: birthdayPhotos.entrySet()) {
            db.execSQL("UPDATE birthday SET photo_uri='" + entry.getValue().path + "' WHERE _id="
                    + entry.getKey());
            db.execSQL("UPDATE birthday SET is_system_headicon='0' WHERE _id="
                    + entry.getKey());
            db.execSQL("UPDATE birthday SET year='" + entry.getValue().year + "' WHERE _id="
                    + entry.getKey());
        }
    }

    /**
     * Adds deletion and import flags to birthday and marks rows that carry a contact id as
     * imported.
     */
    private void upgradeToVersion21(SQLiteDatabase db)
    {
        Logger.info( TAG, "upgradeToVersion21" );
        db.execSQL("ALTER TABLE birthday ADD is_deleted  INTEGER NOT NULL DEFAULT 0;");
        db.execSQL("ALTER TABLE birthday ADD is_imported  INTEGER NOT NULL DEFAULT 0;");
        // NULL ids are made 0 first so every row holds a number; those rows then stay unimported,
        // along with rows that were already 0.
        db.execSQL("UPDATE birthday SET RawContactId=0 WHERE RawContactId IS NULL;");
        db.execSQL("UPDATE birthday SET is_imported=1 WHERE RawContactId!=0;");
    }

    /**
     * Adds local and network modification times to birthday; existing rows start at 0 for both.
     */
    private void upgradeToVersion23(SQLiteDatabase db) {
        Logger.info( TAG, "upgradeToVersion23" );
        db.execSQL("ALTER TABLE birthday ADD local_last_modified_time INTEGER DEFAULT (0);");
        db.execSQL("ALTER TABLE birthday ADD net_last_modified_time INTEGER DEFAULT (0);");
    }

    /**
     * Adds the same pair of modification times to reminder; existing rows start at 0.
     */
    private void upgradeToVersion24(SQLiteDatabase db) {
        Logger.info( TAG, "upgradeToVersion24" );
        db.execSQL("ALTER TABLE reminder ADD local_last_modified_time INTEGER DEFAULT (0);");
        db.execSQL("ALTER TABLE reminder ADD net_last_modified_time INTEGER DEFAULT (0);");
    }

    private void upgradeToVersion26(SQLiteDatabase db)
    {
        Logger.info( TAG, "upgradeToVersion26" );
        createLegacySyncTable(db);
    }

    private void upgradeToVersion27(SQLiteDatabase db)
    {
        Logger.info( TAG, "upgradeToVersion27" );
        db.execSQL("ALTER TABLE sync ADD ex1 TEXT;");
        db.execSQL("ALTER TABLE sync ADD ex2 TEXT;");
        db.execSQL("ALTER TABLE sync ADD ex3 TEXT;");
        db.execSQL("ALTER TABLE sync ADD ex4 TEXT;");
        db.execSQL("ALTER TABLE sync ADD ex5 TEXT;");
    }

    /**
     * Rewrites each non-null photo_uri to the part after its last slash, so the column holds a
     * bare file name.
     */
    @SuppressLint("Range")
    private void upgradeToVersion28(SQLiteDatabase db)
    {
        Logger.info( TAG, "upgradeToVersion28" );
        Cursor cursor = db.query( "Birthday", new String[]{"_id", "photo_uri"}, null, null, null, null, null);
        if(cursor != null)
        {
            while( cursor.moveToNext() )
            {
                long id = cursor.getLong( cursor.getColumnIndex( "_id" ) );
                String photoPath = cursor.getString(cursor.getColumnIndex( "photo_uri" ) );
                if (photoPath != null) {
                    // lastIndexOf gives -1 when there is no slash, so abc.jpg stays abc.jpg,
                    // /x/y/abc.jpg becomes abc.jpg, and an empty value stays empty.
                    String photoName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
                    // The new name and the id are bound as arguments, so a name that contains a
                    // quote is written as it is.
                    db.execSQL("UPDATE birthday SET photo_uri=? WHERE _id=?", new Object[]{photoName, id});
                }
            }
            cursor.close();
        }
    }

    /**
     * Rebuilds birthday and reminder in their current shapes while keeping their rows: each table
     * is renamed aside, made anew, refilled through the columns both shapes share, and its
     * temporary copy dropped. The renames have to come first, because createReminderTable uses
     * plain CREATE TABLE and would fail, and createBirthdayTable would keep the old table.
     */
    private void upgradeToVersion35(SQLiteDatabase db) {
        Logger.info(TAG, "upgradeToVersion35");

        // 备份数据
        db.execSQL("ALTER TABLE birthday RENAME TO birthday_temp;");
        db.execSQL("ALTER TABLE reminder RENAME TO reminder_temp;");

        // 重新创建表
        createBirthdayTable(db);
        createReminderTable(db);

        // 恢复数据
        copyRows(db, "birthday_temp", "birthday");
        copyRows(db, "reminder_temp", "reminder");
        // Columns the old tables lacked take their defaults, so AlertType arrives as 0 and is
        // derived here: IsLunar 0 gives 1, 1 gives 2, and NULL gives 0. Every row gets
        // is_leap_month 1, which overrides the table default of 0.
        db.execSQL("UPDATE birthday SET AlertType=IFNULL(IsLunar+1, 0), is_leap_month=1");

        // 删除备份表
        db.execSQL("DROP TABLE IF EXISTS birthday_temp;");
        db.execSQL("DROP TABLE IF EXISTS reminder_temp;");
    }

    /**
     * Copies the rows of table from into table to, through the columns both have.
     */
    private static void copyRows(SQLiteDatabase db, String from, String to) {
        // Collects the shared column names, joined by commas, in the source table's order.
        StringBuilder columns = new StringBuilder();
        // LIMIT 0 returns no rows but still exposes each table's column names, which is all the
        // comparison needs.
        try (Cursor source = db.rawQuery("SELECT * FROM " + from + " LIMIT 0", null);
             Cursor target = db.rawQuery("SELECT * FROM " + to + " LIMIT 0", null)) {
            for (String column : source.getColumnNames()) {
                // getColumnIndex gives -1 for a column the target lacks, so such columns are left
                // out; a target column the source lacks, such as AlertType when birthday_temp has
                // none, takes its default.
                if (target.getColumnIndex(column) >= 0) {
                    columns.append(columns.length() == 0 ? "" : ",").append(column);
                }
            }
        }
        // The same list names both the insert and the select columns, so values line up by name.
        // If no column is shared, the list is empty, the statement is not valid SQL, and execSQL
        // throws.
        db.execSQL("INSERT INTO " + to + " (" + columns + ") SELECT " + columns + " FROM " + from + ";");
    }

    /**
     * Runs an ALTER TABLE ... ADD; a column that a table made anew by step 35 or 107 already has
     * is left as it is.
     */
    private static void addColumn(SQLiteDatabase db, String alterSql) {
        try {
            db.execSQL(alterSql);
        } catch (SQLiteException e) {
            // String.valueOf keeps a null message from throwing here; such an error does not count
            // as a duplicate and is rethrown to upgradeDatabase, as is any other SQLite error such
            // as a missing table.
            if (!String.valueOf(e.getMessage()).contains("duplicate column name")) {
                throw e;
            }
        }
    }

    /**
     * Adds an untyped AlertType and fills it from IsLunar; a NULL IsLunar leaves AlertType NULL.
     * When the column already exists, the ALTER throws before the UPDATE runs.
     */
    private void upgradeToVersion36(SQLiteDatabase db) {
        Logger.info(TAG, "upgradeToVersion36");
        // 新增字段 AlertType
        db.execSQL("ALTER TABLE birthday ADD AlertType");
        // 更新数据：根据 IsLunar 字段更新 AlertType
        db.execSQL("UPDATE birthday SET AlertType=IsLunar+1");
    }

    /**
     * Existing rows receive is_leap_month 1 through the column default.
     */
    private void upgradeToVersion37(SQLiteDatabase db) {
        Logger.info(TAG, "upgradeToVersion37");
        // 新增字段 is_leap_month
        db.execSQL("ALTER TABLE birthday ADD is_leap_month INTEGER DEFAULT (1);");
    }

    /**
     * Runs step 36 again and logs instead of failing when it throws, as it does on a birthday
     * table that already has AlertType. In that case no AlertType value is rewritten, and the
     * error never reaches the catch in upgradeDatabase.
     */
    private void upgradeToVersion38(SQLiteDatabase db) {
        Logger.info(TAG, "upgradeToVersion38");
        try {
            upgradeToVersion36(db);
        } catch (Exception e) {
            e.printStackTrace();
            // 处理 alert_type 字段已存在的情况
            Logger.error(TAG, "yykkmm alert_type already exist");
        }
    }

    /**
     * Creates the six tables of createNewTables and raises the flag that consumeUpgradeFlag
     * reports.
     */
    private void upgradeToVersion101(SQLiteDatabase db)
    {
        Logger.info(TAG, "upgradeToVersion101");
        // CalendarMetadata is made with plain CREATE TABLE, so if it already exists a
        // SQLiteException reaches upgradeDatabase and the database is rebuilt.
        createNewTables( db );
        mUpgraded = true;
    }

    /**
     * A reminder table rebuilt by step 35 already has tag and alert_type, so addColumn leaves it
     * as it is; tag is added without a type.
     */
    private void upgradeToVersion102(SQLiteDatabase db)
    {
        Logger.info(TAG, "upgradeToVersion102");
        addColumn(db, "ALTER TABLE reminder ADD tag");
        addColumn(db, "ALTER TABLE reminder ADD alert_type INTEGER DEFAULT (0);");
    }

    /**
     * Adds five spare text columns to both reminder and birthday; tables rebuilt by step 35
     * already hold them, so each ALTER goes through addColumn.
     */
    private void upgradeToVersion103(SQLiteDatabase db)
    {
        Logger.info(TAG, "upgradeToVersion103");
        addColumn(db, "ALTER TABLE reminder ADD data1 TEXT;");
        addColumn(db, "ALTER TABLE reminder ADD data2 TEXT;");
        addColumn(db, "ALTER TABLE reminder ADD data3 TEXT;");
        addColumn(db, "ALTER TABLE reminder ADD data4 TEXT;");
        addColumn(db, "ALTER TABLE reminder ADD data5 TEXT;");

        addColumn(db, "ALTER TABLE birthday ADD data1 TEXT;");
        addColumn(db, "ALTER TABLE birthday ADD data2 TEXT;");
        addColumn(db, "ALTER TABLE birthday ADD data3 TEXT;");
        addColumn(db, "ALTER TABLE birthday ADD data4 TEXT;");
        addColumn(db, "ALTER TABLE birthday ADD data5 TEXT;");

    }

    /**
     * Makes color_theme with its five preset rows, and image_theme in its older shape with four
     * presets and a custom row. Both use IF NOT EXISTS, so a table that already exists keeps its
     * rows and still gets the preset rows inserted.
     */
    private void upgradeToVersion104(SQLiteDatabase db)
    {
        Logger.info(TAG, "upgradeToVersion104");
        createColorThemeTable(db);
        createLegacyImageThemeTable(db);
    }

    /**
     * Appends the preset at index 4 of the ImageTheme arrays, the one that the four legacy presets
     * (0 to 3) do not cover.
     */
    private void upgradeToVersion105(SQLiteDatabase db)
    {
        Logger.info(TAG, "upgradeToVersion105");
        loadPresetSpecialImageTheme(db);
    }

    /**
     * Adds the text and time columns of the current image_theme shape; existing rows get NULL text
     * and 0 for both times.
     */
    private void upgradeToVersion106(SQLiteDatabase db)
    {
        Logger.info(TAG, "upgradeToVersion106");
        db.execSQL("ALTER TABLE image_theme ADD introduction TEXT;");
        db.execSQL("ALTER TABLE image_theme ADD net_name TEXT;");
        db.execSQL("ALTER TABLE image_theme ADD start_time INTEGER DEFAULT (0);");
        db.execSQL("ALTER TABLE image_theme ADD end_time INTEGER DEFAULT (0);");
    }

    /**
     * Drops image_theme with all its rows, custom ones included, and makes the current shape with
     * twelve presets and one custom row; the columns of step 109 then already exist, which is why
     * step 109 uses addColumn.
     */
    private void upgradeToVersion107(SQLiteDatabase db)
    {
        Logger.info(TAG, "upgradeToVersion107");
        db.execSQL("DROP TABLE IF EXISTS image_theme");
        createImageThemeTable(db);
    }

    /**
     * Makes advertisement in its older shape, which ends at data5.
     */
    private void upgradeToVersion108(SQLiteDatabase db)
    {
        Logger.info(TAG, "upgradeToVersion108");
        createLegacyAdvertisementTable(db);
    }

    /**
     * Existing rows get is_adv 0; a table remade by step 107 already has all three columns.
     */
    private void upgradeToVersion109(SQLiteDatabase db)
    {
        Logger.info(TAG, "upgradeToVersion109");
        addColumn(db, "ALTER TABLE image_theme ADD is_adv INTEGER DEFAULT (0);");
        addColumn(db, "ALTER TABLE image_theme ADD flash_adv_json TEXT;");
        addColumn(db, "ALTER TABLE image_theme ADD weekview_adv_json TEXT;");
    }

    /**
     * Uses plain CREATE TABLE, so resident_notification_adv must not exist yet.
     */
    private void upgradeToVersion110(SQLiteDatabase db)
    {
        Logger.info(TAG, "upgradeToVersion110");
        createResidentNotificationAdvTable(db);
    }

    /**
     * Existing advertisement rows get NULL in both new columns.
     */
    private void upgradeToVersion111(SQLiteDatabase db) {
        Logger.info(TAG, "upgradeToVersion111");
        db.execSQL("ALTER TABLE advertisement ADD data6 TEXT;");
        db.execSQL("ALTER TABLE advertisement ADD notification_content TEXT;");
    }

    /**
     * Drops every table, index, view and trigger listed in sqlite_master, so that any schema can
     * be rebuilt from nothing.
     */
    private void clearDatabase( SQLiteDatabase db )
    {
        Logger.info( TAG, "Clearing database" );
        try (Cursor c = db.query("sqlite_master",
                new String[] { "type", "name" },
                null, null, null, null, null)) {
            // A null cursor leaves the database untouched.
            if (c == null) {
                return;
            }
            // drop every schema object except SQLite's own
            while (c.moveToNext()) {
                String tableName = c.getString(1);
                // Names that start with sqlite_ belong to SQLite itself, such as sqlite_sequence,
                // which AUTOINCREMENT creates, and they are skipped.
                if (tableName.startsWith("sqlite_")) {
                    continue;
                }
                // Each DROP is tried on its own, so one failure does not stop the rest. Embedded
                // quotes are doubled, so a name a"b becomes "a""b". An index listed after its
                // table is already gone by then, and IF EXISTS turns that DROP into a no-op.
                try {
                    // object types and names cannot be bound as parameters, so the name is quoted instead
                    db.execSQL("DROP " + c.getString(0) + " IF EXISTS \""
                            + tableName.replace("\"", "\"\"") + "\"");
                } catch (SQLException e) {
                    Logger.error(TAG, "Error executing DROP ? IF EXISTS ? " + e);
                    // continue
                }
            }
        }
    }

    /**
     * Builds every table in its current shape for a new or wiped file. sync, CalendarMetadata,
     * reminder, advertisement and resident_notification_adv use plain CREATE TABLE, so this has to
     * run on an empty schema.
     */
    private void createAllTables(SQLiteDatabase db)
    {
        createCalendarMetadataTable(db);
        createSyncTable(db);

        createBirthdayTable(db);
        createCategoryTable(db);
        createTodoTable(db);
        createReminderTable(db);

        createCalendarAlarmsTable(db);
        createCalendarRemindersTable(db);
        createSnoozeTable(db);
        createColorThemeTable(db);
        createImageThemeTable(db);
        createAdvertisementTable(db);
        createResidentNotificationAdvTable(db);
    }

    private void createNewTables( SQLiteDatabase db )
    {
        Logger.info(TAG, "createNewTables");
        createCalendarMetadataTable(db);
        createCategoryTable(db);
        createTodoTable(db);

        createCalendarAlarmsTable(db);
        createCalendarRemindersTable(db);
        createSnoozeTable(db);
    }

    /**
     * Current birthday shape, used by first creation and by step 35; is_system_headicon defaults
     * to 11, while step 22 sets 0 on the rows it migrates.
     */
    private void createBirthdayTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS birthday (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Name TEXT," +
                "note TEXT," +
                "AlertTime INTEGER," +
                "AlertType INTEGER NOT NULL DEFAULT 0," +
                "birthday_reminders INTEGER," +
                "IsLunar INTEGER," +
                "ignoreYear INTEGER," +
                "local_last_modified_time INTEGER NOT NULL DEFAULT 0," +
                "net_last_modified_time INTEGER NOT NULL DEFAULT 0," +
                "HasAlarm INTEGER," +
                "sex INTEGER NOT NULL DEFAULT 0," +
                "photo VARCHAR DEFAULT(0)," +
                "photo_uri VARCHAR DEFAULT '' ," +
                "next_alarm_time INTEGER," +
                "PhoneNum TEXT," +
                "RawContactId INTEGER,"+
                "month INTEGER,"+
                "day INTEGER,"+
                "is_deleted INTEGER NOT NULL DEFAULT 0," +
                "is_leap_month INTEGER NOT NULL DEFAULT 0," +
                "is_imported INTEGER NOT NULL DEFAULT 0,"+
                "data1 TEXT," +
                "data2 TEXT," +
                "data3 TEXT," +
                "data4 TEXT," +
                "data5 TEXT," +
                "is_system_headicon INTEGER NOT NULL DEFAULT 11," +
                "year INTEGER NOT NULL DEFAULT 0" +
                ");");
    }

    /**
     * Plain CREATE TABLE, so reminder must not exist yet; step 35 makes sure of this by renaming
     * the old table first.
     */
    private void createReminderTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + "reminder" + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Title TEXT," +
                "StartDate INTEGER," +
                "DayOfMonth INTEGER," +
                "HasAlarm INTEGER," +
                "Description TEXT," +
                "OtherDescription TEXT," +
                "type INTEGER NOT NULL DEFAULT 0," +
                "alarm_time INTEGER NOT NULL DEFAULT 0," +
                "alarm_type INTEGER NOT NULL DEFAULT 0," +
                "sms_id INTEGER," +
                "flight_id TEXT," +
                "from_location TEXT," +
                "to_location TEXT," +
                "state INTEGER DEFAULT 0," +
                "org INTEGER," +
                "SkipCount INTEGER NOT NULL DEFAULT 0," +
                "alert_type INTEGER NOT NULL DEFAULT 0," +
                "tag TEXT," +
                "data1 TEXT," +
                "data2 TEXT," +
                "data3 TEXT," +
                "data4 TEXT," +
                "data5 TEXT," +
                "local_last_modified_time INTEGER NOT NULL DEFAULT 0," +
                "net_last_modified_time INTEGER NOT NULL DEFAULT 0," +
                "next_alarm_time INTEGER," +
                "card_reminders INTEGER" +
                ");");
    }

    private void createTodoTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS Todo (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "priority INTEGER DEFAULT 5," +
                "due INTEGER," +
                "summary TEXT," +
                "completed INTEGER," +
                "has_alarm INTEGER DEFAULT 0," +
                "trigger INTEGER," +
                "category TEXT," +
                "type INTEGER DEFAULT 2," +
                "sms_id INTEGER," +
                "flight_id INTEGER," +
                "from_location TEXT," +
                "to_location TEXT," +
                "org INTEGER," +
                "created INTEGER," +
                "last_mod INTEGER," +
                "status INTEGER," +
                "percent_complete INTEGER," +
                "geographic_position REAL," +
                "location TEXT," +
                "classification TEXT," +
                "local_last_modified_time INTEGER NOT NULL DEFAULT 0," +
                "net_last_modified_time INTEGER NOT NULL DEFAULT 0," +
                "description TEXT" +
                ");");
    }

    private void createCalendarAlarmsTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS CalendarAlarms (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "event_type INTEGER NOT NULL," +
                "event_id INTEGER NOT NULL," +
                "alarm_time INTEGER NOT NULL," +
                "alarm_state INTEGER," +
                "is_snooze INTEGER DEFAULT 0" +
                ");");
    }

    private void createCalendarRemindersTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS CalendarReminders (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "event_id INTEGER NOT NULL," +
                "event_type INTEGER NOT NULL," +
                "alarm_time INTEGER NOT NULL" +
                ");");
    }

    private void createCategoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Category (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "display_name TEXT NOT NULL," +
                "local_last_modified_time INTEGER NOT NULL DEFAULT 0," +
                "net_last_modified_time INTEGER NOT NULL DEFAULT 0," +
                "display_color INTEGER" +
                ");");
    }

    private void createSnoozeTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Snooze (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "aid INTEGER NOT NULL," +
                "atype INTEGER NOT NULL," +
                "atime INTEGER NOT NULL," +
                "snooze_reason INTEGER NOT NULL," +
                "atitle TEXT" +
                ");");
    }

    /**
     * Plain CREATE TABLE; if the table already exists, this throws SQLiteException.
     */
    private void createCalendarMetadataTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE CalendarMetadata (" +
                "_id INTEGER PRIMARY KEY," +
                "max_reminder_instance INTEGER NOT NULL DEFAULT 0," +
                "min_reminder_instance INTEGER NOT NULL DEFAULT 0);");
    }

    /**
     * Current sync shape: the shape of createLegacySyncTable plus the five ex columns that step 27
     * adds.
     */
    private void createSyncTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sync (" +
                "_id INTEGER PRIMARY KEY," +
                "cid INTEGER," +
                "sid INTEGER," +
                "username TEXT," +
                "type INTEGER,"+
                "ex1 TEXT," +
                "ex2 TEXT," +
                "ex3 TEXT," +
                "ex4 TEXT," +
                "ex5 TEXT" +
                ");");
    }

    /**
     * The sync shape before step 27, without the ex columns.
     */
    private void createLegacySyncTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sync (" +
                "_id INTEGER PRIMARY KEY," +
                "cid INTEGER," +
                "sid INTEGER," +
                "username TEXT," +
                "type INTEGER" +
                ");");
    }

    /**
     * The five preset rows are inserted every time this runs, even when the table already existed.
     */
    private void createColorThemeTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS color_theme (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "theme_type INTEGER NOT NULL DEFAULT 0," +
                "theme_color INTEGER NOT NULL DEFAULT 0," +
                "color_1 INTEGER NOT NULL DEFAULT 0," +
                "color_2 INTEGER NOT NULL DEFAULT 0," +
                "color_3 INTEGER NOT NULL DEFAULT 0," +
                "color_4 INTEGER NOT NULL DEFAULT 0" +
                ");");

        loadPresetColorThemes(db);
    }

    /**
     * Inserts five rows, where row i takes entry i of each ColorTheme palette. The inserts share
     * one transaction; any exception, including an index past an array's end, is logged and the
     * transaction ends without success, so none of the five rows is kept.
     */
    private void loadPresetColorThemes(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            for (int i = 0; i < 5; i++) {
                ContentValues row = new ContentValues();
                row.put("theme_type", 0);
                row.put("theme_color", ColorTheme.palette1[i]);
                row.put("color_1", ColorTheme.palette2[i]);
                row.put("color_2", ColorTheme.palette3[i]);
                row.put("color_3", ColorTheme.palette4[i]);
                row.put("color_4", ColorTheme.palette5[i]);
                db.insert("color_theme", null, row);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, "loadPresetColorThemes failed");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Current image_theme shape: the legacy columns plus those of steps 106 and 109. It is
     * followed by twelve presets and a custom row.
     */
    private void createImageThemeTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS image_theme (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "theme_type INTEGER NOT NULL DEFAULT 0," +
                "theme_color INTEGER NOT NULL DEFAULT 0," +
                "color_1 INTEGER NOT NULL DEFAULT 0," +
                "color_2 INTEGER NOT NULL DEFAULT 0," +
                "color_3 INTEGER NOT NULL DEFAULT 0," +
                "color_4 INTEGER NOT NULL DEFAULT 0," +
                "hitcount INTEGER NOT NULL DEFAULT 0," +
                "hitnum INTEGER NOT NULL DEFAULT 0," +
                "link TEXT," +
                "name TEXT," +
                "owner TEXT," +
                "rank INTEGER NOT NULL DEFAULT 0," +
                "size INTEGER NOT NULL DEFAULT 0," +
                "status INTEGER NOT NULL DEFAULT 0," +
                "theme_id INTEGER NOT NULL DEFAULT 0," +
                "thumbnails TEXT," +
                "introduction TEXT," +
                "net_name TEXT," +
                "start_time INTEGER NOT NULL DEFAULT 0," +
                "end_time INTEGER NOT NULL DEFAULT 0," +
                "is_adv INTEGER NOT NULL DEFAULT 0," +
                "flash_adv_json TEXT," +
                "weekview_adv_json TEXT" +
                ");");

        loadPresetImageThemes(db);
    }

    private void createLegacyImageThemeTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS image_theme (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "theme_type INTEGER NOT NULL DEFAULT 0," +
                "theme_color INTEGER NOT NULL DEFAULT 0," +
                "color_1 INTEGER NOT NULL DEFAULT 0," +
                "color_2 INTEGER NOT NULL DEFAULT 0," +
                "color_3 INTEGER NOT NULL DEFAULT 0," +
                "color_4 INTEGER NOT NULL DEFAULT 0," +
                "hitcount INTEGER NOT NULL DEFAULT 0," +
                "hitnum INTEGER NOT NULL DEFAULT 0," +
                "link TEXT," +
                "name TEXT," +
                "owner TEXT," +
                "rank INTEGER NOT NULL DEFAULT 0," +
                "size INTEGER NOT NULL DEFAULT 0," +
                "status INTEGER NOT NULL DEFAULT 0," +
                "theme_id INTEGER NOT NULL DEFAULT 0," +
                "thumbnails TEXT" +
                ");");

        loadPresetLegacyImageThemes(db);
    }

    /**
     * Row i takes entry i of each ImageTheme color array, so each array needs at least twelve
     * entries. A final row with theme_type 1 and the name custom_image_theme follows, and all
     * inserts share one transaction, so an exception keeps none of them.
     */
    private void loadPresetImageThemes(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            for (int i = 0; i < 12; i++) {
                ContentValues row = new ContentValues();
                row.put("theme_type", 0);
                row.put("theme_color", ImageTheme.imageThemeColors[i]);
                row.put("color_1", ImageTheme.defaultColors[i]);
                row.put("color_2", ImageTheme.lightColors[i]);
                row.put("color_3", ImageTheme.darkColors[i]);
                row.put("color_4", ImageTheme.accentColors[i]);
                // name has TEXT affinity, so the integer index is stored in its text form: 3 is
                // stored as '3'.
                row.put("name", i);
                db.insert("image_theme", null, row);
            }

            ContentValues row = new ContentValues();
            row.put("theme_type", 1);
            row.put("name", "custom_image_theme");
            db.insert("image_theme", null, row);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, "loadPresetColorThemes failed");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts only the preset at index 4, with name 4, using the same column mapping that
     * loadPresetImageThemes gives that row.
     */
    private void loadPresetSpecialImageTheme(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            ContentValues row = new ContentValues();
            row.put("theme_type", 0);
            row.put("theme_color", ImageTheme.imageThemeColors[4]);
            row.put("color_1", ImageTheme.defaultColors[4]);
            row.put("color_2", ImageTheme.lightColors[4]);
            row.put("color_3", ImageTheme.darkColors[4]);
            row.put("color_4", ImageTheme.accentColors[4]);
            row.put("name", 4);
            db.insert("image_theme", null, row);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, "loadPresetSpecialImageTheme failed");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same mapping as loadPresetImageThemes but only for indexes 0 to 3; the custom row then comes
     * fifth, ahead of the index 4 row that step 105 adds.
     */
    private void loadPresetLegacyImageThemes(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            for (int i = 0; i < 4; i++) {
                ContentValues row = new ContentValues();
                row.put("theme_type", 0);
                row.put("theme_color", ImageTheme.imageThemeColors[i]);
                row.put("color_1", ImageTheme.defaultColors[i]);
                row.put("color_2", ImageTheme.lightColors[i]);
                row.put("color_3", ImageTheme.darkColors[i]);
                row.put("color_4", ImageTheme.accentColors[i]);
                row.put("name", i);
                db.insert("image_theme", null, row);
            }

            ContentValues row = new ContentValues();
            row.put("theme_type", 1);
            row.put("name", "custom_image_theme");
            db.insert("image_theme", null, row);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, "loadPresetColorThemes failed");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Current advertisement shape: the legacy columns plus data6 and notification_content from
     * step 111; plain CREATE TABLE.
     */
    private void createAdvertisementTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE advertisement (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT," +
                "alarm_time INTEGER," +
                "has_alarm INTEGER," +
                "pic_url TEXT," +
                "link_url TEXT," +
                "julian_day INTEGER," +
                "extra TEXT," +
                "data1 TEXT," +
                "data2 TEXT," +
                "data3 TEXT," +
                "data4 TEXT," +
                "data5 TEXT," +
                "data6 TEXT," +
                "notification_content TEXT" +
                ");");
    }

    /**
     * The advertisement shape before step 111; plain CREATE TABLE, so the table must not exist
     * yet.
     */
    private void createLegacyAdvertisementTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE advertisement (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT," +
                "alarm_time INTEGER," +
                "has_alarm INTEGER," +
                "pic_url TEXT," +
                "link_url TEXT," +
                "julian_day INTEGER," +
                "extra TEXT," +
                "data1 TEXT," +
                "data2 TEXT," +
                "data3 TEXT," +
                "data4 TEXT," +
                "data5 TEXT" +
                ");");
    }

    /**
     * First creation and step 110 both use this; plain CREATE TABLE, so the table must not exist
     * yet.
     */
    private void createResidentNotificationAdvTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE resident_notification_adv (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "image_url TEXT," +
                "type INTEGER," +
                "start_time INTEGER," +
                "end_time INTEGER," +
                "weight INTEGER," +
                "slot INTEGER," +
                "name TEXT," +
                "link TEXT," +
                "uuid TEXT," +
                "data1 TEXT," +
                "data2 TEXT," +
                "data3 TEXT," +
                "data4 TEXT," +
                "data5 TEXT" +
                ");");
    }
}
