/*
 * Builds the checksum request sent before syncing reminders and birthdays. Each list is first
 * reduced to one item per main-field checksum by CalendarIndenticalCleaner, which adds the ids of
 * dropped duplicates to the will-delete lists and records checksum-to-id entries in
 * CalendarSupportTaskCache. Reminders are then walked, followed by birthdays, with progress
 * reported over both. Items without a server sid are queued in the task cache as client additions,
 * and the rest become sid and time entries.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.CalendarSupportTaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.BirthDayDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.LeReminderDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ContentSyncCheckSumBuilder implements BaseSyncCheckSumBuilder{
	private List<LeReminder> leReminders;
	private List<BirthDay> leBirthdayList;
	private ArrayList<String> willDeleteReminderList;
	private ArrayList<String> willDeleteBirthdayList;
	private LeReminderDao leReminderDao;
	private BirthDayDao birthDayDao;
	/**
	 * Progress counters shared by both build loops; buildChecksumRequest resets cur and sets total
	 * before either loop runs.
	 */
	private int cur,total;
	
	public ContentSyncCheckSumBuilder(List<LeReminder> reminders,List<BirthDay> birthdayList){
		super();
		this.leReminders = reminders;
		this.willDeleteReminderList = new ArrayList<String>();
		this.leBirthdayList = birthdayList;
		this.willDeleteBirthdayList = new ArrayList<String>();
	}
	private void buildBirthdayChecksum(StepProgressListener listener,ContentCheckSumRequest request, List<BirthDay> birthdayList) throws JSONException {
		// getDataRoot only makes sure the data array exists and adds nothing to it.
		if(birthdayList==null||birthdayList.size()<=0){
			request.getDataRoot();
			return;
		}
		for (BirthDay birthDay : birthdayList) {
			// Progress advances for every item, including the deleted ones skipped below, so cur
			// equals total after both loops.
			listener.onStepProgress(cur++, total, null);
			// Birthdays flagged deleted are neither sent nor queued as additions; the reminder
			// loop has no such check.
			if(birthDay.getIsDeleted()>0)continue;
			Long sid  = birthDay.getSid();
			// A null or 0 sid means the item has no server copy yet.
			if(sid==null||sid==0){
				CalendarSupportTaskCache.CidType type = new CalendarSupportTaskCache.CidType(birthDay.getId(),CalendarSupportTaskCache.CidType.CONTENT_TYPE_BIRTHDAY);
				CalendarSupportTaskCache.putClientAdd(type, birthDay);
				continue;
			}
			// Birthdays send getNetLastModifyTime as time, while reminders send getLastModifyTime.
			request.addItem(sid, birthDay.getNetLastModifyTime());
		}
	}

	private void buildLereminderCheckSum(StepProgressListener listener, ContentCheckSumRequest request,List<LeReminder> reminders) throws JSONException {
		if(reminders==null || reminders.size()<=0){
			request.getDataRoot();
			return;
		}
		
		for(LeReminder leReminder:reminders){
			listener.onStepProgress(cur++, total, null);
			Long sid  = leReminder.getSid();
			// Same split as for birthdays: items without a server sid are queued as client
			// additions instead of being sent.
			if(sid==null||sid==0){
				CalendarSupportTaskCache.CidType type = new CalendarSupportTaskCache.CidType(leReminder.getId(),CalendarSupportTaskCache.CidType.CONTENT_TYPE_REMINDER);
				CalendarSupportTaskCache.putClientAdd(type, leReminder);
				continue;
			}
			request.addItem(sid, leReminder.getLastModifyTime());
		}
	}
	private List<BirthDay> getCleanBirthDays(List<BirthDay> birthday) {
		CalendarIndenticalCleaner<BirthDay> cleaner = new CalendarIndenticalCleaner<BirthDay>(new CalendarIndenticalCleaner.DeleteMethod<BirthDay>() {

			@Override
			public void delete(List<BirthDay> datas) {
				for(BirthDay d:datas){
					if(d==null)continue;
					String localId = String.valueOf(d.getId());
					// The local id, not the sid, is collected as a string.
					willDeleteBirthdayList.add(localId);
				}
			}

			@Override
			public long getSid(BirthDay data) {
				return data.getSid();
			}

			@Override
			public String makeChecksum(BirthDay data) {
				return data.getMainFieldChecksum();
			}

			@Override
			public void putToCrcCache(String checksum, BirthDay data) {
				CalendarSupportTaskCache.Crc2BirthDayCid.put(checksum, data.getId());
			}
			
		});
		
		
		return cleaner.getCleanData(birthday);
	}
	private List<LeReminder> getCleanLeReminders(List<LeReminder> reminders) {
		CalendarIndenticalCleaner<LeReminder> cleaner = new CalendarIndenticalCleaner<LeReminder>(new CalendarIndenticalCleaner.DeleteMethod<LeReminder>() {

			@Override
			public void delete(List<LeReminder> datas) {
				for(LeReminder d:datas){
					if(d==null)continue;
					String localId = String.valueOf(d.getId());
					willDeleteReminderList.add(localId);
				}
			}

			@Override
			public long getSid(LeReminder data) {
				return data.getSid();
			}

			@Override
			public String makeChecksum(LeReminder data) {
				return data.getMainFieldChecksum();
			}

			@Override
			public void putToCrcCache(String checksum, LeReminder data) {
				CalendarSupportTaskCache.Crc2LeReminderCid.put(checksum, data.getId());
			}
			
		});
		return cleaner.getCleanData(reminders);
	}
	
	@Override
	public ContentCheckSumRequest buildChecksumRequest(StepProgressListener listener) throws JSONException {
		ContentCheckSumRequest request = new ContentCheckSumRequest();
		request.getDataRoot();
		
		// Cleaning runs before counting, so total and the request cover only the item kept from
		// each checksum group.
		List<BirthDay> birthdays = getCleanBirthDays(leBirthdayList);
		List<LeReminder> reminders = getCleanLeReminders(leReminders);
		total = reminders.size()+birthdays.size();
		cur = 0;
		// Reminders go in before birthdays, which fixes their order in the data array and in
		// progress reports.
		buildLereminderCheckSum(listener, request,reminders);
		buildBirthdayChecksum(listener, request,birthdays);
		return request;
	}
	
	
	@Override
	public ArrayList<String> getWillDeleteBirthdayList() {
		return willDeleteBirthdayList;
	}
	@Override
	public ArrayList<String> getWillDeleteReminderList() {
		return willDeleteReminderList;
	}


	/**
	 * (同步时)清理日历重复项,每组只保留一项(优先保留已有sid的),其余项交给删除方法处理
	 *
	 * @param <T>
	 */
	static class CalendarIndenticalCleaner<T>{
		private DeleteMethod<T> method;
		public CalendarIndenticalCleaner(DeleteMethod<T> method){
			this.method = method;
		}
		
	/**
	 * Groups items by checksum and keeps one per group: a single item as it is, otherwise the
	 * first with a positive sid, or the group's first item if none has one. Example: A (sid 0), B
	 * (sid 7) and C (sid 9) share a checksum, so B is kept and A and C are passed to delete.
	 */
	public List<T> getCleanData(List<T> datas) {
			// A null list or null method gives an empty result and triggers no deletions.
			if(method==null||datas==null){
				return new ArrayList<T>();
			}
			Map<String, List<T>> beforeDeleteMap = new HashMap<String, List<T>>();
			for(T item:datas){
				String checksum = method.makeChecksum(item);
				// Items with a null checksum are neither kept nor deleted, so they drop out of the
				// result entirely.
				if(checksum==null)continue;
				
				  List<T> group = beforeDeleteMap.get(checksum);
				  if(group==null){
					  group = new ArrayList<T>();
					  beforeDeleteMap.put(checksum, group);
				  }
				  group.add(item);
			}
			List<T> cleanList = new ArrayList<T>();
			List<T> deleteList = new ArrayList<T>();
			for(Map.Entry<String, List<T>> value:beforeDeleteMap.entrySet()){
				List<T> group = value.getValue();
				if(group.size()==1){
					cleanList.add(group.get(0));
					method.putToCrcCache(value.getKey(), group.get(0));
				}else{
					List<T> duplicates = new ArrayList<T>(group);
					
					T kept = null;
					for(T item:group){
						//已同步过的
						if(method.getSid(item)>0){
							kept = item;
							break;
						}
					}
					if(kept==null)kept = group.get(0);
					
					
					duplicates.remove(kept);
					deleteList.addAll(duplicates);
					
					cleanList.add(kept);
					// The cache maps each checksum only to the kept item's local id.
					method.putToCrcCache(value.getKey(), kept);
				}
			}
			// delete is called once with the duplicates from every group, and not at all when
			// there are none.
			if(!deleteList.isEmpty()){
				//执行删除
				method.delete(deleteList);
			}
			
			return cleanList;
		}
		
		static interface DeleteMethod<T>{
			void delete(List<T> t);
			long getSid(T t);
			String makeChecksum(T t);
			void putToCrcCache(String checksum,T t);
			
		}
	}
}
