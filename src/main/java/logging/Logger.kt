/*
 * Thin wrappers over android.util.Log, with several names for each level: d and debug log at
 * debug, trace and verbose at verbose, i, info and log at info, w and warning at warn, e and error
 * at error.
 */
package logging

import android.util.Log

/**
 * The app's log: every entry goes to Android's log under the caller's tag.
 */
object Logger {
    fun log(tag: String, msg: String) { Log.i(tag, msg) }

    fun d(tag: String, msg: String) { Log.d(tag, msg) }
    fun debug(tag: String, msg: String) { Log.d(tag, msg) }
    fun trace(tag: String, msg: String) { Log.v(tag, msg) }
    fun verbose(tag: String, msg: String) { Log.v(tag, msg) }
    fun i(tag: String, msg: String) { Log.i(tag, msg) }
    fun info(tag: String, msg: String) { Log.i(tag, msg) }
    fun w(tag: String, msg: String) { Log.w(tag, msg) }
    fun warning(tag: String, msg: String) { Log.w(tag, msg) }
    fun e(tag: String, msg: String) { Log.e(tag, msg) }
    fun error(tag: String, msg: String) { Log.e(tag, msg) }
    /**
     * Log.e adds the throwable's stack trace when one is given.
     */
    fun error(tag: String, msg: String, throwable: Throwable?) { Log.e(tag, msg, throwable) }
}
