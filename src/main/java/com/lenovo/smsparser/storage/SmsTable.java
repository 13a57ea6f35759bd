/*
 * Keeps a cache of raw messages in the sms table of the helper-managed database, one row per
 * message id. The query, delete and insert methods get their handles from SmsDatabase on each
 * call. create and drop take a handle instead, because the helper calls them during creation and
 * schema changes. Inserts replace an existing row with the same id, and reads turn rows back into
 * LeSmsEntity objects.
 */
package com.lenovo.smsparser.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.smsparser.model.LeSmsEntity;
import com.lenovo.smsparser.utils.CursorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信源数据缓存表
 *
 **/
public class SmsTable {

    /**
     * sms_id is read as an integer and turned into text for the entity. sms_date is stored as text
     * and parsed back with Long.valueOf, which throws on a null or non-numeric date.
     */
    private static LeSmsEntity toEntity(Cursor cursor) {
        LeSmsEntity entity = new LeSmsEntity();
        entity.setMsgId(String.valueOf(cursor.getInt(cursor.getColumnIndex("sms_id"))));
        entity.setNumber(cursor.getString(cursor.getColumnIndex("sms_number")));
        entity.setBody(cursor.getString(cursor.getColumnIndex("sms_content")));
        entity.setDate(Long.valueOf(cursor.getString(cursor.getColumnIndex("sms_date"))));
        return entity;
    }

    public static List<LeSmsEntity> queryAll(Context context) {
        // The finally block closes the cursor even when a row fails to convert.
        Cursor cursor = readableDb(context).rawQuery("SELECT * FROM sms", new String[0]);
        List<LeSmsEntity> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                LeSmsEntity entity = toEntity(cursor);
                list.add(entity);
            }
        } finally {
            CursorUtils.close(cursor);
        }
        return list;
    }

    public static void deleteById(Context context, int id) {
        writableDb(context).delete("sms", "sms_id=?", new String[]{Integer.toString(id)});
    }

    /**
     * Synchronized on the class, so concurrent inserts run one at a time.
     */
    public synchronized static void insert(Context context, LeSmsEntity entity) {
        writeEntity(entity, writableDb(context));
    }

    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sms (" +
                "sms_id                  INTEGER DEFAULT 0," +
                "sms_number              TEXT," +
                "sms_content             TEXT," +
                "sms_date                TEXT," +
                "PRIMARY KEY (sms_id));");
    }

    private static void writeEntity(LeSmsEntity entity, SQLiteDatabase db) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("sms_id",                 entity.getMsgId());
        initialValues.put("sms_number",             entity.getNumber());
        initialValues.put("sms_content",            entity.getBody());
        initialValues.put("sms_date",               String.valueOf(entity.getDate()));
        db.insertWithOnConflict("sms", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static SQLiteDatabase readableDb(Context context) {
        return SmsDatabase.readableDatabase(context);
    }

    public static void drop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS sms");
    }

    private static SQLiteDatabase writableDb(Context context) {
        return SmsDatabase.writableDatabase(context);
    }
}
