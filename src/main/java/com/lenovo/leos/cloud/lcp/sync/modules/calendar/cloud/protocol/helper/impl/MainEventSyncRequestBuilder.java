/*
 * Turns the server's per-event checksum comparison into the next backup or restore request.
 * buildBackupRequest sizes the "event" client-add, duplicate, client-diff and client-delete lists,
 * then visits them in that order. Adds send full local events, duplicates only record the
 * cid-to-sid link in PrivateDBHelper, diffs send the local event under its sid, and deletes send
 * the sid. buildRestoreRequest records duplicate links and collects the sids of server-diff and
 * server-add entries into a CommonRestoreRequest. Every visitor advances the shared cur counter
 * against total and returns false once the task is cancelled.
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
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventBackupRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata.PrivateDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.util.List;

import org.json.JSONException;

public class MainEventSyncRequestBuilder implements SyncRequestBuilder {
	private Task superTask;
	/**
	 * Only the restore-delete visitor uses this DAO.
	 */
	private CalendarDao dao = new CalendarDaoImpl();

	private Context context;

	/**
	 * These are the local events that requests are built from; getEventById searches them by cid.
	 */
	private List<Event> events;

	private int total;

	/**
	 * cur and total are shared by all visitors of one build and are reset at the start of each
	 * build.
	 */
	private int cur;
	private String currentUser;

	public MainEventSyncRequestBuilder(Context context, Task task,
			List<Event> events) {
		// The context comes from ContextUtil, not from the constructor argument.
		this.context = ContextUtil.getContext();
		this.superTask = task;
		// The user name is read once here, and every cid-to-sid link written or removed by this
		// builder is stored under it.
		this.currentUser = LSFUtil.getUserName();
		this.events = events;
	}

	public BaseCalendarProtocol buildBackupRequest(
			EventChecksumResponse response, StepProgressListener stepListener)
			throws Exception {
		final MainEventBackupRequest backupRequest = new MainEventBackupRequest();

		int addNum = response.getCAddSize("event");
		int dupNum = response.getDupSize("event");
		int deleteNUm = response.getCDeleteSize("event");
		int diffNUm = response.getCDiffSize("event");
		// For example, 3 adds, 1 duplicate, 0 deletes and 2 diffs give total 6, and cur runs from
		// 0 to 5 across the four passes.
		this.total = (addNum + deleteNUm + diffNUm + dupNum);
		this.cur = 0;

		final StepProgressListener stepProgressListener = stepListener;

		buildBackupCAddOperation(response, stepProgressListener, backupRequest);
		// Duplicates already match on both sides, so only the local link is stored and nothing is
		// added to the request.
		buildBackupDupOperation(response, stepProgressListener);
		buildBackupCDiffOperation(response, stepProgressListener, backupRequest);
		buildBackupCDeleteOperation(response, stepProgressListener,
				backupRequest);

		return backupRequest;
	}

	public BaseCalendarProtocol buildRestoreRequest(
			EventChecksumResponse response, StepProgressListener stepListener)
			throws Exception {
		final CommonRestoreRequest restoreRequest = new CommonRestoreRequest();
		int dupNum = response.getDupSize("event");
		int diffNum = response.getSDiffSize("event");
		int addNum = response.getSAddSize("event");

		// No pass here visits the server delete entries, so the total leaves their count out.
		this.total = (dupNum + diffNum + addNum);
		this.cur = 0;

		final StepProgressListener stepProgressListener = stepListener;

		buildRestoreDupOperation(response, stepProgressListener);

		buildRestoreDiffOperation(response, stepProgressListener,
				restoreRequest);

		buildRestoreSAddOperation(response, stepProgressListener,
				restoreRequest);

		return restoreRequest;
	}

	private void buildBackupCDeleteOperation(EventChecksumResponse response,
			final StepProgressListener stepProgressListener,
			final MainEventBackupRequest backupRequest) {
		response.tranverseCDelete("event",
				new EventChecksumResponse.ChecksumVisitor() {
					public boolean onVisit(Long cid, Long sid) {
						try {
							// A failing delete is logged, and progress is still advanced for it.
							backupRequest.deleteEvent(sid);
						} catch (Exception e) {
							LogUtil.e(e);
						}
						stepProgressListener
								.onStepProgress(
										MainEventSyncRequestBuilder.this.cur++,
										MainEventSyncRequestBuilder.this.total,
										null);

						// Returning false once the task is cancelled is the visitor's answer for
						// every later entry in this pass.
						return !MainEventSyncRequestBuilder.this.superTask
								.isCancelled() ? true : false;
					}
				});
	}

	private void buildBackupDupOperation(EventChecksumResponse response,
			final StepProgressListener stepProgressListener) {
		response.tranverseDup("event",
				new EventChecksumResponse.ChecksumVisitor() {
					public boolean onVisit(Long cid, Long sid) {
						PrivateDBHelper.setEventSID(
								MainEventSyncRequestBuilder.this.currentUser,
								cid, sid);

						stepProgressListener
								.onStepProgress(
										MainEventSyncRequestBuilder.this.cur++,
										MainEventSyncRequestBuilder.this.total,
										null);

						return !MainEventSyncRequestBuilder.this.superTask
								.isCancelled() ? true : false;
					}
				});
	}

	private void buildBackupCDiffOperation(EventChecksumResponse response,
			final StepProgressListener stepProgressListener,
			final MainEventBackupRequest backupRequest) {
		response.tranverseCDiff("event",
				new EventChecksumResponse.ChecksumVisitor() {
					public boolean onVisit(Long cid, Long sid) {
						// The local event is found through TaskCache by sid rather than by the
						// visited cid. That mapping exists only for events the checksum build saw
						// with a sid greater than 0.
						Long tempCid = TaskCache.getEventCid(sid);
						Event event = getEventById(tempCid);
						// If no local event is found, nothing is sent, but the step still counts
						// toward progress.
						if (event != null) {
							try {
								backupRequest.modifyEvent(sid, event);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						stepProgressListener
								.onStepProgress(
										MainEventSyncRequestBuilder.this.cur++,
										MainEventSyncRequestBuilder.this.total,
										null);

						return !MainEventSyncRequestBuilder.this.superTask
								.isCancelled() ? true : false;
					}
				});
	}

	private void buildBackupCAddOperation(EventChecksumResponse response,
			final StepProgressListener stepProgressListener,
			final MainEventBackupRequest backupRequest) {
		response.tranverseCAdd("event",
				new EventChecksumResponse.ChecksumVisitor() {
					public boolean onVisit(Long cid, Long sid) {
						// Client adds have no sid yet, so the event is found by its local cid.
						Event event = getEventById(cid);
						if (event != null) {
							try {
								// If the event cannot be serialised, it is left out of the request
								// and the error is printed.
								backupRequest.addEvent(event);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						stepProgressListener
								.onStepProgress(
										MainEventSyncRequestBuilder.this.cur++,
										MainEventSyncRequestBuilder.this.total,
										null);

						return !MainEventSyncRequestBuilder.this.superTask
								.isCancelled() ? true : false;
					}

				});
	}

	private void buildRestoreSDeleteOperation(EventChecksumResponse response,
			final StepProgressListener stepProgressListener) {
		response.tranverseSDelete("event",
				new EventChecksumResponse.ChecksumVisitor() {
					public boolean onVisit(Long cid, Long sid) {
						Long tempCid = TaskCache.getEventCid(sid);
						MainEventSyncRequestBuilder.this.dao
								.deleteEventById(tempCid);
						PrivateDBHelper.delEventSID(
								MainEventSyncRequestBuilder.this.currentUser,
								tempCid);
						stepProgressListener
								.onStepProgress(
										MainEventSyncRequestBuilder.this.cur++,
										MainEventSyncRequestBuilder.this.total,
										null);

						return !MainEventSyncRequestBuilder.this.superTask
								.isCancelled() ? true : false;
					}

				});
	}

	private void buildRestoreSAddOperation(EventChecksumResponse response,
			final StepProgressListener stepProgressListener,
			final CommonRestoreRequest restoreRequest) {
		response.tranverseSAdd("event",
				new EventChecksumResponse.ChecksumVisitor() {
					public boolean onVisit(Long cid, Long sid) {
						// Only the sid is requested; the full event arrives in the restore
						// response.
						restoreRequest.addSID(sid);

						stepProgressListener
								.onStepProgress(
										MainEventSyncRequestBuilder.this.cur++,
										MainEventSyncRequestBuilder.this.total,
										null);

						return !MainEventSyncRequestBuilder.this.superTask
								.isCancelled() ? true : false;
					}

				});
	}

	private void buildRestoreDiffOperation(EventChecksumResponse response,
			final StepProgressListener stepProgressListener,
			final CommonRestoreRequest restoreRequest) {
		response.tranverseSDiff("event",
				new EventChecksumResponse.ChecksumVisitor() {
					public boolean onVisit(Long cid, Long sid) {
						// Server-changed events are requested by sid as well, so their server copy
						// comes back in the restore response.
						restoreRequest.addSID(sid);

						stepProgressListener
								.onStepProgress(
										MainEventSyncRequestBuilder.this.cur++,
										MainEventSyncRequestBuilder.this.total,
										null);

						return !MainEventSyncRequestBuilder.this.superTask
								.isCancelled() ? true : false;
					}

				});
	}

	private void buildRestoreDupOperation(EventChecksumResponse response,
			final StepProgressListener stepProgressListener) {
		response.tranverseDup("event",
				new EventChecksumResponse.ChecksumVisitor() {
					public boolean onVisit(Long cid, Long sid) {
						// On restore, duplicates likewise only get their cid-to-sid link stored.
						PrivateDBHelper.setEventSID(
								MainEventSyncRequestBuilder.this.currentUser,
								cid, sid);
						stepProgressListener
								.onStepProgress(
										MainEventSyncRequestBuilder.this.cur++,
										MainEventSyncRequestBuilder.this.total,
										null);

						return !MainEventSyncRequestBuilder.this.superTask
								.isCancelled() ? true : false;
					}

				});
	}

	/**
	 * Linear search by _id that returns null for a null cid or when no event matches. It is called
	 * once per add or diff entry.
	 */
	private Event getEventById(Long cid) {
		if (cid == null)
			return null;
		for (Event ticket : this.events) {
			if (cid.equals(ticket.get_id())) {
				return ticket;
			}
		}
		return null;
	}
}
