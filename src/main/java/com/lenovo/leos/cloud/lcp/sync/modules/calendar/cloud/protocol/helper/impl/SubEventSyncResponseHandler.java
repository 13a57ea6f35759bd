/*
 * Applies server replies for sub-event sync and tallies the results in a TaskResult. A backup
 * reply records server ids for added events and removes them for deleted ones. A restore reply
 * sorts the returned events into updates or inserts depending on whether TaskCache knows a local
 * id for each server id. A checksum reply collects the local ids of events the server reports as
 * deleted and clears their stored server ids. Only a result code of 0 is processed; any other code
 * is returned with zero counts.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cache.TaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.BaseCalendarProtocol;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventRestoreResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.SubEventBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.SubEventRestoreResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncResponseHandler;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata.PrivateDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo.TaskResult;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.util.ArrayList;

/**
 * Handles the server's sub-event replies and updates the private id mapping from them.
 */
public class SubEventSyncResponseHandler implements SyncResponseHandler {

	private Context context;
	private CalendarDao dao;
	private Task superTask;
	private String currentUser;
	/**
	 * The three lists are created once in the constructor, so repeated calls on one handler add to
	 * the same lists.
	 */
	private ArrayList<Event> inserSubtList;
	private ArrayList<Event> updateSubList;
	private ArrayList<Long> deleteSubList;

	public SubEventSyncResponseHandler(Context context, Task superTask) {
		this.context = ContextUtil.getContext();
		this.dao = new CalendarDaoImpl();
		this.superTask = superTask;
		this.currentUser = LSFUtil.getUserName();
		inserSubtList = new ArrayList<Event>();
		updateSubList = new ArrayList<Event>();
		deleteSubList = new ArrayList<Long>();
	}

	@Override
	public TaskResult handleBackupResponse(BaseCalendarProtocol responseProtocol, StepProgressListener listener)
			throws Exception {
		final TaskResult result = new TaskResult();
		final SubEventBackupResponse response = (SubEventBackupResponse) responseProtocol;
		int r = response.getResult();
		result.result = r;
		// Only a zero result is walked; any other code is passed back in the result with zero
		// counts.
		if (r == 0) {
			response.tranverseResponse(new MainEventBackupResponse.EventBackupVisitor() {

				@Override
				public boolean onVisit(Long cid, Long sid, String op) {
					// "add" stores the new server id, and "update" is only counted. Any other
					// operation string counts as a delete and removes the stored id of the local
					// event found through TaskCache.
					if ("add".equals(op)) {
						result.opAdd++;
						PrivateDBHelper.setEventSID(currentUser,cid, sid);
					} else if ("update".equals(op)) {
						result.opUpdate++;
					} else {
						result.opDelete++;
						Long eventcid=TaskCache.getEventCid(sid);
						PrivateDBHelper.delEventSID(currentUser,eventcid);
					}
					return !superTask.isCancelled();
				}
			});
		}
		return result;
	}

	/**
	 * 处理子日程恢复的操作，获取之前生成对应的响应的关系
	 */
	@Override
	public TaskResult handleRestoreResponse(BaseCalendarProtocol responseProtocol, StepProgressListener listener)
			throws Exception {
		final TaskResult result = new TaskResult();
		final SubEventRestoreResponse response = (SubEventRestoreResponse) responseProtocol;
		int r = response.getResult();
		result.result = r;
		if (r == 0) {
			response.tranverseResponse(new MainEventRestoreResponse.EventRestoreVisitor() {
				@Override
				public boolean onVisit(Event devent) {
					try {
						// TaskCache maps the returned server id to a local id, as filled during
						// checksum building.
						Long cid = TaskCache.getEventCid(devent.getSid());

						// A known positive local id means the event exists on the device. It is
						// given that id and queued as an update; anything else is queued as an
						// insert.
						if (cid != null && cid > 0) {
							devent.set_id(cid);
							if (updateSubList != null) {
								updateSubList.add(devent);
							}
							// The result refers to the shared list itself, so it sees all events
							// added across visits.
							result.updateSubList = updateSubList;
							result.opUpdate++;
						} else {
							if (inserSubtList != null) {
								inserSubtList.add(devent);
							}
							result.insertSubList = inserSubtList;
							result.opAdd++;
						}

					} catch (Exception e) {
						// An exception marks the whole result as 2 but does not stop the
						// traversal.
						result.result = 2;
					}

					return !superTask.isCancelled();
				}
			});
		}

		return result;
	}

	@Override
	public TaskResult handleCheckSumResponse(BaseCalendarProtocol responseProtocol, StepProgressListener listener)
			throws Exception {

		return null;
	}

	@Override
	public TaskResult handleSubCheckSumResponse(BaseCalendarProtocol responseProtocol, StepProgressListener listener)
			throws Exception {

		final TaskResult result = new TaskResult();
		final EventChecksumResponse response = (EventChecksumResponse) responseProtocol;
		int r = response.getResult();
		result.result = r;
		if (r == 0) {

			response.tranverseCDelete("partevent", new EventChecksumResponse.ChecksumVisitor() {

				@Override
				public boolean onVisit(Long cid, Long sid) {
					// The server id is turned back into the local id through TaskCache. That id is
					// queued for deletion and its stored server id is cleared.
					Long eventCid=TaskCache.getEventCid(sid);
					deleteSubList.add(eventCid);
					result.deleteSubList = deleteSubList;
					PrivateDBHelper.delEventSID(currentUser,eventCid);
					return !superTask.isCancelled();
				}
			});
		}
		return result;
	}

}
