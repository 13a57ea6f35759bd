package com.lenovo.leos.cloud.lcp.sync;

import com.lenovo.leos.cloud.lcp.common.ProblemResolver;
import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.sync.exception.DuplicateTaskException;
import com.lenovo.leos.cloud.lcp.sync.exception.UnSupportedTaskTypeException;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;

import java.util.List;

/**
 * Entry point for calendar backup, restore and sync work selected by TaskID. Progress listeners,
 * problem resolvers and event, reminder and birthday parameters are registered per TaskID before a
 * task starts. backup, restore and sync run asynchronously and throw DuplicateTaskException when a
 * task of the same kind is already running.
 */
public interface LCPSyncAPI {

  /**
   * 设置全局的进度监听器,可以接受所有正在运行和以后运行的任务的进度通知
   * 
   * @param listener 监听器;若为null,则在此参数调用结束后,不再通知全局进度
   */
  public void setProgressListener(ProgressListener listener);

  /**
   * 清除全局的进度监听器和所有任务的进度监听器
   */
  public void clearProgressListener();

  /**
   * 为特定任务设置进度监听器
   * 
   * @param taskId 任务类型
   * @param listener
   *          进度监听器;若为null,则移除该任务已注册的进度监听器 ;
   *          多次调用后,只会返回最后一个设置的监听器.
   */
  public void setProgressListenter(TaskID taskId, ProgressListener listener);

  /**
   * 克隆与恢复的设置解决问题的接口
   * 
   * @param taskID
   * @param problemResolver
   */
  public void setProblemResolver(TaskID taskID, ProblemResolver problemResolver);

  /**
   * 日历的设置备份参数
   * 
   * @param taskID
   * @param events
   */
  public void setEventParam(TaskID taskID, List<Event> events);

  /**
   * 通知的设置备份参数
   * 
   * @param taskID
   * @param reminders
   */
  public void setReminderParam(TaskID taskID, List<LeReminder> reminders);

  /**
   * 生日的设置备份参数
   * 
   * @param taskID
   * @param birthdays
   */
  public void setBirthdayParam(TaskID taskID, List<BirthDay> birthdays);

  /**
   * 查看此类对应的数据在云端的个数
   * 
   * @param taskId
   *          任务类型
   * @throws UnSupportedTaskTypeException
   */
  public int[] getCount(TaskID... taskId) throws UnSupportedTaskTypeException;

  /**
   * 异步执行任务:备份
   * 
   * @param taskId
   * @throws UnSupportedTaskTypeException
   */
  public void backup(TaskID.BackupTaskID... taskId) throws UnSupportedTaskTypeException, DuplicateTaskException;

  /**
   * 异步执行任务:恢复
   * 
   * @param taskId
   * @throws UnSupportedTaskTypeException
   */
  public void restore(TaskID.RestoreTaskID... taskId) throws UnSupportedTaskTypeException, DuplicateTaskException;

  /**
   * 异步执行任务:同步
   * 
   * @param taskId
   * @throws UnSupportedTaskTypeException
   */
  public void sync(TaskID.SyncTaskID... taskId) throws UnSupportedTaskTypeException, DuplicateTaskException;

  /**
   * 取消备份恢复同步任务
   */
  public void cancel();

  /**
   * 取消备份恢复同步某个具体的任务
   * 
   * @param taskId
   *          任务类型
   */
  public void cancel(TaskID... taskId);

}
