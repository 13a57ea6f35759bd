/*
 * Applies the server's reply to a calendar-support content sync for reminders and birthdays, and
 * moves birthday photos to and from the cloud. handleSyncResponse runs the steps in a fixed order.
 * It queues photo uploads, then links local ids (cid) to server ids (sid) for items the server
 * just stored. It then turns each cloud record into an insert, update or delete list and returns
 * them in one ContentTaskResult. Last, it posts deletes for cloud duplicates it found on the way.
 * The per-instance lists and cid2UploadPhoto carry state between these steps and the later
 * uploadBirthPhoto call. A shared sid-to-birthday map held by CalendarSupportUtils drives the
 * photo downloads.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.ByteInputStreamBody;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.autosync.util.Networks;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.CalendarSupportTaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.CalendarSupportUtils;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.task.AbsCalendarSupportSyncTask;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.task.ContentTaskResult;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.BirthDayDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.BirthDayDaoImp;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.LeReminderDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.SyncMetadataDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.privatedata.CalendarSupportDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.SerializableMap;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.SyncMetadata;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.HttpProvider;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built for one sync pass: every collection starts empty in the constructor and fills as the
 * response is walked, so an instance should serve one response only.
 */
public class ContentSyncResponseHandler implements BaseSyncResponseHandler {
    /**
     * Photos per multipart request; for example, 12 photos go out as requests of 5, 5 and 2.
     */
    private static final int PHOTO_PAGE_NUMBER = 5;
    private static final String TAG = "LcpCalendarTask";
    private LeReminderDao leReminderDao;
    /**
     * Local birthdays given by the caller; getBirthdayByCid searches this list in order and
     * returns its own objects, so changes made to a found item show up in this list too.
     */
    private List<BirthDay> birthdayList;
    /**
     * Wraps birthday2SidMap, which holds birthdays that are new from the cloud, keyed by the sid
     * as a string.
     */
    private SerializableMap<BirthDay> birthdayInsertMaptList;

    private Map<String, BirthDay> birthday2SidMap;
    private ArrayList<BirthDay> birthdayUpdateList;
    private ArrayList<String> birthdayDeleteList;
    /**
     * Birthdays whose photo must be uploaded, keyed by local id; filled from the response and by
     * buildRetryPhotoTask, then read by tranverseSidCid and uploadMultipartEntity.
     */
    private Map<Long, BirthDay> cid2UploadPhoto;
    private Map<String, LeReminder> reminder2SidMap;
    private List<LeReminder> reminderList;
    private SerializableMap<LeReminder> reminderInsertMapList;
    private ArrayList<LeReminder> reminderUpdateList;
    private ArrayList<String> reminderDeleteList;
    /**
     * Result handed back by handleSyncResponse; its counters are incremented while records are
     * processed.
     */
    private ContentTaskResult tr;
    private BirthDayDao birthDayDao;
    /**
     * superTask and httpProvider are the same task object, seen through two types: one for cancel
     * checks and posting, one for HTTP calls.
     */
    private AbsCalendarSupportSyncTask superTask;
    private HttpProvider httpProvider;
    private String currentUser;
    /**
     * Collects "d" operations for cloud records that duplicate an item already on the device; sent
     * at the end by reDeleteCloudDupData.
     */
    private ContentSyncRequest delCloudDupRequest;

    /**
     * The user name is read once here and used as the key for every sync metadata lookup and
     * cid/sid link made by this instance.
     */
    public ContentSyncResponseHandler(AbsCalendarSupportSyncTask task, List<LeReminder> reminderList, List<BirthDay> birthdayList) {
        cid2UploadPhoto = new HashMap<Long, BirthDay>();
        this.superTask = task;
        this.httpProvider = task;
        currentUser = LSFUtil.getUserName();
        birthDayDao = new BirthDayDaoImp();
        tr = new ContentTaskResult();
        // The result gets empty lists up front; handleSyncResponse later replaces them with the
        // lists filled during traversal.
        tr.reminderDeleteList = new ArrayList<String>();
        tr.reminderInsertList = new SerializableMap<LeReminder>();
        tr.reminderUpdateList = new ArrayList<LeReminder>();
        tr.birthdayUpdateList = new ArrayList<BirthDay>();
        tr.birthDayDeleteList = new ArrayList<String>();
        tr.birthDayInsertList = new SerializableMap<BirthDay>();
        delCloudDupRequest = new ContentSyncRequest(currentUser);
        this.reminderList = reminderList;
        reminderInsertMapList = new SerializableMap<LeReminder>();
        reminderUpdateList = new ArrayList<LeReminder>();
        reminderDeleteList = new ArrayList<String>();
        this.birthdayList = birthdayList;
        birthdayUpdateList = new ArrayList<BirthDay>();
        birthdayDeleteList = new ArrayList<String>();
        birthdayInsertMaptList = new SerializableMap<BirthDay>();
        birthday2SidMap = new HashMap<String, BirthDay>();
        reminder2SidMap = new HashMap<String, LeReminder>();
    }

