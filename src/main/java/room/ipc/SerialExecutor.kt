/*
 * Wraps another Executor so submitted tasks run one at a time in submission order. execute queues
 * a wrapper and starts the queue only when no task is current; each wrapper schedules the next
 * task when it finishes.
 */
package room.ipc

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor(private val delegate: Executor) : Executor {
    private val lock = Any()
    private val tasks = ArrayDeque<Runnable>()
    private var current: Runnable? = null

    private fun runAndScheduleNext(command: Runnable, serialExecutor: SerialExecutor) {
        try {
            command.run()
        } finally {
            // This is in finally so a task that throws still hands over; without it, current would
            // stay set and the queue would stall.
            serialExecutor.scheduleNext()
        }
    }

    fun scheduleNext() {
        synchronized(lock) {
            current = tasks.poll()
            if (current != null) {
                delegate.execute(current)
            }
        }
    }

    override fun execute(command: Runnable) {
        synchronized(lock) {
            val serialExecutor = this
            serialExecutor.tasks.offer(Runnable {
                runAndScheduleNext(
                    command,
                    serialExecutor
                )
            })
            if (current == null) {
                scheduleNext()
            }
        }
    }
}
