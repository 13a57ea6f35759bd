/*
 * Reads and writes birthday rows through a ContentResolver, using the birthday Uri that
 * CalendarSupportUriManager chose when its class was loaded. Writes turn a BirthDay into a column
 * map with birthDayToContentValues. Reads turn each cursor row into a BirthDay with
 * buildOneBirthday, which fills optional columns only when the cursor has them and adds a sync id
 * looked up per user in CalendarSupportDBHelper. Every query that selects birthdays, apart from
 * queryMaxLocalLastModifiedTime, skips rows whose is_deleted is not 0. The resolver, the user name
 * and the Uri are read once, when each instance is created.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.privatedata.CalendarSupportDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class BirthDayDaoImp implements BirthDayDao {
	/**
	 * These are set when the object is built, so the Uri is whatever
	 * CalendarSupportUriManager.BirthDayUri holds at that moment; touching that class runs its
	 * static block first.
	 */
	private Context mContext = ContextUtil.getContext();
	private ContentResolver resolver = mContext.getContentResolver();
	private String currentUser = LSFUtil.getUserName();
	private Uri birthDayUri = CalendarSupportUriManager.BirthDayUri;
	
	/**
	 * 将生日对象转换为ContentValues
	 */
	private ContentValues birthDayToContentValues(BirthDay bd) {
		ContentValues cv = new ContentValues();
		// _id is put only when it is positive, so a record without an id lets the provider assign
		// one on insert.
		if (bd.getId() > 0) {
			cv.put("_id", bd.getId());
		}
		cv.put("Name", bd.getName());
		cv.put("note", bd.getNote());
		cv.put("AlertTime", bd.getAlertTime());
		cv.put("birthday_reminders",
				bd.getBirthdayReminders());
		cv.put("IsLunar", bd.getIsLunar());
		cv.put("ignoreYear", bd.getIgnoreYear());
		cv.put("local_last_modified_time",
				bd.getLocalLastModifyTime());
		cv.put("net_last_modified_time",
				bd.getNetLastModifyTime());
		cv.put("HasAlarm", bd.getHasAlarm());
		cv.put("sex", bd.getSex());
		cv.put("photo_uri", bd.getPhotoUri());
		cv.put("next_alarm_time", bd.getNextAlarmTime());
		cv.put("PhoneNum", bd.getPhoneNumber());
		cv.put("RawContactId", bd.getRawContactId());
		cv.put("month", bd.getMonth());
		cv.put("day", bd.getDay());
		cv.put("is_deleted", bd.getIsDeleted());
		cv.put("is_imported", bd.getIs_impored());
		cv.put("is_system_headicon", bd.getIsSystemHeadIcon());
		cv.put("year", bd.getYear());
		cv.put("is_leap_month", bd.getIsLeapMonth());
		cv.put("AlertType", bd.getAlertType());
		
		// data1 to data5 are always written, even though reads treat these columns as optional.
		cv.put("data1", bd.getData1());
		cv.put("data2", bd.getData2());
		cv.put("data3", bd.getData3());
		cv.put("data4", bd.getData4());
		cv.put("data5", bd.getData5());
		return cv;
	}
	
	private BirthDay buildOneBirthday(Cursor c) {
		BirthDay bd = new BirthDay();
		// getColumnIndexOrThrow makes a missing required column throw, which ends the whole read
		// instead of skipping the row.
		bd.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
		bd.setName(c.getString(c.getColumnIndexOrThrow("Name")));
		bd.setNote(c.getString(c
				.getColumnIndexOrThrow("note")));
		bd.setAlertTime(c.getLong(c
				.getColumnIndexOrThrow("AlertTime")));
		bd.setBirthdayReminders(c.getInt(c
				.getColumnIndexOrThrow("birthday_reminders")));
		bd.setIsLunar(c.getInt(c
				.getColumnIndexOrThrow("IsLunar")));
		bd.setIgnoreYear(c.getInt(c
				.getColumnIndexOrThrow("ignoreYear")));
		bd.setLocalLastModifyTime(c.getLong(c
				.getColumnIndexOrThrow("local_last_modified_time")));
		bd.setNetLastModifyTime(c.getLong(c
				.getColumnIndexOrThrow("net_last_modified_time")));
		bd.setHasAlarm(c.getInt(c
				.getColumnIndexOrThrow("HasAlarm")));
		bd.setSex(c.getInt(c.getColumnIndexOrThrow("sex")));
		bd.setPhotoUri(c.getString(c
				.getColumnIndexOrThrow("photo_uri")));
		bd.setNextAlarmTime(c.getLong(c
				.getColumnIndexOrThrow("next_alarm_time")));
		bd.setPhoneNumber(c.getString(c
				.getColumnIndexOrThrow("PhoneNum")));
		bd.setRawContactId(c.getLong(c
				.getColumnIndexOrThrow("RawContactId")));
		bd.setMonth(c.getInt(c.getColumnIndexOrThrow("month")));
		bd.setDay(c.getInt(c.getColumnIndexOrThrow("day")));
		bd.setIsDeleted(c.getInt(c
				.getColumnIndexOrThrow("is_deleted")));
		bd.setIs_impored(c.getInt(c
				.getColumnIndexOrThrow("is_imported")));
		bd.setYear(c.getInt(c.getColumnIndexOrThrow("year")));
		bd.setIsSystemHeadIcon(c.getInt(c
				.getColumnIndexOrThrow("is_system_headicon")));
		// optional columns, only present in some provider versions
		if(c.getColumnIndex("is_leap_month")>=0){
			bd.setIsLeapMonth(c.getInt(c
					.getColumnIndexOrThrow("is_leap_month")));
		}
		if(c.getColumnIndex("AlertType")>=0){
			bd.setAlertType(c.getInt(c
					.getColumnIndexOrThrow("AlertType")));
		}
		fillExtendDatas(bd, c);
		
		// The sync id is looked up for each row by current user and local id; null or 0 means no
		// mapping, so sid stays unset.
		Long sid = CalendarSupportDBHelper.getBirthdaySID(currentUser, bd.getId());
		if (sid != null && sid != 0L) {
			bd.setSid(sid);
		}
		return bd;
	}
	
	/**
	 * An error while closing is logged and swallowed, so the finally blocks that call this never
	 * throw from it.
	 */
	private void closeCursor(Cursor c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
	
	/**
	 * Each extra data column is copied only when the cursor has it.
	 */
	private void fillExtendDatas(BirthDay bd, Cursor c) {
		int columnIndex = c.getColumnIndex("data1");
		if(columnIndex > -1){
			bd.setData1(c.getString(columnIndex));
		}
		columnIndex = c.getColumnIndex("data2");
		if(columnIndex > -1){
			bd.setData2(c.getString(columnIndex));
		}
		columnIndex = c.getColumnIndex("data3");
		if(columnIndex > -1){
			bd.setData3(c.getString(columnIndex));
		}
		columnIndex = c.getColumnIndex("data4");
		if(columnIndex > -1){
			bd.setData4(c.getString(columnIndex));
		}
		columnIndex = c.getColumnIndex("data5");
		if(columnIndex > -1){
			bd.setData5(c.getString(columnIndex));
		}
	}
	
	private List<BirthDay> parseBirthdaysFromCursor(Cursor c) {
		List<BirthDay> list = new ArrayList<BirthDay>();
		// A null cursor gives an empty list; moveToNext starts before the first row, so every row
		// is visited once.
		while (c != null && c.moveToNext()) {
			BirthDay bd = buildOneBirthday(c);
			list.add(bd);
		}
		return list;
	}
	
	@Override
	public void batchDeleteBiethdays(List<String> guidList) {
		try {
			StringBuilder where = new StringBuilder();
			// Builds one placeholder per id, e.g. ["5","9"] gives "_id in (?, ?)" with args
			// ["5","9"]; any exception from the delete is logged and not passed on.
			int size = guidList.size();
			String[] args = new String[size];
			for (int i = 0; i < size; i++) {
				if (i > 0) {
					where.append(", ");
				}
				where.append("?");
				args[i] = String.valueOf(guidList.get(i));
			}
			resolver.delete(birthDayUri, "_id" + " in (" + where
					+ ")", args);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
	
	@Override
	public void batchDeleteBirthDays(List<BirthDay> bdList) {
		try {
			StringBuilder where = new StringBuilder();
			int size = bdList.size();
			// Ids are written straight into the clause, e.g. records with ids 3 and 7 give "_id in
			// (3, 7)", so no selection args are passed; exceptions are logged and swallowed.
			for (int i = 0; i < size; i++) {
				if (i > 0) {
					where.append(", ");
				}
				where.append(bdList.get(i).getId());
			}
			resolver.delete(birthDayUri, "_id" + " in (" + where
					+ ")", null);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
	
	@Override
	public int deleteAll() {
		// With no selection every row is removed, including rows marked is_deleted; the provider's
		// deleted-row count is returned.
		return resolver.delete(birthDayUri, null, null);
	}
	
	@Override
	public void deleteBirthDayById(long id) {
		// Addresses the row by appending the id to the Uri, e.g. id 12 gives the birthday Uri plus
		// "/12".
		Uri uri = ContentUris.withAppendedId(birthDayUri, id);
		if (resolver != null && uri != null) {
			resolver.delete(uri, null, null);
		}
	}
	
	@Override
	public int getTotalCount() {
		int count = 0;
		Cursor cursor = null;
		try {
			String[] columns = new String[]{"_id"};
			// Only rows with is_deleted = 0 are counted, and only _id is fetched since just the
			// row count is needed; on failure 0 is returned.
			String where = "is_deleted" + " = 0 ";
			cursor = resolver.query(birthDayUri, columns, where, null, null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			LogUtil.e(e);
		} finally {
			closeCursor(cursor);
		}
		return count;
	}
	
	@Override
	public long insertBirthDay(BirthDay bd) {
		ContentValues cv = birthDayToContentValues(bd);
		// The new row id is parsed from the last path segment of the Uri that the provider
		// returns.
		Uri uri = resolver.insert(birthDayUri, cv);
		return ContentUris.parseId(uri);
	}
	
	@Override
	public List<BirthDay> queryAllBirthDays() {
		Cursor c = null;
		try {
			String where = "is_deleted" + " = 0 ";
			// Rows come back sorted by _id ascending; there is no catch, so a query error reaches
			// the caller, but the cursor is still closed.
			c = resolver.query(birthDayUri, null, where, null, "_id");
			List<BirthDay> bdList = parseBirthdaysFromCursor(c);
			return bdList;
		} finally {
			closeCursor(c);
		}
	}
	
	@Override
	public BirthDay queryBirthDayById(long id) {
		Uri uri = ContentUris.withAppendedId(birthDayUri, id);
		Cursor c = null;
		try {
			String where = "is_deleted" + " = 0 ";
			// Joins the id in the Uri with the is_deleted filter, so null comes back both for a
			// missing row and for a row marked deleted.
			c = resolver.query(uri, null, where, null, null);
			BirthDay bd = null;
			if (c != null && c.moveToNext()) {
				bd = buildOneBirthday(c);
			}
			return bd;
		} finally {
			closeCursor(c);
		}
	}
	
	public long queryMaxLocalLastModifiedTime() {
		Cursor cursor = null;
		long mlt = -1L;
		try
		{
			// Sorts by local modified time descending and reads the first row, e.g. times 100,
			// 250, 180 give 250; with no selection, deleted rows count too, and -1 means no rows
			// or an error.
			cursor = resolver.query(birthDayUri, null, null,null, "local_last_modified_time"+" desc");
			if (cursor != null && cursor.moveToNext()) {
				mlt = cursor.getLong(cursor.getColumnIndexOrThrow("local_last_modified_time"));
			}
		} catch (Exception e) {
			LogUtil.e(e);
		} finally {
			closeCursor(cursor);
		}
		return mlt;
	}

	@Override
	public int updateBirthDay(BirthDay bd) {
		// Every mapped column is overwritten from bd for the row named by its id; the number of
		// updated rows is returned.
		Uri uri = ContentUris.withAppendedId(birthDayUri, bd.getId());
		ContentValues cv = birthDayToContentValues(bd);
		return resolver.update(uri, cv, null, null);
	}
	
}