    /**
     * On Wi-Fi only, and only when the metadata table has the extra columns, finds birthday photos
     * whose last transfer did not finish, judged by ex1 and ex2 in the metadata. A photoUri that
     * differs from ex1 means an upload is needed; one that matches ex1 but differs from ex2 means
     * a download is needed. For example, ex1="a.jpg", ex2="" and photoUri="a.jpg" queues a
     * download by sid, while photoUri="b.jpg" queues an upload by cid.
     */
    private void buildRetryPhotoTask(boolean isWifi) {
        if (!SyncMetadata.HasExColumn || !isWifi) {
            return;
        }

        List<SyncMetadata> metaList = new SyncMetadataDaoImpl().queryByUserName(currentUser);
        if (metaList != null) {
            for (SyncMetadata sm : metaList) {
                if (sm.getType() != CalendarSupportTaskCache.CidType.CONTENT_TYPE_BIRTHDAY)
                    continue;

                String ex1 = CalendarSupportUtils.replaceNullStr(sm.getEx1());
                String ex2 = CalendarSupportUtils.replaceNullStr(sm.getEx2());
                // Equal markers mean nothing is pending for this record, so it is skipped.
                if (ex1.equals(ex2))
                    continue;

                BirthDay birthDay = getBirthdayByCid(sm.getCid());
                // A birthday no longer in the local list, or flagged as deleted, gets no photo
                // retry.
                if (birthDay == null || birthDay.getIsDeleted() > 0) {
                    continue;
                }

                String photoUri = birthDay.getPhotoUri();
                // With no photo left, both markers are cleared and the metadata is queued for
                // update, so the record is not picked up again on the next pass.
                if (TextUtils.isEmpty(photoUri)) {
                    sm.setEx1("");
                    sm.setEx2("");
                    CalendarSupportDBHelper.setToUpdateList(sm);
                    continue;
                }

                if (!ex1.equals(photoUri)) {
                    cid2UploadPhoto.put(sm.getCid(), birthDay);
                    continue;
                }

                // The download map is checked for null here, so the queueing step is skipped when
                // no map is present.
                if (!ex2.equals(photoUri)
                        && CalendarSupportUtils.getSid2DownloadPhoto() != null) {
                    CalendarSupportUtils.getSid2DownloadPhoto().put(sm.getSid(), birthDay);
                }
            }
        }
    }

    /**
     * Used when a birthday's photo file cannot be found. It drops the photo uri, sets the system
     * head icon flag, queues the birthday for a local update, and clears both transfer markers.
     * Any exception is only logged, so one bad record does not stop the upload loop.
     */
    private void deleteNoFilePhotoUri(BirthDay birthDay) {
        try {
            birthDay.setPhotoUri("");
            birthDay.setIsSystemHeadIcon(1);
            birthdayUpdateList.add(birthDay);

            SyncMetadata sm = CalendarSupportDBHelper.getBirthdaySyncMetadata(currentUser,
                    birthDay.getId());
            if (sm != null) {
                sm.setEx1("");
                sm.setEx2("");
                CalendarSupportDBHelper.setToUpdateList(sm);
            }
        } catch (Exception e) {
            LogUtil.d("去掉生日不存在的photo_uri出错了");
        }
    }

    /**
     * Writes into the file named by getBirthPhotoFile2, or into the one from getBirthPhotoFile if
     * the first gives null. If both give null, it returns without downloading. The output stream
     * opened here is closed by readInputStream.
     */
    private void download2PhotoUrl(BirthDay birthDay, String url, long size) throws IOException {

        File file = CalendarSupportUtils.getBirthPhotoFile2(birthDay.getPhotoUri());
        if (file == null) {
            file = CalendarSupportUtils.getBirthPhotoFile(birthDay.getPhotoUri());
            if (file == null) {
                return;
            }
        }
        FileOutputStream outStream = new FileOutputStream(file);

        readInputStream(outStream, birthDay, url, size);
    }

