/*
 * Runs one two-phase sync of local reminders and birthdays with the server and packs the outcome
 * into Bundles for the caller. startCalendarSupportTask drives the fixed order: doSyncChecksum
 * posts a checksum request and keeps the response in a field, and doSyncModify builds its change
 * request from that response and posts it unless it is empty. handleResult then converts the
 * modify response into a ContentTaskResult. getReminderParams and getBirthdayParams read the
 * inherited result code, the deletion lists captured during the checksum phase and, when present,
 * that ContentTaskResult. Failures set the inherited result to a business or network error before
 * throwing.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.task;

import android.os.Bundle;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.ProblemResolver;
import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.CalendarSupportTaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.CalendarSupportUtils;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol.BaseCalendarSupportProtocol;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol.ContentCheckSumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol.ContentSyncCheckSumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol.ContentSyncRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol.ContentSyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol.ContentSyncResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol.ContentSyncResponseHandler;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.SyncMetadataDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.SyncMetadataDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.SyncMetadata;
import com.lenovo.leos.cloud.lcp.sync.modules.common.util.NetWorkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class CalendarSupportSyncTask extends AbsCalendarSupportSyncTask {

    /**
     * Local records passed in by the caller, shared by the checksum, modify and result-handling
     * builders.
     */
    private List<LeReminder> reminderList;
    private List<BirthDay> birthDayList;
    private ContentCheckSumResponse checksumResponse;
    /**
     * Entries the checksum builder marks for deletion while it builds the request; they are read
     * only after buildChecksumRequest has run.
     */
    private ArrayList<String> reminderChecksumDelList;
    private ArrayList<String> birthdayChecksumDelList;
    /**
     * Response of the modify phase, or an empty response object when there was nothing to send;
     * handleResult consumes it.
     */
    private ContentSyncResponse syncResponse;
    private ContentTaskResult taskResult;
    /**
     * Stays null unless the resolver supplies a track type, in which case getDefaultTrackType uses
     * it.
     */
    private String supportTrackType;

    public CalendarSupportSyncTask(List<LeReminder> reminderList,
            List<BirthDay> birthDayList,
            StepProgressListener progressListener,
            ProblemResolver resolver,
            ProgressListener longConnectionListener) {
        // The step listener and the long-connection listener go into fields inherited from the
        // base task.
        this.stepProgressListener = progressListener;
        this.progressListener = longConnectionListener;

        this.reminderList = reminderList;
        this.birthDayList = birthDayList;
        findLesyncTrackType(resolver);
    }

    /**
     * Phase one: its result, checksumResponse, is required by doSyncModify, so it must run first.
     */
    private void doSyncChecksum() throws IOException, JSONException,
            BusinessException {
        setProgressStatus(ONGOING_CHECKSUM);
        long costTime = System.currentTimeMillis();
        ContentSyncCheckSumBuilder checkSumBuilder = new ContentSyncCheckSumBuilder(
                reminderList, birthDayList);
        BaseCalendarSupportProtocol requestSupportChecksum = checkSumBuilder
                .buildChecksumRequest(this);

        // Read after buildChecksumRequest because the builder fills these lists while building.
        reminderChecksumDelList = checkSumBuilder.getWillDeleteReminderList();
        birthdayChecksumDelList = checkSumBuilder.getWillDeleteBirthdayList();
        costTime = System.currentTimeMillis() - costTime;
        LogUtil.d("LcpCalendarTask",
                "buildSupportChecksumRequest, cost:" + costTime);

        costTime = System.currentTimeMillis();
        URIRoller url = CalendarSupportUtils.buildURIRoller("v3/synchecksum");
        String responseSupportChecksum = postForText(url,
                requestSupportChecksum.toBytes(), false);
        checksumResponse = new ContentCheckSumResponse(
                responseSupportChecksum);
        Log.d("LcpCalendarTask",
                "buildSupportChecksumResponse:");
        // A result of 0 is success; any other value is classed as a business error when the server
        // is reachable, otherwise as a network error, and an IOException is thrown instead of a
        // BusinessException.
        if (checksumResponse != null && checksumResponse.getResult() == 0) {
            costTime = System.currentTimeMillis() - costTime;
            LogUtil.d("LcpCalendarTask",
                    "responseSupportChecksum，cost：" + costTime);
        } else {
            if (NetWorkUtil.isServerReachable()) {
                result = RESULT_ERROR_BIZ;
                throw new BusinessException("syncChecksum response:"
                        + responseSupportChecksum);
            } else {
                result = RESULT_ERROR_NETWORK;
                throw new IOException("syncChecksum response:"
                        + responseSupportChecksum);
            }
        }
    }

    /**
     * Phase two: turns the checksum response into add, update and delete operations and posts
     * them.
     */
    private void doSyncModify() throws JSONException,
            IOException, BusinessException {
        setProgressStatus(ONGOING_DOACTION);
        long costTime = System.currentTimeMillis();
        ContentSyncRequestBuilder syncModifyBuilder = new ContentSyncRequestBuilder(this,
                reminderList, birthDayList);
        BaseCalendarSupportProtocol requestSupportModify = syncModifyBuilder
                .buildModifyRequest(checksumResponse, this);
        costTime = System.currentTimeMillis() - costTime;
        final long buildTime = costTime;
        LogUtil.d("LcpCalendarTask",
                "buildSyncModifyRequest, cost:" + buildTime + "  " + requestSupportModify.toString());
        // When both sides already match, no request is posted and an empty response stands in, so
        // handleResult still has a response to process.
        if (((ContentSyncRequest) requestSupportModify).isEmpty()) {
            LogUtil.d("LcpCalendarTask",
                    "生日提醒两端一致，不需要同步数据");
            syncResponse = new ContentSyncResponse();
            LogUtil.d("LcpCalendarTask",
                    "buildSyncModifyResponse, cost:" + buildTime + "  isEmpty" + syncResponse.toString());
            return;
        }
        costTime = System.currentTimeMillis();

        final URIRoller url = CalendarSupportUtils.buildURIRoller("v3/syncmodify");
        final String ResponseSupportModify = postForText(url, requestSupportModify.toBytes(), false);
        syncResponse = new ContentSyncResponse(ResponseSupportModify);

        LogUtil.d("LcpCalendarTask",
                "buildSyncModifyResponse, cost:" + buildTime + "  " + syncResponse.toString());
        if (syncResponse != null && syncResponse.getResult() == 0) {
            // Only after a successful modify are the queued metadata rows written to the database,
            // so a failed upload leaves the stored checksums unchanged and the same changes are
            // found again next time.
            if (CalendarSupportTaskCache.UpdateEx3List.size() > 0) {
                SyncMetadataDao syncMetadataDao = new SyncMetadataDaoImpl();
                for (SyncMetadata syncMetadata : CalendarSupportTaskCache.UpdateEx3List) {
                    syncMetadataDao.update(syncMetadata);
                }
                LogUtil.d("LcpCalendarTask",
                        "本地有变化数据在成功备份以后，数据库ex3字段已修改为当前crc");
            }

            // The photo upload list is taken from the request and attached to the response, so
            // handleResult sees which birthday photos were sent.
            syncResponse.setUploadBirthPhotoList(((ContentSyncRequest) requestSupportModify)
                    .getUploadBirthPhotoList());

            // Measured from just before the post, so this figure covers the network call and the
            // metadata updates.
            costTime = System.currentTimeMillis() - costTime;
            LogUtil.d("LcpCalendarTask",
                    "responseSyncModify，cost：" + costTime);
        } else {
            if (NetWorkUtil.isServerReachable()) {
                result = RESULT_ERROR_BIZ;
                throw new BusinessException("syncModify response:"
                        + ResponseSupportModify);
            } else {
                result = RESULT_ERROR_NETWORK;
                throw new IOException("syncModify response:"
                        + ResponseSupportModify);
            }
        }
    }

    /**
     * Derives the support track type from the resolver; for example a resolved value "X" gives
     * "X_SUPPORT". A null resolver or a null resolved value leaves the field null.
     */
    private void findLesyncTrackType(ProblemResolver resolver) {
        if (null != resolver) {
            Object obj = resolver.resolve("PROBLEM_RESOVLER_TRACK_TYPE", null);

            if (null != obj) {
                supportTrackType = (String) obj + "_SUPPORT";
            }
        }
    }

    /**
     * Merges the checksum-phase and result-phase deletion lists. Deduplication, which keeps first
     * occurrences in order, runs only when both lists are non-empty: ["a","b"] and ["b","c"] give
     * [a,b,c]. If one list is empty, the other list's entries are copied unchanged, including any
     * repeats.
     */
    private ArrayList<String> getDupDelList(ArrayList<String> mSyncDelList, ArrayList<String> mTaskDelList) {
        ArrayList<String> totalDelList = new ArrayList<String>();
        ArrayList<String> clearDelList = new ArrayList<String>();
        Set<String> delSet = new HashSet<String>();

        if (null != mSyncDelList && mSyncDelList.size() > 0) {
            totalDelList.addAll(mSyncDelList);
        }
        if (null != mTaskDelList && mTaskDelList.size() > 0) {
            totalDelList.addAll(mTaskDelList);
        }

        if (mSyncDelList.size() > 0 && mTaskDelList.size() > 0) {
            for (String delItem : totalDelList) {
                if (delSet.add(delItem)) {
                    clearDelList.add(delItem);
                }
            }
            return clearDelList;
        } else {
            return totalDelList;
        }
    }

    /**
     * Applies the modify response to the local lists and keeps the outcome for the Bundle getters.
     */
    private void handleResult() {
        long costTime = System.currentTimeMillis();
        ContentSyncResponseHandler responseHandler = new ContentSyncResponseHandler(
                this, reminderList, birthDayList);
        taskResult = responseHandler.handleSyncResponse(syncResponse, this);
        costTime = System.currentTimeMillis() - costTime;
        LogUtil.d("LcpCalendarTask",
                "handleResult，cost：" + costTime);
    }

    @Override
    public Bundle getReminderParams() {
        Bundle bundle = new Bundle();
        bundle.putInt(ContentTaskResult.KEY_CS_TASK_RESULT, result);
        // The checksum deletion list is stored first, so a Bundle built before or without a task
        // result still carries it.
        bundle.putStringArrayList(ContentTaskResult.KEY_CS_REMINDER_DELETE, reminderChecksumDelList);
        if (null != taskResult) {
            bundle.putParcelableArrayList(ContentTaskResult.KEY_CS_REMINDER_UPDATE, taskResult.reminderUpdateList);
            bundle.putSerializable(ContentTaskResult.KEY_CS_REMINDER_ADD, taskResult.reminderInsertList);
            // Replaces the delete entry above with the merged list when a task result exists.
            bundle.putStringArrayList(ContentTaskResult.KEY_CS_REMINDER_DELETE, getDupDelList(reminderChecksumDelList, taskResult.reminderDeleteList));
        }
        return bundle;
    }

    @Override
    protected Bundle getBirthdayParams() {
        Bundle bundle = new Bundle();
        bundle.putInt(ContentTaskResult.KEY_CS_TASK_RESULT, result);
        // Stored first for the same reason as the reminder list; it is replaced below when a task
        // result exists.
        bundle.putStringArrayList(ContentTaskResult.KEY_CS_BIRTHDAY_DELETE, birthdayChecksumDelList);
        if (null != taskResult) {
            bundle.putParcelableArrayList(ContentTaskResult.KEY_CS_BIRTHDAY_UPDATE, taskResult.birthdayUpdateList);
            bundle.putSerializable(ContentTaskResult.KEY_CS_BIRTHDAY_ADD, taskResult.birthDayInsertList);
            bundle.putStringArrayList(ContentTaskResult.KEY_CS_BIRTHDAY_DELETE, getDupDelList(birthdayChecksumDelList, taskResult.birthDayDeleteList));
        }
        return bundle;
    }

    @Override
    protected boolean isTrackEvent() {
        // Tracking follows the inherited bNeedToSync flag.
        return bNeedToSync;
    }

    @Override
    protected String getDefaultTrackType() {
        if (null != supportTrackType) {
            return supportTrackType;
        }
        // Used only when no resolver-derived type was found.
        return "V1_CALENDAR_SYNC_SUPPORT_DEFAULT_FINISH";
    }

    @Override
    protected void startCalendarSupportTask() throws IOException, BusinessException {
        // Both phases throw on failure, so handleResult runs only after a successful checksum and
        // modify.
        try {
            doSyncChecksum();
            doSyncModify();
        } catch (JSONException e) {
            // A malformed JSON payload in either phase is reported as a business error, not a
            // network error.
            result = RESULT_ERROR_BIZ;
            throw new BusinessException(e);
        }
        handleResult();
    }
}
