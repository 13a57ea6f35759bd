/*
 * Turns the server's "partevent" comparison result into a backup request or a restore request. The
 * backup pass goes through four categories in order: client-only events are added by local id,
 * matching pairs record their server id in the private database, client-changed events are sent as
 * modifications keyed by server id, and client deletions are sent by server id. The restore pass
 * requests server ids for server-only and server-changed events and records server ids for
 * matching pairs. All passes share one progress counter, and every visitor returns false once the
 * task is cancelled. Local ids for changed events come from the TaskCache entries filled by
 * SubEventChecksumBuilder.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cache.TaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.BaseCalendarProtocol;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.CommonRestoreRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.SubEventBackupRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata.PrivateDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.util.List;

import org.json.JSONException;

/**
 * Builds sub-event backup and restore requests from a checksum comparison response.
 */
public class SubEventSyncRequestBuilder implements SyncRequestBuilder {

	private Context context;

	private Task superTask;
	private String currentUser;
	/**
	 * The local sub-events available to the backup pass, searched by local id in getEventById.
	 */
	private List<Event> events;

	public SubEventSyncRequestBuilder(Context context, Task superTask, List<Event> eventList) {
		this.context = ContextUtil.getContext();
		this.superTask = superTask;
		// The user name is captured once here, and every private-database write in this builder
		// uses it.
		this.currentUser = LSFUtil.getUserName();
		this.events = eventList;
	}

	/**
	 * Progress state shared by all passes of one build call and reset at the start of each.
	 */
	private int total;
	private int cur;

	/**
	 * 
	 * @param response
	 *            服务器比对结果
	 * @param listener
	 *            处理中得监听
	 * @return
	 * @throws Exception
	 */
	@Override
	public BaseCalendarProtocol buildBackupRequest(EventChecksumResponse response, StepProgressListener listener)
			throws Exception {
		final SubEventBackupRequest backupRequest = new SubEventBackupRequest();

		int backupCAddSize = response.getCAddSize("partevent");
		int backupDupSize = response.getDupSize("partevent");
		int backupCDiffSize = response.getCDiffSize("partevent");
		int backupCDeleteSize = response.getCDeleteSize("partevent");

		// The total adds up all four categories. For example, 2 adds, 1 duplicate, 3 diffs and 0
		// deletes make 6 steps, and cur runs from 0 to 5.
		this.total = backupCAddSize + backupCDiffSize + backupCDeleteSize + backupDupSize;
		this.cur = 0;

		// Passes run as adds, duplicates, diffs, then deletes, and all of them advance the same
		// cur.
		this.buildBackupCAddOperation(response, listener, backupRequest);
		this.buildBackupDupOperation(response, listener);
		this.buildBackupCDiffOperation(response, listener, backupRequest);
		this.buildBackupCDeleteOperation(response, listener, backupRequest);
		return backupRequest;
	}

