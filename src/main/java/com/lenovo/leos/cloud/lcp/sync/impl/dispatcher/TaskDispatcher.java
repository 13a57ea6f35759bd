/*
 * Runs backup, restore and sync tasks in the background and tracks which ones are running.
 * dispatch, synchronized on the dispatcher, rejects a task whose kind is already running and asks
 * the subclass to build it. It then configures the task with listener, resolver and parameter
 * lists, records it in taskList and starts it on ConcurrentExecutor. When the task's start returns
 * or throws, the worker removes it from taskList under the same lock, so the running set follows
 * live tasks.
 */
package com.lenovo.leos.cloud.lcp.sync.impl.dispatcher;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.ProblemResolver;
import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.BackgroundTaskUtil;
import com.lenovo.leos.cloud.lcp.common.util.ConcurrentExecutor;
import com.lenovo.leos.cloud.lcp.sync.exception.DuplicateTaskException;
import com.lenovo.leos.cloud.lcp.sync.exception.UnSupportedTaskTypeException;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TaskDispatcher {
	
	// 任务队列，管理正在执行的任务
	private Map<TaskID, Task> taskList = new ConcurrentHashMap<TaskID, Task>();
	// 程序中的上下文
    protected Context mContext = ContextUtil.getContext();

	/**
	 * 根据任务类型创建具体的任务，返回null即为不支持的类型 <strong>实现此方法，可分类(需支持的类型只支持本地或云同步
	 * )增加具体类型和 任务的映射</strong>
	 * 
	 * @return 可支持的任务类。
	 * @param taskId
	 *            任务类型的id : 进入者需确保其 taskId所属的分类
	 */
	abstract protected Task dispatchTask(TaskID taskId);

	/**
	 * 获得任务对应的数据数量
	 * 
	 * @throws UnSupportedTaskTypeException
	 */
	public abstract int getCount(TaskID taskId) throws UnSupportedTaskTypeException;

    /**
     * 在后台启动任务，任务结束后将其从任务队列中移除
     * @param task 要执行的任务
     */
	private void startTask(final Task task) {
		// The background counter is raised before the task is queued and lowered in finally, so
		// each started task lowers it once, whether start returns or throws.
		BackgroundTaskUtil.getInstance().increaseBackgroundTask();
		ConcurrentExecutor.execute(new Runnable() {
			@Override
			public void run() {
                try {
                    task.start();
                } finally {
                    // Because it takes the dispatcher lock, this removal waits until any dispatch
                    // in progress has finished, including the put of this task's ID.
                    synchronized (TaskDispatcher.this) {
                        taskList.remove(task.getTaskId());
                        BackgroundTaskUtil.getInstance().decreaseBackgroundTask();
                    }
                }
			}
		});
	}

	/**
	 * 此方法会调度具体任务，具体实现跟进{@link #dispatchBefore(TaskID)} 和
	 * {@link #dispatchAfter(Task)}来实现 <strong>
	 * 实现定制化的任务分发,有利于任务类型和具体任务的统一分离 </strong>
	 */
	public synchronized void dispatch(TaskID taskId, ProgressListener mListener,
			ProblemResolver multiProblemResolver, List<LeReminder> reminderList,
			List<BirthDay> birthdayList, List<Event> eventList)
			throws UnSupportedTaskTypeException, DuplicateTaskException {
		dispatchBefore(taskId);
		Task task = dispatchTask(taskId);
		dispatchAfter(task);
		task.setProgressListener(mListener);
		task.setProblemResolver(multiProblemResolver);
		task.setEventParams(eventList);
		task.setReminderParams(reminderList);
		task.setBirthdayParams(birthdayList);
		// The same three lists are passed again as sync parameters, so a sync task receives them
		// too.
		task.setSyncParams(eventList, reminderList, birthdayList);
		taskList.put(taskId, task);
		startTask(task);
	}

	protected void dispatchAfter(Task task) throws UnSupportedTaskTypeException {
		if (null == task) {
			throw new UnSupportedTaskTypeException();
		}
	}

	protected void dispatchBefore(TaskID taskId) throws DuplicateTaskException {
		for (TaskID tid : taskList.keySet()) {
			// 同类任务正在执行中
			if (tid.getValue() == taskId.getValue()) {
				throw new DuplicateTaskException();
			}
		}
	}

	/**
	 * 获得正在执行的任务id集合
	 * 
	 * @return 正在执行的任务id集合
	 */
	public synchronized Set<TaskID> getRunningTaskID() {
		// Returns the live key view of the concurrent map rather than a copy, so it changes as
		// tasks start and finish.
		return this.taskList.keySet();
	}

    public synchronized void cancelTask(TaskID task) {
        if (null == taskList) {
            return;
        }
        Task t = taskList.get(task);
        if (t != null) {
            // Cancelling does not remove the entry; the task leaves taskList only when its start
            // returns.
            t.cancel();
        }
    }
  
   public synchronized void cancelTask() {
        if (null == taskList) {
            return;
        }
        Collection<Task> ts = taskList.values();
        for (Task t : ts) {
            t.cancel();
        }
   }

	/** 任务类型没有具体化的唯一标识 */
	public static final int TASK_TYPE_STANDBY = -1;
	/** 任务类型备份的唯一标识 */
	public static final int TASK_TYPE_BACKUP = 0;
	/** 任务类型恢复的唯一标识 */
	public static final int TASK_TYPE_RESTORE = 1;
	/** 任务类型同步的唯一标识 */
	public static final int TASK_TYPE_SYNC = 2;
}
