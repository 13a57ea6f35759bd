/*
 * Sends GET, POST and PUT requests with retries, turns non-2xx statuses into typed exceptions, and
 * lets one thread cancel another thread's requests. Each public request method builds a request
 * without a URI and hands it to doRetryRequest. For each attempt, doRetryRequest passes the
 * request to the URIRoller, runs beforeRequest (cancel flag, ban list, interceptor), executes it,
 * applies the X-LeSync-Options ban and approve entries, runs afterRequest, and checks the status.
 * Three static maps keyed by thread id (lock, request in flight, on/off flag) are shared by all
 * instances; turnOffRequest and turnOnRequest drive them from other threads. The ForBytes and
 * ForText variants read the body, which may be gzipped.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpAbortException;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus401Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus403Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus404Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus405Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus40XException;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus50XException;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatusXXXException;
import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.common.util.StringUtil;
import com.lenovo.leos.cloud.lcp.wrap.LsfWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 基于Apache HttpComponent封装的Http请求模板。<br>
 * 以Template Method Pattern的方式，封装了几种常见类型的Http请求操作。
 *
 */
public class HttpRequestMachine {
    
    private static final String TAG = "HttpRequestMachine";
    
    /** Http请求Option特殊Header标志 */
    private static final String LESYNC_OPTIONS_HEADER = "X-LeSync-Options";
    
    //默认重试次数
    private static final int DFT_RETRY_TIMES = 2;
    
    /** 哪个线程在请求，锁 */
    private static final Map<Long, Lock> LOCK = Collections
            .synchronizedMap(new HashMap<Long, Lock>());

    /** 哪个线程在请求，请求 */
    private static final Map<Long, HttpRequestBase> REQUEST = Collections
            .synchronizedMap(new HashMap<Long, HttpRequestBase>());

    /** 线程请求的状态，是否取消请求操作 */
    private static final Map<Long, String> REQUEST_ON_OFF = Collections
            .synchronizedMap(new HashMap<Long, String>());
    
    /**
     * Total number of attempts, not extra retries: with the default 2, a request is sent at most
     * twice.
     */
    private int retryTimes = DFT_RETRY_TIMES;
    
    /**
     * Passed to HttpClientFactory.getHttpClient on every attempt; it stays null when the
     * no-argument constructor is used.
     */
    private String agent;
    
    /**
     * 结束指定的Http请求
     * 
     * @param requests
     */
    public static void abortRequest(final HttpRequestBase... requests) {
        // Does nothing for a null or empty array. A single null element, as passed by
        // turnOffRequest when the thread has no registered request, reaches the loop and is
        // skipped there.
        if ((requests != null) && (requests.length > 0)) {
            // The abort calls run on a new thread, so the caller returns at once instead of
            // waiting for the requests to stop.
            new Thread() {
                public void run() {
                    for (HttpRequestBase req : requests) {
                        if (req != null) {
                            req.abort();
                        }
                    }
                };
            }.start();
        }
    }
    
    /**
     * 获取锁
     * @param threadId 线程id
     * @return 锁
     */
    private static synchronized Lock getOnOffLock(long threadId) {
        // This static synchronized method shares the class monitor with the LOCK removal in
        // afterRequest, so a lock is never created and removed at the same moment.
        Lock lock = LOCK.get(threadId);
        if (lock == null) {
            lock = new ReentrantLock();
            LOCK.put(threadId, lock);
        }
        return lock;
    }
    
