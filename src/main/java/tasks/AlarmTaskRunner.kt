package tasks

import java.util.concurrent.Executors

/**
 * Runs the alarm screen's short tasks one after the other, off the main thread.
 */
object AlarmTaskRunner {
    private val executor = Executors.newSingleThreadExecutor()

    fun execute(task: Runnable) = executor.execute(task)
}
