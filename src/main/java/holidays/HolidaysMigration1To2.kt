package holidays

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Recreates the holidays table with an autoincrement primary key
 * and copies the existing rows into it.
 */
class HolidaysMigration1To2 : Migration(1, 2) {
	override fun migrate(database: SupportSQLiteDatabase) {
		// The columns match the old table in order, because the copy below uses SELECT * with no
		// column list.
		database.execSQL("""
            CREATE TABLE IF NOT EXISTS holidays_temp (
                id      INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                rule    TEXT    NOT NULL,
                status  INTEGER NOT NULL,
                year    INTEGER NOT NULL)
        """)

		// REPLACE overwrites a row with a duplicate id instead of failing the migration.
		database.execSQL("""
            REPLACE INTO holidays_temp
            SELECT * FROM holidays
        """)

		// Drop only after the copy, then rename so the new table takes the old name.
		database.execSQL("DROP TABLE holidays")
		database.execSQL("ALTER TABLE holidays_temp RENAME TO holidays")
	}
}
