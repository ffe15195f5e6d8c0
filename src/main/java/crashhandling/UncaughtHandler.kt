package crashhandling

import logging.Logger

/**
 * Logs an uncaught exception, then lets the previous handler end the process.
 */
class UncaughtHandler(private val defaultHandler: Thread.UncaughtExceptionHandler) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Logger.error("cc:Uncaught", "Uncaught exception in ${thread.name}", throwable)
        defaultHandler.uncaughtException(thread, throwable)
    }
}
