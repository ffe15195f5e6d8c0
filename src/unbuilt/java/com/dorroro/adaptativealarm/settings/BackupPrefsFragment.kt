/*
 * Runs the backup and restore settings screen. Each of the four preference clicks first asks for
 * storage-write permission, and its grant callback starts a local sync backup, starts an online
 * backup through BackupController, or opens a confirmation dialog that leads to a restore or a
 * backup. Progress is tracked both in the backupInProgress flag and in BackupStateManager start
 * and end calls, which are paired across the start methods and the completion callbacks. After a
 * restore, scheduleCalendarCheck chains follow-up permission prompts. Results show as a snackbar
 * on the activity's content view, or as a toast when the fragment has no activity.
 */
package com.dorroro.adaptativealarm.settings

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.Preference
import android.preference.PreferenceFragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.backup.BackupController
import com.dorroro.adaptativealarm.backup.BackupController.BackupCallback
import com.dorroro.adaptativealarm.calendar.tasks.CalendarSyncTask
import com.dorroro.adaptativealarm.location.LocationProvider
import com.dorroro.adaptativealarm.managers.BackupStateManager
import com.dorroro.adaptativealarm.managers.SyncManager
import com.dorroro.adaptativealarm.managers.SyncManager.SyncCallback
import com.dorroro.adaptativealarm.preferences.AlarmDefaults
import com.dorroro.adaptativealarm.preferences.CalendarPermissions
import com.dorroro.adaptativealarm.preferences.WeatherSettings
import com.dorroro.adaptativealarm.room.model.CalendarEventChecker
import com.dorroro.adaptativealarm.utils.ActivityUtils
import com.dorroro.adaptativealarm.utils.PermissionHelper
import com.dorroro.adaptativealarm.utils.RingtoneUtils
import com.dorroro.adaptativealarm.view.settings.ConfirmRestoreDialog
import com.dorroro.adaptativealarm.view.util.SnackbarHelper
import com.dorroro.adaptativealarm.widget.toast.ToastHelper

import java.util.concurrent.Callable

/**
 * Implementing BackupCallback lets BackupController report back through onBackupProgress,
 * onBackupFinished and onRestoreFinished, because the fragment passes itself to every launch.
 */
class BackupPrefsFragment : PreferenceFragment(), BackupCallback {

    private var rootView: View? = null

    /**
     * Read-only view of backupInProgress. It is set by startBackup and startRestore, and cleared
     * only by scheduleCalendarCheck and onRestoreFinished.
     */
    val isBackupInProgress: Boolean; get() = backupInProgress

    private var backupInProgress = false
    /**
     * The confirmation dialog currently offered. It is assigned when a dialog is built and set
     * back to null by either of its buttons.
     */
    private var restoreDialog: ConfirmRestoreDialog? = null

    @TargetApi(24)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On API 24 and later, preferences are stored in device-protected storage, so they can be
        // read before the user unlocks the device. This has to happen before the preference XML is
        // loaded.
        if (RingtoneUtils.isNougatOrLater()) {
            preferenceManager.setStorageDeviceProtected()
        }

        // After loading, the fragment registers itself with its host. The cast throws if the host
        // is not a SettingsActivity.
        addPreferencesFromResource(R.xml.settings_backup)

