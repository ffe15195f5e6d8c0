/*
 * Shows the root settings screen as a list of thirteen category rows and forwards a tap on any of
 * them to the hosting SettingsActivity as a page id. The fragment registers itself with that
 * activity in onCreate, inflates settings_main in onCreateView, and wires every row and its icon
 * in onViewCreated. All row clicks go through the single onClick, which maps the clicked view's id
 * to the matching SettingsActivity page id method and then calls openPage. The host activity must
 * be a SettingsActivity, because both onCreate and onClick cast to it.
 */
package com.dorroro.adaptativealarm.settings

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.view.util.SnackbarHelper
import kotlinx.android.synthetic.main.settings_main.*

/**
 * Settings root page
 */
class MainFragment : Fragment(), OnClickListener {

    override fun onClick(v: View) {
        // -1 is a sentinel for "no match": a click from a view outside the thirteen listed ids
        // leaves it at -1, so no page opens.
        var id = -1
        when (v.id) {
            R.id.preferencescreen_notification -> id = SettingsActivity.notificationPageId()
            R.id.preferencescreen_security -> id = SettingsActivity.securityPageId()
            R.id.preferencescreen_weather -> id = SettingsActivity.weatherPageId()
            R.id.preferencescreen_volume -> id = SettingsActivity.volumePageId()
            R.id.preferencescreen_display -> id = SettingsActivity.displayPageId()
            R.id.preferencescreen_alarm -> id = SettingsActivity.alarmPageId()
            R.id.preferencescreen_wear -> id = SettingsActivity.wearPageId()
            R.id.preferencescreen_night -> id = SettingsActivity.nightPageId()
            R.id.preferencescreen_timer -> id = SettingsActivity.timerPageId()
            R.id.preferencescreen_backup -> id = SettingsActivity.backupPageId()
            R.id.preferencescreen_calendar -> id = SettingsActivity.calendarPageId()
            R.id.preferencescreen_tasker -> id = SettingsActivity.taskerPageId()
            R.id.preferencescreen_other -> id = SettingsActivity.otherPageId()

        }

        // A page id method that itself returned -1 would also open nothing, because this check
        // cannot tell it apart from an unmatched view.
        if (id != -1) {
            (activity as SettingsActivity).openPage(id)
        }
    }

    // Registration happens before any view exists, so the activity holds this fragment from
    // creation onward; a host of any other type throws ClassCastException here.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as SettingsActivity).attachMainFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.settings_main, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each of the thirteen rows gets this fragment as its listener, so a row added to the
        // layout also needs a line here and a branch in onClick.
        preferencescreen_notification.setOnClickListener(this)
        preferencescreen_security.setOnClickListener(this)
        preferencescreen_weather.setOnClickListener(this)
        preferencescreen_volume.setOnClickListener(this)
        preferencescreen_display.setOnClickListener(this)
        preferencescreen_alarm.setOnClickListener(this)
        preferencescreen_wear.setOnClickListener(this)
        preferencescreen_night.setOnClickListener(this)
        preferencescreen_timer.setOnClickListener(this)
        preferencescreen_backup.setOnClickListener(this)
        preferencescreen_calendar.setOnClickListener(this)
        preferencescreen_tasker.setOnClickListener(this)
        preferencescreen_other.setOnClickListener(this)

        // Each of the thirteen row icons is passed with the app_500 color resource to
        // SnackbarHelper.setIconColor, using the activity as context.
        SnackbarHelper.setIconColor(activity, alarm_layout_icon, R.color.app_500)
        SnackbarHelper.setIconColor(activity, calendar_layout_icon, R.color.app_500)
        SnackbarHelper.setIconColor(activity, volume_layout_icon, R.color.app_500)
        SnackbarHelper.setIconColor(activity, display_layout_icon, R.color.app_500)
        SnackbarHelper.setIconColor(activity, weather_layout_icon, R.color.app_500)
        SnackbarHelper.setIconColor(activity, security_layout_icon, R.color.app_500)
        SnackbarHelper.setIconColor(activity, notification_layout_icon, R.color.app_500)
        SnackbarHelper.setIconColor(activity, wear_layout_icon, R.color.app_500)
        SnackbarHelper.setIconColor(activity, night_layout_icon, R.color.app_500)
        SnackbarHelper.setIconColor(activity, timer_layout_icon, R.color.app_500)
        SnackbarHelper.setIconColor(activity, backup_layout_icon, R.color.app_500)
        SnackbarHelper.setIconColor(activity, tasker_layout_icon, R.color.app_500)
        SnackbarHelper.setIconColor(activity, other_layout_icon, R.color.app_500)

    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun refresh() {

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
