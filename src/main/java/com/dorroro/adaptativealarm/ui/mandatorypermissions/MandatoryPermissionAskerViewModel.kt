/*
 * Opens the system settings screens where the user can grant this app full-screen-intent access
 * and exact-alarm access. Each method first checks the platform version through AndroidVersions
 * and does nothing when that check fails. The activity passed in supplies both the package name
 * and the context that starts the settings screen.
 */
package com.dorroro.adaptativealarm.ui.mandatorypermissions

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import s5.AndroidVersions

/**
 * ViewModel for handling Android platform-specific permission Activity launches.
 */
class MandatoryPermissionAskerViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Open full screen intent settings page
     */
    fun openFullScreenIntentSettings(activity: Activity) {
        // On versions where this check fails the method returns without any signal, so callers
        // cannot tell whether a screen opened.
        if (AndroidVersions.supportsFullScreenIntentSettings()) {
            val intent =
                Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT).apply {
                    // The package URI points the settings screen at this app.
                    data = Uri.parse("package:${activity.packageName}")
                }
            ContextCompat.startActivity(activity, intent, null)
        }
    }

    /**
     * Open exact alarm settings page
     */
    fun openExactAlarmSettings(activity: Activity) {
        if (AndroidVersions.supportsExactAlarmSettings()) {
            val intent =
                Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM).apply {
                    data = Uri.parse("package:${activity.packageName}")
                }
            ContextCompat.startActivity(activity, intent, null)
        }
    }
}
