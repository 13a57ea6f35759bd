/*
 * Lazily created singleton whose sync call hands task ids to the inherited dispatchTask. Tasks go
 * to a CloudDispatcher that is set once, in the private constructor.
 */
package com.lenovo.leos.cloud.lcp.sync.impl;

import com.lenovo.leos.cloud.lcp.sync.exception.DuplicateTaskException;
import com.lenovo.leos.cloud.lcp.sync.exception.UnSupportedTaskTypeException;
import com.lenovo.leos.cloud.lcp.sync.impl.dispatcher.CloudDispatcher;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;

/**
 * 与云端同步的 LCPSyncAPI：任务交给 CloudDispatcher 在后台执行。进程内只有一个实例，
 * 注册的监听器和参数在多次调用间保留。
 */
public class LCPSyncAPICloudImpl extends LCPSyncAPIBase {

  private static LCPSyncAPICloudImpl instance;

  private LCPSyncAPICloudImpl() {
    dispatcher = new CloudDispatcher();
  }

  /**
   * Synchronized, so two first callers on different threads cannot each build an instance with its
   * own dispatcher.
   */
  public static synchronized LCPSyncAPICloudImpl getInstance() {
    if (instance == null) {
      instance = new LCPSyncAPICloudImpl();
    }
    return instance;
  }

  /**
   * 异步执行任务:同步
   */
  @Override
  public void sync(TaskID.SyncTaskID... taskId) throws UnSupportedTaskTypeException, DuplicateTaskException {
    dispatchTask(taskId);
  }
}
