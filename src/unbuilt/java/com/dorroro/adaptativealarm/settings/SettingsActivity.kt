/*
 * Hosts the app's settings screens in one activity: a main menu and a set of preference fragments,
 * one shown at a time in the fragment container by showFragment and chosen by an integer index
 * kept in currentFragment. The index can be set to the weather screen by a launch extra, survives
 * recreation through the saved state, and is re-applied on every resume, while back and home
 * navigation return to index 0 before the activity is left. Each fragment writes itself back into
 * its activity field in onCreate, wires its listeners in onResume, and pushes preference changes
 * to alarm notifications, Wear sync, brightness or the activity result, often on background
 * threads. Premium-only options check hasPremium and open PremiumActivity instead of applying the
 * change.
 */
package com.dorroro.adaptativealarm.settings

import android.annotation.TargetApi
import android.app.Activity
import android.app.DialogFragment
import android.app.Fragment
import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.graphics.Bitmap
import android.media.AudioManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.ListPreference
import android.preference.Preference
import android.preference.Preference.OnPreferenceChangeListener
import android.preference.Preference.OnPreferenceClickListener
import android.preference.PreferenceFragment
import android.preference.RingtonePreference
import android.preference.SwitchPreference
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.SettingsPinCodeActivity
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.alarm.AlarmState
import com.dorroro.adaptativealarm.backup.BackupController
import com.dorroro.adaptativealarm.common.RequestCode
import com.dorroro.adaptativealarm.common.WakeMeUpBaseActivity
import com.dorroro.adaptativealarm.debug.DebugSettings
import com.dorroro.adaptativealarm.demo.DemoModeManager
import com.dorroro.adaptativealarm.firebase.FirebaseAuthActivity
import com.dorroro.adaptativealarm.managers.AlarmNotificationManager
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.managers.BackupStateManager
import com.dorroro.adaptativealarm.model.Theme
import com.dorroro.adaptativealarm.premium.PremiumActivity
import com.dorroro.adaptativealarm.prefs.AppPrefs
import com.dorroro.adaptativealarm.prefs.CalendarPrefs
import com.dorroro.adaptativealarm.prefs.NightModePrefs
import com.dorroro.adaptativealarm.prefs.WearPrefs
import com.dorroro.adaptativealarm.prefs.WeatherPrefs
import com.dorroro.adaptativealarm.ringtone.RingtoneHelper
import com.dorroro.adaptativealarm.room.database.WMUDatabase
import com.dorroro.adaptativealarm.utils.AppUtils
import com.dorroro.adaptativealarm.utils.PermissionUtils
import com.dorroro.adaptativealarm.utils.ThemeUtils
import com.dorroro.adaptativealarm.utils.VersionUtils
import com.dorroro.adaptativealarm.utils.log.WMUDebug
import com.dorroro.adaptativealarm.view.colorpicker.ColorPickerDialog
import com.dorroro.adaptativealarm.view.colorpicker.ColorPickerSwatch
import com.dorroro.adaptativealarm.view.dialogs.CustomQuickNapsDialogPreference
import com.dorroro.adaptativealarm.view.dialogs.NightModeTimerLengthDialog
import com.dorroro.adaptativealarm.view.preferences.NightModeCustomFontColorPreference
import com.dorroro.adaptativealarm.view.preferences.TimerColorPreference
import com.dorroro.adaptativealarm.view.preferences.WMUSwitchPreference
import com.dorroro.adaptativealarm.view.settings.CrescendoLengthDialog
import com.dorroro.adaptativealarm.view.util.NightModeHelper
import com.dorroro.adaptativealarm.view.util.SnackbarHelper
import com.dorroro.adaptativealarm.wear.WearSyncManager
import com.dorroro.adaptativealarm.wear.broadcast.WearBroadcastReceiver
import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment
import com.pavelsikun.seekbarpreference.SeekBarPreference

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar

/**
 * Besides hosting the settings screens, the activity receives the colour picker results for the
 * night mode screen and overrides the inherited in-app, activity-result and back callbacks to
 * route demo state, Drive backup answers and screen navigation.
 */
