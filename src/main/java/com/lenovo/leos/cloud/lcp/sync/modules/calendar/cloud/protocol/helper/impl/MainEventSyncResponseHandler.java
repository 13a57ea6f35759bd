/*
 * Applies the server's answers for top-level calendar events and reports them as a TaskResult. The
 * checksum answer queues client-delete cids, and the backup answer counts adds, updates and
 * deletes while keeping cid-to-sid links in PrivateDBHelper. The restore answer sorts each
 * returned event into an insert or update list, depending on whether TaskCache knows a local cid
 * for its sid. A non-zero result code is returned without visiting anything. The three lists are
 * instance fields, so repeated calls on one handler keep appending to them.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl;

import android.content.Context;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cache.TaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.BaseCalendarProtocol;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventRestoreResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncResponseHandler;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata.PrivateDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo.TaskResult;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.util.ArrayList;

public class MainEventSyncResponseHandler implements SyncResponseHandler {
	private static final String TAG = "LcpCalendarTask";
	private Task superTask;
	private Context context;
	private String currentUser;

	private CalendarDao dao;

	/**
	 * Holds cids for local deletion, gathered across checksum responses.
	 */
	private ArrayList<Long> deleteList;

	private ArrayList<Event> insertList;

	/**
	 * insertList and updateList gather restored events across restore responses.
	 */
	private ArrayList<Event> updateList;

	public MainEventSyncResponseHandler(Context context, Task task) {
		this.context = ContextUtil.getContext();
		this.dao = new CalendarDaoImpl();
		this.superTask = task;
		this.currentUser = LSFUtil.getUserName();

		this.insertList = new ArrayList<Event>();
		this.updateList = new ArrayList<Event>();
		this.deleteList = new ArrayList<Long>();
	}

	/**
	 * Local deletes the server reports are queued in deleteList, which the result hands on as
	 * deleteEventList, and their sid mappings are dropped. Nothing is handled unless the result is 0.
	 */
	public TaskResult handleCheckSumResponse(BaseCalendarProtocol response,
			StepProgressListener stepListener) throws Exception {
		final TaskResult tr = new TaskResult();
		EventChecksumResponse checksumResponse = (EventChecksumResponse) response;
		tr.result = checksumResponse.getResult();
		if (tr.result == 0) {
			checksumResponse.tranverseCDelete("event",
					new EventChecksumResponse.ChecksumVisitor() {
						public boolean onVisit(Long cid, Long sid) {
							// 本地删除
							Long tempCid = TaskCache.getEventCid(sid);
							MainEventSyncResponseHandler.this.deleteList
									.add(tempCid);
							// The list is attached only when at least one delete is visited;
							// otherwise deleteEventList keeps its default.
							tr.deleteEventList = MainEventSyncResponseHandler.this.deleteList;
							PrivateDBHelper
									.delEventSID(
											MainEventSyncResponseHandler.this.currentUser,
											tempCid);
							return !MainEventSyncResponseHandler.this.superTask
									.isCancelled() ? true : false;
						}
					});
		}
		return tr;
	}

	public TaskResult handleBackupResponse(BaseCalendarProtocol response,
			StepProgressListener stepListener) throws Exception {
		final TaskResult tr = new TaskResult();

		MainEventBackupResponse backupResponse = (MainEventBackupResponse) response;
		tr.result = backupResponse.getResult();
		if (tr.result == 0) {
			backupResponse
					.tranverseResponse(new MainEventBackupResponse.EventBackupVisitor() {
						public boolean onVisit(Long cid, Long sid, String action) {
							// Only "add" and "update" are matched by name; any other action string
							// is counted and handled as a delete.
							if ("add".equals(action)) {
								tr.opAdd += 1;

								// A server add returns the new sid, which is linked to the local
								// cid under the current user.
								PrivateDBHelper
										.setEventSID(
												MainEventSyncResponseHandler.this.currentUser,
												cid, sid);
								LogUtil.devDebug(
										MainEventSyncResponseHandler.TAG,
										"新增本地和云端的对应关系：cid=" + cid + "-sid="
												+ sid);
							} else if ("update".equals(action)) {
								tr.opUpdate += 1;
								LogUtil.devDebug(
										MainEventSyncResponseHandler.TAG,
										"更新本地 :cid=" + cid);
							} else {
								tr.opDelete += 1;
								// The link to drop is found through TaskCache by sid, not by the
								// cid the server returned.
								PrivateDBHelper
										.delEventSID(
												MainEventSyncResponseHandler.this.currentUser,
												TaskCache.getEventCid(sid));
								LogUtil.devDebug(
										MainEventSyncResponseHandler.TAG,
										"删除本地Event :cid=" + cid);
							}

							return !MainEventSyncResponseHandler.this.superTask
									.isCancelled() ? true : false;
						}
					});
		}
		return tr;
	}

	public TaskResult handleRestoreResponse(BaseCalendarProtocol response,
			StepProgressListener stepListener) throws Exception {
		final TaskResult tr = new TaskResult();
		MainEventRestoreResponse restoreResponse = (MainEventRestoreResponse) response;
		tr.result = restoreResponse.getResult();
		if (tr.result == 0)
			restoreResponse
					.tranverseResponse(new MainEventRestoreResponse.EventRestoreVisitor() {
						public boolean onVisit(Event event) {
							try {
								// For example, if sid 42 maps to cid 7, the event's _id becomes 7
								// and it goes to updateList. A missing mapping, or one of 0 or
								// less, makes it an insert.
								Long cid = TaskCache.getEventCid(event.getSid());
								if ((cid == null) || (cid.longValue() <= 0L)) {
									if (MainEventSyncResponseHandler.this.insertList != null) {
										MainEventSyncResponseHandler.this.insertList
												.add(event);
									}
									Log.i(MainEventSyncResponseHandler.TAG,
											"新增日程项 cid：" + cid + "-sid:"
													+ event.getSid());
									tr.opAdd++;
									// insertList and updateList are attached only when an event of
									// that kind is visited.
									tr.insertList = MainEventSyncResponseHandler.this.insertList;
								} else {

									event.set_id(cid);
									if (MainEventSyncResponseHandler.this.updateList != null) {
										MainEventSyncResponseHandler.this.updateList
												.add(event);
									}

									tr.updateList = MainEventSyncResponseHandler.this.updateList;
									tr.opUpdate++;

									Log.i(MainEventSyncResponseHandler.TAG,
											"更新本地 :cid=" + cid);
								}
							} catch (Exception e) {
								LogUtil.e(e);
								// Any failure marks the whole result as 2, but the traversal
								// continues with the next event.
								tr.result = 2;
							}
							return !MainEventSyncResponseHandler.this.superTask
									.isCancelled();
						}
					});
		return tr;
	}

	public TaskResult handleSubCheckSumResponse(BaseCalendarProtocol response,
			StepProgressListener stepListener) throws Exception {
		// Sub-event checksum answers produce no result here.
		return null;
	}
}
