/*
 * Downloads birthday photos for the sids held in CalendarSupportUtils.getSid2DownloadPhoto().
 * downloadBirthPhoto posts those sids to the querybirthphoto endpoint. For each returned entry
 * with a positive sid still in that map, it resolves a local file from the birthday's photo URI,
 * streams the entry's url into that file and compares the byte count with the reported size. A
 * failed entry is logged and skipped, so the remaining entries still download.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.util.GzipUtil;
import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.CalendarSupportUtils;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.SyncMetadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONObject;

public class BirthdayPhotoDownloadUtils implements
        HttpRequestMachine.RequestIntercepter {

    private HttpRequestMachine httpMachine;

    public BirthdayPhotoDownloadUtils() {
        httpMachine = new HttpRequestMachine();
        httpMachine.setRequestIntercepter(this);
    }

    private void download2PhotoUrl(BirthDay birthDay, String url, long totalSize)
            throws IOException {
        // getBirthPhotoFile2 is tried first and getBirthPhotoFile only as a fallback; if both
        // return null the photo is skipped and no stream is opened.
        File file = CalendarSupportUtils.getBirthPhotoFile2(birthDay.getPhotoUri());
        if (null == file) {
            file = CalendarSupportUtils.getBirthPhotoFile(birthDay.getPhotoUri());
            if (null == file) {
                return;
            }
        }

        // From here readInputStream owns this stream and closes it in its finally block.
        FileOutputStream out = new FileOutputStream(file);

        readInputStream(out, birthDay, url, totalSize);
    }

    private void downloadPhotoAndSave(JSONObject birthexport) {
        if (birthexport == null) {
            return;
        }
        JSONArray data = birthexport.optJSONArray("data");
        if (data == null) {
            return;
        }
        int len = data.length();
        for (int i = 0; i < len; i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            if (null == jsonObject) {
                continue;
            }
            // Missing fields default to sid 0, size 0 and an empty url; the sid check rejects 0,
            // and readInputStream rejects an empty url.
            long sid = jsonObject.optLong("sid");
            long size = jsonObject.optLong("size");
            String url = jsonObject.optString("url");
            if (sid <= 0) {
                continue;
            }

            try {
                // Sids that the server returns but the shared map does not hold are ignored; the
                // catch keeps one failed download from stopping the loop.
                BirthDay birthDay = CalendarSupportUtils.getSid2DownloadPhoto().get(sid);
                if (null == birthDay) {
                    continue;
                }
                download2PhotoUrl(birthDay, url, size);
            } catch (Exception ex) {
                Log.d("LcpCalendarTask", "下载sid=" + sid + "生日头像失败!", ex);
            }
        }

    }

    private JSONObject getDownLoadPhotoInfo() {
        JSONObject requestObj = null;
        // The body is {"data":[sid,...]}, with the sids in the map's key iteration order.
        JSONArray array = new JSONArray();
        JSONObject jsObj = null;
        for (Long s : CalendarSupportUtils.getSid2DownloadPhoto().keySet()) {
            array.put(s);
        }

        try {
            requestObj = new JSONObject();
            requestObj.put("data", array);
            byte[] data = requestObj.toString().getBytes();

            Log.i("LcpCalendarTask", "downloadrequest----:" + array.toString() + "     "
                    + data.toString());

            String resText = postForText(CalendarSupportUtils.buildURIRoller("v2/querybirthphoto"),
                    data, false);

            Log.i("LcpCalendarTask", "download icon<<<<<<<<:" + resText);
            jsObj = CalendarSupportUtils.getJsonFromResponse(resText);

        } catch (Exception ex) {
            Log.d("LcpCalendarTask", "获取云端生日头像原数据失败!", ex);
        }
        return jsObj;
    }

    private HttpResponse getForHttpResponse(URIRoller roller) throws IOException {
        return httpMachine.get(roller);

    }

    @Override
    public void afterRequest(HttpRequestBase request, HttpResponse response) {

    }

    @Override
    public boolean beforeRequest(HttpRequestBase request, Exception e) {
        return false;
    }

    /**
     * With gzip true the body is compressed and the reply decompressed, and an
     * IllegalStateException during decompression leaves the raw bytes; the reply is always decoded
     * as UTF-8.
     */
    private String postForText(URIRoller roller, byte[] reqDataRoot, boolean gzip)
            throws IOException {

        byte[] data = reqDataRoot;
        if (gzip) {
            data = GzipUtil.gzip(data);
        }

        byte[] resData = httpMachine.postForBytes(roller, data);

        if (gzip) {
            try {
                resData = GzipUtil.ungzip(resData);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return new String(resData, "UTF-8");
    }

    private void readInputStream(FileOutputStream out, BirthDay birthDay, String downUrl,
            long totalSize) throws IOException {
        InputStream in = null;

        long s = System.currentTimeMillis();

        try {
            if (TextUtils.isEmpty(downUrl)) {
                throw new IllegalArgumentException("downUrl is empty!");
            }
            HttpResponse response = getForHttpResponse(new URIRoller.DefaultURIRoller(downUrl));

            int statusCode = response.getStatusLine().getStatusCode();

            // Any status other than 200 aborts with an IOException before any bytes are read.
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                in = AndroidHttpClient.getUngzippedContent(entity);
            } else {
                throw new IOException("Network request fail!");
            }

            byte[] bytes = new byte[8 * 1024];
            int count = -1;
            long readSize = 0L;
            while ((count = in.read(bytes)) > -1) {
                out.write(bytes, 0, count);
                readSize += count;
            }
            // Example: totalSize 20480 with 20000 bytes received throws here, so the success flag
            // below is not set; a missing size reads as 0 and fails the same way for any non-empty
            // file.
            if (readSize != totalSize) {
                throw new IOException("download file has not been completed!");
            }

            Long delta = System.currentTimeMillis() - s;
            LogUtil.d("LcpCalendarTask", "下载[" + downUrl + "]头像完成，耗时:" + delta + "毫秒");

            if (SyncMetadata.HasExColumn) {
                CalendarSupportUtils
                        .setUploadOrDownloadSuccessFlag(LSFUtil.getUserName(), birthDay);
            }

        } finally {
            // Runs on every path, so the output stream handed over by download2PhotoUrl is
            // released even when the download fails.
            IOUtil.asynchronousClose(in);
            IOUtil.asynchronousClose(out);
        }

    }

    /**
     * Returns -1 when there is nothing to download or the metadata request failed, and otherwise
     * the reply's result field (-1 if absent); that value does not reflect whether individual
     * photo downloads succeeded.
     */
    public int downloadBirthPhoto() {
        // 生日
        if (CalendarSupportUtils.getSid2DownloadPhoto().isEmpty()) {
            Log.i("LcpCalendarTask",
                    "CalendarSupportUtils.getSid2DownloadPhoto().isEmpty<<<<<<<<<<<<<");
            return -1;
        }

        JSONObject birthexport = getDownLoadPhotoInfo();
        if (birthexport == null) {
            return -1;
        }
        Log.d("LcpCalendarTask", "头像下载  respData:" + birthexport.toString());
        downloadPhotoAndSave(birthexport);

        int result = birthexport.optInt("result", -1);
        return result;
    }
}