    /**
     * Asks the server for download info on every sid in the shared download map, then saves each
     * photo. Progress reaches 100 only when the map had entries.
     */
    private void downloadBirthPhoto(StepProgressListener listener) {
        if (CalendarSupportUtils.getSid2DownloadPhoto().isEmpty()) {
            Log.i(TAG, "CalendarSupportUtils.getSid2DownloadPhoto().isEmpty<<<<<<<<<<<<<");
            return;
        }
        JSONArray respData = getDownLoadPhotoInfo();
        Log.d(TAG, "头像下载  respData:" + respData);
        downloadPhotoAndSave(respData);

        setpProgress(listener, 100);

    }

    /**
     * Each entry must carry a positive sid known in the download map. optLong gives 0 for a
     * missing sid, so such entries are skipped. A failed download is logged per photo and the loop
     * goes on with the next one.
     */
    private void downloadPhotoAndSave(JSONArray respData) {
        if (respData == null) {
            return;
        }
        int length = respData.length();
        for (int i = 0; i < length; i++) {
            JSONObject json = respData.optJSONObject(i);
            if (json != null) {
                long sid = json.optLong("sid");
                long size = json.optLong("size");
                String downUrl = json.optString("url");
                if (sid > 0) {
                    BirthDay birthDay = null;
                    try {
                        birthDay = CalendarSupportUtils.getSid2DownloadPhoto().get(sid);
                        if (birthDay != null) {
                            download2PhotoUrl(birthDay, downUrl, size);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "下载sid=" + sid + "生日头像失败!", e);
                    }
                }
            }
        }
    }

    /**
     * The cid must not be null, because it is unboxed in the comparison. As a side effect, the
     * match gets the sid stored for this user whenever that sid is non-null and non-zero. Returns
     * null when no local birthday has that id.
     */
    private BirthDay getBirthdayByCid(Long cid) {
        for (BirthDay myBirthDay : birthdayList) {
            if (cid.longValue() != myBirthDay.getId()) {
                continue;
            }
            Long sid = CalendarSupportDBHelper.getBirthdaySID(currentUser, myBirthDay.getId());
            if (sid != null && sid != 0) {
                myBirthDay.setSid(sid);
            }
            return myBirthDay;
        }
        return null;
    }

    /**
     * Sends {"data":[sid, ...]} to v2/querybirthphoto and returns the reply's "data" array, which
     * downloadPhotoAndSave reads for sid, size and url. Returns null if building, posting or
     * parsing fails.
     */
    private JSONArray getDownLoadPhotoInfo() {
        JSONObject json = new JSONObject();
        JSONArray jsonarray = new JSONArray();
        JSONArray data = null;

        for (Long sid : CalendarSupportUtils.getSid2DownloadPhoto().keySet()) {
            jsonarray.put(sid);
        }

        try {
            json.put("data", jsonarray);
            byte[] jsonByte = json.toString().getBytes();
            Log.i(TAG, "downloadrequest----:" + jsonarray.toString() + "     " + jsonByte.toString());
            BizURIRoller roller = CalendarSupportUtils.buildURIRoller("v2/querybirthphoto");

            String text = httpProvider.post(roller, jsonByte, false);
            Log.i(TAG, "download icon<<<<<<<<:" + text);
            JSONObject jsonResult = CalendarSupportUtils.getJsonFromResponse(text);
            data = jsonResult.optJSONArray("data");
        } catch (Exception e) {
            Log.d(TAG, "获取云端生日头像原数据失败!", e);
        }
        return data;
    }

    /**
     * Keeps the text from the last separator on, separator included: "/sdcard/p/a.jpg" gives
     * "/a.jpg". A string with no separator comes back trimmed, and null gives "". Only these name
     * parts are compared, so a photo stored under another folder with the same name counts as the
     * same photo.
     */
    private String getPhotoName(String strUri) {
        if (strUri == null)
            return "";
        int idx = strUri.lastIndexOf(File.separator);
        if (idx > -1)
            return strUri.substring(idx);
        else
            return strUri.trim();
    }

    /**
     * Same search as getBirthdayByCid, over the reminder list and its sid store.
     */
    private LeReminder getReminderByCid(Long cid) {
        for (LeReminder myLeReminder : reminderList) {
            if (cid.longValue() != myLeReminder.getId()) {
                continue;
            }

            Long sid = CalendarSupportDBHelper.getLeReminderSID(currentUser, myLeReminder.getId());
            if (sid != null && sid != 0) {
                myLeReminder.setSid(sid);
            }
            return myLeReminder;
        }
        return null;
    }

