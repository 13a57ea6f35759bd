/*
 * Worker that repeatedly takes a free byte range from the shared ReadOdometer, downloads it over
 * HTTP and streams the bytes into the OutputPipe at their absolute offsets, until the odometer
 * reports everything finished. MultiTaskExecutor submits it and then attaches its Future, to which
 * cancel, get and isDone delegate. call records the thread id so that cancel can shut that
 * thread's open request. Any failure in a segment ends call with that exception, which surfaces
 * through get.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.mthread;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRollerUtil;
import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.file.pilot2.pipe.OutputPipe;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class ReadTask implements ThreadTask {

    public ReadTask(TaskAssistant taskAssitant, ReadOdometer ro, OutputPipe<Serializable> op) {
        this.taskAssitant = taskAssitant;
        this.readOdometer = ro;
        this.outputPipe = op;
    }

    private TaskAssistant taskAssitant;
    private ReadOdometer readOdometer;
    private OutputPipe<Serializable> outputPipe;
    private String taskUrl;

    private Long threadId;
    private volatile boolean cancelled = false;

    private void saveData(long[] segment, InputStream input) throws IOException,
            InterruptedException {

        try {
            byte[] buf = new byte[8192];
            long pos = segment[0];
            // Each chunk is written before the cancel check, so the chunk just read is kept and
            // flushed before stopping; pos advances by exactly the bytes written.
            int len = input.read(buf);
            while (len >= 0) {
                outputPipe.write(buf, pos, len);
                if (cancelled) {
                    outputPipe.flush();
                    throw new InterruptedException("User cancelled");
                }
                pos += len;
                len = input.read(buf);
            }
        } finally {
            // The pipe is closed after every segment, whether it completed, failed or was
            // cancelled.
            outputPipe.close();
        }

    }
    
    private void startDownloadSegment(long[] segment) throws Exception {

        InputStream input = null;

        try {
            HttpRequestMachine requestMachine = new HttpRequestMachine();
            URIRoller requestRoller = taskAssitant.requestURIRoller();

            long start = segment[0];
            // segment holds start and end offsets, so the requested length is end minus start:
            // segment {30,100} asks for 70 bytes from offset 30.
            long totalLen = segment[1] - start;

            requestMachine.setRequestIntercepter(taskAssitant.requestIntercepter(start, totalLen));

            HttpResponse response = requestMachine.get(requestRoller);

            String goURIStr = "request " + requestRoller.roll(null) + " : " + segment[0] + "-"
                    + segment[1] + "/" + totalLen + "  ResponseLength:"
                    + response.getFirstHeader("Content-Length");
            Log.d("ReadTask", goURIStr);
            LogUtil.i("ReadTask", goURIStr);

            HttpEntity entity = response.getEntity();
            input = AndroidHttpClient.getUngzippedContent(entity);

            saveData(segment, input);

        } catch (Exception e) {
            LogUtil.w(e);
            throw e;
        } finally {
            // Releasing by end offset lets another worker acquire whatever part of the range is
            // still pending after a failure or cancel; if the range was already cleared, removing
            // it again changes nothing.
            readOdometer.release(segment[1]);
            IOUtil.close(input);
        }

    }

    @Override
    public void cancel(boolean mayInterruptIfRunning) {
        this.cancelled = true;
        if (this.getThreadId() != null) {
            // 一键关闭当前连接
            HttpRequestMachine.turnOffRequest(this.getThreadId());
        }
        this.future.cancel(mayInterruptIfRunning);
    }

    @Override
    public String get() throws InterruptedException, ExecutionException {
        return this.future.get();
    }

    private Future<String> future;

    public Future<String> getFuture() {
        return future;
    }

    @Override
    public String getTaskUrl() {
        return taskUrl;
    }

    @Override
    public Long getThreadId() {
        return threadId;
    }

    @Override
    public boolean isDone() {
        return this.future.isDone();
    }

    public void setFuture(Future<String> future) {
        this.future = future;
    }

    @Override
    public String call() throws Exception {
        String rollUri = "";
        try {
            Thread currentThread = Thread.currentThread();
            threadId = currentThread.getId();
            // Registers this thread with HttpRequestMachine before any download, so that cancel
            // can later switch its request off by thread id.
            HttpRequestMachine.turnOnRequest(this.getThreadId());

            while (true) {

                if (readOdometer.isAllFinish()) {
                    break;
                }
                if (currentThread.isInterrupted() || this.cancelled) {
                    throw new InterruptedException("User cancelled");
                }
                long[] segment = readOdometer.acquire();
                // Null means every remaining range is held by another worker; waiting a second and
                // rechecking lets this worker take a range that another worker releases, or exit
                // once all are finished.
                if (segment == null) {
                    // 剩余片段都在其他线程执行中
                    Thread.sleep(1000);
                    continue;
                }
                startDownloadSegment(segment);
            }

        } finally {

            // taskUrl is filled in here whether call returns or throws, so PilotFuture can read it
            // after get; it is empty when no URI was rolled.
            if (URIRollerUtil.currentRolledUri() != null) {
                rollUri = URIRollerUtil.currentRolledUri().toString();
            }
            taskUrl = rollUri;
        }
        return rollUri;
    }
}