	/**
	 * 构造相应的新增子日程
	 * 
	 * @param response
	 * @param listener
	 * @param backupRequest
	 */
	private void buildBackupCAddOperation(EventChecksumResponse response, final StepProgressListener listener,
			final SubEventBackupRequest backupRequest) {
		response.tranverseCAdd("partevent", new EventChecksumResponse.ChecksumVisitor() {
			@Override
			public boolean onVisit(Long cid, Long sid) {
				// An add is sent only if the local id matches an event in the list. A missing
				// event or a JSON error skips the entry but still counts as a progress step.
				Event event = getEventById(cid);
				if (event != null)
					try {
						backupRequest.addEvent(event);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				listener.onStepProgress(cur++, total, null);
				return !superTask.isCancelled();
			}

		});
	}

	/**
	 * 构造对应的先修改日程操作
	 * 
	 * @param response
	 * @param listener
	 * @param backupRequest
	 */
	private void buildBackupCDiffOperation(EventChecksumResponse response, final StepProgressListener listener,
			final SubEventBackupRequest backupRequest) {
		response.tranverseCDiff("partevent", new EventChecksumResponse.ChecksumVisitor() {
			@Override
			public boolean onVisit(Long cid, Long sid) {
				// The cid argument is not used here. The local id is looked up from the server id
				// through TaskCache, and if that lookup yields null, getEventById returns null and
				// no modification is added.
				Event event = getEventById(TaskCache.getEventCid(sid));
				if (event != null)
					try {
						backupRequest.modifyEvent(sid, event);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				listener.onStepProgress(cur++, total, null);
				return !superTask.isCancelled();
			}

		});
	}

	/**
	 * 构造对应的重复数据操作
	 * 
	 * @param response
	 * @param listener
	 */
	private void buildBackupDupOperation(EventChecksumResponse response, final StepProgressListener listener) {
		response.tranverseDup("partevent", new EventChecksumResponse.ChecksumVisitor() {
			@Override
			public boolean onVisit(Long cid, Long sid) {
				// Recording the server id for this local id means the next checksum for the event
				// carries it in its srcid field.
				PrivateDBHelper.setEventSID(currentUser,cid, sid);
				listener.onStepProgress(cur++, total, null);
				return !superTask.isCancelled();
			}
		});
	}

	/**
	 * 构造删除对应的操作
	 * 
	 * @param response
	 * @param listener
	 * @param backupRequest
	 */
	private void buildBackupCDeleteOperation(EventChecksumResponse response, final StepProgressListener listener,
			final SubEventBackupRequest backupRequest) {
		response.tranverseCDelete("partevent", new EventChecksumResponse.ChecksumVisitor() {
			@Override
			public boolean onVisit(Long cid, Long sid) {
				try {
					// Failures are logged and the pass goes on, so one bad entry does not stop
					// later deletes.
					backupRequest.deleteEvent(sid);
				} catch (Exception e) {
					LogUtil.e(e);
				}
				listener.onStepProgress(cur++, total, null);
				return !superTask.isCancelled();
			}

		});
	}

	@Override
	public BaseCalendarProtocol buildRestoreRequest(EventChecksumResponse response, StepProgressListener listener)
			throws Exception {
		// Builds a restore request that lists the server ids to download.
		final CommonRestoreRequest restoreRequest = new CommonRestoreRequest();

		int restoreDupSize = response.getDupSize("partevent");
		int restoreSDiffSize = response.getSDiffSize("partevent");
		int restoreSDeleteSize = response.getSDeleteSize("partevent");
		int restoreSAddSize = response.getSAddSize("partevent");

		// No pass here visits the server delete entries, so the total leaves their count out.
		this.total = restoreDupSize + restoreSDiffSize + restoreSAddSize;
		this.cur = 0;

		// Server-only ids come first, then duplicate mappings, then server-changed ids, all under
		// one progress total.
		this.buildRestoreSAddOperation(response, listener, restoreRequest);
		this.buildRestoreDupOperation(response, listener, restoreRequest);
		this.buildRestoreSDiffOperation(response, listener, restoreRequest);
		return restoreRequest;
	}

	/**
	 * 构造恢复服务器新增数据
	 * 
	 * @param response
	 * @param listener
	 * @param restoreRequest
	 */
	private void buildRestoreSAddOperation(EventChecksumResponse response, final StepProgressListener listener,
			final CommonRestoreRequest restoreRequest) {
		response.tranverseSAdd("partevent", new EventChecksumResponse.ChecksumVisitor() {

			@Override
			public boolean onVisit(Long cid, Long sid) {
				// A server-only event is requested by its server id, since it has no local copy
				// yet.
				restoreRequest.addSID(sid);
				listener.onStepProgress(cur++, total, null);
				return !superTask.isCancelled();
			}
		});
	}

	/**
	 * 构造恢复双方相同数据
	 * 
	 * @param response
	 * @param listener
	 * @param restoreRequest
	 */
	private void buildRestoreDupOperation(EventChecksumResponse response, final StepProgressListener listener,
			final CommonRestoreRequest restoreRequest) {
		response.tranverseDup("partevent", new EventChecksumResponse.ChecksumVisitor() {
			@Override
			public boolean onVisit(Long cid, Long sid) {
				// Same mapping step as the backup duplicate pass, so both directions leave matched
				// pairs linked.
				PrivateDBHelper.setEventSID(currentUser,cid, sid);
				listener.onStepProgress(cur++, total, null);
				return !superTask.isCancelled();
			}
		});
	}

	/**
	 * 构造恢复相应的改动
	 * 
	 * @param response
	 * @param listener
	 * @param restoreRequest
	 */
	private void buildRestoreSDiffOperation(EventChecksumResponse response, final StepProgressListener listener,
			final CommonRestoreRequest restoreRequest) {
		response.tranverseSDiff("partevent", new EventChecksumResponse.ChecksumVisitor() {

			@Override
			public boolean onVisit(Long cid, Long sid) {
				// Server-changed events are also fetched by server id. SubEventSyncResponseHandler
				// later decides from TaskCache whether each one updates or inserts.
				restoreRequest.addSID(sid);
				listener.onStepProgress(cur++, total, null);
				return !superTask.isCancelled();
			}
		});
	}

	/**
	 * Linear search returning the first event whose local id equals cid, or null when cid is null
	 * or nothing matches.
	 */
	private Event getEventById(Long cid) {
		if (cid == null)
			return null;

		for (Event event : events) {
			if (cid.equals(event.get_id())) {
				return event;
			}
		}

		return null;
	}

}
