package com.dorroro.adaptativealarm.utils

import android.app.Activity
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import com.dorroro.adaptativealarm.model.RingtoneType
import com.dorroro.adaptativealarm.model.entity.Alarm

/**
 * Ringtone and platform facts that the edit screens ask for.
 */
object Clock {
    private val SILENT: Uri = Uri.EMPTY

    fun defaultRingtone(): Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)

    /** The ringtone that plays nothing. */
    fun silentUri(): Uri = SILENT

    fun isSilent(uri: Uri?): Boolean = uri == null || uri == SILENT

    /** A plain ringtone alarm whose ringtone is silent. */
    fun isSilentAlarm(alarm: Alarm): Boolean = alarm.ringtoneType == RingtoneType.RINGTONE && isSilent(alarm.ringtone)

    fun isAndroidQOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun isQOrLater() = isAndroidQOrLater()

    /** "5 minutes", with the plural [pluralResId]. */
    fun formatMinutes(context: Context, pluralResId: Int, minutes: Int): String =
        context.resources.getQuantityString(pluralResId, minutes, minutes)

    /** Now, on the elapsed-realtime clock. */
    fun now(): Long = android.os.SystemClock.elapsedRealtime()

    /** How far a ring of [strokeSize] with a dot of [dotSize] on it keeps from the view's edges. */
    fun computeInset(strokeSize: Float, dotSize: Float, padding: Float): Float =
        maxOf(strokeSize, dotSize) / 2 + padding

    /** Builds [activity] again, so that its screens show the changed settings. */
    fun refresh(activity: Activity) = activity.recreate()
}