    /**
     * True only when the cloud birthday has a photo uri, a local birthday with the same id exists,
     * and the file names differ. For example, a local "/x/a.jpg" and a cloud "/y/a.jpg" both give
     * "/a.jpg", so no download is flagged.
     */
    private boolean isDownloadPhoto(BirthDay birthDay) {
        String tmpPhotoUri = birthDay.getPhotoUri();
        if (TextUtils.isEmpty(tmpPhotoUri)) {
            return false;
        }

        BirthDay localBirthDay = getBirthdayByCid(birthDay.getId());
        if (localBirthDay != null) {
            String localPhotoName = getPhotoName(localBirthDay.getPhotoUri());
            String cloudPhotoName = getPhotoName(tmpPhotoUri);
            return !localPhotoName.equals(cloudPhotoName);
        }
        return false;
    }

    /**
     * Handles a cloud record with no local sync metadata. A timestamp that does not parse drops
     * the record. Before inserting, it checks whether a local item already has the same main-field
     * checksum. If one does, that item is only re-timestamped and queued for update. The cloud
     * record is marked for deletion only when the local item is already linked to a different sid.
     * For example, local cid 7 is linked to sid 100 and the cloud sends sid 200 with the same
     * checksum: cid 7 is updated and sid 200 is deleted in the cloud. If the local item has no sid
     * yet, nothing is deleted.
     */
    private void processOpAdd(String objectType, Object row, Long sid, String netLastModifyTime) {
        if (row == null) {
            return;
        }

        long lastTime = 0;
        try {
            lastTime = Long.parseLong(netLastModifyTime);
        } catch (Exception e) {
            LogUtil.e("服务器传回错误的时间戳:" + netLastModifyTime);
            return;
        }

        if (objectType.equals("reminder")) {
            LeReminder item = (LeReminder) row;
            item.setLastModifyTime(lastTime);
            String mainFieldCrc = item.getMainFieldChecksum();

            if (!TextUtils.isEmpty(mainFieldCrc)
                    && CalendarSupportTaskCache.Crc2LeReminderCid.containsKey(mainFieldCrc)) {
                LogUtil.d(TAG, "发现在本地已有checksum=" + mainFieldCrc + "的提醒，不再重复添加，考虑删除云端冗余");
                Long tmpCid = CalendarSupportTaskCache.Crc2LeReminderCid.get(mainFieldCrc);
                LeReminder localItem = getReminderByCid(tmpCid);
                if (localItem != null) {
                    localItem.setLastModifyTime(lastTime);
                    reminderUpdateList.add(localItem);
                    Long tmpSid = CalendarSupportDBHelper.getLeReminderSID(currentUser, tmpCid);
                    if (tmpSid != null && tmpSid.longValue() != sid.longValue()) {
                        try {
                            delCloudDupRequest.addBackupData(objectType,
                                    "d", sid, null, null);
                        } catch (JSONException e) {
                            Log.d(TAG, "构建删除云端冗余数据json出错", e);
                        }
                    }
                }
            } else {
                // Keyed by the sid string, so a second add with the same sid replaces the first;
                // setMap is given the same map each time, so the insert list always reflects every
                // add so far.
                reminder2SidMap.put(String.valueOf(sid), item);
                reminderInsertMapList.setMap(reminder2SidMap);
                Log.i(TAG, "tr.reminderInsertMapList   size:<<<<<<<<<<<<<<<<<<<<"
                        + reminderInsertMapList.getMap().size());
            }
        } else if (objectType.equals("birthday")) {
            BirthDay item = (BirthDay) row;
            // Birthdays keep separate net and local times; both are set to the cloud time so the
            // new row starts out unchanged on both sides.
            item.setNetLastModifyTime(lastTime);
            item.setLocalLastModifyTime(lastTime);
            String mainFieldCrc = item.getMainFieldChecksum();

            if (!TextUtils.isEmpty(mainFieldCrc)
                    && CalendarSupportTaskCache.Crc2BirthDayCid.containsKey(mainFieldCrc)) {
                LogUtil.d(TAG, "发现在本地已有checksum=" + mainFieldCrc + "的生日，不再重复添加，考虑删除云端冗余");
                Long tmpCid = CalendarSupportTaskCache.Crc2BirthDayCid.get(mainFieldCrc);
                BirthDay localItem = getBirthdayByCid(tmpCid);
                if (localItem != null) {
                    localItem.setNetLastModifyTime(lastTime);
                    localItem.setLocalLastModifyTime(lastTime);
                    birthdayUpdateList.add(localItem);
                    Long tmpSid = CalendarSupportDBHelper.getBirthdaySID(currentUser, tmpCid);
                    if (tmpSid != null && tmpSid.longValue() != sid.longValue()) {
                        try {
                            delCloudDupRequest.addBackupData(objectType,
                                    "d", sid, null, null);
                        } catch (JSONException e) {
                            Log.d(TAG, "构建删除云端冗余数据json出错", e);
                        }
                    }
                }
            } else {
                birthday2SidMap.put(String.valueOf(sid), item);
                birthdayInsertMaptList.setMap(birthday2SidMap);
            }
        }
    }