    /**
     * 停止请求
     * @param threadId 线程id
     */
    public static void turnOffRequest(long threadId) {
        Lock lock = null;
        lock = getOnOffLock(threadId);
        lock.lock();
        // While this thread waited, afterRequest may have removed the entry and a new lock may
        // have been created. Looping until the held lock is the one in the map ensures the flag is
        // set under the lock that beforeRequest will take.
        while (lock != getOnOffLock(threadId)) {
            lock.unlock();
            lock = getOnOffLock(threadId);
            lock.lock();
        }
        try {
            // The flag stays "off" until turnOnRequest is called for the same thread id. Until
            // then, every attempt on that thread fails in checkRequestOnOff.
            REQUEST_ON_OFF.put(threadId, "off");
            // Aborts whatever request the thread last registered in beforeRequest. Because the
            // flag is set under the same lock, a turn-off either reaches the check in
            // beforeRequest or finds the request already registered.
            abortRequest(REQUEST.get(threadId));
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * 开始请求
     * @param threadId 线程id
     */
    public static void turnOnRequest(long threadId) {
        Lock lock = null;
        lock = getOnOffLock(threadId);
        try {
            lock.lock();
            // Only resets the flag; it has no effect on requests that were already aborted.
            REQUEST_ON_OFF.put(threadId, "on");
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * 若当前线程的请求已被停止则中断
     * @throws HttpAbortException
     */
    private void checkRequestOnOff() throws HttpAbortException {
        long threadId = Thread.currentThread().getId();
        String pair = REQUEST_ON_OFF.get(threadId);
        // A missing entry or "on" lets the request go ahead. Only the exact string "off" stops it.
        if ((pair != null) && (pair.equals("off") == true)) {
            throw new HttpAbortException(
                    "CurrentThead has been avoid to do httpRequest!");
        }
    }
    
    public int getRetryTimes() {
        return this.retryTimes;
    }
    
    /**
     * A value of zero or less skips the retry loop entirely, so every request fails with
     * HttpAbortException without being sent.
     */
    public void setRetryTimes(int times) {
        this.retryTimes = times;
    }
    
    /**
     * 获取http op，不需要请求参数
     * 
     * @param uriRoller 请求链接
     * @return
     */
    public HttpResponse get(URIRoller uriRoller) throws IOException {
        // The GET request is built without a URI; doRetryRequest hands it to the URIRoller before
        // each attempt.
        HttpRequestBase httpReq = buildHttpGet(null);
        return doRetryRequest(httpReq, uriRoller);
    }
    
    public HttpResponse get(URIRoller uriRoller, int timeout) throws IOException {
        HttpRequestBase httpReq = buildHttpGet(null);
        HttpParams httpParam = httpReq.getParams();
        // Both timeouts are set on this request's own params, in milliseconds, and apply to every
        // retry of it.
        HttpConnectionParams.setConnectionTimeout(httpParam, timeout);
        HttpConnectionParams.setSoTimeout(httpParam, timeout);
        return doRetryRequest(httpReq, uriRoller);
    }
    
    /**
     * The response returned by get already passed the 2xx check, so only successful bodies are
     * read here.
     */
    public byte[] getForBytes(URIRoller uriRoller) throws IOException {
        HttpResponse response = get(uriRoller);
        return readBytesFromResponse(response);
    }
    
    public String getForText(URIRoller uriRoller) throws IOException {
        HttpResponse response = get(uriRoller);
        return readTextFromResponse(response);
    }
    
    /**
     * 获取http op，需要POST请求参数，纯文本方式
     * 
     * @param uriRoller
     *            请求链接
     * @param params
     *            请求post参数
     * @param charset
     *            请求编码
     * @return
     */
    public HttpResponse post(URIRoller uriRoller, List<BasicNameValuePair> params, String charset) throws IOException {
        // With a null params list, the POST is sent with no body at all.
        HttpRequestBase httpReq = buildHttpPost(null, params, null, charset);
        return doRetryRequest(httpReq, uriRoller);
    }
    
    public byte[] postForBytes(URIRoller uriRoller, List<BasicNameValuePair> params) throws IOException {
        // Form parameters are encoded with defaultCharset, which is UTF-8 unless the field is
        // changed.
        HttpResponse response = post(uriRoller, params, defaultCharset);
        return readBytesFromResponse(response);
    }
    
    public String postForText(URIRoller uriRoller, List<BasicNameValuePair> params) throws IOException {
        HttpResponse response = post(uriRoller, params, defaultCharset);
        return readTextFromResponse(response);
    }
    
    /**
     * @param data
     *            请求post body
     * @param contentType
     *            body内容类型
     * @return
     */
    public HttpResponse post(URIRoller uriRoller, String data, String contentType) throws IOException {
        // With a null contentType, findCharset falls back to defaultCharset and no content type is
        // set on the entity.
        HttpRequestBase httpReq = buildHttpPost(null, data, null, contentType);
        return doRetryRequest(httpReq, uriRoller);
    }
    
    public byte[] postForBytes(URIRoller uriRoller, String data) throws IOException {
        HttpResponse response = post(uriRoller, data, null);
        return readBytesFromResponse(response);
    }
    
    public String postForText(URIRoller uriRoller, String data) throws IOException {
        HttpResponse response = post(uriRoller, data, null);
        return readTextFromResponse(response);
    }
    
    /**
     * @param data
     *            请求post body
     * @param contentType
     *            body内容类型
     * @return
     */
    public HttpResponse post(URIRoller uriRoller, byte[] data, String contentType) throws IOException {
        // The bytes are sent as given; a content type is set only if one is passed.
        HttpRequestBase httpReq = buildHttpPost(null, data, null, contentType);
        return doRetryRequest(httpReq, uriRoller);
    }
    
    public byte[] postForBytes(URIRoller uriRoller, byte[] data) throws IOException {
        HttpResponse response = post(uriRoller, data, null);
        return readBytesFromResponse(response);
    }
    
    public String postForText(URIRoller uriRoller, byte[] data) throws IOException {
        HttpResponse response = post(uriRoller, data, null);
        return readTextFromResponse(response);
    }
    
    public HttpResponse post(URIRoller uriRoller, HttpEntity entity) throws IOException {
        // The given entity keeps its own content type and encoding, because the buildHttpPost
        // helpers are bypassed.
        HttpPost httpPost = new HttpPost();
        httpPost.setEntity(entity);
        return doRetryRequest(httpPost, uriRoller);
    }
    
    public byte[] postForBytes(URIRoller uriRoller, HttpEntity entity) throws IOException {
        HttpResponse response = post(uriRoller, entity);
        return readBytesFromResponse(response);
    }
    
    public String postForText(URIRoller uriRoller, HttpEntity entity) throws IOException {
        HttpResponse response = post(uriRoller, entity);
        return readTextFromResponse(response);
    }
    
    public HttpResponse put(URIRoller uriRoller, HttpEntity entity) throws IOException {
        // Like the entity-based POST: the entity is attached unchanged and the URI is left unset
        // for the URIRoller.
        HttpPut httpPut = new HttpPut();
        httpPut.setEntity(entity);
        return doRetryRequest(httpPut, uriRoller);
    }
    
    public byte[] putForBytes(URIRoller uriRoller, HttpEntity entity) throws IOException {
        HttpResponse response = put(uriRoller, entity);
        return readBytesFromResponse(response);
    }
    
    public String putForText(URIRoller uriRoller, HttpEntity entity) throws IOException {
        HttpResponse response = put(uriRoller, entity);
        return readTextFromResponse(response);
    }
    
    private HttpPost buildHttpPost(URI uri, List<BasicNameValuePair> params,
            String encoding, String charset) throws IOException {
        if (charset == null) {
            charset = this.defaultCharset;
        }
        // The charset appears in both the header and the form encoding, so the server decodes the
        // parameters with the same charset used to encode them.
        String contentType = "application/x-www-form-urlencoded; charset=" + charset;
        UrlEncodedFormEntity entity = null;
        if (params != null) {
            entity = new UrlEncodedFormEntity(params, charset);
        }
        return buildHttpPost(uri, entity, encoding, contentType);
    }
    
    private HttpPost buildHttpPost(URI uri, String content, String encoding,
            String contentType) throws IOException {
        // For example, "text/plain; charset=GBK" gives GBK, and a null content type gives
        // defaultCharset.
        String charset = findCharset(contentType);
        StringEntity entity = null;
        if (content != null) {
            entity = new StringEntity(content, charset);
        }
        return buildHttpPost(uri, entity, encoding, contentType);
    }
    
    private HttpPost buildHttpPost(URI uri, byte[] content, String encoding,
            String contentType) throws IOException {
        // A null array gives a POST with no body.
        ByteArrayEntity entity = null;
        if (content != null) {
            entity = new ByteArrayEntity(content);
        }
        return buildHttpPost(uri, entity, encoding, contentType);
    }
    
    private HttpPost buildHttpPost(URI uri, AbstractHttpEntity entity,
            String encoding, String contentType) {
        HttpPost httpPost = new HttpPost(uri);
        // Encoding and content type are applied only when a body exists and the value is
        // non-empty; otherwise the entity's own defaults stay.
        if (entity != null && !TextUtils.isEmpty(encoding)) {
            entity.setContentEncoding(encoding);
        }
        if (entity != null && !TextUtils.isEmpty(contentType)) {
            entity.setContentType(contentType);
        }
        if (entity != null) {
            httpPost.setEntity(entity);
        }
        return httpPost;
    }
    
    /**
     * The URI is always null from the callers in this class.
     */
    private HttpGet buildHttpGet(URI uri) {
        return new HttpGet(uri);
    }
    
    private HttpResponse doRetryRequest(HttpRequestBase httpReq,
            URIRoller uriRoller) throws IOException {
        IOException reqException = null;
        // The same request object is reused across attempts, and each attempt gets a fresh client
        // from the factory.
        for (int i = 0; i < this.retryTimes; i++) {
            try {
                // The URIRoller receives the previous attempt's exception, which is null on the
                // first attempt.
                uriRoller.rollHttpRequest(httpReq, reqException);
                HttpClient httpClient = HttpClientFactory.getHttpClient(agent);
                // A true result ends the loop without sending. On the first attempt, reqException
                // is still null, so a generic HttpAbortException is thrown below.
                if (beforeRequest(httpReq, reqException)) {
                    break;
                }
                LogUtil.d(TAG, "doRequest times: " + i + " uri:"
                        + httpReq.getURI());
                HttpResponse response = httpClient.execute(httpReq);
                // The raw response is wrapped together with its request before options, the
                // interceptor and the status check see it.
                response = new LCPHttpResponse(response, httpReq);
                //检查指定请求option
                checkHttpOptions(response);
                // Runs only after a response arrives. It clears this thread's entries in REQUEST
                // and LOCK, even if the interceptor throws.
                afterRequest(httpReq, response);
                // A non-2xx status throws here. Status exceptions that are IOExceptions, such as
                // the 401 one, fall into the IOException branch and are retried.
                return checkAndReturnResponse(httpReq, response);
            } catch (HttpAbortException aboortException) {//请求被停止
                // A turned-off thread, detected in beforeRequest, stops the loop at once with no
                // retry.
                reqException = aboortException;
                LogUtil.d(TAG, "dHttpAbortException " + "  doRequest times:  "
                        + i + " uri:" + httpReq.getURI());
                break;
            } catch (IOException exception) {
                reqException = exception;
                // An abort from turnOffRequest shows up here as an ordinary IOException, and
                // isAborted tells it apart from a network error.
                if (httpReq.isAborted()) {
                    // Abort will throw a IOException too.
                    reqException = new HttpAbortException("请求被取消");
                    break;
                }
                // For any other IOException the loop goes on to the next attempt, while attempts
                // remain.
                writeExceptionLog(reqException, httpReq, i);
            } catch (RuntimeException exception) {
                // Runtime exceptions are reported as an IOException.
                reqException = new IOException(exception.getMessage());
                // A runtime failure is wrapped as an IOException and ends the loop without
                // retrying.
                break;
            }
        }
        // The exception is null only when no attempt failed: either the loop never ran, or
        // beforeRequest stopped the first attempt. In that case, nothing is recorded on the
        // URIRoller.
        if (reqException == null) {
            reqException = new HttpAbortException("请求被中止");
        } else {
            uriRoller.recordException(reqException);
        }
        throw reqException;
    }
    
    private HttpResponse checkAndReturnResponse(HttpRequestBase httpReq,
            HttpResponse response) throws IOException {
        // Any code from 200 to 299 returns the response unread, so the caller still owns the
        // entity.
        int statusCode = response.getStatusLine().getStatusCode();
        if ((statusCode >= HTTP_STATUS_OK_START)
                && (statusCode <= HTTP_STATUS_OK_END)) {
            return response;
        }
        
        // Non-2xx bodies are consumed and closed here, and the header dump plus the body become
        // the exception message.
        String httpHeaders = parseHttpHeaders(httpReq, response);
        String responseText = recycleHttpResponse(response);
        StringBuilder sb = new StringBuilder();
        sb.append(httpHeaders);
        sb.append(responseText);
        String msg = sb.toString();
        LogUtil.e("Http failed, server error code:" + statusCode);
        // 401, 403, 404 and 405 get their own exception types. Other codes fall through to the
        // range checks, so 409 becomes HttpStatus40XException with code 409.
        switch (statusCode) {
        case HttpStatus.SC_UNAUTHORIZED:
            throw new HttpStatus401Exception(msg);
        case HttpStatus.SC_FORBIDDEN:
            throw new HttpStatus403Exception(msg);
        case HttpStatus.SC_NOT_FOUND:
            throw new HttpStatus404Exception(msg);
        case HttpStatus.SC_METHOD_NOT_ALLOWED:
            throw new HttpStatus405Exception(msg);
        default:
            break;
        }
        if ((statusCode >= 400) && (statusCode < 500)) {
            throw new HttpStatus40XException(msg, statusCode);
        } else if ((statusCode >= 500) && (statusCode < 600)) {
            throw new HttpStatus50XException(msg, statusCode);
        } 
        // Anything outside 4xx and 5xx, such as a 302 redirect, ends up here.
        throw new HttpStatusXXXException(msg, statusCode);
    }
    
    private void writeExceptionLog(IOException exception,
            HttpRequestBase request, int tryNumber) {
        // Every failed attempt is logged with its attempt index, starting from 0.
        long threadId = Thread.currentThread().getId();
        LogUtil.i(TAG,"ThreadId:" + threadId + ", IOException:" + tryNumber + ", uri:"
                                        + request.getURI());
        try {
            // Extra account details are logged only for 401. Any failure while gathering them is
            // caught, so logging never replaces the original exception.
            if (exception instanceof HttpStatus401Exception) {
                StringBuilder sb = new StringBuilder();
                sb.append("ThreadId:").append(threadId);
                sb.append("; LenovoId apk version:").append(
                        AuthorizationUtil.getLenovoIdApkVersion());
                sb.append("; Lesync apk version:").append(
                        LogUtil.ApkEnviroment.getAppVersionName());
                // 凭据只记录是否存在，不写入日志
                sb.append("; LenovoId TGT:").append(
                        AuthorizationUtil.getLenovoIdTgt() != null ? "***" : "null");
                sb.append("; LenovoId status:").append(
                        LsfWrapper.getUserStatus());
                sb.append("; LenovoId username:").append(
                        LsfWrapper.getUserName());
                sb.append("; LenovoId lpsust:").append(
                        LsfWrapper.getST_Contact() != null ? "***" : "null");
                sb.append("; Http Auth Header:").append(
                        AuthorizationUtil.getAuthHeaderValue(request) != null ? "***" : "null");
                LogUtil.i(sb.toString());
            }
        } catch (Exception e) {
            LogUtil.w(e);
        }
        LogUtil.w(exception);
    }
    
    /**
     * 获取指定请求URI的Header期望
     * 
     * @param response
     */
    private void checkHttpOptions(HttpResponse response) {
        // The value is a ';' list such as "ban=/a;approve=/b". "ban=" is 4 characters and
        // "approve=" is 8, so /a is added to the ban list and /b removed. Matching is by prefix.
        // Entries matching neither prefix are ignored.
        Header[] headers = response.getHeaders(LESYNC_OPTIONS_HEADER);
        // Most responses carry no such header, so they leave the ban list untouched.
        if (headers == null || headers.length == 0) {
            return;
        }
        for (Header header : headers) {
            String value = header.getValue();
            String[] uriOptPairs = value.split(";");
            for (String uriOptPair : uriOptPairs) {
                if (uriOptPair.startsWith("ban=")) {
                    String uri = uriOptPair.substring(4);
                    if (!TextUtils.isEmpty(uri)) {
                        // The path is then checked in beforeRequest, and a later request to it
                        // stops before being sent, on any instance.
                        LcpHttpOptions.addBanUri(uri);
                    }
                } else if (uriOptPair.startsWith("approve=")) {
                    String uri = uriOptPair.substring(8);
                    if (!TextUtils.isEmpty(uri)) {
                        LcpHttpOptions.removeBanUri(uri);
                    }
                }
            }
        }
    }
    
    private byte[] readBytesFromResponse(HttpResponse response) throws IOException {
        // A gzip-encoded body is unwrapped to a plain stream before it is read.
        InputStream instream = getUnzipedContent(response);
        return IOUtil.readBytes(instream);
    }
    
    private String readTextFromResponse(HttpResponse response) throws IOException {
        InputStream instream = getUnzipedContent(response);
        // The charset comes from the response's first Content-Type header, or from defaultCharset
        // if there is none.
        String charset = findCharset(response);
        return IOUtil.readText(instream, charset);
    }
    
    public RequestIntercepter getRequestIntercepter() {
        return requestIntercepter;
    }
    
    public void setRequestIntercepter(RequestIntercepter requestIntercepter) {
        this.requestIntercepter = requestIntercepter;
    }
    
    /**
     * 请求发出前的拦截器
     * 
     * @param httpReq
     * @param exception
     * @return true表示中断请求
     */
    private boolean beforeRequest(HttpRequestBase httpReq, Exception exception) throws HttpAbortException {
        long threadId = Thread.currentThread().getId();
        URI uri = httpReq.getURI();
        Lock lock = null;
        lock = getOnOffLock(threadId);
        try {
            lock.lock();
            // 若当前线程请求被停止了，则中断
            checkRequestOnOff();
            // The request is registered before the ban and interceptor checks, so turnOffRequest
            // can abort it from here until afterRequest removes it.
            REQUEST.put(threadId, httpReq);
            // 若当前URI 触发了异常，导致接下来不要进行处理
            if (LcpHttpOptions.getBanList().contains(uri.getPath())) {
                return true;
            }
            // Without an interceptor, only the cancel flag and the ban list can stop a request.
            if (this.requestIntercepter == null) {
                // 无拦截器，默认为可以执行请求动作
                return false;
            }else {
                // The interceptor also receives the previous attempt's exception, so it can decide
                // per retry.
                return requestIntercepter.beforeRequest(httpReq, exception);
            }
        } finally {
            lock.unlock();
        }
    }
    /**
     * 请求发出后的干预器
     * 
     * @param httpReq
     * @param response
     */
    private void afterRequest(HttpRequestBase httpReq, HttpResponse response) {
        long threadId = Thread.currentThread().getId();
        Lock lock = null;
        lock = getOnOffLock(threadId);
        try {
            lock.lock();
            // The interceptor runs under the thread's lock, which keeps turnOffRequest for this
            // thread waiting until it returns.
            if (this.requestIntercepter != null) {
                this.requestIntercepter.afterRequest(httpReq, response);
            }
        } finally {
            try {
                // Removing the lock here means the next request on this thread creates a fresh
                // lock through getOnOffLock.
                REQUEST.remove(threadId);
                synchronized (HttpRequestMachine.class) {
                    LOCK.remove(threadId);
                }
            } finally {
                lock.unlock();
            }
        }
    }
    /**
     * Hooks run around each attempt: beforeRequest returning true stops the retry loop, and
     * afterRequest sees only responses that arrived, before their status is checked.
     */
    public interface RequestIntercepter {
        /**
         * 请求前截获器，返回true将中断请求
         */
        boolean beforeRequest(HttpRequestBase req, Exception exception);
        void afterRequest(HttpRequestBase req, HttpResponse resp);
    }

    public HttpRequestMachine() {
        
    }
    
    /**
     * The agent is used for every client this instance obtains from HttpClientFactory.
     */
    public HttpRequestMachine(String agent) {
        this.agent = agent; 
    }
    
    /**
     * 内容的默认编码
     */
    private String defaultCharset = "UTF-8";
    
    /** Http op 拦截器，在请求发出前和请求发出后进行干预 */
    private RequestIntercepter requestIntercepter;
    
    private static final int HTTP_STATUS_OK_START = 200;
    
    private static final int HTTP_STATUS_OK_END = 299;
    
    private static InputStream getUnzipedContent(HttpResponse response) throws IOException {
        // AndroidHttpClient wraps the stream for gzip when the entity's Content-Encoding says so.
        // It returns null when the response has no entity.
        return AndroidHttpClient.getUngzippedContent(response.getEntity());
    }
    
    private String findCharset(HttpResponse response) {
        // Only the first Content-Type header is used.
        Header[] headers = response.getHeaders(HTTP.CONTENT_TYPE);
        if (headers != null && (headers.length > 0)) {//已经设定了
            Header header = headers[0];
            String contentType = header.getValue();
            return findCharset(contentType);
        }
        return defaultCharset;
    }
    
    private String findCharset(String contentType) {
        String charset = null;
        if (contentType != null) {
            // The leading "; " is required: "text/html;charset=GBK" does not match and gives
            // defaultCharset.
            String charsetFlag = "; charset=";
            int i = contentType.indexOf(charsetFlag);
            // A match at index 0 is ignored, because a charset needs a media type before it.
            if (i > 0) {
                // Everything after the flag is taken, so "text/html; charset=UTF-8" gives "UTF-8",
                // and a blank remainder falls back to defaultCharset.
                charset = contentType.substring(i+charsetFlag.length());
                if (StringUtil.isNotBlank(charset)) {
                    return charset;
                }
            }
        }
        return defaultCharset;
    }
    
    /**
     * 构造Http请求的信息
     * 
     * @param request
     * @return
     */
    private String parseHttpHeaders(HttpRequestBase request,
            HttpResponse response) {
        StringBuilder sb = new StringBuilder();
        sb.append("request headers");
        sb.append("++++++");
        sb.append(headersToString(request.getAllHeaders()));
        sb.append("======");
        sb.append("response headers");
        sb.append("++++++");
        sb.append(headersToString(response.getAllHeaders()));
        return sb.toString();
    }
    
    private String headersToString(Header[] headers) {
        StringBuilder sb = new StringBuilder();
        // Each header is written as "name:value;", and a null array gives an empty string.
        if (headers != null) {
            for (Header head : headers) {
                sb.append(head.getName());
                sb.append(":");
                sb.append(head.getValue());
                sb.append(";");
            }
        }
        return sb.toString();
    }
    
    public static String recycleHttpResponse(HttpResponse response)
            throws IOException {
        // The empty string is returned for a null response, or when there is no entity stream.
        String responseText = "";
        if (response != null) {
            InputStream instream = null;
            try {
                instream = getUnzipedContent(response);
                if (instream != null) {
                    // The body is read with IOUtil's single-argument readText, not with the
                    // response charset.
                    responseText = IOUtil.readText(instream);
                    Log.d(TAG, responseText);
                }
            } finally {
                // The stream is closed in every case, which releases the connection for reuse even
                // when reading fails.
                IOUtil.close(instream);
            }
        }
        return responseText;
    }
    
}
