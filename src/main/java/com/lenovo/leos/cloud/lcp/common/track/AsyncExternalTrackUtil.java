/*
 * Queues a tracking report for an externally triggered sync on the shared tracking executor and
 * returns at once. The task fills positional parameters and then sends the event.
 */
package com.lenovo.leos.cloud.lcp.common.track;

import com.lenovo.leos.cloud.lcp.common.util.BackgroundTaskUtil;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

/**
 * 外部事件（来自其它设备/应用的同步）的统计，在统计线程池上发送。
 */
public class AsyncExternalTrackUtil {

    /**
     * Returns at once; the report runs on TrackThreadPoolExecutor.
     */
    public static void track(final String event, final int status, final int value, final int failTimes,
            final String failedUrl, final String fromDevice, final String fromModel) {
        // Every argument is final, so the Runnable can read it later on the executor thread.
        TrackThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ParamMap params = new ParamMap();
                // Slots 1 to 5 hold the user name, fail count, source device, source model and
                // failed URL. The failed URL is also added as an extra.
                try {
                    params.put(1, "userName", LSFUtil.getUserName());
                    params.put(2, "failTimes", String.valueOf(failTimes));
                    params.put(3, "fromDevice", fromDevice);
                    params.put(4, "fromModel", fromModel);
                    params.put(5, "failedUrl", failedUrl);
                    params.putExtra("failedUrl", failedUrl);
                } catch (Exception e) {
                    LogUtil.w(e);
                } finally {
                    TrackServiceImpl.getInstance().trackEvent(event, String.valueOf(status), value, params);
                    BackgroundTaskUtil.getInstance().decreaseBackgroundTask();
                }
            }
        });
    }
}
