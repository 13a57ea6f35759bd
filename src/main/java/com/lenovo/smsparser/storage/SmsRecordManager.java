/*
 * Manages a prebuilt rule database that sits in the app's database directory next to a serialized
 * title index, plus a version file read from assets. The constructor first copies the database and
 * index files in through FileUtils.copyFromAssets when the local database cannot be opened or the
 * stored version is older than the asset version. It then opens the database and loads the index,
 * rebuilding the index from the service table if loading fails. buildIndex maps each
 * space-separated word of a row's smstitle to a comma-joined list of row ids. findRecords fetches
 * rows for a list of ids in the order given; updateRecords replaces rows by uuid.
 */
package com.lenovo.smsparser.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.lenovo.smsparser.index.SmsIndex;
import com.lenovo.smsparser.model.CardRule;
import com.lenovo.smsparser.model.SdkInfo;
import com.lenovo.smsparser.utils.FileUtils;
import app.util2.Logger;
import com.lenovo.smsparser.utils.PrefsUtils;
import com.lenovo.smsparser.utils.RegexUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SmsRecordManager {
    /**
     * Created by the first getInstance call; every later call gets this object, built with the
     * first context.
     */
    private static SmsRecordManager instance;
    private final Context context;
    /**
     * Version read from the asset version file; it is 0 when the file cannot be opened or its
     * value does not parse.
     */
    private int version;
    private String dbName;
    /**
     * Cached connection, reopened by getDatabase when it is null or closed; this class never
     * closes it.
     */
    private SQLiteDatabase database;
    private final DbFileNames fileNames = new DefaultDbFileNames();
    private final SmsIndex index = new SmsIndex();

    private SmsRecordManager(Context context) {
        // The order matters: the files must be in place before the database is opened, and the
        // database must be open before loadIndex can fall back to buildIndex.
        this.context = context;
		prepareDatabase(context);
		getDatabase();
		loadIndex(context);

    }

    public static synchronized SmsRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new SmsRecordManager(context);
        }
        return instance;
    }

    /**
     * Walks every row from first to last; closing the cursor is left to the caller.
     */
    private List<CardRule> readRecords(Cursor cursor) {
        List<CardRule> result = new ArrayList<CardRule>();
        Logger.debug("SmsRecordManager","cursor getCount "+cursor.getCount());
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CardRule entity = readRecord(cursor);
                result.add(entity);
                cursor.moveToNext();
            }
        }
        return result;
    }

    /**
     * Skips lines that start with # and parses only the first other line. For example, the lines
     * "# rules" then "7" give 7. A line that is not a number, or any failure to open the asset,
     * leaves 0.
     */
    private int readVersion(Context context) {
        int result = 0;
        if (fileNames == null) {
            return result;
        }
        InputStreamReader streamReader = null;
        BufferedReader reader = null;
        try {
            streamReader = new InputStreamReader(context.getAssets().open(fileNames.getVersionFileName()));
            reader = new BufferedReader(streamReader);
            String version;
            while ((version = reader.readLine()) != null) {
                if (version.startsWith("#")) {
                    continue;
                }
                try {
                    result = Integer.valueOf(version);
                }catch (NumberFormatException e){
                    Logger.warn("SmsRecordManager","db version wrong format");
                }
                // only the first non-comment line holds the version
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (streamReader != null) {
                    streamReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Maps one row of the service table by column name. A null or empty regex becomes the empty
     * string; any other value goes through RegexUtils.toRegex.
     */
    private CardRule readRecord(Cursor cursor) {
        CardRule entity = new CardRule();
        entity.id=cursor.getInt(cursor.getColumnIndex("id"));
        entity.regex=cursor.getString(cursor.getColumnIndex("regex"));
        if(!TextUtils.isEmpty(entity.regex)){
        	entity.regex=RegexUtils.toRegex(entity.regex);
        }else{
        	entity.regex="";
        }
        entity.number=cursor.getString(cursor.getColumnIndex("number"));
        entity.keyvs=cursor.getString(cursor.getColumnIndex("keyvs"));
        entity.type=cursor.getString(cursor.getColumnIndex("type"));
        entity.title=cursor.getString(cursor.getColumnIndex("title"));
        entity.subtitle=cursor.getString(cursor.getColumnIndex("subtitle"));
        entity.words=cursor.getString(cursor.getColumnIndex("words"));
        entity.smstitle=cursor.getString(cursor.getColumnIndex("smstitle"));
        entity.uuid=cursor.getString(cursor.getColumnIndex("uuid"));
        entity.status=cursor.getInt(cursor.getColumnIndex("status"));
        return entity;
    }

    /**
     * Returns null for a null or empty list or when the query throws, and callers must check for
     * that.
     */
    private Cursor queryByIds(List<String> ids) {
        Cursor cursor = null;
        if (ids == null || ids.size() == 0) {
            return cursor;
        }
        // Ids are bound as parameters, one "?" each, rather than written into the SQL text.
        StringBuilder where = new StringBuilder().append("id").append(" in (");
        String[] idArray = ids.toArray(new String[ids.size()]);
        StringBuilder builder = new StringBuilder();
        StringBuilder placeholders = new StringBuilder();
        // One extra slot holds the joined id list used for ordering. For ids 12 and 3 the args are
        // "12", "3", "12,3"; with commas around both sides INSTR gives 1 and 4, so rows come back
        // as 12 then 3.
        String[] args = new String[idArray.length + 1];
        for (int i = 0; i < idArray.length; i++) {
            builder.append(idArray[i]);
            placeholders.append("?");
            args[i] = String.valueOf(idArray[i]);
            if (i != idArray.length - 1) {
                builder.append(",");
                placeholders.append(",");
            }
        }
        // the joined id list orders the rows in the order of the given ids
        args[idArray.length] = builder.toString();
        where.append(placeholders).append(")").append(" ORDER BY INSTR ( ',' || ? || ',', ").append("',' || id || ','").append(")");
        try {
            String rawSql = "SELECT * FROM service WHERE " + where.toString();
        	Logger.debug("SmsRecordManager","queryByIds : "+rawSql);
            cursor = getDatabase().rawQuery(rawSql, args);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Copies both files when the database cannot be opened or the version stored in preferences is
     * below the asset version. For example, stored 3 and asset 5 copy both files and store 5,
     * while stored 5 and asset 5 keep the local files. The database and index are always copied
     * together, so the index describes the rows that were copied.
     */
    private void prepareDatabase(Context context) {
        version = readVersion(context);
        dbName = fileNames.getDbFileName();
        boolean dbExist = databaseExists();
        Logger.debug("SmsRecordManager","parser database is exist : "+dbExist+",new version is "+version+",old version is "+PrefsUtils.getDbVersion(this.context));
        if (!dbExist || PrefsUtils.getDbVersion(this.context)<version) {
            FileUtils.copyFromAssets(this.context, getDbName(), getDirPath());
            FileUtils.copyFromAssets(this.context, fileNames.getIndexFileName(), getDirPath());
            PrefsUtils.setDbVersion(this.context,version);
        }

    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * A read failure or an index of unknown classes rebuilds the index from the database and
     * saves it.
     */
    private void loadIndex(Context context) {
        String indexName = getDirPath() + fileNames.getIndexFileName();
        Logger.debug("SmsRecordManager","load index, index "+indexName);
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            // A missing file throws FileNotFoundException, which is an IOException, so a first run
            // without an index also leads to a rebuild.
            fileInputStream = new FileInputStream(indexName);
            objectInputStream = new ObjectInputStream(fileInputStream);
            index.load(objectInputStream);
        } catch (IOException e) {
            e.printStackTrace();
            buildIndex();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            buildIndex();
        } finally {
            // The object stream is closed first, then the file stream; closeQuietly skips
            // whichever one an early failure left null.
            closeQuietly(objectInputStream);
            closeQuietly(fileInputStream);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tests for the file by opening it read-only. Any SQLiteException, whether from a missing or
     * an unreadable file, counts as absent, and prepareDatabase then copies a fresh file over it.
     */
    private boolean databaseExists() {
        boolean result = true;
        SQLiteDatabase checkedDatabase = null;
        try {
            String dbFilePath = getDirPath() + getDbName();
            Logger.debug("SmsRecordManager",dbFilePath);
            checkedDatabase = SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException sqLiteException) {
            sqLiteException.printStackTrace();
            // database doesn't exist yet.
        }
        if (checkedDatabase != null) {
            checkedDatabase.close();
        }
        result = checkedDatabase != null ? true : false;
        return result;
    }
    
    /**
     * Overwrites the index file in the database directory. Write errors are only printed, so the
     * in-memory index can be newer than the file.
     */
    private void saveIndex() {
    	String indexFilePath = getDirPath() + fileNames.getIndexFileName();
		OutputStream outputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			outputStream = new FileOutputStream(indexFilePath);
			objectOutputStream = new ObjectOutputStream(outputStream);
			getIndex().save(objectOutputStream);
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(objectOutputStream);
			closeQuietly(outputStream);
		}
    }
    
    public synchronized SmsIndex getIndex() {
        return index;
    }
    
    /**
     * The given values are matched against the id column, and rows come back in input order. Null
     * or empty input, or a failed query, gives an empty list.
     */
    public synchronized List<CardRule> findRecords(List<String> uuids) {
        List<CardRule> result = new ArrayList<CardRule>();
        Cursor cursor = queryByIds(uuids);
        if (cursor != null) {
            result = readRecords(cursor);
        }
        closeCursor(cursor);
        return result;
    }
    
    /**
     * No where clause is given, so the time is written into every row of the mapping table;
     * failures are only printed.
     */
    public synchronized void updateDbInitTime(long initTime) {
        try {
            SQLiteDatabase database = getDatabase();
            ContentValues values = new ContentValues();
            values.put("dbInitTime", initTime);
            long ret = database.update("mapping", values, null, null);
            Logger.debug("SmsRecordManager","update db init time " + initTime + ",rows " + ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parent directory of the path Android assigns to the database file name, with a trailing
     * slash so that file names can be appended directly.
     */
    protected String getDirPath() {
    	return context.getDatabasePath(fileNames.getDbFileName()).getParent() + "/";
    }
    
    /**
     * store updated record to local database
     *
     * @param result record list need be store
     * @return operate result: true - success; false - failure
     */
    public synchronized boolean updateRecords(List<CardRule> result) {
		Logger.debug("SmsRecordManager","updateSmsRecords() in");
		if (result == null || result.size() == 0) {
			return false;
		}
		for (CardRule record : result) {
			SQLiteDatabase database = null;
			try {
				database = getDatabase();
				ContentValues values = new ContentValues();
				values.put("smstitle", record.smstitle);
				values.put("regex", record.regex);
				values.put("number", record.number);
				values.put("keyvs", record.keyvs);
				values.put("type", record.type);
				values.put("title", record.title);
				values.put("subtitle", record.subtitle);
				values.put("words", record.words);
				values.put("uuid", record.uuid);
				values.put("status", record.status);

				// Deleting by uuid before inserting means that repeated updates through this
				// method leave one row per uuid.
				int deleted = database.delete("service", "uuid=?",
						new String[] { record.uuid });

				// The id column is not written, so the new row takes whatever id the table
				// assigns.
				long ret = database.insert("service", "regex", values);

				Logger.debug("SmsRecordManager","deleted " + deleted + " rows,update rowId " + ret);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
    
    protected String getDbName() {
        return dbName;
    }
    
    /**
     * get database, it synchronized for thread safe. And, It doesn't close database connection.
     * At last, it need close.
     */
    public synchronized SQLiteDatabase getDatabase() {
        // openDatabase throws SQLiteException when the file is missing. Most callers here catch
        // it, but from the constructor it propagates out of getInstance.
        if (this.database == null || !this.database.isOpen()) {
            this.database = SQLiteDatabase.openDatabase(new File(getDirPath(), getDbName()).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
        Logger.debug("SmsRecordManager","open parser database is :"+(this.database !=null?true:false));
        return this.database;
    }
    
    /**
     * only read id and smsTitle column from db
     */
    public synchronized boolean buildIndex() {
        Cursor cursor = null;
        try {
            final String SQL = "SELECT id,smstitle FROM service";
            Logger.debug("SmsRecordManager","queryByIds : "+SQL);
            cursor = getDatabase().rawQuery(SQL, null);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        Map<String, String> invertedIndexs = new TreeMap<String, String>();
        // A failed query leaves the map empty, and the empty map still replaces the index and is
        // saved.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String cardId = cursor.getString(cursor.getColumnIndex("id"));
                String smsTitles = cursor.getString(cursor.getColumnIndex("smstitle"));
                if (!TextUtils.isEmpty(smsTitles)) {
                    String[] smsTitlePieces = smsTitles.split(" ");
                    for (String smsTitle : smsTitlePieces) {
                        invertedIndexs.put(smsTitle, invertedIndexs.containsKey(smsTitle) ? invertedIndexs.get(smsTitle) + "," + cardId : cardId);
                    }
                }
                cursor.moveToNext();
            }
            Logger.debug("SmsRecordManager","build index complete");
        }
        closeCursor(cursor);
        // The index is updated before saving, so saveIndex writes the new contents.
        getIndex().update(invertedIndexs);
        saveIndex();
        return true;
    }

    /**
     * Reads only the first row of mapping. An empty table or a failed query returns an SdkInfo
     * with its default field values.
     */
    public synchronized SdkInfo readMappingInfo() {
        SdkInfo entity = new SdkInfo();
        Cursor cursor = null;
        try {
            final String SQL = "SELECT * FROM mapping";
            Logger.debug("SmsRecordManager",SQL);
            cursor = getDatabase().rawQuery(SQL, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                entity.mappingTag = cursor.getString(cursor.getColumnIndex("mappingTag"));
                entity.sdkVersion = cursor.getString(cursor.getColumnIndex("sdkVersion"));
                entity.dbInitTime = cursor.getLong(cursor.getColumnIndex("dbInitTime"));
            }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	closeCursor(cursor);
        }
        return entity;
    }

}