    /**
     * Removes the local cid-to-sid link and queues the cid for local deletion. For a birthday, the
     * photo file found by getBirthPhotoFile2, or else by getBirthPhotoFile, is deleted first. An
     * object type other than reminder or birthday, such as "schedule", is not acted on here.
     */
    private void processOpDelete(String objectType, Long cid) {
        if (objectType.equals("reminder")) {
            reminderDeleteList.add(String.valueOf(cid));
            CalendarSupportDBHelper.delLeReminderSID(currentUser, cid);
            tr.opLeReminderDelete++;
        } else if (objectType.equals("birthday")) {
            BirthDay bd = getBirthdayByCid(cid);
            if (bd != null && !TextUtils.isEmpty(bd.getPhotoUri())) {
                File pf = CalendarSupportUtils.getBirthPhotoFile2(bd.getPhotoUri());
                if (pf != null && pf.exists()) {
                    pf.delete();
                } else {
                    pf = CalendarSupportUtils.getBirthPhotoFile(bd.getPhotoUri());
                    if (pf != null && pf.exists()) {
                        pf.delete();
                    }
                }
            }
            birthdayDeleteList.add(String.valueOf(cid));
            CalendarSupportDBHelper.delBirthdaySID(currentUser, cid);
            tr.opBirthdayDelete++;
        }
    }

    /**
     * The cloud row takes the local cid as its id, so the update lands on the existing local row.
     * The link is stored again with the new content checksum. A modifyTime that does not parse
     * throws NumberFormatException to the visitor, which logs it and skips that record.
     */
    private void processOpUpdate(String objectType, Object row, String modifyTime, Long cid,
            Long sid) throws Exception {
        if (row == null) {
            return;
        }

        if (objectType.equals("reminder")) {
            LeReminder item = (LeReminder) row;
            item.setId(cid);
            item.setLastModifyTime(Long.valueOf(modifyTime));
            reminderUpdateList.add(item);
            String contentCrc = item.getContentCrcValue();
            CalendarSupportDBHelper.setLeReminderCID2SID(currentUser, cid, sid, contentCrc);
            tr.opLeReminderUpdate++;
        } else if (objectType.equals("birthday")) {
            BirthDay item = (BirthDay) row;
            item.setId(cid);
            item.setNetLastModifyTime(Long.valueOf(modifyTime));
            // isDownloadPhoto compares against the local birthday that has this cid, so the check
            // must run here, before the cloud copy replaces the local one.
            if (isDownloadPhoto(item)) {
                LogUtil.d(TAG, "生日数据[sid=" + sid + ", cid=" + cid + ", type=" + objectType
                        + "]需要下载更新头像");
                CalendarSupportUtils.setBeginDownloadFlag(currentUser, item, sid);
            }
            birthdayUpdateList.add(item);
            String contentCrc = item.getContentCrcValue();
            CalendarSupportDBHelper.setBirthdayCID2SID(currentUser, cid, sid, contentCrc);
            tr.opBirthdayUpdate++;
        }
    }

    /**
     * Sends all collected duplicate deletions in one request to v3/syncmodify. The server's reply
     * is only logged, and any failure is logged and swallowed, so sync results are returned either
     * way.
     */
    private void reDeleteCloudDupData() {
        if (!delCloudDupRequest.isEmpty()) {
            try {
                BizURIRoller roller = CalendarSupportUtils.buildURIRoller("v3/syncmodify");
                String text = superTask.post(roller, delCloudDupRequest.toBytes(), false);
                ContentSyncResponse ssr = new ContentSyncResponse(text);
                Log.d(TAG, "删除云端冗余数据结果：" + ssr);
            } catch (Exception e) {
                Log.d(TAG, "删除云端冗余数据出错", e);
            }
        }
    }

