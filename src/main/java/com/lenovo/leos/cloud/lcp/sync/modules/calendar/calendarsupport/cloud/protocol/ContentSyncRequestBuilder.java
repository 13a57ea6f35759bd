/*
 * Assembles one ContentSyncRequest from a checksum comparison response and local data.
 * buildModifyRequest runs three passes into the same request. Server-side changes become download
 * ids or delete rows, client-side changes become update rows when the content checksum differs,
 * and queued client additions become create rows. Reminders and birthdays are looked up in the
 * lists given to the constructor, schedules through the schedule DAO, and the sid-to-cid mapping
 * comes from the current user's sync metadata. Each traversal stops once the owning task is
 * cancelled.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol;

import android.content.Context;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.CalendarSupportTaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.BirthDayDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.LeReminderDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.ScheduleDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.ScheduleDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.privatedata.CalendarSupportDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.SyncMetadata;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.sync.modules.mms.util.StringUtils;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 构造数据同步请求,主要实现数据(备份、删除、下载)部分
 */
public class ContentSyncRequestBuilder implements BaseSyncRequestBuilder {

	private static final String TAG = "LcpCalendarTask";
	private String currentUser;//当前用户
	private List<LeReminder> reminderList;
	private List<BirthDay> birthDayList;
	private Context context = ContextUtil.getContext();
	private ScheduleDao scheduleDao;
	private Task superTask;
	private BirthDayDao birthDayDao;
	private LeReminderDao leReminderDao;


	/**
	 * Every lookup searches these lists by id, so they must already hold the local records before
	 * buildModifyRequest runs. A null list makes every lookup of that type return null, which the
	 * passes treat as a locally deleted record.
	 */
	public ContentSyncRequestBuilder(Task superTask, List<LeReminder> reminderList, List<BirthDay> birthDayList) {
		this.superTask = superTask;
		this.currentUser = LSFUtil.getUserName();
		this.reminderList = reminderList;
		this.birthDayList = birthDayList;
		scheduleDao = new ScheduleDaoImpl();
	}

