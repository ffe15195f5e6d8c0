/*
 * Stand-in for the watch system's wearable shared library (com.google.android.wearable, a library
 * of the watch's system image that no registry serves and no app bundles): the activity controller
 * through which androidx.wear's AmbientModeSupport follows ambient mode. Nothing here dims the
 * screen, so the activity stays interactive unless enterAmbient is called.
 */
package com.google.android.wearable.compat

import android.app.Activity
import android.os.Bundle
import java.io.FileDescriptor
import java.io.PrintWriter

open class WearableActivityController(private val tag: String, private val activity: Activity, private val callback: AmbientCallback) {

    abstract class AmbientCallback {
        open fun onEnterAmbient(ambientDetails: Bundle?) {}
        open fun onUpdateAmbient() {}
        open fun onExitAmbient() {}
        open fun onInvalidateAmbientOffload() {}
    }

    private var ambientEnabled = false
    private var ambient = false

    open fun onCreate() {}
    open fun onResume() {}
    open fun onPause() {}

    /** An activity that stops leaves ambient mode. */
    open fun onStop() {
        exitAmbient()
    }

    open fun onDestroy() {}

    open fun setAmbientEnabled() {
        ambientEnabled = true
    }

    open fun setAmbientOffloadEnabled(enabled: Boolean) {}
    open fun setAutoResumeEnabled(enabled: Boolean) {}

    open fun isAmbient(): Boolean = ambient

    /** The system puts the activity in ambient mode, if it asked for it. */
    fun enterAmbient(details: Bundle) {
        if (!ambientEnabled || ambient) return
        ambient = true
        callback.onEnterAmbient(details)
    }

    fun exitAmbient() {
        if (!ambient) return
        ambient = false
        callback.onExitAmbient()
    }

    open fun dump(prefix: String, fd: FileDescriptor, writer: PrintWriter, args: Array<String>?) {
        writer.println("$prefix$tag: ${activity.localClassName} ambient=$ambient enabled=$ambientEnabled")
    }
}
