/*
 * Runs tracking work on one shared single-thread pool obtained through getInstance, so submitted
 * tasks run one at a time in the order they were submitted.
 */
package com.lenovo.leos.cloud.lcp.common.track;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TrackThreadPoolExecutor{


    private static TrackThreadPoolExecutor threadPoolExecutor = null;
    private ThreadPoolExecutor sExecutor;


    /**
     * With the unbounded queue, execute normally queues tasks rather than rejecting them. If a
     * rejection does occur while the pool is not shut down, the task is put back on the queue with
     * a blocking put, and it is lost if that put is interrupted.
     */
    private final RejectedExecutionHandler handler = new RejectedExecutionHandler() {
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (!executor.isShutdown()) {
                try {
                    executor.getQueue().put(r);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    private TrackThreadPoolExecutor(int maxthreadCount){
        sExecutor = new ThreadPoolExecutor(maxthreadCount, maxthreadCount,
                2, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), handler);
    }

    public static TrackThreadPoolExecutor getInstance(){

        synchronized(TrackThreadPoolExecutor.class){
            if (threadPoolExecutor == null){
                threadPoolExecutor = new TrackThreadPoolExecutor(1);
            }
        }
        return threadPoolExecutor;
    }

    public void execute(Runnable r){

        sExecutor.execute(r);
    }


}
