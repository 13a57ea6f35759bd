/*
 * Process-wide singleton that starts parallel read or write workers on one cached thread pool. All
 * the workers of one call share the same odometer and pipe, so the odometer divides the byte
 * ranges among them.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.mthread;

import com.lenovo.leos.cloud.lcp.file.pilot2.pipe.InputPipe;
import com.lenovo.leos.cloud.lcp.file.pilot2.pipe.OutputPipe;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MultiTaskExecutor {

	private MultiTaskExecutor() {

	}

	public static final int READ_THEAD_COUNT = 3;
	private ExecutorService executorService = Executors.newCachedThreadPool();

	private static final MultiTaskExecutor single = new MultiTaskExecutor();
	
	public static MultiTaskExecutor getInstance() {
		return single;
	}

	public List<ThreadTask> readObject(OutputPipe<Serializable> outputPipe,
			TaskAssistant taskAssistant) throws IOException {

		// The constant is only the count passed to the pipe; the loop runs as many workers as the
		// returned odometer reports, not this constant.
		ReadOdometer readOdometer = outputPipe.loadOdometer(READ_THEAD_COUNT);
		int threadCount = readOdometer.getThreadCount();
		List<ThreadTask> tasks = new ArrayList<ThreadTask>(threadCount);
		for (int i = 0; i < threadCount; i++) {
			ReadTask readTask = new ReadTask(taskAssistant, readOdometer, outputPipe);
			Future<String> future = executorService.submit(readTask);
			// The future is attached right after submit, and the task's cancel, get and isDone
			// read it, so callers should use the returned tasks only after this method returns.
			readTask.setFuture(future);
			tasks.add(readTask);
		}
		return tasks;
	}

	public List<ThreadTask> writeObject(InputPipe inputPipe, TaskAssistant taskAssistant,
			WriteOdometer writeOdometer) {
		int threadCount = writeOdometer.getThreadCount();
		List<ThreadTask> tasks = new ArrayList<ThreadTask>(threadCount);
		for (int i = 0; i < threadCount; i++) {

			WriteTask writeTask = new WriteTask(taskAssistant, writeOdometer,
					inputPipe);
			Future<String> future = executorService.submit(writeTask);
			writeTask.setFuture(future);
			tasks.add(writeTask);
		}
		return tasks;
	}

}
