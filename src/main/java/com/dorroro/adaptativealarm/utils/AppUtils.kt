package com.dorroro.adaptativealarm.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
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
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", activity.packageName, null)))
    }
}
