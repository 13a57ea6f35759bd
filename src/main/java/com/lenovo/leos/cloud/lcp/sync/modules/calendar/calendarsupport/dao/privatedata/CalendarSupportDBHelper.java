/*
 * Keeps an in-memory, per-user copy of the calendar sync metadata and records pending changes
 * until persist writes them back. checkInit loads the user's rows into a fresh
 * CalendarSupportDatabase, indexing every row by sid and mapping cid to sid separately for
 * reminders, schedules and birthdays; blank names become "default". The set and delete methods
 * update those maps and move a record between the add-or-update map and the delete map, so a sid
 * sits in at most one of them. All state lives in the static db, which every caller shares, and
 * only the reload check and the username read are synchronized.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.privatedata;

import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.CalendarSupportTaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.SyncMetadataDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.SyncMetadataDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.SyncMetadata;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarSupportDBHelper
{
	private static final String TAG = "LcpCalendarTask";
	private static CalendarSupportDatabase db;
	private CalendarSupportDBHelper()
	{
		
	}
	
	
	/**
	 * Reloads when nothing is loaded or the loaded user differs, compared case-insensitively; e.g.
	 * with "User1" loaded, a request for "user1" keeps the current data. If init throws, the error
	 * is only logged and db keeps its previous contents, which may be null.
	 */
	private static void checkInit(String userName)
	{
		if(TextUtils.isEmpty(userName))
		{
			userName = "default";
		}
		synchronized (CalendarSupportDBHelper.class)
		{
			if(db == null || db.currentUser == null || !db.currentUser.equalsIgnoreCase(userName))
			{
				try
				{
					init(userName);
				}
				catch (BusinessException e)
				{
					LogUtil.e(e);
				}
			}
		}
	}
	
	/**
	 * Looks up the sid for a birthday cid, queues its metadata for deletion and drops the cid
	 * mapping; if the sid has no metadata, the mapping is still removed. The reminder and schedule
	 * variants below work the same way on their own maps.
	 */
	public static void delBirthdaySID(String userName,Long cid)
	{
		checkInit(userName);
		Long sid = db.BirthDayCid2Sid.getValue(cid);
		if(sid != null)
		{
			handleDelOp(db.Sid2Metas.get(sid));
			db.BirthDayCid2Sid.removeByKey(cid);
		}
	}
	
	public static void delLeReminderSID(String userName,Long cid)
	{
		checkInit(userName);
		Long sid = db.ReminderCid2Sid.getValue(cid);
		if(sid != null)
		{
			handleDelOp(db.Sid2Metas.get(sid));
			db.ReminderCid2Sid.removeByKey(cid);
		}
	}

	public static void delScheduleSID(String userName,Long cid)
	{
		checkInit(userName);
		Long sid = db.ScheduleCid2Sid.getValue(cid);
		if(sid != null)
		{
			handleDelOp(db.Sid2Metas.get(sid));
			db.ScheduleCid2Sid.removeByKey(cid);
		}
	}
	
	/**
	 * Removes the cid mapping for the record's type and queues the record for deletion. It does
	 * not call checkInit, so it acts on whichever user's data is loaded and needs db to be set. A
	 * record of an unknown type only goes through handleDelOp.
	 */
	public static void deleteSyncMetadata(SyncMetadata metadata) {
		int type = metadata.getType();
		if (type == CalendarSupportTaskCache.CidType.CONTENT_TYPE_REMINDER) {
			db.ReminderCid2Sid.removeByKey(metadata.getCid());
		} else if (type == CalendarSupportTaskCache.CidType.CONTENT_TYPE_SCHEDULE) {
			db.ScheduleCid2Sid.removeByKey(metadata.getCid());
		} else if (type == CalendarSupportTaskCache.CidType.CONTENT_TYPE_BIRTHDAY) {
			db.BirthDayCid2Sid.removeByKey(metadata.getCid());
		}
		handleDelOp(metadata);
	}
	
	/**
	 * This is the reverse lookup: it returns the birthday cid mapped to the given sid, or null.
	 */
	public static Long getBirthdayCid(String userName,Long sid)
	{
		checkInit(userName);
		return db.BirthDayCid2Sid.getKey(sid);
	}
	
	public static Long getBirthdaySID(String userName,Long cid)
	{
		checkInit(userName);
		return db.BirthDayCid2Sid.getValue(cid);
	}
	public static SyncMetadata getBirthdaySyncMetadata(String userName,Long cid)
	{
		checkInit(userName);
		Long sid = getBirthdaySID(userName, cid);
		if(sid != null)
		{
			return db.Sid2Metas.get(sid);
		}
		return null;
	}
	
	public static Long getLeReminderCid(String userName,Long sid)
	{
		checkInit(userName);
		return db.ReminderCid2Sid.getKey(sid);
	}

	public static Long getLeReminderSID(String userName,Long cid)
	{
		checkInit(userName);
		return db.ReminderCid2Sid.getValue(cid);
	}

	public static Long getScheduleCID(String userName,Long sid)
	{
		checkInit(userName);
		return db.ScheduleCid2Sid.getKey(sid);
	}

	public static Long getScheduleSID(String userName,Long cid)
	{
		checkInit(userName);
		return db.ScheduleCid2Sid.getValue(cid);
	}

	/**
	 * Logs every loaded sid and metadata pair, then returns the metadata for the sid, or null when
	 * none is loaded.
	 */
	public static SyncMetadata getSyncMetadataBySid(String userName,Long sid) {
		checkInit(userName);
		if (db.Sid2Metas != null) {
			Log.i(TAG, "DBHelper  db.Sid2Metas is not null");
			Set<Map.Entry<Long, SyncMetadata>> entrys = db.Sid2Metas.entrySet();
			for (Map.Entry<Long, SyncMetadata> e : entrys) {
				Log.i(TAG, "DBHelper  db.Sid2Metas:key :" + e.getKey()
						+ " , value: " + e.getValue().toString());
			}
		} else {
			Log.i(TAG, "DBHelper  db.Sid2Metas is null");
		} 
		return db.Sid2Metas.get(sid);
	}

	/**
	 * Moves a record into the delete map and out of both the pending add-or-update map and the
	 * live sid index; null is ignored.
	 */
	private static void handleDelOp(SyncMetadata metadata) {
		if (metadata == null) return;
		db.Sid2DeleteMetas.put(metadata.getSid(), metadata);
		db.Sid2AddOrUpdateMetas.remove(metadata.getSid());
		db.Sid2Metas.remove(metadata.getSid());
	}
	
	/**
	 * Reuses the loaded record for the sid when there is one and keeps its database id, so persist
	 * updates that row instead of inserting a new one; otherwise it registers a new record with id
	 * 0. ex3 gets the passed string only when the table has ex columns.
	 */
	private static void handleSetOp(Long cid,Long sid,int type,String ex3)
	{
		SyncMetadata metadata = db.Sid2Metas.get(sid);
		if(metadata == null)
		{
			metadata = new SyncMetadata();
			db.Sid2Metas.put(sid, metadata);
		}
		metadata.setCid(cid);
		metadata.setSid(sid);
		metadata.setType(type);
		if(SyncMetadata.HasExColumn)
		{				
			metadata.setEx3(ex3);
		}
		synchronized (CalendarSupportDBHelper.class)
		{
			metadata.setUserName(db.currentUser);	
		}
		db.Sid2AddOrUpdateMetas.put(sid, metadata);
		db.Sid2DeleteMetas.remove(sid);
	}
	
	
	/**
	 * Clears the task cache first, then loads the user's rows. A null list means the query failed
	 * or the table is missing and is reported as a BusinessException, while an empty list gives an
	 * empty database.
	 */
	public static void init(String userName) throws BusinessException
	{
		CalendarSupportTaskCache.clear();
		if(TextUtils.isEmpty(userName))
		{
			userName = "default";
		}
		SyncMetadataDao dao = new SyncMetadataDaoImpl();
		List<SyncMetadata> list = dao.queryByUserName(userName);
		if(list == null)
		{
			Log.e(TAG, "没能正确读取到生日提醒私有数据");
			throw new BusinessException("没能正确读取到生日提醒私有数据");
		}
		else
		{
			readDataFromDB(userName, list);
		}
	}
	/**
	 * Writes pending deletes first, then adds and updates; a record never stored (id 0) cannot be
	 * deleted and is skipped. New ids are written back to the records, so a later persist updates
	 * those rows instead of inserting them again, since neither pending map is cleared here.
	 * userName is used only in the log.
	 */
	public static void persist(String userName)
	{
		if(db == null)
		{
			return;
		}
		
		SyncMetadataDao dao = new SyncMetadataDaoImpl();
		// 数据删除类型的操作
		Collection<SyncMetadata> tmpList = db.Sid2DeleteMetas.values();
		for (SyncMetadata metadata : tmpList)
		{
			long id = metadata.getId();
			if (id > 0)
			{
				dao.deleteById(id);
			}
		}

		// 数据新增及变化更新类型操作
		tmpList = db.Sid2AddOrUpdateMetas.values();
		for (SyncMetadata metadata : tmpList)
		{
			if (metadata.getId() > 0)
			{
				dao.update(metadata);
			}
			else
			{
				long id = dao.insert(metadata);
				if (id > 0L)
				{
					metadata.setId(id);
				}
			}
		}
		LogUtil.d(TAG,"用户["+userName+"]日历生日提醒私有数据成功写入数据库");
	}
	/**
	 * Replaces db with a fresh database for the user. A later row with the same sid overwrites an
	 * earlier one, and types other than the three known ones are kept only in Sid2Metas.
	 */
	private static void readDataFromDB(String userName, List<SyncMetadata> list)
	{
		db = new CalendarSupportDatabase(userName);
		Long cid,sid;
		for(SyncMetadata metadata : list)
		{
			cid = metadata.getCid();
			sid = metadata.getSid();
			db.Sid2Metas.put(sid, metadata);
			
			switch (metadata.getType())
			{
			case CalendarSupportTaskCache.CidType.CONTENT_TYPE_REMINDER:
				db.ReminderCid2Sid.put(cid, sid);
				break;
			case CalendarSupportTaskCache.CidType.CONTENT_TYPE_SCHEDULE:
				db.ScheduleCid2Sid.put(cid, sid);
				break;
			case CalendarSupportTaskCache.CidType.CONTENT_TYPE_BIRTHDAY:
				db.BirthDayCid2Sid.put(cid, sid);
				break;
			default:
				break;
			}
		}
		LogUtil.d(TAG,"从数据库中读取用户["+userName+"]生日提醒私有数据成功");
	}
	/**
	 * Maps a birthday cid to a sid, stores md5 in ex3 when the table supports it, and queues the
	 * record for add or update. The reminder and schedule setters differ only in type and map.
	 */
	public static void setBirthdayCID2SID(String userName,Long cid,Long sid,String md5)
	{
		checkInit(userName);
		handleSetOp(cid, sid, CalendarSupportTaskCache.CidType.CONTENT_TYPE_BIRTHDAY, md5);
		db.BirthDayCid2Sid.put(cid, sid);
	}
	
	public static void setLeReminderCID2SID(String userName,Long cid,Long sid,String md5)
	{
		checkInit(userName);
		handleSetOp(cid, sid, CalendarSupportTaskCache.CidType.CONTENT_TYPE_REMINDER, md5);
		db.ReminderCid2Sid.put(cid, sid);
	}
	
	public static void setScheduleCID2SID(String userName,Long cid,Long sid,String md5)
	{
		checkInit(userName);
		handleSetOp(cid, sid, CalendarSupportTaskCache.CidType.CONTENT_TYPE_SCHEDULE, md5);
		db.ScheduleCid2Sid.put(cid, sid);
	}

	/**
	 * Queues an already-built record for writing and cancels any pending delete for its sid; like
	 * deleteSyncMetadata, it skips checkInit.
	 */
	public static void setToUpdateList(SyncMetadata metadata) {
		if (metadata == null)
			return;
		db.Sid2AddOrUpdateMetas.put(metadata.getSid(), metadata);
		db.Sid2DeleteMetas.remove(metadata.getSid());
	}
}
