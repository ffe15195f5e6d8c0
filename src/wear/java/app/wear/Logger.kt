/*
 * Sends debug lines to Android's log under one tag, the package name once initialize runs, with
 * the caller's tag put before each message; d and log forward to debug.
 */
package app.wear

import android.content.Context
import android.util.Log

/** The watch program's log (Android's log), opened by WakeMeUpWearApplication. */
object Logger {
    private var tag = "WakeMeUpWear"

    fun initialize(context: Context) {
        tag = context.packageName
    }

    fun shutdown() {
        Log.d(tag, "log closed")
    }

    fun debug(tag: String, message: String) {
        Log.d(this.tag, "$tag: $message")
    }

    fun d(tag: String, message: String) = debug(tag, message)

    fun log(tag: String, message: String) = debug(tag, message)
}
