/*
 * Base implementation of LCPSyncAPI that keeps per-task settings in maps (progress listeners,
 * problem resolvers, and calendar, reminder and birthday backup lists) and hands them to a
 * TaskDispatcher when tasks start. backup and restore both go through dispatchTask, which looks up
 * each task's settings and calls dispatcher.dispatch once per ID. Settings must be registered
 * before backup or restore, because dispatch reads them at that moment. The dispatcher field is
 * not assigned in this class, and the two cancel methods do nothing while it is null.
 */
package com.lenovo.leos.cloud.lcp.sync.impl;

import com.lenovo.leos.cloud.lcp.common.ProblemResolver;
import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.sync.LCPSyncAPI;
import com.lenovo.leos.cloud.lcp.sync.exception.DuplicateTaskException;
import com.lenovo.leos.cloud.lcp.sync.exception.UnSupportedTaskTypeException;
import com.lenovo.leos.cloud.lcp.sync.impl.dispatcher.TaskDispatcher;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class LCPSyncAPIBase implements LCPSyncAPI {

  // 进度的监听器
  protected Map<TaskID, ProgressListener> listeners = new HashMap<TaskID, ProgressListener>();
  // 进度的监听器
  protected ProgressListener mListener;
  // 问题的处理 器
  protected Map<TaskID, ProblemResolver> problemResolvers = new HashMap<TaskID, ProblemResolver>();

  // 任务调度中心
  protected TaskDispatcher dispatcher;

  // 日历设置备份参数
  protected Map<TaskID, List<Event>> eventParams = new HashMap<TaskID, List<Event>>();
  // 通知设置备份参数
  protected Map<TaskID, List<LeReminder>> reminderParams = new HashMap<TaskID, List<LeReminder>>();
  // 生日设置备份参数
  protected Map<TaskID, List<BirthDay>> birthdayParams = new HashMap<TaskID, List<BirthDay>>();

  /**
   * 异步执行任务:备份
   * 
   * @param taskId
   * @throws UnSupportedTaskTypeException
   */
  @Override
  public void backup(TaskID.BackupTaskID... taskId) throws UnSupportedTaskTypeException, DuplicateTaskException {
    // 若有重复的任务正在执行中,则抛出DuplicateTaskException
    dispatchTask(taskId);
  }

  @Override
  public void cancel() {
    if (this.dispatcher == null) {
      return;
    }
    // Cancels every task the dispatcher currently tracks.
    dispatcher.cancelTask();
  }

  /**
   * 清除全局的进度监听器和所有任务的进度监听器
   */
  @Override
  public void clearProgressListener() {
    mListener = null;
    // A fresh map replaces the old one, so per-task listeners registered earlier are no longer
    // found and findListener returns null until new listeners are set.
    listeners = new HashMap<TaskID, ProgressListener>();
  }

  /**
   * 异步执行各种任务
   */
  protected void dispatchTask(TaskID... taskId) throws UnSupportedTaskTypeException, DuplicateTaskException {
    // IDs are dispatched in order, and the first exception stops the loop. For example, in
    // backup(A, B) with B already running, A has already started when DuplicateTaskException is
    // thrown.
    for (TaskID task : taskId) {
      dispatcher.dispatch(task, findListener(task), findProblemResolver(task), findReminderParams(task),
          findBirthdayParams(task), findEventParmas(task));
    }
  }

  /**
   * 查找日历生日设置备份参数
   * 
   * @param task
   * @return List<BirthDay>
   */
  protected List<BirthDay> findBirthdayParams(TaskID task) {
    return this.birthdayParams.get(task);
  }

  /**
   * 查找日历设置备份参数
   * 
   * @param task
   * @return List<Event>
   */
  protected List<Event> findEventParmas(TaskID task) {
    return this.eventParams.get(task);
  }

  /**
   * 查找指定任务的进度监听器
   * 
   * @param task 指定的任务
   * @return 指定任务的进度监听器,若不存在,则返回null
   */
  protected ProgressListener findListener(TaskID task) {
    // The global listener takes precedence: while it is set, per-task listeners are ignored, even
    // for tasks that have one registered.
    if (this.mListener != null) {
      return this.mListener;
    }
    return this.listeners.get(task);
  }

  /**
   * 查找指定任务的问题处理器
   * 
   * @param task 指定的任务
   * @return 指定任务的问题处理器,若不存在,则返回null
   */
  protected ProblemResolver findProblemResolver(TaskID task) {
    return this.problemResolvers.get(task);
  }

  /**
   * 查找通知设置备份参数
   * 
   * @param task
   * @return List<LeReminder>
   */
  protected List<LeReminder> findReminderParams(TaskID task) {
    return this.reminderParams.get(task);
  }

  /**
   * 获得任务对应的数据数量
   */
  @Override
  public int[] getCount(TaskID... taskId) throws UnSupportedTaskTypeException {
    // Counts come back in the same order as the IDs. An unsupported ID aborts the whole call, with
    // no partial result.
    int[] nums = new int[taskId.length];
    int i = 0;
    for (TaskID task : taskId) {
      nums[i] = dispatcher.getCount(task);
      i++;
    }
    return nums;
  }

  /**
   * 获得正在执行的任务id集合
   * 
   * @return 正在执行的任务id集合
   */
  public Set<TaskID> getRunningTaskID() {
    return dispatcher.getRunningTaskID();
  }

  /**
   * 异步执行任务:恢复
   * 
   * @param taskId
   * @throws UnSupportedTaskTypeException
   */
  @Override
  public void restore(TaskID.RestoreTaskID... taskId) throws UnSupportedTaskTypeException, DuplicateTaskException {
    // 若有重复的任务正在执行中,则抛出DuplicateTaskException
    dispatchTask(taskId);
  }

  /**
   * 日历生日的设置备份参数
   * 
   * @param taskID
   * @param birthdays
   */
  @Override
  public void setBirthdayParam(TaskID taskID, List<BirthDay> birthdays) {
    // A null list removes the entry, so findBirthdayParams then returns null, just as for a task
    // never set. The event and reminder setters follow the same rule.
    if (birthdays == null) {
      this.birthdayParams.remove(taskID);
      return;
    }
    this.birthdayParams.put(taskID, birthdays);
  }

  /**
   * 日历的设置备份参数
   * 
   * @param taskID
   * @param events
   */
  @Override
  public void setEventParam(TaskID taskID, List<Event> events) {
    if (events == null) {
      this.eventParams.remove(taskID);
      return;
    }
    this.eventParams.put(taskID, events);
  }

  /**
   * 克隆与恢复的设置解决问题的接口
   * 
   * @param taskID
   * @param problemResolver
   */
  @Override
  public void setProblemResolver(TaskID taskID, ProblemResolver problemResolver) {
    // A null resolver unregisters the task's resolver, so dispatch passes null for it.
    if (problemResolver != null) {
      problemResolvers.put(taskID, problemResolver);
    } else {
      problemResolvers.remove(taskID);
    }
  }

  /**
   * 设置全局的进度监听器,可以接受所有正在运行和以后运行的任务的进度通知
   * 
   * @param listener 监听器;若为null,则在此参数调用结束后,不再通知全局进度
   */
  @Override
  public void setProgressListener(ProgressListener listener) {
    // Because findListener prefers this value, setting it overrides every per-task listener for
    // tasks dispatched afterwards.
    this.mListener = listener;
  }

  /**
   * 为特定任务设置进度监听器;多次调用后,只会返回最后一个设置的监听器.
   * 
   * @param taskId 任务类型
   * @param listener
   *          进度监听器;若为null,则移除该任务已注册的进度监听器
   */
  @Override
  public void setProgressListenter(TaskID taskId, ProgressListener listener) {
    if (listener == null) {
      listeners.remove(taskId);
    } else {
      listeners.put(taskId, listener);
    }
  }

  /**
   * 通知的设置备份参数
   * 
   * @param taskID
   * @param reminders
   */
  @Override
  public void setReminderParam(TaskID taskID, List<LeReminder> reminders) {
    if (reminders == null) {
      this.reminderParams.remove(taskID);
      return;
    }
    this.reminderParams.put(taskID, reminders);
  }

  /**
   * 异步执行任务:同步
   * 
   * @param taskId
   * @throws UnSupportedTaskTypeException
   */
  @Override
  public void sync(TaskID.SyncTaskID... taskId) throws UnSupportedTaskTypeException, DuplicateTaskException {
    // The base dispatches no sync task; a subclass that supports sync overrides this.
    throw new UnSupportedTaskTypeException();
  }

  @Override
  public void cancel(TaskID... taskId) {
    if (this.dispatcher == null) {
      return;
    }
    // Each ID is looked up by the dispatcher, and IDs with no running task are ignored there.
    for (TaskID task : taskId) {
      dispatcher.cancelTask(task);
    }
  }

}
