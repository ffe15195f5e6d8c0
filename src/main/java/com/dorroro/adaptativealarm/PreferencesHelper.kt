/*
 * Three entry points that each return the SettingsRepository given by
 * AlarmDaoProvider.getPreferences for the context; they differ only in name.
 */
package com.dorroro.adaptativealarm

import android.content.Context
import settings.SettingsRepository
import utils.AlarmDaoProvider

object PreferencesHelper {
    fun getPreferences(context: Context): SettingsRepository = AlarmDaoProvider.getPreferences(context)
    fun getInstance(context: Context): SettingsRepository = AlarmDaoProvider.getPreferences(context)
    fun getUserPreferences(context: Context): SettingsRepository = AlarmDaoProvider.getPreferences(context)
}