class SettingsActivity()
    : FirebaseAuthActivity(),
        ColorPickerDialogFragment.ColorPickerDialogListener {
    /**
     * Tells onColorSelected which night mode colour the open picker edits. NightPrefsFragment sets
     * it just before it shows a picker. It is saved as its code in onSaveInstanceState, so a
     * picker still open across a rotation writes to the same colour.
     */
    private var currentNightModeColorSelection: NightColorTarget? = null
    /**
     * Assigned in onCreate and used by showFragment for every title change, so showFragment must
     * not run before onCreate has set it.
     */
    private var _Toolbar: Toolbar? = null
    /**
     * The lateinit fragments are read directly by other activity methods (showFragment,
     * onInAppRefreshed, onActivityResult, onBackPressed), so onCreate must assign them before any
     * of those paths can run.
     */
    lateinit var prefsFragment: MainFragment
    lateinit var weatherPrefsFragment: WeatherPrefsFragment
    /**
     * The nullable fragment fields are created in onCreate and then overwritten by each fragment's
     * own onCreate, so after a recreation they point at the instances the framework restored.
     */
    private var notificationPrefsFragment: NotificationPrefsFragment? = null
    private var securityPrefsFragment: SecurityPrefsFragment? = null
    lateinit var displayPrefsFragment: DisplaySettings
    private var volumePrefsFragment: VolumePrefsFragment? = null
    private var alarmPrefsFragment: AlarmPrefsFragment? = null
    private var timerPrefsFragment: TimerPrefsFragment? = null
    private var wearPrefsFragment: WearPrefsFragment? = null
    private var nightPrefsFragment: NightPrefsFragment? = null
    lateinit var backupPrefsFragment: BackupPrefsFragment
    lateinit var calendarPrefsFragment: CalendarPrefsFragment
    private var taskerPrefsFragment: TaskerPrefsFragment? = null
    lateinit var otherPrefsFragment: OtherPrefsFragment
    /**
     * -1 means no screen has been chosen yet. onResume passes it to showFragment, whose else
     * branch turns any unknown value into the main screen and stores 0: -1 goes in, the main list
     * is shown, and currentFragment becomes 0.
     */
    private var currentFragment = -1

    /**
     * Read by the fragments before a premium-only option is applied; when it is false they open
     * PremiumActivity and reject the change.
     */
    val hasPremium: Boolean
        get() = demoModeStatus.isPremium()

    /**
     * Sets up app utilities and theme colours before inflating the layout, styles the toolbar and
     * main view for day or night, and builds every settings fragment. No fragment is attached
     * here: the first one is shown by onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setup(this)
        Theme.initialiseColors(this)
        // Makes the hardware volume keys in this activity adjust the alarm stream rather than the
        // default stream.
        volumeControlStream = AudioManager.STREAM_ALARM

        // The returned flag is kept only to pick the toolbar and main view styling just below.
        val isNightMode = NightModeHelper.applyTheme(this)

        setContentView(R.layout.settings)
        _Toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(_Toolbar!!)
        // The same value serves as options and mask, so only those bits change and the other
        // action bar display options keep their current state.
        supportActionBar!!.setDisplayOptions(4, 4)
        ThemeUtils.styleToolbar(this, _Toolbar!!, isNightMode)
        ThemeUtils.styleMainView(this, findViewById<View>(R.id.main), isNightMode)
        // Fresh instances every time; when the framework recreates the activity, the restored
        // fragments replace these references from their own onCreate.
        prefsFragment = MainFragment()
        notificationPrefsFragment = NotificationPrefsFragment()
        securityPrefsFragment = SecurityPrefsFragment()
        weatherPrefsFragment = WeatherPrefsFragment()
        volumePrefsFragment = VolumePrefsFragment()
        displayPrefsFragment = DisplaySettings()
        alarmPrefsFragment = AlarmPrefsFragment()
        wearPrefsFragment = WearPrefsFragment()
        nightPrefsFragment = NightPrefsFragment()
        timerPrefsFragment = TimerPrefsFragment()
        backupPrefsFragment = BackupPrefsFragment()
        calendarPrefsFragment = CalendarPrefsFragment()
        taskerPrefsFragment = TaskerPrefsFragment()
        otherPrefsFragment = OtherPrefsFragment()

        // handle weather launch case
        if (intent != null && intent.getBooleanExtra(KEY_DISPLAY_WEATHER_FRAGMENT, false)) {
            // This only seeds the index; the weather screen is actually shown by onResume. When
            // state is being restored, onRestoreInstanceState runs after onCreate and overrides
            // this value.
            currentFragment = 3
        }

        // The navigation bar colour property needs Lollipop or later, so older versions keep the
        // system default.
        if (VersionUtils.isAtLeastLollipop()) {
            val window = window
            window.navigationBarColor = ContextCompat.getColor(this, R.color.app_500)
        }
    }

    /**
     * Stores the screen index always and the colour target only when one is set, which is why the
     * restore side checks containsKey before reading it.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (outState != null) {
            outState.putInt("currentFragment", currentFragment)
        }
        if (currentNightModeColorSelection != null) {
            if (outState != null) {
                outState.putInt("currentNightModeColorSelection", currentNightModeColorSelection!!.code)
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState != null) {
            // getInt yields 0 when the key is absent, which selects the main screen.
            currentFragment = savedInstanceState.getInt("currentFragment")
            if (savedInstanceState.containsKey("currentNightModeColorSelection")) {
                // A stored code that matches no NightColorTarget restores as null, and
                // onColorSelected then stores nothing.
                val code = savedInstanceState.getInt("currentNightModeColorSelection")
                currentNightModeColorSelection = NightColorTarget.fromCode(code)
            }
        }
    }

    /**
     * The home arrow mirrors the back key without its backup guard: on the main screen it finishes
     * the activity, on any other screen it goes back to the main list. It returns true in both
     * cases so the event counts as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (this.currentFragment == 0) {
                    this.finish()
                } else {
                    showFragment(0)
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Maps an index to its fragment and toolbar title and stores the index it actually used. The
     * indexes match the FRAGMENT_* constants; 6 and any other unmapped value fall back to the main
     * screen with currentFragment set to 0. The replace is committed and then executed at once, so
     * when this returns the chosen fragment is attached and its onCreate has already written
     * itself into the activity field.
     */
    fun showFragment(index: Int) {
        val frg: Fragment?
        when (index) {

            0 -> {
                frg = prefsFragment
                currentFragment = 0
                _Toolbar!!.setTitle(R.string.settings)
            }

            1 -> {
                frg = notificationPrefsFragment
                currentFragment = 1
                _Toolbar!!.setTitle(R.string.settings_notification)
            }

            2 -> {
                frg = securityPrefsFragment
                currentFragment = 2
                _Toolbar!!.setTitle(R.string.security)
            }
            3 -> {
                frg = weatherPrefsFragment
                currentFragment = 3
                _Toolbar!!.setTitle(R.string.preferences_weather)
            }
            4 -> {
                frg = volumePrefsFragment
                currentFragment = 4
                _Toolbar!!.setTitle(R.string.volume)
            }
            5 -> {
                frg = displayPrefsFragment
                currentFragment = 5
                _Toolbar!!.setTitle(R.string.display)
            }
            7 -> {
                frg = alarmPrefsFragment
                currentFragment = 7
                _Toolbar!!.setTitle(R.string.alarm_settings)
            }
            10 -> {
                frg = timerPrefsFragment
                currentFragment = 10
                _Toolbar!!.setTitle(R.string.timer_notification_label)
            }
            11 -> {
                frg = backupPrefsFragment
                currentFragment = 11
                _Toolbar!!.setTitle(R.string.backup_restore_title)
            }
            13 -> {
                frg = taskerPrefsFragment
                currentFragment = 13
                // Same result as the setTitle calls in the other branches: the title is loaded
                // from resources and set on the toolbar.
                _Toolbar!!.title = resources.getString(R.string.tasker_label)
            }

            8 -> {
                frg = wearPrefsFragment
                currentFragment = 8
                _Toolbar!!.setTitle(R.string.settings_wear)
            }
            9 -> {
                frg = nightPrefsFragment
                currentFragment = 9
                _Toolbar!!.setTitle(R.string.night_mode_title)
            }
            12 -> {
                frg = calendarPrefsFragment
                currentFragment = 12
                _Toolbar!!.setTitle(R.string.preferences_calendar_title)
            }
            14 -> {
                frg = otherPrefsFragment
                currentFragment = 14
                _Toolbar!!.setTitle(R.string.preferences_settings_other_title)
            }
            else -> {
                frg = prefsFragment
                currentFragment = 0
                _Toolbar!!.setTitle(R.string.settings)
            }

        }
        // Replace removes whatever screen was in the container, so only one settings fragment is
        // attached. Nothing goes on the back stack, which is why onBackPressed and
        // onOptionsItemSelected handle the return to the main list themselves.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, frg).commit()
        // Runs the commit synchronously instead of at the next main loop pass, so callers can use
        // the new fragment right after this returns.
        fragmentManager.executePendingTransactions()
    }

    /**
     * Runs after the inherited in-app state is refreshed. If the demo/premium check flag is set or
     * demo is forced, and premium is not marked purchased, it refreshes the weather screen and the
     * demo/premium views, resets the premium state and stops there. Otherwise a signed-in user
     * gets a full demo mode check and a signed-out user is shown the demo-ended state.
     */
    override fun onInAppRefreshed() {
        WMUDebug.i(TAG, "onInAppRefreshed")
        if (isDemoOrPremiumCheck || DebugSettings.isDemoForced(this)) {
            if (!DebugSettings.isPremiumPurchased(this)) {
                weatherPrefsFragment.refreshWeather()
                refreshDemoAndPremium()
                DemoModeManager.resetPremiumState(this)
                WMUDebug.i(TAG, "onInAppRefreshed:!premiumpurchased")
                return
            }
        }

        if (user != null) {
            // The activity is passed both as the context and as the base activity that receives
            // the demo check result.
            DemoModeManager.checkDemoMode(this, user!!, this as WakeMeUpBaseActivity, this)
        } else {
            showDemoState(DemoModeManager.DemoModeState.DEMO_ENDED_MODE)
        }

    }

    /**
     * Handles the two Drive resolution answers and passes every other request code to the
     * superclass. For either Drive code an OK result restarts the operation (true on the backup
     * path, false on the restore path) for every scope; any other result resets backup and restore
     * state, cancels their notifications and shows an error snackbar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val rc = RequestCode.find(requestCode)
        if (rc != null) {
            when (rc) {
                RequestCode.GOOGLE_DRIVE_REQUEST_CODE_RESOLUTION_BACKUP -> {
                    // -1L and BackupScope.ALL are passed unchanged on both paths, and the backup
                    // screen fragment is passed so it takes part in the restarted run.
                    if (resultCode == Activity.RESULT_OK) BackupController.start(this, true, BackupController.BackupScope.ALL, -1L, backupPrefsFragment) else {
                        // The resets use the application context, so they do not depend on this
                        // activity staying alive.
                        BackupStateManager.resetBackupState(WakeMeUpApplication.appContext!!)
                        BackupStateManager.resetRestoreState(WakeMeUpApplication.appContext!!)
                        BackupStateManager.cancelNotifications(WakeMeUpApplication.appContext!!)
                        SnackbarHelper.showSnackbar(R.string.backup_error_occured, findViewById<View>(android.R.id.content))
                    }
                    // The Drive codes are fully handled here and never reach
                    // super.onActivityResult.
                    return
                }

                RequestCode.GOOGLE_DRIVE_REQUEST_CODE_RESOLUTION_RESTORE -> {
                    if (resultCode == Activity.RESULT_OK) BackupController.start(this, false, BackupController.BackupScope.ALL, -1L, backupPrefsFragment) else {
                        BackupStateManager.resetBackupState(WakeMeUpApplication.appContext!!)
                        BackupStateManager.resetRestoreState(WakeMeUpApplication.appContext!!)
                        BackupStateManager.cancelNotifications(WakeMeUpApplication.appContext!!)
                        SnackbarHelper.showSnackbar(R.string.restore_drive_error, findViewById<View>(android.R.id.content))
                    }
                    return
                }
                else -> {
                }
            }
        }
        // Reached for request codes RequestCode.find does not know and for known codes other than
        // the two Drive ones.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * On the main screen the normal back behaviour runs and the activity closes. Any other screen
     * returns to the main list, except the backup screen while its fragment reports
     * backupInProgress, where the user only gets a snackbar and stays.
     */
    override fun onBackPressed() {
        if (this.currentFragment == 0) {
            super.onBackPressed()
        } else {
            // do not leave the backup screen while a restore is running
            if (this.currentFragment == 11) {
                if (backupPrefsFragment.backupInProgress) {
                    SnackbarHelper.showSnackbar(R.string.wait_restore_finished, findViewById<View>(android.R.id.content))
                    return
                }
            }

            this.showFragment(0)

        }
    }

    /**
     * Re-shows the current screen on every resume, so the fragment in the container is replaced
     * each time, then turns off features whose permission was revoked while the app was away.
     */
    override fun onResume() {
        super.onResume()
        showFragment(currentFragment)

        // handle disable weather when permission is denied.
        if (WeatherPrefs.isWeatherActivated(this) && !PermissionUtils.hasLocationPermission(this) && WeatherPrefs.useGpsLocation(this)) {
            WeatherPrefs.setWeatherActivated(this, false)
            SnackbarHelper.showSnackbar(
                    R.string.disabling_weather_as_permission_revoked, findViewById<View>(android.R.id.content))
        }

        // handle disable calendar sync when permission is denied.
        if (CalendarPrefs.isCalendarSyncActivated(this) && !PermissionUtils.hasCalendarPermission(this)) {
            // The flag is cleared before the snackbar so the calendar screen reads the disabled
            // state when it next updates.
            CalendarPrefs.setCalendarSyncActivated(this, false)
            SnackbarHelper.showSnackbar(R.string.preferences_activate_calendar_read_calendar_permission_denied_disabling,
                    findViewById<View>(android.R.id.content))
        }
    }

    /**
     * dialogId is not checked; the stored currentNightModeColorSelection alone decides whether the
     * font or background colour is saved. When it is null nothing is stored, but the night screen
     * summaries are still refreshed so the colour swatches show the current values.
     */
    override fun onColorSelected(dialogId: Int, color: Int) {
        when (currentNightModeColorSelection) {
            SettingsActivity.NightColorTarget.FONT_COLOR -> NightModePrefs.setCustomFontColor(this, color)
            SettingsActivity.NightColorTarget.BACKGROUND_COLOR -> NightModePrefs.setCustomBackgroundColor(this, color)
            else -> {
            }
        }
        nightPrefsFragment!!.updateSummaries()
    }

    override fun getMainView(): View {
        TODO("not implemented")
    }

    override fun updateUi() {}

    override fun displayUserPicture(bitmap: Bitmap?) {}

    override fun onDialogDismissed(dialogId: Int) {}

    /**
     * Applies the notification settings. It listens to shared preference changes only between
     * onResume and onPause, and most keys start a background pass over the alarm instances that
     * refreshes, cancels or warns through AlarmNotificationManager. The style list is handled
     * through onPreferenceChange instead, because it has to update its own summary.
     */
    class NotificationPrefsFragment : PreferenceFragment(), OnSharedPreferenceChangeListener, OnPreferenceChangeListener {
        private var view: View? = null
        // alarm ids for which the silent warning notification has already been shown
        private val alarmHolidayMap: MutableMap<Long, Long> = ConcurrentHashMap()

        @TargetApi(24)
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (VersionUtils.isAtLeastNougat()) {
                preferenceManager.setStorageDeviceProtected()
            }

            addPreferencesFromResource(R.xml.settings_notification)
            (activity as SettingsActivity).notificationPrefsFragment = this
        }

        override fun onSharedPreferenceChanged(sharedPrefs: SharedPreferences, key: String) {
            // Clearing on any key means that after any notification setting changes, each silent
            // alarm can get its warning again on the next pass.
            alarmHolidayMap.clear()
            // The notification work runs in the background, while the dependent options are
            // enabled or disabled at once on the main thread to follow the display switch.
            if (key == KEY_DISPLAY_NOTIFICATION || key == "preferences_notification_use_wmu_style_key") {
                val display = AppPrefs.isNotificationDisplayed(activity)
                updateNotificationsDisplay(display)

                val pref = findPreference(KEY_DISPLAY_BIG_PICTURE)
                pref?.isEnabled = display

                val pref2 = findPreference(KEY_HIDE_NOTIFICATION_LOCKSCREEN)
                pref2?.isEnabled = display

                val pref3 = findPreference(KEY_NOTIFICATION_WARNING_SILENT)
                pref3?.isEnabled = display

                val pref5 = findPreference(KEY_DISPLAY_ONE_NOTIFICATION)
                pref5?.isEnabled = display

                val pref5bis = findPreference(KEY_ALWAYS_NOTIFICATION)
                pref5bis?.isEnabled = display

                val pref6 = findPreference(KEY_NOTIFICATION_USE_WMU_STYLE)
                pref6?.isEnabled = display

            } else if (key == KEY_ALWAYS_NOTIFICATION) {
                // Rebuilds the next alarm's notification under the new setting; the no-icon option
                // stays usable only while the always-on notification is enabled.
                refreshPreferencesAll()
                val preference = findPreference(KEY_ALWAYS_NOTIFICATION_NO_ICON)
                if (preference != null) {
                    preference.isEnabled = AppPrefs.isAlwaysNotificationEnabled(activity)
                }

            } else if (key == KEY_ALWAYS_NOTIFICATION_NO_ICON) {
                refreshPreferencesAll()

            } else if (key == KEY_DISPLAY_BIG_PICTURE) {
                // Big picture changes only rebuild the notifications that are already showing.
                updateWithBoolean()

            } else if (key == KEY_HIDE_NOTIFICATION_LOCKSCREEN) {
                updateNotificationButton()

            } else if (key == KEY_DISPLAY_ONE_NOTIFICATION) {
                updateAlarmsOnNotificationChange()

            } else if (key == KEY_NOTIFICATION_WARNING_SILENT) {
                updateLockscreenPrefs()

            }
        }

        /**
         * Runs disableAlarms on an io thread. The callable returns true only so the Single has a
         * value, and neither subscriber callback does anything.
         */
        private fun updateWithBoolean() {
            Single.fromCallable {
                disableAlarms()
                true
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { result ->

                            },
                            { error ->
                            }
                    )
        }

        /**
         * Despite its name it cancels nothing: it rebuilds the notification of each alarm instance
         * in the low or high notification state, leaves the others alone, and then starts
         * refreshPreferencesAll as a second background job.
         */
        private fun disableAlarms() {
            val alarms = WMUDatabase.getAllAlarmInstances(activity)
            for (alarm in alarms) {
                when (alarm.state) {
                    AlarmState.LOW_NOTIFICATION_STATE, AlarmState.HIGH_NOTIFICATION_STATE -> {
                        // refresh the notification of alarms currently notified
                        AlarmNotificationManager.refreshNotification(activity,
                                WMUDatabase.getAlarm(activity, alarm.alarmId!!, false, false, false),
                                alarm)
                    }
                    else -> {
                    }
                }
            }
            refreshPreferencesAll()
        }

        /**
         * Carries the display flag into applyNotificationsDisplay on an io thread; the result is
         * not used.
         */
        private fun updateNotificationsDisplay(display: Boolean) {
            Single.fromCallable {
                applyNotificationsDisplay(display)
                true
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { result -> },
                            { error -> }
                    )
        }

        /**
         * When display is true, every alarm instance, whatever its state, gets its notification
         * rebuilt, and each silent alarm gets one silent warning per alarm id if warnings are
         * enabled; then the next alarm's notification is refreshed. When it is false, every
         * instance loses its notification and silent warning, and the persistent notification is
         * cancelled as well.
         */
        private fun applyNotificationsDisplay(display: Boolean) {
            val alarms = WMUDatabase.getAllAlarmInstances(activity)
            if (display) {
                for (alarm in alarms) {
                    AlarmNotificationManager.refreshNotification(activity,
                            WMUDatabase.getAlarm(activity, alarm.alarmId!!, false, false, false),
                            alarm)
                    if (AppPrefs.isSilentWarningEnabled(activity) && alarm.isSilent) {
                        // Deduplicates by alarm id: two instances of alarm 7 show one warning, and
                        // the second is skipped until the map is cleared by the next preference
                        // change.
                        if (!alarmHolidayMap.containsKey(alarm.alarmId!!)) {
                            val fullAlarm = WMUDatabase.getAlarm(activity, alarm.alarmId!!, false, false, false)
                            AlarmNotificationManager.showSilentWarningNotification(activity, fullAlarm, alarm)
                            alarmHolidayMap[alarm.alarmId!!] = alarm.alarmId!!
                        }
                    }
                }
                refreshPreferencesAll()
            } else {
                for (alarm in alarms) {
                    AlarmNotificationManager.cancelNotification(activity, alarm)
                    AlarmNotificationManager.cancelSilentWarningNotification(activity, alarm)
                }
                AlarmNotificationManager.cancelPersistentNotification(activity)
            }
        }

        /**
         * Background wrapper for refreshNotificationsAsync, run after the lock screen hiding
         * option changes.
         */
        private fun updateNotificationButton() {
            Single.fromCallable {
                refreshNotificationsAsync()
                true
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { result ->

                            },
                            { error ->

                            }
                    )

        }

        /**
         * Same pass as disableAlarms: rebuilds only the notifications of instances in a
         * notification state, then refreshes the next alarm's notification.
         */
        private fun refreshNotificationsAsync() {
            val alarms = WMUDatabase.getAllAlarmInstances(activity)
            for (alarm in alarms) {
                when (alarm.state) {
                    AlarmState.LOW_NOTIFICATION_STATE, AlarmState.HIGH_NOTIFICATION_STATE -> {
                        AlarmNotificationManager.refreshNotification(activity,
                                WMUDatabase.getAlarm(activity, alarm.alarmId!!, false, false, false),
                                alarm)
                    }
                    else -> {
                    }
                }
            }
            refreshPreferencesAll()
        }

        /**
         * Background wrapper for refreshAllAlarmNotifications, run when the one-notification
         * option changes.
         */
        private fun updateAlarmsOnNotificationChange() {
            Single.fromCallable {
                refreshAllAlarmNotifications()
                true
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { },
                            { }
                    )
        }

        /**
         * Cancels before refreshing for every instance, so each notification is rebuilt under the
         * new one-notification setting rather than updated in place.
         */
        private fun refreshAllAlarmNotifications() {
            val alarms = WMUDatabase.getAllAlarmInstances(activity)
            for (alarm in alarms) {
                AlarmNotificationManager.cancelNotification(activity, alarm)
                AlarmNotificationManager.refreshNotification(activity,
                        WMUDatabase.getAlarm(activity, alarm.alarmId!!, false, false, false),
                        alarm)
            }
        }

        /**
         * The main-thread check keeps the database and notification work off the UI thread: on the
         * main thread it is moved to an AsyncTask, and on any other thread it runs inline.
         */
        private fun updateLockscreenPrefs() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                object : AsyncTask<Void, Void, Void>() {
                    override fun doInBackground(vararg voids: Void): Void? {
                        updateSilentWarnings()
                        return null
                    }
                }.execute()
            } else {
                updateSilentWarnings()
            }
        }

        /**
         * With warnings enabled, each silent alarm not yet in alarmHolidayMap gets a warning and
         * is recorded. With warnings disabled, the silent warning of every instance is cancelled,
         * silent or not, and the map is left as it is.
         */
        private fun updateSilentWarnings() {
            val warningEnabled = AppPrefs.isSilentWarningEnabled(activity)
            val alarms = WMUDatabase.getAllAlarmInstances(activity)
            if (warningEnabled) {
                for (alarm in alarms) {
                    if (alarm.isSilent) {
                        if (!alarmHolidayMap.containsKey(alarm.alarmId)) {
                            val fullAlarm = WMUDatabase.getAlarm(activity, alarm.alarmId!!, false, false, false)
                            AlarmNotificationManager.showSilentWarningNotification(activity, fullAlarm, alarm)
                            alarmHolidayMap[alarm.alarmId!!] = alarm.alarmId!!
                        }
                    }
                }
            } else {
                for (alarm in alarms) {
                    AlarmNotificationManager.cancelSilentWarningNotification(activity, alarm)
                }
            }
        }

        /**
         * Called from both the main thread and background threads; in every case it queues a new
         * io job and returns at once.
         */
        private fun refreshPreferencesAll() {
            Single.fromCallable {
                refreshNextAlarmNotification()
                true
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { result ->

                            },
                            { error ->

                            }
                    )
        }

        /**
         * With no next alarm instance nothing happens. When the next instance is not in a
         * notification state, the persistent notification is cancelled before that alarm's
         * notification is refreshed, so it is rebuilt from the current settings.
         */
        private fun refreshNextAlarmNotification() {
            val instance = AlarmStateManager.getNextAlarmInstance(activity)
            if (instance != null) {
                if (AlarmState.HIGH_NOTIFICATION_STATE != instance.state
                        && AlarmState.LOW_NOTIFICATION_STATE != instance.state) {
                    AlarmNotificationManager.cancelPersistentNotification(activity)
                }
                AlarmNotificationManager.refreshNotification(activity,
                        WMUDatabase.getAlarm(activity, instance.alarmId!!, false, false, false),
                        instance)
            }
        }

        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            when (preference.key) {
                // The summary is taken from the entry at the new value's index because the stored
                // value has not been updated yet when this listener runs. "1" selects the app's
                // own notification style and any other value turns it off.
                KEY_NOTIFICATION_USE_WMU_STYLE -> {
                    val stringValue = newValue as String
                    val pref = preference as ListPreference
                    val prefIndex = pref.findIndexOfValue(stringValue)
                    pref.summary = pref.entries[prefIndex]
                    AppPrefs.setUseWmuNotificationStyle(activity, "1" == stringValue)
                }
            }
            // Every accepted change, including keys other than the style list, marks the activity
            // result as OK.
            activity.setResult(Activity.RESULT_OK)
            return true
        }

        override fun onCreateView(
                factory: LayoutInflater,
                container: ViewGroup?,
                savstate: Bundle?)
                : View? {
            view = super.onCreateView(factory, container, savstate)
            return view
        }

        /**
         * The result is reset to CANCELED on each resume and turned to OK by onPreferenceChange,
         * so the caller sees OK only if something changed. The listener is registered here and
         * removed in onPause, so changes made while paused are not handled.
         */
        override fun onResume() {
            super.onResume()

            // update listener
            AppPrefs.getPreferences(activity)
                    .registerOnSharedPreferenceChangeListener(this)
            // Set the result to CANCELED
            activity.setResult(Activity.RESULT_CANCELED)
            updateStates()

        }

        override fun onPause() {
            super.onPause()
            AppPrefs.getPreferences(this.activity)
                    .unregisterOnSharedPreferenceChangeListener(this)
        }

        /**
         * Brings the enabled states and the style list in line with the stored settings, because
         * the XML defaults need not match them. The style index comes from the stored flag: true
         * selects "1", false selects "0". The change listener is attached again here on every
         * resume.
         */
        private fun updateStates() {
            val display = AppPrefs.isNotificationDisplayed(activity)
            findPreference(KEY_DISPLAY_BIG_PICTURE)?.isEnabled = display
            findPreference(KEY_HIDE_NOTIFICATION_LOCKSCREEN)?.isEnabled = display
            findPreference(KEY_NOTIFICATION_WARNING_SILENT)?.isEnabled = display
            findPreference(KEY_DISPLAY_ONE_NOTIFICATION)?.isEnabled = display
            findPreference(KEY_ALWAYS_NOTIFICATION)?.isEnabled = display
            val noIconPref = findPreference(KEY_ALWAYS_NOTIFICATION_NO_ICON)
            if (noIconPref != null) {
                noIconPref.isEnabled = AppPrefs.isAlwaysNotificationEnabled(activity)
            }
            val stylePref = findPreference(KEY_NOTIFICATION_USE_WMU_STYLE) as ListPreference?
            if (stylePref != null) {
                stylePref.isEnabled = display
                val index = stylePref.findIndexOfValue(if (AppPrefs.useWmuNotificationStyle(activity)) "1" else "0")
                stylePref.setValueIndex(index)
                stylePref.summary = stylePref.entries[index]
            }
            stylePref?.onPreferenceChangeListener = this
        }
    }

    /**
     * Handles the pin code options: setting and clearing a pin through SettingsPinCodeActivity
     * (premium only), and the secure storage switch, which needs pin confirmation whenever a pin
     * exists. Results come back to this fragment's onActivityResult because the fragment starts
     * the pin screens itself.
     */
    class SecurityPrefsFragment : PreferenceFragment(), OnPreferenceChangeListener, OnPreferenceClickListener {
        private var view: View? = null
        /**
         * The switch value the user asked for, kept while the pin screen is open and applied only
         * if that screen returns OK.
         */
        private var pinValue: Boolean = false
        // false right after the pin code screen validated a change, so that the next change goes through
        private var skipNext = true

        /**
         * Both pin actions are premium-gated and open the pin screen with a different extra and
         * request code. The method returns false in every case, including non-premium ones.
         */
        override fun onPreferenceClick(preference: Preference): Boolean {
            if (KEY_LOCK_PIN_CODE == preference.key) {
                if (!(activity as SettingsActivity).hasPremium) {
                    PremiumActivity.launch(activity)
                    return false
                }
                val intent = Intent(activity, SettingsPinCodeActivity::class.java)
                intent.putExtra(SettingsPinCodeActivity.EXTRA_INPUT_PIN_CODE, true)
                startActivityForResult(intent, RequestCode.INPUTPINCODE_RC.code)
            } else if (KEY_CLEAR_PIN_CODE == preference.key) {
                if (!(activity as SettingsActivity).hasPremium) {
                    PremiumActivity.launch(activity)
                    return false
                }
                val intent = Intent(activity, SettingsPinCodeActivity::class.java)
                intent.putExtra(SettingsPinCodeActivity.EXTRA_CLEAR_PIN_CODE, true)
                startActivityForResult(intent, RequestCode.CLEARPINCODE_RC.code)
            }
            return false
        }

        /**
         * Clear pin is enabled only while a pin exists; the click and change listeners are
         * attached again on each resume.
         */
        private fun updatePreferences() {
            findPreference(KEY_LOCK_PIN_CODE)?.onPreferenceClickListener = this
            val value = AppPrefs.hasPinCode(activity)
            findPreference(KEY_CLEAR_PIN_CODE)?.onPreferenceClickListener = this
            findPreference(KEY_CLEAR_PIN_CODE)?.isEnabled = value
            findPreference(KEY_PIN_CODE_SECURE_STORAGE)?.onPreferenceChangeListener = this
        }

        @TargetApi(24)
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (VersionUtils.isAtLeastNougat())
                preferenceManager.setStorageDeviceProtected()

            addPreferencesFromResource(R.xml.settings_security)
            (activity as SettingsActivity).securityPrefsFragment = this
        }

        override fun onCreateView(
            factory: LayoutInflater,
            container: ViewGroup?,
            savstate: Bundle?): View? {
            view = super.onCreateView(factory, container, savstate)
            return view
        }

        override fun onResume() {
            super.onResume()
            activity.setResult(Activity.RESULT_CANCELED)
            updatePreferences()
        }

        /**
         * Without a stored pin the switch changes freely and result stays true. Trace with a pin
         * and skipNext true: the user turns the switch on, pinValue becomes true, the pin screen
         * opens and false keeps the switch off; an OK answer then turns it on in onActivityResult.
         */
        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            var result = true

            if (KEY_PIN_CODE_SECURE_STORAGE == preference.key) {
                val value = newValue as Boolean
                if (AppPrefs.hasPinCode(activity)) {
                    // On this change the switch keeps its old value (result false), and the wanted
                    // value waits in pinValue until the pin screen answers. While skipNext is
                    // false, a change is accepted without a pin and turns the check back on.
                    if (skipNext) {
                        pinValue = value
                        val intent = Intent(activity, SettingsPinCodeActivity::class.java)
                        intent.putExtra(SettingsPinCodeActivity.EXTRA_SECURE_STORAGE, true)
                        intent.putExtra(SettingsPinCodeActivity.EXTRA_SECURE_STORAGE_VALUE, value)
                        startActivityForResult(intent, RequestCode.SECURITY_PINCODE_RC.code)
                        result = false
                    } else {
                        // reset
                        skipNext = true
                    }
                }
            }
            return result
        }

        /**
         * Each known code returns after its branch, and results other than OK change nothing.
         * Setting a pin enables clear pin and shows a message that follows the stored secure
         * storage flag; clearing disables clear pin; the secure storage code applies pinValue and
         * shows a message that follows it.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            val rc = RequestCode.find(requestCode)

            if (rc != null) {
                val messagePinCodeUnSecure = R.string.pin_code_unsecure
                when (rc) {
                    RequestCode.INPUTPINCODE_RC -> {
                        if (resultCode == Activity.RESULT_OK) {
                            val messagePinCode =
                                    if (AppPrefs.isPinCodeSecureStorage(activity))
                                        R.string.pin_code_secure
                                    else
                                        messagePinCodeUnSecure
                            SnackbarHelper.showSnackbar(
                                    messagePinCode, activity.findViewById<View>(android.R.id.content))
                            val preference2 = findPreference(KEY_CLEAR_PIN_CODE)
                            if (preference2 != null) {
                                preference2.isEnabled = true
                            }
                        }
                        return
                    }
                    RequestCode.CLEARPINCODE_RC -> {
                        if (resultCode == Activity.RESULT_OK) {
                            val p = findPreference(KEY_CLEAR_PIN_CODE)
                            if (p != null) {
                                p.isEnabled = false
                            }

                        }
                        return
                    }
                    RequestCode.SECURITY_PINCODE_RC -> {
                        if (resultCode == Activity.RESULT_OK) {
                            // Setting isChecked does not go through onPreferenceChange, so
                            // skipNext is set back to true right after the switch is updated.
                            skipNext = false
                            val switchPreference = findPreference(KEY_PIN_CODE_SECURE_STORAGE) as SwitchPreference?
                            if (switchPreference != null) {
                                switchPreference.isChecked = pinValue
                            }
                            skipNext = true
                            val messagePinCode =
                                    if (pinValue)
                                        R.string.pin_code_secure
                                    else
                                        messagePinCodeUnSecure
                            SnackbarHelper.showSnackbar(
                                    messagePinCode, activity.findViewById<View>(android.R.id.content))

                        }
                        return
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Keeps the summaries of the volume button and lift phone lists in step with their selected
     * entries.
     */
    class VolumePrefsFragment : PreferenceFragment(), OnPreferenceChangeListener {
        private var view: View? = null

        /**
         * A ListPreference with no matching value has a null entry, and the summary then becomes
         * null. The change listener is attached here on each resume.
         */
        private fun updateSummaries() {
            val prefcrescendo = findPreference(KEY_VOLUME_BUTTON) as ListPreference?
            prefcrescendo?.summary = prefcrescendo?.entry
            prefcrescendo?.onPreferenceChangeListener = this

            val prefcrescendo2 = findPreference(KEY_LIFT_PHONE) as ListPreference?
            prefcrescendo2?.summary = prefcrescendo2?.entry
            prefcrescendo2?.onPreferenceChangeListener = this

        }

        @TargetApi(24)
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (VersionUtils.isAtLeastNougat()) {
                preferenceManager.setStorageDeviceProtected()
            }

            addPreferencesFromResource(R.xml.settings_volume)
            (activity as SettingsActivity).volumePrefsFragment = this
        }

        override fun onCreateView(
            factory: LayoutInflater,
            container: ViewGroup?,
            savstate: Bundle?): View? {
            view = super.onCreateView(factory, container, savstate)
            return view
        }

        override fun onResume() {
            super.onResume()
            activity.setResult(Activity.RESULT_CANCELED)
            updateSummaries()
        }

        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            // Uses newValue because the stored value changes only after this listener returns
            // true.
            if (KEY_VOLUME_BUTTON == preference.key) {
                val listPref = preference as ListPreference
                val idx = listPref.findIndexOfValue(newValue as String)
                listPref.summary = listPref.entries[idx]
            } else if (KEY_LIFT_PHONE == preference.key) {
                val listPref = preference as ListPreference
                val idx = listPref.findIndexOfValue(newValue as String)
                listPref.summary = listPref.entries[idx]
            }
            return true
        }

    }

    /**
     * Wear settings: the alarm type list (the resync happens after it is stored), a premium-gated
     * switch that turns Wear sync on or off, and a button that forces a sync. All sync and
     * database work runs in AsyncTasks.
     */
    class WearPrefsFragment : PreferenceFragment(), OnSharedPreferenceChangeListener, OnPreferenceChangeListener, OnPreferenceClickListener {
        private var view: View? = null

        private fun updateSummaries() {
            val prefWearLatestWeather =
                    findPreference(KEY_WEAR_ALARM_TYPE) as ListPreference?
            if (prefWearLatestWeather != null) {
                // The stored flag maps to "0" for the default alarm type and "1" otherwise, and
                // the list value and summary are forced to match it.
                val index = prefWearLatestWeather.findIndexOfValue(if (WearPrefs.usesDefaultAlarmType(activity))
                    "0"
                else
                    "1")
                prefWearLatestWeather.setValueIndex(index)
                prefWearLatestWeather.summary = prefWearLatestWeather.entries[index]
            }
            prefWearLatestWeather?.onPreferenceChangeListener = this

            val wearSync = findPreference(KEY_ACTIVATE_WEAR) as SwitchPreference?
            wearSync?.onPreferenceChangeListener = this

            val forceSync = findPreference(KEY_FORCE_WEAR_SYNC)
            forceSync?.onPreferenceClickListener = this
        }

        @TargetApi(24)
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (VersionUtils.isAtLeastNougat()) {
                preferenceManager.setStorageDeviceProtected()
            }

            addPreferencesFromResource(R.xml.settings_wear)
            (activity as SettingsActivity).wearPrefsFragment = this
        }

        override fun onCreateView(
            factory: LayoutInflater,
            container: ViewGroup?,
            savstate: Bundle?): View? {
            view = super.onCreateView(factory, container, savstate)
            return view
        }

        override fun onResume() {
            super.onResume()
            AppPrefs.getPreferences(
                activity)
                .registerOnSharedPreferenceChangeListener(this)
            activity.setResult(Activity.RESULT_CANCELED)
            updateSummaries()
        }

        override fun onPause() {
            super.onPause()
            AppPrefs.getPreferences(this.activity)
                    .unregisterOnSharedPreferenceChangeListener(this)
        }

        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            val key = preference.key
            if (key == KEY_WEAR_ALARM_TYPE) {
                val stringValue = newValue as String
                val pref = preference as ListPreference
                val prefIndex = pref.findIndexOfValue(stringValue)
                pref.summary = pref.entries[prefIndex]
            } else if (key == KEY_ACTIVATE_WEAR) {
                // Non-premium users are sent to PremiumActivity and false keeps the switch as it
                // was.
                if (!(activity as SettingsActivity).hasPremium) {
                    PremiumActivity.launch(activity)
                    return false
                }
                val enabled = newValue as Boolean
                // Turning Wear on runs a sync. Turning it off sends the disable broadcast and then
                // clears wearEnabled on every alarm, writing each alarm back one at a time.
                object : AsyncTask<Void, Void, Void>() {
                    override fun doInBackground(vararg params: Void): Void? {
                        if (enabled) {
                            WearSyncManager.sync(activity)
                        } else {
                            activity.sendBroadcast(WearBroadcastReceiver.disableIntent(activity))
                            for (alarm in WMUDatabase.getAllAlarms(activity, true, true, true)) {
                                // set to false this alarm
                                alarm.wearEnabled = false
                                WMUDatabase.getInstance(activity).alarmDao().update(alarm)
                            }
                        }
                        return null
                    }

                }.execute()
                // This branch returns before the shared setResult below, so switching Wear on or
                // off does not mark the activity result as OK.
                return true
            }
            activity.setResult(Activity.RESULT_OK)
            return true
        }

        /**
         * Runs after the new alarm type is stored, so the sync picks it up; onPreferenceChange
         * runs before the store and only updates the summary.
         */
        override fun onSharedPreferenceChanged(sharedPrefs: SharedPreferences, key: String) {
            if (KEY_WEAR_ALARM_TYPE == key) {
                object : AsyncTask<Void, Void, Void>() {
                    override fun doInBackground(vararg params: Void): Void? {
                        WearSyncManager.sync(activity)
                        return null
                    }

                }.execute()
            }
        }

        override fun onPreferenceClick(preference: Preference): Boolean {
            // Returning true marks the click as handled; the sync runs in the background and its
            // outcome is not reported.
            return if (KEY_FORCE_WEAR_SYNC == preference.key) {
                object : AsyncTask<Void, Void, Void>() {
                    override fun doInBackground(vararg params: Void): Void? {
                        WearSyncManager.sync(activity)
                        return null
                    }

                }.execute()
                true
            } else {
                false
            }
        }

    }

    /**
     * Alarm behaviour settings: the home key action list shows its entry as summary, and the quick
     * nap entry shows a summary computed from its dialog preference.
     */
    class AlarmPrefsFragment : PreferenceFragment(), OnPreferenceChangeListener {

        @TargetApi(24)
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (VersionUtils.isAtLeastNougat()) {
                preferenceManager.setStorageDeviceProtected()
            }

            addPreferencesFromResource(R.xml.settings_alarm)

            (activity as SettingsActivity).alarmPrefsFragment = this
        }

        /**
         * Every accepted change marks the activity result as OK; only the home key action list
         * also updates its summary from newValue.
         */
        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            if (preference.key == KEY_HOME_KEY_ACTION) {
                val value = newValue as String
                val pref = preference as ListPreference
                val prefIndex = pref.findIndexOfValue(value)
                pref.summary = pref.entries[prefIndex]
            }
            activity.setResult(Activity.RESULT_OK)
            return true
        }

        /**
         * Summaries and the listener are refreshed on each resume, and the result is reset to
         * CANCELED at the end.
         */
        override fun onResume() {
            super.onResume()
            // QuickNapCustomDuration
            val quickNapCustomDuration = findPreference(KEY_QUICKNAP_CUSTOM_LENGTH)
            if (quickNapCustomDuration != null) {
                quickNapCustomDuration.summary = CustomQuickNapsDialogPreference.getSummary(activity)
            }

            val onPref = findPreference(KEY_HOME_KEY_ACTION) as ListPreference?
            if (onPref != null) {
                onPref.summary = onPref.entry
                onPref.onPreferenceChangeListener = this
            }

            activity.setResult(Activity.RESULT_CANCELED)
        }
    }

    /**
     * Tasker settings; only the link-all-alarms switch has a listener, and it is premium-gated.
     */
    class TaskerPrefsFragment : PreferenceFragment(), Preference.OnPreferenceChangeListener {
        private var view: View? = null

        @TargetApi(24)
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (VersionUtils.isAtLeastNougat()) {
                preferenceManager.setStorageDeviceProtected()
            }

            addPreferencesFromResource(R.xml.settings_tasker)
            (activity as SettingsActivity).taskerPrefsFragment = this
        }

        override fun onCreateView(
            factory: LayoutInflater,
            container: ViewGroup?,
            savstate: Bundle?): View? {
            view = super.onCreateView(factory, container, savstate)
            return view
        }

        private fun updatePreference() {
            val pref = findPreference(KEY_TASKER_LINK_ALL_ALARMS) as WMUSwitchPreference?
            pref?.onPreferenceChangeListener = this
        }

        override fun onResume() {
            super.onResume()
            activity.setResult(Activity.RESULT_CANCELED)
            updatePreference()
        }

        /**
         * Non-premium users get PremiumActivity and the switch keeps its value; any other accepted
         * change marks the result as OK.
         */
        override fun onPreferenceChange(pref: Preference, newValue: Any): Boolean {
            if (pref.key == KEY_TASKER_LINK_ALL_ALARMS) {
                if (!(activity as SettingsActivity).hasPremium) {
                    PremiumActivity.launch(activity)
                    return false
                }
            }
            activity.setResult(Activity.RESULT_OK)
            return true
        }
    }

    /**
     * Night mode settings. Brightness is previewed on the screen while the slider moves and
     * restored to the value read in onCreate one second after the last b call, or at once in
     * onPause. Colour picks go through the activity's onColorSelected, the auto-close timer
     * through NightModeTimerLengthDialog, and the battery threshold summary follows its slider.
     */
    class NightPrefsFragment : PreferenceFragment(), OnSharedPreferenceChangeListener, OnPreferenceChangeListener, OnPreferenceClickListener, DiscreteSeekBar.OnProgressChangeListener {
        private var view: View? = null
        /**
         * Non-null only from the moment b schedules a restore until applyBrightnessChange runs, so
         * it doubles as the "restore pending" flag.
         */
        private var handler: Handler? = null
        /**
         * Screen brightness read in onCreate, scaled to 0..1; it stays 0 when the system value
         * cannot be read.
         */
        private var brightness: Float = 0.toFloat()
        private val runnable = { applyBrightnessChange() }
        /**
         * The lambda is wrapped once in a Runnable so the same instance can be posted and later
         * removed, since removeCallbacks matches by identity.
         */
        private val restoreRunnable = Runnable { runnable() }

        // restores the screen brightness read when the fragment was created
        @Synchronized
        private fun applyBrightnessChange() {
            // Acts only when a restore is pending and the fragment is still attached. It resets
            // the screen to the saved brightness and clears the handler, so a second call, for
            // example onPause after the delayed run, does nothing.
            if (handler != null && activity != null) {
                SnackbarHelper.setBrightness(activity, brightness)
                handler!!.removeCallbacks(restoreRunnable)
                handler = null
            }
        }

        /**
         * With the battery exit on, the summary shows the stored percent (for example 15 gives the
         * "on" text built around "15") and the threshold slider is enabled; with it off, the
         * slider is disabled and the "off" text is shown.
         */
        private fun updateBatteryPrefs() {
            if (NightModePrefs.isQuitIfUnderBatteryEnabled(activity)) {
                val pref = findPreference(KEY_NIGHT_QUIT_IF_UNDER_BATTERY)
                pref?.summary = activity.resources.
                        getString(
                                R.string.preferences_night_quit_if_under_battery_percent_label_on,
                                NightModePrefs.getQuitBatteryPercent(activity).toString()
                        )
                findPreference(KEY_NIGHT_QUIT_IF_UNDER_BATTERY_VALUE)?.isEnabled = true
            } else {
                val pref = findPreference(KEY_NIGHT_QUIT_IF_UNDER_BATTERY)
                pref?.summary = activity.resources
                        .getString(R.string.preferences_night_quit_if_under_battery_percent_label_off)
                findPreference(KEY_NIGHT_QUIT_IF_UNDER_BATTERY_VALUE)?.isEnabled = false
            }
        }

        /**
         * Public because the activity calls it after a colour pick. It syncs every night mode
         * summary, enabled state and listener with the stored settings, and is also re-run when
         * the battery or custom font colour keys change.
         */
        fun updateSummaries() {
            val prefLight = findPreference(KEY_NIGHT_WEATHER)
            // The night weather option can be used only while weather itself is activated.
            prefLight?.isEnabled = WeatherPrefs.isWeatherActivated(activity)

            updateBatteryPrefs()
            findPreference(KEY_NIGHT_QUIT_IF_UNDER_BATTERY)?.onPreferenceChangeListener = this
            findPreference(KEY_NIGHT_TIMER)?.onPreferenceClickListener = this
            val pref = findPreference(KEY_NIGHT_TOUCH_OPTION) as ListPreference?
            val touchOption = NightModePrefs.getTouchOption(activity, false)
            // With no stored option, the touch list falls back to the first entry and the size
            // list below falls back to the second.
            val index = touchOption?.index ?: 0
            if (pref != null) {
                pref.setValueIndex(index)
                pref.summary = pref.entries[index]
            }
            val pref2 = findPreference(KEY_NIGHT_SIZE_OPTION) as ListPreference?
            val sizeOption = NightModePrefs.getSizeOption(activity)
            val index2 = sizeOption?.index ?: 1
            if (pref2 != null) {
                pref2.setValueIndex(index2)
                pref2.summary = pref2.entries[index2]
            }

            val seekBarPreference = findPreference(KEY_NIGHT_BRIGHTNESS) as SeekBarPreference?
            if (seekBarPreference != null) {
                seekBarPreference.a(this)
            }
            // In the listener on the battery threshold slider only b does work: it re-runs
            // updateBatteryPrefs so the summary shows the new percent.
            val brightnessPref = findPreference(KEY_NIGHT_QUIT_IF_UNDER_BATTERY_VALUE) as SeekBarPreference?
            brightnessPref?.a(object : DiscreteSeekBar.OnProgressChangeListener {
                override fun b(seekBar: DiscreteSeekBar) {
                    updateBatteryPrefs()
                }

                override fun a(seekBar: DiscreteSeekBar) {

                }

                override fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean) {
                }
            })

            val customFontColorPref = findPreference(KEY_NIGHT_CUSTOM_FONT_COLOR) as NightModeCustomFontColorPreference?
            if (customFontColorPref != null) {
                // The font colour swatch can be used only while custom font colour is on; a change
                // to that switch re-runs this method through onSharedPreferenceChanged.
                customFontColorPref.isEnabled = NightModePrefs.useCustomFontColor(activity)
                customFontColorPref.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
                    (activity as SettingsActivity).currentNightModeColorSelection = NightColorTarget.FONT_COLOR

                    val color = NightModePrefs.getCustomFontColor(activity)
                    val dialogBuilder = ColorPickerDialogFragment.newInstance(10, null, null, color, true)

                    // The picker theme follows the night mode state, so the dialog matches the
                    // screen behind it.
                    if (NightModeHelper.isNightMode(activity as AppCompatActivity)) {
                        dialogBuilder.setStyle(DialogFragment.STYLE_NORMAL, R.style.DarkPickerDialogTheme)
                    } else {
                        dialogBuilder.setStyle(DialogFragment.STYLE_NORMAL, R.style.LightPickerDialogTheme)

                    }
                    dialogBuilder.show(activity.fragmentManager, "NightModeColorFragment")
                    true
                }
                customFontColorPref.setColor(NightModePrefs.getCustomFontColor(activity))
            }

            // Same flow as the font colour with BACKGROUND_COLOR as the target, but this swatch is
            // always enabled.
            val customBackColorPref = findPreference(KEY_NIGHT_CUSTOM_BACKGROUND_COLOR) as NightModeCustomFontColorPreference?
            if (customBackColorPref != null) {
                customBackColorPref.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
                    (activity as SettingsActivity).currentNightModeColorSelection = NightColorTarget.BACKGROUND_COLOR
                    val color = NightModePrefs.getCustomBackgroundColor(activity)
                    val dialogBuilder = ColorPickerDialogFragment.newInstance(11, null, null, color, true)
                    if (NightModeHelper.isNightMode(activity as AppCompatActivity)) {
                        dialogBuilder.setStyle(DialogFragment.STYLE_NORMAL, R.style.DarkPickerDialogTheme)
                    } else {
                        dialogBuilder.setStyle(DialogFragment.STYLE_NORMAL, R.style.LightPickerDialogTheme)

                    }
                    dialogBuilder.show(activity.fragmentManager, "NightModeColorBackFragment")
                    true
                }
                customBackColorPref.setColor(NightModePrefs.getCustomBackgroundColor(activity))
            }
            updateAutoCloseTitle()
        }

        /**
         * The switch title includes the current timer length, so it is rebuilt after every timer
         * change.
         */
        private fun updateAutoCloseTitle() {
            val active_pref = findPreference(KEY_NIGHT_TIMER) as SwitchPreference?
            if (active_pref != null) {
                active_pref.title = activity.resources.
                        getString(R.string.night_mode_automatic_close_timer_activate_pref_label, NightModePrefs.getTimerLength(activity))
            }
        }

        @TargetApi(24)
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            try {
                // The system value is on a 0..255 scale: 255 gives 1.0 and 128 gives about 0.502.
                brightness = Settings.System.getInt(this.activity.contentResolver, "screen_brightness") / 255.0f
            } catch (e: Settings.SettingNotFoundException) {
                WMUDebug.e(TAG, " cannnot find current brightness data")
            }
            if (VersionUtils.isAtLeastNougat()) {
                preferenceManager.setStorageDeviceProtected()
            }

            addPreferencesFromResource(R.xml.settings_night)
            (activity as SettingsActivity).nightPrefsFragment = this
        }

        override fun onCreateView(
            factory: LayoutInflater,
            container: ViewGroup?,
            savstate: Bundle?): View? {
            view = super.onCreateView(factory, container, savstate)
            return view
        }

        /**
         * Listens to preference changes only while resumed, resets the result to CANCELED, and
         * refreshes all summaries.
         */
        override fun onResume() {
            super.onResume()
            AppPrefs.getPreferences(
                activity)
                .registerOnSharedPreferenceChangeListener(this)
            activity.setResult(Activity.RESULT_CANCELED)
            updateSummaries()

        }

        override fun onPause() {
            super.onPause()
            // Restores the saved brightness before the screen is left instead of waiting for the
            // delayed run.
            applyBrightnessChange()
            AppPrefs.getPreferences(this.activity)
                    .unregisterOnSharedPreferenceChangeListener(this)
        }

        /**
         * Any accepted change on a list this fragment listens to marks the activity result as OK.
         */
        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            activity.setResult(Activity.RESULT_OK)
            return true
        }

        /**
         * Touch and size changes resync their list value and summary from the stored option, with
         * the same defaults as updateSummaries; battery and custom font colour changes re-run the
         * whole updateSummaries.
         */
        override fun onSharedPreferenceChanged(sharedPrefs: SharedPreferences, key: String) {
            if (KEY_NIGHT_TOUCH_OPTION == key) {
                val themePref = findPreference(KEY_NIGHT_TOUCH_OPTION) as ListPreference?
                val theme = NightModePrefs.getTouchOption(activity, false)
                val index_theme = theme?.index ?: 0
                if (themePref != null) {
                    themePref.setValueIndex(index_theme)
                    themePref.summary = themePref.entries[index_theme]
                    themePref.onPreferenceChangeListener = this
                }
            } else if (KEY_NIGHT_QUIT_IF_UNDER_BATTERY == key || KEY_NIGHT_QUIT_IF_UNDER_BATTERY_VALUE == key || KEY_NIGHT_USE_CUSTOM_FONT_COLOR == key) {
                updateSummaries()
            } else if (KEY_NIGHT_SIZE_OPTION == key) {
                val alarmThemePref = findPreference(KEY_NIGHT_SIZE_OPTION) as ListPreference?
                val alarm_theme = NightModePrefs.getSizeOption(activity)
                val index_alarm_theme = alarm_theme?.index ?: 1
                if (alarmThemePref != null) {
                    alarmThemePref.setValueIndex(index_alarm_theme)
                    alarmThemePref.summary = alarmThemePref.entries[index_alarm_theme]
                    alarmThemePref.onPreferenceChangeListener = this
                }
            }
        }

        override fun a(discreteSeekBar: DiscreteSeekBar) {}

        override fun onProgressChanged(discreteSeekBar: DiscreteSeekBar, value: Int, fromUser: Boolean) {
            // Only moves made by the user preview brightness, scaled by 100: a value of 35 sets
            // 0.35.
            if (fromUser) SnackbarHelper.setBrightness(activity, value / 100.0f)
        }

        /**
         * Any pending restore is removed first, so repeated calls keep pushing the restore back;
         * the new one runs one second after the last call on the current thread's looper.
         */
        override fun b(discreteSeekBar: DiscreteSeekBar) {
            handler?.removeCallbacks(restoreRunnable)
            handler = Handler(Looper.myLooper())
            handler!!.postDelayed(restoreRunnable, 1000)
        }

        /**
         * Only the timer switch gets this listener in updateSummaries. When the stored timer is
         * off, both the flag and the switch are set off; otherwise the length dialog opens. The
         * method returns false in every branch.
         */
        override fun onPreferenceClick(preference: Preference): Boolean {

            if (KEY_NIGHT_TOUCH_OPTION == preference.key) {
                if (!(activity as SettingsActivity).hasPremium) {
                    PremiumActivity.launch(activity)
                    return false
                }
                return true
            } else if (KEY_NIGHT_SIZE_OPTION == preference.key) {
                if (!(activity as SettingsActivity).hasPremium) {
                    PremiumActivity.launch(activity)
                    return false
                }
                return true
            } else if (KEY_NIGHT_TIMER == preference.key) {
                val active = NightModePrefs.isTimerActivated(activity)
                val active_pref = findPreference(KEY_NIGHT_TIMER) as SwitchPreference?

                if (! active) {
                    NightModePrefs.setTimerActivated(activity, false)
                    active_pref!!.isChecked = false
                    updateAutoCloseTitle()
                } else {
                    val callback = object: NightModeTimerLengthDialog.Callback {
                        override fun onTimerLengthSet(dialog: NightModeTimerLengthDialog, value: Long) {
                            // After closing the dialog, confirming stores activation and the
                            // chosen length, checks the switch and rebuilds the title with the new
                            // length.
                            dialog.f()
                            NightModePrefs.setTimerActivated(activity, true)
                            NightModePrefs.setTimerLength(activity, value)
                            active_pref!!.isChecked = true
                            updateAutoCloseTitle()
                        }

                        override fun onCancelled() {
                            // Cancelling reverts the switch and the stored activation to off.
                            NightModePrefs.setTimerActivated(activity, false)
                            // active is true on this path, so the switch ends up unchecked,
                            // matching the stored flag.
                            active_pref!!.isChecked = !active
                            updateAutoCloseTitle()
                        }
                        }
                    val crescendoDialog =
                            NightModeTimerLengthDialog.newInstance(
                                    callback,
                                    NightModePrefs.getTimerLength(activity))

                    // The timer dialog goes through the support fragment manager, while the night
                    // colour pickers use the framework one.
                    crescendoDialog.show(
                            (activity as SettingsActivity).supportFragmentManager, "NightModeTimerDialog")
                }
                return false
            } else
            return false
        }
    }

    /**
     * Timer defaults: the progressive ringtone summary, the ringtone summary built by
     * RingtoneHelper, and a colour picker over the theme primary colours.
     */
    class TimerPrefsFragment : PreferenceFragment(), OnPreferenceChangeListener {
        private var view: View? = null

        private fun updateSummaries() {
            val prefcrescendo = findPreference(KEY_TIMER_DEFAULT_PROGRESSIVE_RINGTONE) as CrescendoLengthDialog?
            if (prefcrescendo != null) {
                prefcrescendo.updateSummary()
            }

            val pref = findPreference(KEY_TIMER_DEFAULT_RINGTONE) as RingtonePreference?
            if (pref != null) {
                pref.summary = RingtoneHelper.timerRingtoneSummary()
            }
            pref?.onPreferenceChangeListener = this

        }

        @TargetApi(24)
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (VersionUtils.isAtLeastNougat())
                preferenceManager.setStorageDeviceProtected()

            addPreferencesFromResource(R.xml.settings_timer)
            (activity as SettingsActivity).timerPrefsFragment = this
        }

        override fun onCreateView(
            factory: LayoutInflater,
            container: ViewGroup?,
            savstate: Bundle?): View? {
            view = super.onCreateView(factory, container, savstate)
            return view
        }

        override fun onResume() {
            super.onResume()
            activity.setResult(Activity.RESULT_CANCELED)
            // The click listener is attached again on each resume. It opens the swatch picker
            // preselected on the stored timer colour; a pick is stored first and then the
            // preference repaints from it.
            val colorPreference = findPreference(KEY_TIMER_DEFAULT_THEME) as TimerColorPreference?
            if (colorPreference != null) {
                colorPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
                    val currentColor = AppPrefs.getTimerDefaultColor(activity)
                    val dialog =
                            ColorPickerDialog.newInstance(
                                    R.string.alarm_color_picker_title,
                                    Theme.themesPrimaryColors,
                                    currentColor,
                                    4,
                                    ColorPickerDialog.DEFAULT_SWATCH_SIZE)
                    dialog.show(
                            (activity as SettingsActivity).supportFragmentManager, "colorpreferences")
                    dialog.setOnColorSelectedListener(object : ColorPickerSwatch.OnColorSelectedListener {
                        override fun onColorSelected(newColor: Int) {
                            AppPrefs.setTimerDefaultColor(activity, newColor)
                            colorPreference.updateColor()
                        }
                    })
                    true
                }
            }
            this.updateSummaries()
        }

        override fun onPreferenceChange(pref: Preference, newValue: Any): Boolean {

            // The summary is rebuilt from RingtoneHelper rather than from newValue, and every
            // accepted change marks the result as OK.
            if (pref.key ==
                    KEY_TIMER_DEFAULT_RINGTONE) {
                val tmp = findPreference(KEY_TIMER_DEFAULT_RINGTONE) as RingtonePreference?
                if (tmp != null) {
                    tmp.summary = RingtoneHelper.timerRingtoneSummary()
                }

            }

            activity.setResult(Activity.RESULT_OK)
            return true
        }

    }

    /**
     * The codes are what onSaveInstanceState stores in the bundle, so each constant needs its own
     * code.
     */
    private enum class NightColorTarget private constructor(val code: Int) {
        FONT_COLOR(
                0),
        BACKGROUND_COLOR(
                1);


        companion object {
            /**
             * Linear search over both constants; a code that matches neither gives null.
             */
            fun fromCode(code: Int): NightColorTarget? {
                for (t in NightColorTarget.values()) {
                    if (t.code == code) {
                        return t
                    }
                }
                return null
            }
        }
    }

    /**
     * Preference keys, intent extras and screen indexes shared by the activity and its fragments.
     */
    companion object Companion {
        /**
         * Tag Constants
         */
        private val TAG = "dorroroSettingsAct"

        val SETTINGS_REQUEST_CODE = 10

        /**
         * Intent extra opening the weather settings directly
         */
        val KEY_DISPLAY_WEATHER_FRAGMENT = "DISPLAY_WEATHER_FRG"

        /**
         * Preferences Keys
         */
        val KEY_TASKER_LINK_ALL_ALARMS = "preferences_tasker_link_all_alarms_key"

        /**
         * - Weather
         */
        val KEY_ACTIVATE_WEATHER = "preferences_activate_weather_key"
        /**
         * Each key must equal the android:key in the settings XML, because findPreference looks
         * preferences up by these strings; a key that does not match yields null, and the ?. calls
         * then skip that preference.
         */
        val KEY_WEATHER_GPS = "preferences_weather_gps_key"
        val KEY_WEATHER_CITY_SEARCH = "preferences_weather_city_search_key"
        val KEY_WEATHER_TEMPERATURE = "preferences_weather_temperature_key"
        val KEY_WEATHER_WIND = "preferences_weather_wind_key"
        val KEY_WEATHER_PRESSURE = "preferences_weather_pressure_key"
        val KEY_WEATHER_FORCE_CHART_INTERVAL = "preferences_weather_force_chart_interval_key"

        /**
         * - Alarm, volume and security
         */
        val KEY_SNOOZE_DURATION = "snooze_duration"
        val KEY_VOLUME_BUTTON = "volume_button_setting"
        val KEY_LIFT_PHONE = "preferences_lift_phone_key"
        val KEY_LOCK_PIN_CODE = "lock_pin_code_key"
        val KEY_CLEAR_PIN_CODE = "clear_pin_code_key"
        val KEY_PIN_CODE_SECURE_STORAGE = "pin_code_secure_storage_key"

        /**
         * - Notification
         */
        val KEY_ALWAYS_NOTIFICATION = "setting_always_notification_key"
        /**
         * These keys decide which branch NotificationPrefsFragment.onSharedPreferenceChanged
         * takes; a key that matches none of them changes nothing beyond clearing the warning map.
         */
        val KEY_HIDE_NOTIFICATION_LOCKSCREEN = "hide_notification_lockscreen_key"
        val KEY_ALWAYS_NOTIFICATION_NO_ICON = "setting_always_notification_no_icon_key"
        val KEY_DISPLAY_NOTIFICATION = "setting_display_notification_key"
        val KEY_NOTIFICATION_WARNING_SILENT = "preferences_notification_warning_silent_key"
        val KEY_DISPLAY_ONE_NOTIFICATION = "preferences_display_one_notification_key"
        val KEY_NOTIFICATION_USE_WMU_STYLE = "preferences_notification_use_wmu_style_pref_key"
        val KEY_DISPLAY_BIG_PICTURE = "setting_display_big_picture_key"

        /**
         * - Wear
         */
        val KEY_ACTIVATE_WEAR = "preferences_activate_wear_key"
        /**
         * A change to the alarm type triggers a Wear resync from onSharedPreferenceChanged.
         */
        val KEY_WEAR_ALARM_TYPE = "preferences_wear_alarm_type_key"

        val KEY_QUICKNAP_CUSTOM_LENGTH = "preferences_quicknap_custom_length_key"

        /**
         * - Timer
         */
        val KEY_TIMER_DEFAULT_RINGTONE = "preferences_timer_default_ringtone_key"
        val KEY_TIMER_DEFAULT_THEME = "preferences_timer_default_theme_key"
        private const val KEY_TIMER_DEFAULT_VIBRATE = "preferences_timer_default_vibrate_key"
        val KEY_TIMER_DEFAULT_PROGRESSIVE_RINGTONE = "preferences_timer_default_progressive_ringtone_key"

        /**
         * - Night mode
         */
        val KEY_NIGHT_WEATHER = "preferences_night_weather_key"
        /**
         * A change to either battery key, or to the custom font colour switch, re-runs
         * NightPrefsFragment.updateSummaries.
         */
        val KEY_NIGHT_QUIT_IF_UNDER_BATTERY = "preferences_night_quit_if_under_battery_percent_key"
        val KEY_NIGHT_QUIT_IF_UNDER_BATTERY_VALUE = "preferences_nightmode_quit_if_under_battery_percent_value_key"
        val KEY_NIGHT_TOUCH_OPTION = "preferences_night_touch_option_key"
        val KEY_NIGHT_SIZE_OPTION = "preferences_night_size_option_key"
        val KEY_NIGHT_BRIGHTNESS = "preferences_night_brightness_nightmode_key"
        val KEY_NIGHT_USE_CUSTOM_FONT_COLOR = "preferences_night_use_custom_font_color_key"
        val KEY_NIGHT_CUSTOM_BACKGROUND_COLOR = "preferences_night_custom_background_color_key"
        val KEY_NIGHT_CUSTOM_FONT_COLOR = "preferences_night_custom_font_color_key"
        val KEY_NIGHT_TIMER = "preferences_night_timer_key"

        /**
         * - Calendar
         */
        val KEY_ACTIVATE_CALENDAR_SYNC = "preferences_activate_calendar_sync_key"
        val KEY_FILTER_CALENDARS = "preferences_filter_calendars_key"

        private const val KEY_TASKER_POPULATE_VARIABLES = "preferences_tasker_populate_variables_key"
        val KEY_FORCE_WEAR_SYNC = "preferences_force_wear_sync"

        /**
         * - Other
         */
        val KEY_WEATHER_LAST_UPDATED = "weather_last_updated"
        val KEY_LOCALIZATION_ACCURACY = "preferences_localization_accurary_key"
        val KEY_HOME_KEY_ACTION = "preferences_homekeyaction_key"
        /**
         * Kept as strings because ListPreference stores its values as strings; low, medium and
         * high map to "0", "1" and "2".
         */
        val LOCALIZATION_ACCURACY_LOW = "0"
        val LOCALIZATION_ACCURACY_MEDIUM = "1"
        val LOCALIZATION_ACCURACY_HIGH = "2"
        /**
         * String list values for the alarm action choices: ask "0", off "1", snooze "2".
         */
        val ON_ALARM_ASK = "0"
        val ON_ALARM_OFF = "1"
        val ON_ALARM_SNOOZE = "2"

        /**
         * Settings screen indexes
         */
        private val FRAGMENT_MAIN = 0
        /**
         * These must match the numbers in showFragment's when branches; no screen uses 6, so it
         * falls back to the main screen like any other unmapped value.
         */
        val FRAGMENT_NOTIFICATION = 1
        val FRAGMENT_SECURITY = 2
        val FRAGMENT_WEATHER = 3
        val FRAGMENT_VOLUME = 4
        val FRAGMENT_DISPLAY = 5
        val FRAGMENT_ALARM = 7
        val FRAGMENT_WEAR = 8
        val FRAGMENT_NIGHT = 9
        val FRAGMENT_TIMER = 10
        val FRAGMENT_BACKUP = 11
        val FRAGMENT_CALENDAR = 12
        val FRAGMENT_TASKER = 13
        val FRAGMENT_OTHER = 14
    }
}
