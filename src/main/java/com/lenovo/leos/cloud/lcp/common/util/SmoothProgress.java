/*
 * Animates a 0–100 progress value that advances on its own in timed steps, catching up with or
 * running slightly ahead of the real progress that callers report. A background
 * ProgressUpdateThread calls stepAndAdjustSpeed, clamps the result, reports it to the
 * ProxyListener, then waits on waiter for stepInterval ms. setRealProgress, resume and stop notify
 * waiter to end that wait early. start must precede pause, resume and stop, and waitingForFinish
 * blocks on finishBarrier until the thread reports 100.
 */
package com.lenovo.leos.cloud.lcp.common.util;

public class SmoothProgress {

    private static final int MAX_PROGRESS = 100;

    // adjust the speed per how long
    private static final int SPEED_ADJUST_GAP = 5;

    // default step interval (millisecond)
    private static final int DEF_INTERVAL = 1000;

    //catch up the speed(millisecond)
    private static final int CATCHUP_INTERVAL = 1000;

    // progress interval increase rate
    private static final float INTERVAL_RATE = 1.3f;

    private ProgressUpdateThread progressUpdate;
    private ProxyListener progressListener;

    // the real progress
    private int realProgress = 0;

    // the virtual progress
    private int virtualProgress = 0;

    // the distance between real progress and virtual progress
    private int gapDistance = 0;

    // base step interval (millisecond)
    private int intervalBase = DEF_INTERVAL;
    private volatile int stepInterval = DEF_INTERVAL;

    // remaining catch-up time (millisecond)
    private int catchUpTimeLeft = 0;

    // gap between real and virtual progress at the last catch-up adjustment
    private int lastRealGap = 0;

    private Object waiter = new Object();
    private Object finishBarrier=new Object();

    public SmoothProgress(ProxyListener progressListener) {
        this.progressListener = progressListener;
    }

    private void notifyProgress(){
        if(progressListener != null){
            progressListener.onProgress(virtualProgress, MAX_PROGRESS);
        }
    }

    /**
     * When real progress is ahead, a catch-up window of CATCHUP_INTERVAL opens and the interval is
     * set from the gap. A gap of 4 gives 1000/4 = 250 ms, and each step adds 4/(1000/251+1) = 4/4
     * = 1, so four steps over one second close it. Gaps of 10 or more use 100 ms and add gap/10
     * per step.
     */
    private synchronized void stepAndAdjustSpeed() {
        if (realProgress > virtualProgress) {
            // need catch up
            if(catchUpTimeLeft <= stepInterval - 1){
                catchUpTimeLeft = CATCHUP_INTERVAL;
                lastRealGap = realProgress - virtualProgress;
                // adjust the speed
                if(lastRealGap < 10 ) stepInterval = DEF_INTERVAL / lastRealGap;
                else stepInterval = 100;
                // Resetting the bucket forces the next leading step to recompute stepInterval
                // instead of keeping the short catch-up interval.
                gapDistance = 0;
            }

            if(catchUpTimeLeft > stepInterval - 1){
                // need auto progress
                virtualProgress += lastRealGap / (DEF_INTERVAL / (stepInterval + 1) + 1);
            }else{
                virtualProgress ++;
            }
            catchUpTimeLeft -= stepInterval;
        } else if (virtualProgress >= realProgress) {
            // no catch up, this is main step
            ++ virtualProgress;
            int gap = virtualProgress - realProgress;
            // adjust the speed
            if(virtualProgress > 30){
                // Past 30 the base interval grows 10% every 5 points, so virtual 40 gives
                // 1.1^2*1000 = 1210 ms. The step interval is then base times 1.3 to the power of
                // lead/5+1: a lead of 0 to 4 gives 1.3x and 5 to 9 gives 1.69x, recomputed only
                // when that bucket changes.
                intervalBase = (int)(Math.pow(1.1f, (int)((virtualProgress - 30) / 5))* 1000);
            }
            int distance = gap/SPEED_ADJUST_GAP + 1;
            if(distance != gapDistance){
                gapDistance = distance;
                stepInterval = (int)(intervalBase*(Math.pow(INTERVAL_RATE, gapDistance)));
            }

        }
    }

    public synchronized void pause(){
        progressUpdate.pause();
    }

    public synchronized void resume(){
        progressUpdate.resumeRunning();
    }

    /**
     * Values not above the current real progress are ignored, so it never moves backwards. The
     * thread is woken early only when it now has ground to catch up.
     */
    public synchronized void setRealProgress(int realProgress) {
        if (realProgress > this.realProgress) {
            this.realProgress = realProgress;
            if (this.realProgress > this.virtualProgress) {
                // continue progress update
                synchronized (waiter) {
                    waiter.notify();
                }
            }
        }
    }

    public synchronized void start() {
        progressUpdate = new ProgressUpdateThread();
        progressUpdate.start();
    }

    public synchronized void stop() {
        progressUpdate.stopRunning();
        progressUpdate = null;
    }

    public interface ProxyListener {
        void onProgress(int progress, int max);
    }

    /**
     * Sets real progress to 100 so the thread catches up, then waits at most three times 500 ms
     * for the thread to report 100. It returns early once virtual reaches 100 or on interrupt.
     */
    public void waitingForFinish(){
        setRealProgress(MAX_PROGRESS);
        synchronized (finishBarrier){
            int quitWaitCount = 3; // wait at most three times
            while(quitWaitCount-- > 0){
                try {
                    if (virtualProgress < MAX_PROGRESS) {
                        finishBarrier.wait(500);
                    } else {
                        return;
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    class ProgressUpdateThread extends Thread {
        volatile boolean isPaused = false;
        boolean isRunning = true;

        public synchronized void pause(){
            this.isPaused = true;
        }

        public synchronized void resumeRunning(){
            this.isPaused = false;
            synchronized (waiter) {
                waiter.notify();
            }
        }

        public synchronized void stopRunning(){
            this.isRunning = false;
            synchronized (waiter) {
                waiter.notify();
            }
        }

        @Override
        public void run() {
            while (isRunning) {
                if(!isPaused) {
                    stepAndAdjustSpeed();
                    // constrain the auto step max percent
                    if(realProgress >= virtualProgress && virtualProgress >= MAX_PROGRESS - 2){
                        virtualProgress = realProgress;
                    }else if(virtualProgress > realProgress && virtualProgress > MAX_PROGRESS - 2){
                        virtualProgress = virtualProgress > MAX_PROGRESS - 2 ?
                                MAX_PROGRESS - 2: virtualProgress;
                    }
                    notifyProgress();
                    if (virtualProgress >= MAX_PROGRESS) {
                        break;
                    }
                }
                synchronized (waiter) {
                    try {
                        waiter.wait(stepInterval);
                    } catch (InterruptedException e) {
                    }
                }
            }
            // Reached both after the break at 100 and after stopRunning, so stop also reports 100
            // and releases waitingForFinish.
            virtualProgress = MAX_PROGRESS;
            notifyProgress();

            synchronized (finishBarrier){
                finishBarrier.notify();
            }

        }

    }
}