        (activity as SettingsActivity).setBackupFragment(this)
    }

    /**
     * Formats the stored last-backup date into the last_backup_date string. It does nothing if the
     * key is missing from the hierarchy. It runs on every resume and after each finished backup or
     * restore.
     */
    private fun updateLastBackupTitle() {
        val preference = findPreference("preferences_last_backup_key")
        val lastBackup = AlarmDefaults.getLastBackupDate(activity)
        val title = activity.resources.getString(R.string.last_backup_date, lastBackup)
        if (preference != null) {
            preference.title = title
        }
    }

    //////////////////////////////////////////////////////////////
    /////   Permission handling
    //////////////////////////////////////////////////////////////
    private fun onWritePermissionGrantedForBackup(permission: String) {
        // Local backup path: it marks the local backup as started, and BackupSyncCallback later
        // ends it.
        startSyncWithCallback()
    }

    /**
     * Online backup with scope ALL and -1L. Because this fragment is the callback,
     * onBackupFinished ends the state started here.
     */
    private fun onWritePermissionGrantedForOnlineBackup(permission: String) {
        BackupStateManager.onOnlineBackupStarted(WakeMeUpApplication.appContext()!!)

        BackupController.launch(activity, true, BackupController.BackupScope.ALL, -1L, this@BackupPrefsFragment)
    }

    private fun onWritePermissionGrantedForRestore(permission: String) {
        showRestoreDialog()
    }

    /**
     * Granting the permission for online restore opens the dialog from showBackupDialog, whose
     * confirm button runs startBackup.
     */
    private fun onWritePermissionGrantedForOnlineRestore(permission: String) {
        showBackupDialog()
    }

    /**
     * All four denial handlers do nothing, so a refused permission just ends the click with no
     * message.
     */
    private fun onWritePermissionDeniedForBackup(permission: String) { }

    private fun onWritePermissionDeniedForOnlineBackup(permission: String) { }

    private fun onWritePermissionDeniedForRestore(permission: String) { }

    private fun onWritePermissionDeniedForOnlineRestore(permission: String) { }

    private fun requestBackupPermission() {
        // The four storage requests share the permission and rationale string and differ only in
        // which grant and denial callbacks they pass.
        PermissionHelper.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.backup_needs_permission_granted, ::onWritePermissionGrantedForBackup, ::onWritePermissionDeniedForBackup)
    }

    private fun requestOnlineBackupPermission() {
        PermissionHelper.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.backup_needs_permission_granted, ::onWritePermissionGrantedForOnlineBackup, ::onWritePermissionDeniedForOnlineBackup)
    }

    private fun requestRestorePermission() {
        PermissionHelper.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.backup_needs_permission_granted, ::onWritePermissionGrantedForRestore, ::onWritePermissionDeniedForRestore)
    }

    private fun requestOnlineRestorePermission() {
        PermissionHelper.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.backup_needs_permission_granted, ::onWritePermissionGrantedForOnlineRestore, ::onWritePermissionDeniedForOnlineRestore)
    }

    fun requestCalendarPermission() {

        // Public, and also reached from both location callbacks, so the calendar prompt always
        // follows the location prompt whatever its answer.
        PermissionHelper.requestPermission(activity, Manifest.permission.READ_CALENDAR, R.string.preferences_activate_calendar_read_calendar_permission_needed, ::onReadCalendarPermissionGranted, ::onReadCalendarPermissionDenied)
    }

    private fun requestLocationPermission() {
        // The exact location permission is chosen at runtime by getLocationPermission.
        PermissionHelper.requestPermission(activity, PermissionHelper.getLocationPermission(activity), R.string.weather_needs_permission_granted, ::onLocationPermissionGranted, ::onLocationPermissionDenied)
    }

    //////////////////////////////////////////////////////////////
    /////   Restore & backup
    //////////////////////////////////////////////////////////////
    override fun onPause() {
        // Dismisses a pending dialog when the screen pauses. The field is not cleared here; the
        // next showRestoreDialog or showBackupDialog replaces it.
        if (restoreDialog != null) {
            restoreDialog!!.dismissSafely()
        }
        super.onPause()
    }

    private fun showRestoreDialog() {
        // The isAdded guard matters because a permission result can arrive after the fragment has
        // been detached, when activity would be null.
        if (isAdded) {
            restoreDialog = ConfirmRestoreDialog.newInstance(activity, object : ConfirmRestoreDialog.RestoreCallback {
                override fun onConfirm() {
                    startRestore()
                    restoreDialog = null
                }

                override fun onCancel() {
                    restoreDialog = null
                }
            })

            // Posting to the main looper shows the dialog on the UI thread once the current
            // callback has returned. The !! relies on nothing clearing restoreDialog between the
            // post and its run.
            Handler(Looper.getMainLooper()).post {

                restoreDialog!!.showSafely((activity as AppCompatActivity).supportFragmentManager, "dialog")
            }
        }
    }

    private fun showBackupDialog() {
        // Mirrors showRestoreDialog; only the confirm action differs, running startBackup instead
        // of startRestore.
        if (isAdded) {
            restoreDialog = ConfirmRestoreDialog.newInstance(activity, object : ConfirmRestoreDialog.RestoreCallback {
                override fun onConfirm() {
                    startBackup()
                    restoreDialog = null
                }

                override fun onCancel() {
                    restoreDialog = null
                }
            })

            Handler(Looper.getMainLooper()).post {

                restoreDialog!!.showSafely((activity as AppCompatActivity).supportFragmentManager, "dialog")
            }
        }
    }

    private fun startSyncWithCallback() {
        BackupStateManager.onLocalBackupStarted(WakeMeUpApplication.appContext()!!)
        // Completion goes only to BackupSyncCallback, so this path shows no snackbar and does not
        // update the last-backup title.
        SyncManager.backup(activity as SettingsActivity, true, BackupSyncCallback())
    }

    fun startBackup() {
        // Unlike the online path, this launch passes false. Its result arrives in
        // onBackupFinished.
        backupInProgress = true
        BackupStateManager.onRestoreStarted(WakeMeUpApplication.appContext()!!)
        BackupController.launch(activity, false, BackupController.BackupScope.ALL, -1L, this)
    }

    fun startRestore() {
        backupInProgress = true
        BackupStateManager.onRestoreStarted(WakeMeUpApplication.appContext()!!)
        // Restores through SyncManager. On completion, scheduleCalendarCheck clears the flag and
        // runs the permission checks.
        SyncManager.restore(activity as SettingsActivity, true, object : SyncCallback {
            override fun onComplete() {
                scheduleCalendarCheck()
            }
        })
    }

    private fun scheduleCalendarCheck() {
        // The flag and restore state are reset before the finishing check, so they are cleared
        // even when the activity is already going away.
        backupInProgress = false
        BackupStateManager.onRestoreEnded(WakeMeUpApplication.appContext()!!)
        // After a restore, ask for the location permission if weather needs it,
        // else for the calendar permission when there are calendar events.
        if (ActivityUtils.isFinishing(activity)) {
            return
        } else {
            var locationRequired = false
            // Example: if weather uses location and the permission is missing, only the location
            // prompt runs here, and its callbacks then ask for calendar. If weather does not use
            // location, the code goes straight to the event check.
            if (WeatherSettings.isLocationUsed(activity)) {
                locationRequired = !PermissionHelper.hasLocationPermission(activity)
            }
            if (locationRequired) {
                requestLocationPermission()
            } else {
                // We check if there is events in calendar before prompting
                b.b.j.a(Callable<Boolean> { CalendarEventChecker.hasEvents(activity) })
                        .b(b.b.h.a.a())
                        .a(b.b.a.b.a.a())
                        .a(b.b.d.e<Boolean> { areEvents ->
                            if (areEvents) {
                                // The calendar prompt appears only when the check reports events
                                // and the calendar permission is not yet held.
                                if (!PermissionHelper.hasCalendarPermission(activity)) {
                                    requestCalendarPermission()
                                }
                            }

                        }, ignoreError)
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps the view built by the superclass.
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    /**
     * Progress updates are ignored.
     */
    override fun onBackupProgress(progress: Float) {}

    override fun onBackupFinished(error: Boolean) {
        // The activity is read once into a local, so the null check and the later use see the same
        // value.
        val currentActivity = activity
        // Ends both the backup state and the overall operation state, whatever the outcome.
        BackupStateManager.onBackupEnded(WakeMeUpApplication.appContext()!!)
        BackupStateManager.onOperationEnded(WakeMeUpApplication.appContext()!!)

        // The same success message is used for every launch that reports here, local or online.
        val resMessage: Int = if (error) { R.string.backup_error_occured } else { R.string.online_backup_complete }
        if (currentActivity != null) {
            // The UI work is wrapped in runOnUiThread because the code handles both main-thread
            // and background-thread callers.
            currentActivity.runOnUiThread {
                val view = currentActivity.findViewById<View>(android.R.id.content)
                SnackbarHelper.show(resMessage, view)
                updateLastBackupTitle()
            }
        } else  {
            // A Toast needs a Looper on the calling thread; when this runs off the main thread
            // with no activity, it is posted to the main looper.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                Handler(Looper.getMainLooper()).post {
                    ToastHelper.show(WakeMeUpApplication.appContext()!!, resMessage, Toast.LENGTH_LONG)
                }
            } else {
                ToastHelper.show(WakeMeUpApplication.appContext()!!, resMessage, Toast.LENGTH_LONG)
            }
        }
    }

    override fun onRestoreFinished(error: Boolean) {
        // Clears the flag and ends both the restore and the operation states before any UI work.
        backupInProgress = false
        BackupStateManager.onRestoreEnded(WakeMeUpApplication.appContext()!!)
        BackupStateManager.onOperationEnded(WakeMeUpApplication.appContext()!!)
        val currentActivity = activity
        val resMessage: Int = if (error) { R.string.restore_error_occured } else { R.string.restore_complete }

        if (currentActivity != null) {
            currentActivity.runOnUiThread {
                val view = currentActivity.findViewById<View>(android.R.id.content)
                SnackbarHelper.show(resMessage, view)
                updateLastBackupTitle()

                // Permission prompts follow only a successful restore, and only when an activity
                // is present.
                if (!error) {
                    scheduleCalendarCheck()
                }
            }
        } else  {
            // A toast needs a Looper on the calling thread, so when there is no activity and the
            // call is off the main thread, the toast is posted to the main looper.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                Handler(Looper.getMainLooper()).post {
                    ToastHelper.show(WakeMeUpApplication.appContext()!!, resMessage, Toast.LENGTH_LONG)
                }
            } else {
                ToastHelper.show(WakeMeUpApplication.appContext()!!, resMessage, Toast.LENGTH_LONG)
            }
        }
    }

    //////////////////////////////////////////////////////////////
    /////   Lifecycle
    //////////////////////////////////////////////////////////////
    override fun onResume() {
        super.onResume()

        // Each resume sets the result to canceled for whatever screen started this activity.
        activity.setResult(Activity.RESULT_CANCELED)

        // Listeners are attached again on every resume. Returning true marks the click as handled.
        var preference: Preference? = findPreference("preferences_backup_backup_key")
        preference?.setOnPreferenceClickListener {
            requestBackupPermission()
            true
        }

        val launchRestorePreference: Preference? = findPreference("preferences_backup_restore_key")
        launchRestorePreference?.setOnPreferenceClickListener {
            requestRestorePermission()
            true
        }

        preference = findPreference("preferences_online_backup_drive_key")
        preference?.setOnPreferenceClickListener {
            requestOnlineBackupPermission()
            true
        }

        preference = findPreference("preferences_restore_backup_drive_key")
        preference?.setOnPreferenceClickListener {
            requestOnlineRestorePermission()
            true
        }

        // The !! requires preferences_backup_restore_key to exist in settings_backup, or resume
        // throws. Its icon is tinted with app_500.
        var icon = launchRestorePreference!!.icon
        SnackbarHelper.tintIcon(activity, icon, R.color.app_500)

        updateLastBackupTitle()
    }

    //////////////////////////////////////////////////////////////
    /////   Permission handling
    //////////////////////////////////////////////////////////////
    private fun onReadCalendarPermissionGranted(permission: String) {
        // Records the grant, then starts a calendar sync only while the fragment is still
        // attached.
        CalendarPermissions.setReadCalendarGranted(activity, true)
        if (isAdded) {
            CalendarSyncTask(activity, null).execute()
        }
    }

    private fun onReadCalendarPermissionDenied(permission: String) {
        // Records the denial so the calendar features treat the permission as refused.
        CalendarPermissions.setReadCalendarGranted(activity, false)

    }

    private fun onLocationPermissionGranted(permission: String) {
        // Location granted: location use is switched on, then the calendar prompt is chained.
        WeatherSettings.setUseLocation(activity, true)
        requestCalendarPermission()
    }

    private fun onLocationPermissionDenied(permission: String) {
        // Location denied: location use is disabled and the stored location cleared, but the
        // calendar prompt is still chained.
        WeatherSettings.disableLocation(activity)
        LocationProvider.setLocation(activity, null)
        requestCalendarPermission()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * A nested class that is not inner, so it holds no reference to the fragment. It only ends the
     * local backup state.
     */
    internal class BackupSyncCallback : SyncCallback {

        override fun onComplete() {
            BackupStateManager.onBackupEnded(WakeMeUpApplication.appContext()!!)
        }
    }

    /**
     * Passed as the error handler of the event check. accept discards any throwable it receives,
     * so a failed check shows nothing.
     */
    private object ignoreError : b.b.d.e<Throwable> {
        override fun accept(t: Throwable?) {
            // Ignored
        }
    }
}