	private void buildClientAdd(ContentSyncRequest request,StepProgressListener progressListener) {
		// Every entry is sent with op "c", no sid and its cache key's cid, so addBackupData always
		// appends it.
		Map<CalendarSupportTaskCache.CidType, Object> cache = CalendarSupportTaskCache.getClientAddCache();
		for (Map.Entry<CalendarSupportTaskCache.CidType, Object> entry : cache.entrySet()) {
			CalendarSupportTaskCache.CidType cidType = entry.getKey();
			Object value = entry.getValue();
			Long storedCid = cidType.getCid();
			int storedType = cidType.getType();
			// An unrecognised type code leaves type null, so the object is not converted and the
			// row stays empty.
			String type = null;
			if (storedType == CalendarSupportTaskCache.CidType.CONTENT_TYPE_REMINDER) {
				type = "reminder";
			} else if (storedType == CalendarSupportTaskCache.CidType.CONTENT_TYPE_BIRTHDAY) {
				type = "birthday";
			} else if (storedType == CalendarSupportTaskCache.CidType.CONTENT_TYPE_SCHEDULE) {
				type = "schedule";
			}
			try {
				Log.d(TAG,"云端不存在数据[cid=" + storedCid + ", type=" + storedType + "]，准备备份到云端");
				request.addBackupData(type, "c", null, storedCid, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The cache is emptied even when some entries failed to serialize, so those entries are no
		// longer in the cache afterwards.
		CalendarSupportTaskCache.clearAddCache();
	}

	private void buildClientModify(ContentCheckSumResponse response, ContentSyncRequest contentModifyRequest,
			StepProgressListener progressListener) {
		response.tranverseClientModify(new ContentCheckSumResponse.ContentCheckSumVisitor() {
			@Override
			public boolean onVisit(Long sid) {//对每个sid的备份或删除进行visit
				// A server sid with no metadata row has no local record to upload.
				SyncMetadata syncMetadata = CalendarSupportDBHelper.getSyncMetadataBySid(currentUser, sid);
				if(syncMetadata == null) {//如果在SyncMetadata中没有取到相应的记录，则跳過
	              return !superTask.isCancelled();
				}
				int storedType = syncMetadata.getType();
				Long storedCid = syncMetadata.getCid();
				String type = null;
				try {
					Object value = null;
					if(storedType == CalendarSupportTaskCache.CidType.CONTENT_TYPE_REMINDER) {
						type = "reminder";
						value = getReminderByCid(storedCid);
					} else if(storedType == CalendarSupportTaskCache.CidType.CONTENT_TYPE_BIRTHDAY) {
						type = "birthday";
						value = getBirthdayByCid(storedCid);
					} else if(storedType == CalendarSupportTaskCache.CidType.CONTENT_TYPE_SCHEDULE) {
						type = "schedule";
						value = scheduleDao.queryScheduleById(storedCid);
					}
					
					if(value == null) {//如果没有取到记录，则说明客户端_id已经不存在
						Log.d(TAG,"发现一个数据库里面存在相同sid不同cid数据:" + syncMetadata.toString());
						CalendarSupportDBHelper.deleteSyncMetadata(syncMetadata); //删除这条已经无效数据
					} else {//否则有相应的客户端_id，则备份到sid的位置
						// Schedules, and any metadata without extension columns, always back up.
						// Reminders and birthdays back up only when their content checksum
						// changed.
						boolean needBackup = checkLocalChanged(storedType, value, syncMetadata);
						if(needBackup) {
							Log.d(TAG,"数据[sid=" + sid + ", cid=" + storedCid + ", type=" + storedType + "]本地较新，准备备份到云端");
							// An update carries the sid and no cid, so the row addresses the
							// existing server record.
							contentModifyRequest.addBackupData(type, "u", sid, null, value);
						} else {
							Log.d(TAG,"数据[sid=" + sid + ", cid=" + storedCid + ", type=" + storedType + "]本地没有更新，不备份到云端");
						}
					}
				} catch(Exception e) {
					// A failure for one sid is logged and traversal moves on to the next sid.
					LogUtil.e(e);
				}
				
                // Returning false ends the traversal, so cancelling the task stops further visits.
                return !superTask.isCancelled();
			}
		});
	}

	/**
	 * 实现服务器端有更新的遍历方法，同时将下载或删除请求写入请求对象
	 */
	private void buildServerModify(ContentCheckSumResponse response, ContentSyncRequest contentModifyRequest,
			StepProgressListener progressListener) {
		response.tranverseServerModify(new ContentCheckSumResponse.ContentCheckSumVisitor() {
			
			// Decides the action for each server-changed sid. Without metadata or a cid it
			// requests a download. If the local record is gone it queues a delete and drops the
			// local sid link. Otherwise it requests the server version.
			private void addRequest(ContentSyncRequest contentModifyRequest, Long sid) throws JSONException {
				LogUtil.i(TAG, "currentUser:"+currentUser+"   sid:"+sid);
				SyncMetadata syncMetadata = CalendarSupportDBHelper.getSyncMetadataBySid(currentUser, sid);
				if(syncMetadata == null)  {
					LogUtil.i(TAG, "addRequest  metadata is null");
					contentModifyRequest.addGetData(sid);
					return;
				}
				int storedType = syncMetadata.getType();
				String type = null;
				Long storedCid = syncMetadata.getCid();
				if(storedCid != null) {
					Object value = null;
					if(storedType == CalendarSupportTaskCache.CidType.CONTENT_TYPE_REMINDER) {
						type = "reminder";
						value = getReminderByCid(storedCid);
					} else if(storedType == CalendarSupportTaskCache.CidType.CONTENT_TYPE_BIRTHDAY) {
						type = "birthday";
						value = getBirthdayByCid(storedCid);
					} else if(storedType == CalendarSupportTaskCache.CidType.CONTENT_TYPE_SCHEDULE) {
						type = "schedule";
						value = scheduleDao.queryScheduleById(storedCid);
					}
					
					if(value == null) {//如果本地没有相应的_id，则说明在本地已经被删除
						LogUtil.d(TAG, "数据[sid=" + sid + ", cid=" + storedCid + ", type=" + storedType + "]在本地已被删除，准备删除云端");
						contentModifyRequest.addBackupData(type, "d", sid, null, null);
						// Removes the stored sid link for this cid from the table matching its
						// content type.
						deleteDBRelation(storedType, storedCid);
					} else { //本地有相应_id，说明服务器端发生更新，需要下载到本地
					    LogUtil.i(TAG, "addRequest  content is not  null");
					    contentModifyRequest.addGetData(sid);
					}
				} else {
					LogUtil.i(TAG, "addRequest  cid is null");
					contentModifyRequest.addGetData(sid);
				}
			}
			
			private void deleteDBRelation(int type, Long cid) {
				if(type == CalendarSupportTaskCache.CidType.CONTENT_TYPE_REMINDER) {
					CalendarSupportDBHelper.delLeReminderSID(currentUser, cid);
				} else if(type == CalendarSupportTaskCache.CidType.CONTENT_TYPE_BIRTHDAY) {
					CalendarSupportDBHelper.delBirthdaySID(currentUser, cid);
				} else if(type == CalendarSupportTaskCache.CidType.CONTENT_TYPE_SCHEDULE) {
					CalendarSupportDBHelper.delScheduleSID(currentUser, cid);
				}
			}

			@Override
			public boolean onVisit(Long sid) {
				try {
					addRequest(contentModifyRequest, sid);
				} catch(Exception e) {//捕获异常信息，继续下次循环调用
					LogUtil.e(e);
				}
				return !superTask.isCancelled();
			}
		});
	}
	
	/**
	 * 检查本地数据是否发生变化
	 */
	private boolean checkLocalChanged(int storedType, Object value, SyncMetadata syncMetadata) {
		// Example with extension columns: a reminder whose checksum is "x" and whose stored ex3 is
		// "x" returns false. If ex3 is "y", it returns true and queues the metadata, now with ex3
		// "x", in UpdateEx3List. A blank checksum or an unknown type returns true.
		boolean needBackup = true;
		//仅仅当“本地较新”的时候需要备份，所以老版本的，直接返回true
		if(SyncMetadata.HasExColumn) {
			String crc = null;
			if(storedType == CalendarSupportTaskCache.CidType.CONTENT_TYPE_REMINDER) {
				LeReminder reminder = (LeReminder) value;
				crc = reminder.getContentCrcValue();
			} else if(storedType == CalendarSupportTaskCache.CidType.CONTENT_TYPE_BIRTHDAY) {
				BirthDay birthday = (BirthDay) value;
				crc = birthday.getContentCrcValue();
			} else if(storedType == CalendarSupportTaskCache.CidType.CONTENT_TYPE_SCHEDULE) {
				return true;
			}
			//只有在crc值计算成功的情况下才启动以下校验，否则直接返回true
			if(StringUtils.isNotBlank(crc)) {
				String oldCrc = syncMetadata.getEx3();
				if(crc.equals(oldCrc))  {
					needBackup = false;
				} else {
					//同时将新的CRC值，保存到数据库中
					syncMetadata.setEx3(crc);
					// The new checksum is only set on the object and queued here; this method does
					// not write it to the database.
					CalendarSupportTaskCache.UpdateEx3List.add(syncMetadata);
				}
			}
		}
		
		return needBackup;
	}
	
	/**
	 * Linear search of the preloaded list. The matching element itself is returned, with its sid
	 * filled in when the store holds a non-zero one, so the list object is modified in place.
	 */
	private BirthDay getBirthdayByCid(Long cid) {
		if(birthDayList != null) {
			for(BirthDay birthday : birthDayList) {
				if(cid.longValue() == birthday.getId()) {
					Long sid = CalendarSupportDBHelper.getBirthdaySID(currentUser, birthday.getId());//获取sid 
					if(sid != null && sid != 0) {//如果sid存在，则写入birthday中 
						birthday.setSid(sid);
					}
					return birthday;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same lookup as for birthdays, reading the sid from the reminder table and writing it onto
	 * the list element.
	 */
	private LeReminder getReminderByCid(Long cid) {
		if(reminderList != null) {
			for(LeReminder reminder : reminderList) {//不存在数据库查询的时间
				if(cid.longValue() == reminder.getId()) {
					Long sid = CalendarSupportDBHelper.getLeReminderSID(currentUser, reminder.getId());
					if(sid != null && sid != 0) {//如果sid存在，则写进leReminder中 
						reminder.setSid(sid);
					}
					return reminder;
				}
			}
		}
		return null;
	}

	@Override
	public BaseCalendarSupportProtocol buildModifyRequest(ContentCheckSumResponse response,
			StepProgressListener progressListener) {
		// All three passes write into the same request. buildClientAdd clears the shared add
		// cache, so a second call without refilling the cache produces no create rows.
		ContentSyncRequest request = new ContentSyncRequest(currentUser);
		buildServerModify(response, request, progressListener);
		buildClientModify(response, request, progressListener);
		buildClientAdd(request, progressListener);
		return request;
	}
}