    /**
     * Downloads with a GET, needs a 200 status, reads the body through gzip decoding when needed,
     * and copies it in 8 KB chunks. The byte count must equal the size the server gave, or an
     * IOException is thrown. The success flag is set only after a full download, so a short file
     * is retried on a later pass. Both streams are closed in finally on every path, including the
     * one passed in.
     */
    private void readInputStream(FileOutputStream outStream, BirthDay birthDay, String downUrl,
            long size) throws IOException {
        long b = System.currentTimeMillis();
        InputStream inStream = null;
        try {
            if (TextUtils.isEmpty(downUrl))
                throw new IllegalArgumentException("downUrl is empty!");

            URIRoller.DefaultURIRoller roller = new URIRoller.DefaultURIRoller(downUrl);

            HttpResponse response = httpProvider.getForHttpResponse(roller);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                throw new IOException("Network request fail!");
            }
            HttpEntity entity = response.getEntity();
            inStream = AndroidHttpClient.getUngzippedContent(entity);
            byte[] buffer = new byte[8192];
            int len = 0;
            int dw = 0;
            while ((len = inStream.read(buffer)) > -1) {
                outStream.write(buffer, 0, len);
                dw += len;
            }

            if (dw != size) {
                throw new IOException("download file has not been completed!");
            }
            LogUtil.d(TAG, "下载[" + downUrl + "]头像完成，耗时:" + (System.currentTimeMillis() - b) + "毫秒");
            if (SyncMetadata.HasExColumn) {
                CalendarSupportUtils.setUploadOrDownloadSuccessFlag(currentUser, birthDay);
            }
        } finally {
            IOUtil.asynchronousClose(inStream);
            IOUtil.asynchronousClose(outStream);
        }
    }

    /**
     * The total is fixed at 100, so percent reads directly as a percentage.
     */
    private void setpProgress(StepProgressListener listener, int percent) {
        listener.onStepProgress(percent, 100, null);
    }

    /**
     * Walks every cloud record and picks the operation from the local metadata found by sid. No
     * metadata means add. Metadata with a positive id and a cid means delete when the operation is
     * "d", and update otherwise. Metadata whose id is not positive is skipped.
     */
    private void tranverseData(StepProgressListener listener, ContentSyncResponse ssr) {
        LogUtil.d(TAG, "开始处理云端恢复数据");
        ssr.tranverseData(new ContentSyncResponse.ContentRestoreVisitor() {

            @Override
            public boolean onVisit(String objectType, String operation, Object obj, Long sid,
                    String netLastModifyTime) {
                try {
                    String tmpObjectType = objectType;
                    SyncMetadata syncMetadata = CalendarSupportDBHelper.getSyncMetadataBySid(
                            currentUser, sid);
                    if (syncMetadata == null) {
                        LogUtil.d(TAG, "本地没有[sid=" + sid + ", type=" + objectType + ", op="
                                + operation + ", modifyTime=" + netLastModifyTime + "]的数据，准备新增");
                        processOpAdd(objectType, obj, sid, netLastModifyTime);
                    } else if (syncMetadata.getId() > 0) {
                        Long cid = syncMetadata.getCid();
                        if (cid != null) {
                            // For deletes the object type comes from the stored metadata, not from
                            // the cloud record, so the right local table is chosen.
                            if (operation.equals("d")) {
                                if (syncMetadata.getType() == CalendarSupportTaskCache.CidType.CONTENT_TYPE_REMINDER) {
                                    tmpObjectType = "reminder";
                                } else if (syncMetadata.getType() == CalendarSupportTaskCache.CidType.CONTENT_TYPE_BIRTHDAY) {
                                    tmpObjectType = "birthday";
                                } else if (syncMetadata.getType() == CalendarSupportTaskCache.CidType.CONTENT_TYPE_SCHEDULE) {
                                    tmpObjectType = "schedule";
                                }
                                LogUtil.d(TAG, "准备删除本地数据[sid=" + sid + ", type=" + tmpObjectType + ", op="
                                        + operation + ", modifyTime=" + netLastModifyTime + "]");
                                processOpDelete(tmpObjectType, cid);
                            } else {
                                LogUtil.d(TAG, "本地存在[sid=" + sid + ", type=" + objectType + ", op="
                                        + operation + ", modifyTime=" + netLastModifyTime + "]的数据，准备更新");
                                processOpUpdate(objectType, obj, netLastModifyTime, cid, sid);
                            }
                        }
                    } else {
                        LogUtil.d(TAG, "数据[sid=" + sid + ", type=" + objectType + ", op=" + operation
                                + ", modifyTime=" + netLastModifyTime + "]刚刚已经备份过，不再处理");
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }

                // Returning false stops the traversal once the task is cancelled.
                return !superTask.isCancelled();
            }

        });
        setpProgress(listener, 50);

    }

    /**
     * For each item the server just stored, links the local cid to the new sid along with its
     * content checksum, and counts it as an add. Items not found in the local lists are ignored.
     * uploadMultipartEntity skips birthdays with no stored sid, so a new birthday's photo can
     * upload only after this step has linked it.
     */
    private void tranverseSidCid(StepProgressListener listener, ContentSyncResponse ssr) {
        LogUtil.d(TAG, "开始处理备份数据的sid、cid关系");
        ssr.tranversMap(new ContentSyncResponse.ContentBackupVisitor() {

            @Override
            public boolean onVisit(String objectType, Long cid, Long sid) {
                if (objectType.equals("reminder")) {
                    LeReminder item = getReminderByCid(cid);
                    if (item != null) {
                        String contentCrc = item.getContentCrcValue();
                        CalendarSupportDBHelper
                                .setLeReminderCID2SID(currentUser, cid, sid, contentCrc);
                        Log.d(TAG, "提醒数据[cid=" + cid + ", sid=" + sid + "]备份成功，关系已添加");
                        tr.opLeReminderAdd++;
                    }
                } else if (objectType.equals("birthday")) {
                    BirthDay item = getBirthdayByCid(cid);
                    if (item != null) {
                        String contentCrc = item.getContentCrcValue();
                        CalendarSupportDBHelper.setBirthdayCID2SID(currentUser, cid, sid,
                                contentCrc);
                        // A birthday with a queued photo gets its upload-start flag only now, once
                        // its sid exists.
                        BirthDay tmp = cid2UploadPhoto.get(cid);
                        if (tmp != null) {
                            CalendarSupportUtils.setBeginUploadFlag(currentUser, tmp);
                        }
                        Log.d(TAG, "生日数据[cid=" + cid + ", sid=" + sid + "]备份成功，关系已添加");
                        tr.opBirthdayAdd++;
                    }
                }
                return !superTask.isCancelled();
            }
        });
        setpProgress(listener, 25);
    }

    /**
     * Builds one multipart request per page of photos and posts each to v3/backbirthphoto. Every
     * part is named "sid|netLastModifyTime". A birthday whose photo file is missing or empty has
     * its photo uri cleared through deleteNoFilePhotoUri and is left out. currentUploadMap keeps
     * the page's birthdays by sid so uploadPartPhotos can flag the ones that succeeded.
     */
    private void uploadMultipartEntity() throws IOException, JSONException, BusinessException {
        BizURIRoller roller = CalendarSupportUtils.buildURIRoller("v3/backbirthphoto");
        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        Map<Long, BirthDay> currentUploadMap = new HashMap<Long, BirthDay>();
        int fileCnt = 0;
        for (Long cid : cid2UploadPhoto.keySet()) {
            BirthDay b = cid2UploadPhoto.get(cid);
            Long sid = CalendarSupportDBHelper.getBirthdaySID(currentUser, b.getId());
            if (sid == null)
                continue;

            String strUri = b.getPhotoUri();
            File file = CalendarSupportUtils.getBirthPhotoFile2(strUri);
            if (file == null || !file.exists() || file.length() <= 0) {
                file = CalendarSupportUtils.getBirthPhotoFile(strUri);
                if (file == null || !file.exists() || file.length() <= 0) {
                    deleteNoFilePhotoUri(b);
                    continue;
                }
            }

            currentUploadMap.put(sid, b);
            FileInputStream fis = new FileInputStream(file);
            String itemName = sid + "|" + b.getNetLastModifyTime();
            Log.i(TAG, "icon upload itemName:" + itemName);
            ByteInputStreamBody filePart = new ByteInputStreamBody(fis, itemName);
            mpEntity.addPart(itemName, filePart);

            fileCnt++;
            // send the photos page by page
            if (fileCnt == 0 || fileCnt % PHOTO_PAGE_NUMBER != 0) {
                continue;
            } else {
                uploadPartPhotos(roller, mpEntity, currentUploadMap);
                mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                currentUploadMap.clear();
            }
        }

        // Sends the remainder: with 7 photos, 5 go inside the loop and 2 here. With 10, the
        // remainder is 0, so no empty request is sent. With none, no request is sent at all.
        if (fileCnt % PHOTO_PAGE_NUMBER != 0) {
            uploadPartPhotos(roller, mpEntity, currentUploadMap);
        }
    }

    /**
     * Posts one page, then marks every sid in it as uploaded except those listed in the reply's
     * "failed" array. If the post fails, the exception message is logged as the reply and no flags
     * are set. A reply without "failed" throws inside the try, so again no flags are set, and
     * those photos stay pending for a retry.
     */
    private void uploadPartPhotos(BizURIRoller roller, MultipartEntity mpEntity,
            Map<Long, BirthDay> currentUploadMap) {
        long b = System.currentTimeMillis();
        String text = null;
        JSONObject jsonResult = null;
        Log.i("TestUpload", "entity:" + mpEntity);
        Log.i("TestUpload", "currentUploadMap:" + currentUploadMap.toString());
        try {
            text = httpProvider.post(roller, mpEntity);
            jsonResult = CalendarSupportUtils.getJsonFromResponse(text);
        } catch (Exception e) {
            text = e.getMessage();
        }
        Log.d(TAG, "上传生日头像完成，耗时:" + (System.currentTimeMillis() - b) + ", 服务器返回:" + text);
        if (SyncMetadata.HasExColumn && jsonResult != null) {
            try {
                JSONArray failedArray = jsonResult.getJSONArray("failed");
                int length = failedArray.length();
                for (int i = 0; i < length; i++) {
                    Long sid = failedArray.optLong(i);
                    if (sid > 0)
                        currentUploadMap.remove(sid);
                }
                for (BirthDay birthDay : currentUploadMap.values()) {
                    CalendarSupportUtils.setUploadOrDownloadSuccessFlag(currentUser, birthDay);
                }
            } catch (Exception e) {
                Log.d(TAG, "保存生日头像上传成功记录失败", e);
            }
        }
    }

    /**
     * The order matters: sids are linked before records are applied, the filled lists are placed
     * in the result, and duplicate deletions are sent last, once traversal has gathered them all.
     * Photo upload is not started here; the caller runs uploadBirthPhoto afterwards.
     */
    @Override
    public ContentTaskResult handleSyncResponse(BaseCalendarSupportProtocol br,
            StepProgressListener listener) {
        ContentSyncResponse ssr = (ContentSyncResponse) br;
        // Photos the response marks for upload join any queued earlier, keyed by cid.
        Map<Long, BirthDay> uploadPhotoMap = ssr.getUploadBirthPhotoList();
        if (uploadPhotoMap.size() > 0) {
            cid2UploadPhoto.putAll(uploadPhotoMap);
        }
        buildRetryPhotoTask(Networks.isWIFI(ContextUtil.getContext()));
        tranverseSidCid(listener, ssr);
        tranverseData(listener, ssr);
        tr.reminderInsertList = reminderInsertMapList;
        tr.reminderUpdateList = reminderUpdateList;
        tr.reminderDeleteList = reminderDeleteList;
        tr.birthDayInsertList = birthdayInsertMaptList;
        tr.birthdayUpdateList = birthdayUpdateList;
        tr.birthDayDeleteList = birthdayDeleteList;
        reDeleteCloudDupData();
        return tr;
    }

    /**
     * Call after handleSyncResponse, so new birthdays have sids. Errors, including a missing
     * multipart class at runtime (NoClassDefFoundError), are only logged. Progress is set to 75
     * even when the upload failed.
     */
    public void uploadBirthPhoto(StepProgressListener listener, ContentSyncResponse ssr) {
        if (cid2UploadPhoto.isEmpty()) {
            Log.i(TAG, "cid2UploadPhoto.isEmpty()>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            return;
        }
        try {
            uploadMultipartEntity();
        } catch (Exception e) {
            Log.d(TAG, "备份生日头像失败!", e);
        } catch (NoClassDefFoundError e) {
            Log.d(TAG, "没有找到MultipartEntity", e);
        }
        setpProgress(listener, 75);
    }
}
