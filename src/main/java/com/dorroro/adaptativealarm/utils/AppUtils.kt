/*
 * Gathers static helpers that screens call: settings and repository lookups through
 * AlarmDaoProvider, a way to open the system app-details screen, click helpers that forward to the
 * View extensions in EditHelpers, and small platform and formatting checks. Many members only
 * forward to one other function.
 */
package com.dorroro.adaptativealarm.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import repositories.AlarmHolidaysRepository
import repository.AlarmRepository
import settings.SettingsRepository
import utils.AlarmDaoProvider

object AppUtils {
    fun getPreferences(context: Context): SettingsRepository = AlarmDaoProvider.getPreferences(context)

    fun getAlarmRepository(context: Context): AlarmRepository = AlarmDaoProvider.getAlarmRepository(context)

    /**
     * The system screen of this app's settings (permissions...).
     */
    fun openAppSettings(activity: Activity) {
        // A "package" URI with this app's package name selects this app's page in the system
        // settings.
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", activity.packageName, null)))
    }

    /**
     * requireContext throws when the fragment is not attached.
     */
    fun getPreferences(fragment: Fragment): SettingsRepository = getPreferences(fragment.requireContext())
    fun settingsRepository(fragment: Fragment): SettingsRepository = getPreferences(fragment)
    /**
     * Taps within half a second of the last handled one are dropped.
     */
    fun onClick(view: View, action: (View) -> Unit) = view.setSafeOnClickListener(action)

    fun getAlarmHolidaysRepository(context: Context): AlarmHolidaysRepository = AlarmDaoProvider.getAlarmHolidaysRepository(context)

    /** The alarm is stored: it has an id. */
    fun isSaved(id: Long?) = !AlarmDaoProvider.isNewId(id)

    /**
     * Always the opposite of isSaved for the same id.
     */
    fun isNewAlarm(id: Long?) = AlarmDaoProvider.isNewId(id)

    fun isAndroidPOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /**
     * 7 gives "07".
     */
    fun formatTwoDigits(value: Int) = twoDigits(value)

    /**
     * The action is launched in the view's lifecycle scope; when no lifecycle owner is found, the
     * tap does nothing.
     */
    fun setOnClickSuspend(view: View, action: suspend () -> Unit) = view.launchOnClick(action)

    /** Copies [input] into the file at [path]. */
    fun copyStreamTo(input: java.io.InputStream, path: String) {
        // Overwrites any existing file; only the output stream is closed here, so the caller still
        // owns and closes input.
        java.io.File(path).outputStream().use { input.copyTo(it) }
    }

    /** The tap runs [action] in the view's lifecycle. */
    fun View.launchOnClick(action: suspend () -> Unit) = setOnClickListener { v ->
        v.findViewTreeLifecycleOwner()?.lifecycleScope?.launch { action() }
    }
}
