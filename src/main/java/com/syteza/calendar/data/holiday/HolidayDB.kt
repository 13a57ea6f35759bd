/*
 * Builds the holiday rules database once per process, and hand-writes the implementation class
 * that Room's builder instantiates. The open helper creates the holidays table and Room's identity
 * row, upgrades version 1 through the registered migration, and passes each opened database to
 * Room's invalidation tracker.
 */
package com.syteza.calendar.data.holiday

import android.content.Context
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import holidays.HolidaysMigration1To2

/**
 * The Room database of the yearly holiday rules: table holidays(id, rule, status, year), version 2
 * (HolidaysMigration1To2 brings version 1 up). HolidayDataProvider serves it through openHelper.
 */
abstract class HolidayDB : RoomDatabase() {
    companion object {
        private const val NAME = "holiday.db"

        @Volatile
        private var instance: HolidayDB? = null

        @JvmStatic
        fun getInstance(context: Context): HolidayDB {
            // Double-checked locking: the volatile read skips the lock once the database exists,
            // and the second check inside the lock keeps two threads from each building one. The
            // application context stops the singleton from holding an activity.
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, HolidayDB::class.java, NAME)
                    .addMigrations(HolidaysMigration1To2())
                    .build()
                    .also { instance = it }
            }
        }
    }
}

/**
 * What Room's annotation processor would write for HolidayDB (none runs in this build); Room's
 * builder looks the class up by this name.
 */
class HolidayDB_Impl : HolidayDB() {
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The delegate reports version 2, so an older file goes through the migration registered
        // in getInstance before use.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(2) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `holidays` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rule` TEXT NOT NULL, `status` INTEGER NOT NULL, `year` INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Room keeps the schema identity in row 42. On open, RoomOpenHelper compares the
                // stored hash with IDENTITY_HASH and refuses a mismatch, so a change to the table
                // needs a new hash.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `holidays`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // The base class must hold the open database before its tracker can install
                // triggers on it.
                mDatabase = db
                internalInitInvalidationTracker(db)
            }
        }, IDENTITY_HASH, IDENTITY_HASH)
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build()
        )
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        // Watches only the holidays table, with no shadow tables and no views.
        return InvalidationTracker(this, HashMap(), HashMap(), "holidays")
    }

    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM `holidays`")
    }

    private companion object {
        const val IDENTITY_HASH = "holidays-v2"
    }
}
