/*
 * Combines several ThreadTask workers into one Future that counts as done only when every task is
 * done. Its result gathers the exceptions and URLs of all the tasks. Cancellation is passed on to
 * each task. get blocks on the tasks in list order and builds a PilotResult once, caching it in a
 * volatile field behind double-checked locking so that later calls return the same object.
 * createFailFuture skips the tasks altogether by presetting an already-failed result and the done
 * flag.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2;

import android.util.Log;

import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.ThreadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * FutureTask针对多个线程,线程都完成才是done<br/>
 * 
 */
public class PilotFuture implements Future<PilotFuture.PilotResult> {

    private final List<ThreadTask> multiTasks;

    private final CosObject uploadObject;

    public PilotFuture(CosObject uploadObject, List<ThreadTask> multiTasks) {
        this.uploadObject = uploadObject;
        // A null task list becomes an empty one, so the loops in cancel, isDone and get run zero
        // times instead of failing.
        if (multiTasks == null) {
            // 空的
            this.multiTasks = Collections.emptyList();
        } else {
            this.multiTasks = multiTasks;
        }
    }

    private volatile PilotResult pilotResult = null;

    public static PilotFuture createFailFuture(Exception e) {
        // With no tasks and a result whose thread count is 0, the single stored exception makes
        // isOK false (1 < 0 fails), and get returns this preset result without blocking.
        PilotFuture pf = new PilotFuture(null, null);
        PilotResult pr = new PilotResult(null, 0);
        pr.getExceptions().add(e);
        pf.pilotResult = pr;
        pf.cancelled = false;
        pf.done = true;
        return pf;
    }

    public static class PilotResult {
        private CosObject uploadObject;

        private List<Exception> exceptions = new ArrayList<Exception>();

        private List<String> lastPilotUrls = new ArrayList<String>();

        private int threadCount;

        public PilotResult(CosObject uploadObject, int threadCount) {
            this.uploadObject = uploadObject;
            this.threadCount = threadCount;
        }

        public void addException(Exception e) {
            this.exceptions.add(e);
        }

        public void addException(int index, Exception e) {
            this.exceptions.add(index, e);
        }

        public void addPilotUrl(String pilotUrl) {
            this.lastPilotUrls.add(pilotUrl);
        }

        public List<Exception> getExceptions() {
            return exceptions;
        }

        public List<String> getPilotUrls() {
            return lastPilotUrls;
        }

        public CosObject getUploadObject() {
            return uploadObject;
        }

        /**
         * True when at least one task finished without an exception: with 3 tasks and 2
         * exceptions, 2 < 3 gives true, while 3 exceptions give false.
         */
        public boolean isOK() {
            return this.exceptions.size() < this.threadCount;
        }

        public void setUploadObject(CosObject uploadObject) {
            this.uploadObject = uploadObject;
        }

    }

    private volatile boolean cancelled = false;

    private volatile boolean done = false;

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean forShort = true;
        for (ThreadTask task : multiTasks) {
            task.cancel(mayInterruptIfRunning);
            forShort = false;
        }
        cancelled = true;
        return forShort;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        // Once every task has been seen done the flag stays true, so later calls skip the scan.
        if (done) {
            return true;
        }
        boolean isDone = true;
        for (ThreadTask task : multiTasks) {
            if (!task.isDone()) {
                isDone = false;
                break;
            }
        }
        done = isDone;
        return done;
    }

    @Override
    public PilotResult get() {
        if (pilotResult != null) {
            return pilotResult;
        }
        synchronized (this) {
            if (pilotResult != null) {
                return pilotResult;
            }
            PilotResult result = new PilotResult(uploadObject, this.multiTasks.size());
            // Each task's get blocks until that task ends; a failing task only adds its exception,
            // and its URL is still recorded, so getPilotUrls holds one entry per task in list
            // order.
            for (ThreadTask task : multiTasks) {
                try {
                    task.get();
                } catch (Exception e) {
                    result.addException(e);
                }
                result.addPilotUrl(task.getTaskUrl());
            }
            pilotResult = result;
            Log.e("findtime", "PilotResult.get:" + System.currentTimeMillis());
            return result;
        }
    }

    @Override
    public PilotResult get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
            TimeoutException {
        throw new IllegalStateException("没有被实现");
    }

}
