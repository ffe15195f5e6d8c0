/*
 * Drives the backup and restore screen in settings. Local backup writes a zip into a folder the
 * user picks. Local restore copies a chosen zip into the cache and passes it to BackupRestorer.
 * The Google Drive buttons start online backup, restore and disconnect through BackupRunner, which
 * reports back through the Callback methods implemented here. Long operations start with
 * showProgress, which marks a BackupHelper session, shows the bar and sets the restoring flag that
 * blocks back navigation. After a successful restore, verifyPermissions checks location and then
 * calendar access, asking for at most one per pass.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.lifecycleScope
import backup.BackupRestorer
import backupstate.BackupHelper
import backup.BackupRunner
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.common.ActivityRequestCode
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.hasAlarmsWithCalendar
import com.dorroro.adaptativealarm.model.entity.setCalendarBasedAlarms
import com.dorroro.adaptativealarm.presentation.settings.dialogs.ConfirmRestoreDialog
import com.dorroro.adaptativealarm.utils.AppUtils
import com.dorroro.adaptativealarm.utils.PermissionRequester
import databinding.SettingsBackupBinding
import gdrive.GoogleDriveHelper
import logging.Logger
import permissions.CalendarPermissionManager
import location.LocationManager
import permissions.StoragePermissionManager
import repository.FileCache
import com.dorroro.adaptativealarm.widget.toast.ToastHelper
import graphics.SaturationFilter
import java.io.File
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.content.Context
import com.dorroro.adaptativealarm.alarm.AlarmScheduler

/**
 * Implements BackupRunner.Callback so the runner can report restore, backup and sync results to
 * this screen; the view binding exists only between onCreateView and onDestroyView.
 */
class SettingsBackupFragment : SettingsFragment(), BackupRunner.Callback {

    companion object {
        /**
         * Log tag shared by every Logger call in this class.
         */
        private const val FRAG_TAG = "devlog:BackupFrg"
        /**
         * Fragment tag used in childFragmentManager by both confirmation dialogs, the online
         * restore warning and the local restore confirmation.
         */
        private const val TAG_RESTORE_DIALOG = "restoreDialog"
    }

    /**
     * The confirmation dialog currently shown, if any, kept so dismissDialog and onPause can close
     * it.
     */
    private var restoreDialog: ConfirmRestoreDialog? = null

    private lateinit var locationPermissionManager: LocationManager
    private lateinit var calendarPermissionManager: CalendarPermissionManager
    /**
     * Gates the local restore flow: its grant callback opens the restore confirmation dialog, and
     * its other two callbacks do nothing.
     */
    private lateinit var storageForLocalRestorePermissionManager: StoragePermissionManager

    // Lets the user pick the backup archive to restore.
    private lateinit var selectBackupFileLauncher: ActivityResultLauncher<Array<String>>

    /**
     * Set in onCreateView and cleared in onDestroyView; getBinding asserts it is non-null, so view
     * access outside that window throws.
     */
    private var _binding: SettingsBackupBinding? = null

    /**
     * These overrides hand views from the binding to the SettingsFragment base class, so they too
     * need a live binding.
     */
    override val backButton: ImageView get() = getBinding().backIb

    override val scrollView: NestedScrollView get() = getBinding().nestedScrollView

    override val toolbarSeparator: LinearLayout get() = getBinding().toolbarSeparator

    /**
     * True from showProgress until hideProgress or onRestoreComplete; the back-press callback
     * reads it to keep the user on this screen while a session runs.
     */
    private var restoring = false

    /**
     * Created enabled; registered in onCreate with the fragment as owner and again in
     * onViewCreated with the view lifecycle, then removed in onDestroyView.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isRestoring()) {
                ToastHelper.showToast(
                    requireContext(),
                    R.string.wait_restore_finished,
                    Toast.LENGTH_LONG
                )
            } else {
                // Disabled before navigating up, so this callback does not intercept the
                // dispatcher again while the screen is leaving.
                this.isEnabled = false
                (activity as? MainActivity)?.navigateUp()
            }
        }
    }

    private fun getBinding(): SettingsBackupBinding {
        // Throws NullPointerException if called before onCreateView or after onDestroyView.
        return _binding!!
    }

    fun isRestoring(): Boolean {
        return restoring
    }

    /**
     * Public setter, so code outside this class can raise or clear the back-navigation block
     * directly.
     */
    fun setRestoring(restoring: Boolean) {
        this.restoring = restoring
    }

    private fun dismissDialog() {
        restoreDialog?.dismiss()
        restoreDialog = null
    }

    /**
     * Online restore warning: confirming calls performBackup, which starts BackupRunner.restore,
     * then closes the dialog. Nothing is shown unless the fragment is attached, since
     * childFragmentManager needs a host.
     */
    private fun showRestoreWarningDialog() {
        if (isAdded) {
            restoreDialog = ConfirmRestoreDialog()
                .setPositiveCallback {
                    performBackup()
                    dismissDialog()
                    restoreDialog = null
                }
                .setNegativeCallback {
                    dismissDialog()
                    restoreDialog = null
                }
            restoreDialog?.show(childFragmentManager, TAG_RESTORE_DIALOG)
        }
    }

    private fun launchBackupFilePicker() {
        // Limits the picker to zip documents; the chosen URI arrives in the launcher callback
        // registered in onCreate.
        selectBackupFileLauncher.launch(arrayOf("application/zip"))
    }

    private fun openDirectoryPicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        // The chosen tree URI comes back in onActivityResult under BACKUP_SELECT_DIR, where
        // backup.zip is created in that folder and written.
        startActivityForResult(
            intent,
            ActivityRequestCode.BACKUP_SELECT_DIR.code
        )
    }

    private suspend fun onLocalBackupPermissionDenied(permission: String) {
    }

    private suspend fun onOnlineBackupPermissionDenied(permission: String) {
    }

    private suspend fun onOnlineRestorePermissionDenied(permission: String) {
    }

    /**
     * Once storage permission is granted for a local backup, the flow continues by asking the user
     * for a destination folder.
     */
    private suspend fun onLocalBackupPermissionGranted(permission: String) {
        openDirectoryPicker()
    }

    /**
     * A granted permission for online restore leads to the warning dialog rather than straight
     * into the restore.
     */
    private suspend fun onOnlineRestorePermissionGranted(permission: String) {
        showRestoreWarningDialog()
    }

    /**
     * Runs on the IO dispatcher because it queries alarmRepository. It returns false when detached
     * and true in three cases: the user is premium with location already granted, any alarm uses
     * the GEOLOC trigger mode, or any alarm is active.
     */
    private suspend fun hasLocationOrAlarms(): Boolean = withContext(Dispatchers.IO) {
        val activity = activity ?: return@withContext false
        if (AppUtils.getPreferences(activity).isPremium() && PermissionRequester.isLocationGranted(activity)) {
            return@withContext true
        }
        if (alarmRepository.getAlarmsByMode(Alarm.TriggerMode.GEOLOC.code).isNotEmpty()) {
            return@withContext true
        }
        return@withContext alarmRepository.getActiveAlarms().isNotEmpty()
    }

    /**
     * Local restore confirmation: confirming launches the zip picker before the dialog is
     * dismissed.
     */
    private fun showRestoreDialog() {
        Logger.debug(FRAG_TAG, "startRestore isAdded=$isAdded")
        if (isAdded) {
            restoreDialog = ConfirmRestoreDialog()
                .setPositiveCallback {
                    launchBackupFilePicker()
                    dismissDialog()
                }
                .setNegativeCallback {
                    dismissDialog()
                }
            restoreDialog?.show(childFragmentManager, TAG_RESTORE_DIALOG)
        }
    }

    /**
     * Local backup entry point: asks for WRITE_EXTERNAL_STORAGE with a rationale string; a grant
     * opens the directory picker.
     */
    private fun requestWritePermission() {
        val act = this
        lifecycleScope.launch {
            PermissionRequester.requestPermission(
                act,
                lifecycleScope,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                getString(R.string.backup_needs_permission_granted),
                this@SettingsBackupFragment::onLocalBackupPermissionGranted,
                this@SettingsBackupFragment::onLocalBackupPermissionDenied,
                false,
                childFragmentManager
            )
        }
    }

    /**
     * Returns without showing progress if the fragment is detached. The call runs in
     * lifecycleScope, so it is cancelled if the fragment is destroyed; results come back through
     * the Callback methods of this class.
     */
    private fun performBackup() {
        val activity = activity ?: return
        showProgress()
        lifecycleScope.launch {
            BackupRunner.restore(activity, this@SettingsBackupFragment)
        }
    }

    /**
     * Launched in the application-wide scope on the IO dispatcher, so the restore is not tied to
     * this fragment's lifecycle. The completion lambda forwards BackupRestorer's error flag to
     * onRestoreComplete.
     */
    private fun restoreFromFile(file: File) {
        showProgress()
        val application = requireContext().applicationContext as WakeMeUpApplication
        application.applicationScope.launch(Dispatchers.IO) {
            BackupRestorer.restore(
                requireContext().applicationContext,
                true,
                file,
                appPreferences
            ) { error -> onRestoreComplete(error) }
        }
    }

    /**
     * Online backup entry point: the same permission request as local backup, but a grant calls
     * onBackupEnabled, which starts BackupRunner.startAutoBackup.
     */
    private fun requestBackupPermission() {
        lifecycleScope.launch {
            PermissionRequester.requestPermission(
                this@SettingsBackupFragment,
                lifecycleScope,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                getString(R.string.backup_needs_permission_granted),
                this@SettingsBackupFragment::onBackupEnabled,
                this@SettingsBackupFragment::onOnlineBackupPermissionDenied,
                false,
                childFragmentManager
            )
        }
    }

    /**
     * Online restore entry point: a grant shows the restore warning dialog, whose confirmation
     * starts BackupRunner.restore.
     */
    private fun requestRestorePermission() {
        lifecycleScope.launch {
            PermissionRequester.requestPermission(
                this@SettingsBackupFragment,
                lifecycleScope,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                getString(R.string.backup_needs_permission_granted),
                this@SettingsBackupFragment::onOnlineRestorePermissionGranted,
                this@SettingsBackupFragment::onOnlineRestorePermissionDenied,
                false,
                childFragmentManager
            )
        }
    }

    /**
     * Opens every progress session. It touches the binding, so it must run on the main thread
     * while the view exists.
     */
    private fun showProgress() {
        BackupHelper.markInProgress(requireContext().applicationContext)
        getBinding().progressHorizontal.visibility=View.VISIBLE
        restoring = true
    }

    /**
     * Mirror of showProgress: hides the bar, ends the BackupHelper session and clears the
     * restoring flag.
     */
    private fun hideProgress() {
        getBinding().progressHorizontal.visibility=View.GONE
        BackupHelper.endSession(requireContext().applicationContext)
        restoring = false
    }

    /**
     * Walks permissions in a fixed order, location first and then calendar, and stops at the first
     * one that must be asked. The location manager's callbacks call this method again, so each
     * answer resumes the walk at the next check. Only when neither needs asking are calendar-based
     * alarms set.
     */
    private suspend fun verifyPermissions() {
        val act = this
        // Returns silently when the host activity is not MainActivity.
        val activity = act.activity as? MainActivity ?: return

        val ctx = activity.applicationContext ?: return
        Logger.info(FRAG_TAG, "Verify all permissions")
        // First check if we need to display rationale for all active alarms using location
        val locationNeeded = hasLocationOrAlarms()
        Logger.info(
            FRAG_TAG,
            "Location is needed : $locationNeeded && locationPermissionManager.shouldAskForPermission(ctx)="
                    + locationPermissionManager.shouldAskForPermission(ctx)
        )
        // if any permission is needed then ask for them and leave the function
        if (locationNeeded) {
            // Step 1: Is location asking needed?
            if (locationPermissionManager.shouldAskForPermission(ctx)) {
                // Returning here leaves the calendar step to the re-run started by the location
                // manager's callback.
                locationPermissionManager.requestPermission()
                return
            }
        }

        // Second, check if we need to display rationale for all active alarms using calendar
        val calendarNeeded = hasAlarmsWithCalendar(ctx)
        Logger.info(
            FRAG_TAG, ("Calendar is needed : $calendarNeeded && "
                    + "shouldAskPermission(Manifest.permission.READ_CALENDAR)= "
                    + calendarPermissionManager.shouldAskForPermission(ctx))
        )
        // if any permission is needed then ask for them and leave the function
        if (calendarNeeded) {
            // Step 2: Is calendar asking needed?
            if (calendarPermissionManager.shouldAskForPermission(ctx)) {
                // Returning here; the calendar manager's first callback re-runs this method, and
                // its other two set calendar-based alarms directly.
                calendarPermissionManager.requestPermission()
                return
            }
        }
        // we are done here with checking permissions needings.
        Logger.info(FRAG_TAG, "No more permission to ask. Let's set all calendar-based alarms")
        // Launched on the IO dispatcher rather than awaited, so verifyPermissions returns before
        // the alarms are set.
        lifecycleScope.launch(Dispatchers.IO) {
            setCalendarBasedAlarms(ctx)
        }

    }

    /**
     * Reached from BackupRunner and from restoreFromFile's completion lambda. The flag is cleared
     * before the detached check, so a detached fragment does not stay in the restoring state. On
     * success, permissions are verified again so the restored alarms can get the location or
     * calendar access they use.
     */
    override suspend fun onRestoreComplete(error: Boolean) {
        restoring = false
        val act = this
        val activity = act.activity ?: return
        hideProgress()
        BackupHelper.notifyFinished(activity.applicationContext)
        // For example, error=false shows restore_complete and error=true shows
        // restore_error_occured; the last-backup label is refreshed either way.
        val snackbarMessageId: Int =
            if (!error) R.string.restore_complete else R.string.restore_error_occured
        SaturationFilter.showMessage(snackbarMessageId, activity.findViewById(android.R.id.content))
        updateLastBackupDate()
        if (!error) {
            verifyPermissions()
        }
    }

    /**
     * Unlike onRestoreComplete, this leaves the progress bar and restoring flag alone. It clears
     * the BackupHelper progress flag and posts the message and date refresh to the UI thread,
     * since it can run off the main thread.
     */
    override fun onBackupComplete(error: Boolean) {
        val activity = activity ?: return
        BackupHelper.clearProgressFlag(activity.applicationContext)
        BackupHelper.notifyFinished(activity.applicationContext)
        val activityMessageId = if (error) R.string.backup_error_occured else R.string.online_backup_complete
        activity.runOnUiThread {
            SaturationFilter.showMessage(activityMessageId, activity.findViewById(android.R.id.content))
            updateLastBackupDate()
        }
    }

    override fun onSyncProgress(progress: Float) {
    }

    /**
     * Runs on the caller's thread, which is the main thread when reached from onActivityResult;
     * the completion lambda only notifies BackupHelper. The date label is refreshed as soon as the
     * backup call returns.
     */
    private fun writeBackup(outputStream: OutputStream) {
        val ctx = context?.applicationContext ?: return
        BackupHelper.beginSession(ctx)
        BackupRestorer.backup(ctx, outputStream, appPreferences) { BackupHelper.notifyFinished(ctx) }
        updateLastBackupDate()
    }

    /**
     * Grant handler for online backup: true and -1L are passed unchanged to startAutoBackup, with
     * this fragment as the callback that receives the results.
     */
    private suspend fun onBackupEnabled(permission: String) {
        BackupHelper.prepareSession(requireContext().applicationContext)
        lifecycleScope.launch {
            BackupRunner.startAutoBackup(
                requireContext(),
                true,
                -1L,
                appPreferences,
                this@SettingsBackupFragment
            )
        }
    }

    /**
     * Fills the last_backup_date format string with the date stored in appPreferences; it needs a
     * live binding and an attached context.
     */
    private fun updateLastBackupDate() {
        getBinding().lastBackupDate.text =
           requireContext().resources.getString(
                R.string.last_backup_date,
               appPreferences.getLastBackupDate(requireContext())
            )
    }

    /**
     * When GoogleDriveHelper reports a connection, every Drive control is shown and the sign-in
     * button is hidden; otherwise the reverse. Called on view creation and after a successful
     * sign-in.
     */
    private fun updateGdriveVisibility() {
        val isConnected = GoogleDriveHelper.isConnected(requireContext())
        val visible = isConnected
        val visibility = if (visible) View.VISIBLE else View.GONE
        val binding = getBinding()
        binding.disconnectGdrive.visibility = visibility
        binding.gdriveBackup.visibility = visibility
        binding.gdriveRestore.visibility = visibility
        binding.automaticGdriveBackupActivate.visibility = visibility
        binding.automaticGdriveBackupSubtitle.visibility = visibility
        binding.automaticGdriveBackupSw.visibility = visibility
        binding.automaticGdriveBackupWifiActivate.visibility = visibility
        binding.automaticGdriveBackupWifiSubtitle.visibility = visibility
        binding.automaticGdriveBackupWifiSw.visibility = visibility
        binding.signInButton.visibility = if (visible) View.GONE else View.VISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, as the fragment framework adds the returned
        // root itself.
        _binding = SettingsBackupBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    /**
     * The result launcher and the permission managers are registered here because activity-result
     * registrations must happen before the fragment is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
        // The application context is captured so the picker callback can use it without depending
        // on an attached fragment.
        val context = requireContext().applicationContext
        this.selectBackupFileLauncher =
            registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
                if (uri != null) {
                    // The picked document is copied into the fixed cache file backup.zip, created
                    // if missing, and the restore runs from that copy. If openInputStream returns
                    // null, nothing happens and no message is shown.
                    context.contentResolver.openInputStream(uri)?.use { inputStream ->
                        val cacheDir = FileCache.getCacheDir(context)
                        val file = File(cacheDir, "backup.zip")
                        Logger.info(FRAG_TAG, "Backup cache file will be " + file.absolutePath)
                        if (!file.exists()) {
                            file.createNewFile()
                        }
                        AppUtils.copyStreamTo(inputStream, file.absolutePath)
                        restoreFromFile(file)
                    }
                } else {
                    // A null URI means the picker was closed without a choice.
                    ToastHelper.showToast(context, R.string.backup_cancelled, Toast.LENGTH_LONG)
                }
            }

        // All three location outcomes re-run verifyPermissions, so the walk continues with the
        // calendar step whatever the user answers.
        locationPermissionManager = LocationManager(
            this,
            R.string.weather_needs_permission_granted,
            { lifecycleScope.launch { verifyPermissions() } },
            { lifecycleScope.launch { verifyPermissions() } },
            { lifecycleScope.launch { verifyPermissions() } }
        )
        locationPermissionManager.setup(true)
        locationPermissionManager.register()
        // The first callback re-runs verifyPermissions; the other two set calendar-based alarms
        // directly without another pass.
        this.calendarPermissionManager = CalendarPermissionManager(
            this,
            R.string.preferences_activate_calendar_read_calendar_permission_needed,
            { lifecycleScope.launch { verifyPermissions() } },
            { lifecycleScope.launch { setCalendarBasedAlarms(context) } },
            { lifecycleScope.launch { setCalendarBasedAlarms(context) } }
        )
        calendarPermissionManager.register()
        // The grant callback opens the restore confirmation, the same dialog shown at once when no
        // permission needs asking.
        this.storageForLocalRestorePermissionManager = StoragePermissionManager(this,
            R.string.backup_needs_permission_granted,
            {this.showRestoreDialog() },
            {  },
            {  }

        )
        storageForLocalRestorePermissionManager.register()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The same callback object is registered a second time, now tied to the view lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
        val binding = getBinding()

        // local backup is set
        binding.localBackup.setOnClickListener { view -> this.requestWritePermission() }

        // local restore is set
        binding.localRestore.setOnClickListener { view -> // First check permission
            if (storageForLocalRestorePermissionManager.shouldAskForPermission(requireContext())) {
                // When permission must be asked, the confirmation dialog opens later from the
                // manager's grant callback instead.
                storageForLocalRestorePermissionManager.requestPermission()
            } else {
                this.showRestoreDialog()
            }
        }

        // auto backup is set
        binding.automaticGdriveBackupActivate.setOnClickListener { binding.automaticGdriveBackupSw.isChecked= !binding.automaticGdriveBackupSw.isChecked}
        // Tapping the title or subtitle toggles the switch, which fires its change listener and
        // stores the new value.
        binding.automaticGdriveBackupSubtitle.setOnClickListener { binding.automaticGdriveBackupSw.isChecked= !binding.automaticGdriveBackupSw.isChecked}
        // Stores the value on the IO dispatcher. The listener is attached before isChecked is
        // loaded from preferences, so the initial assignment also writes when it changes the
        // switch state.
        binding.automaticGdriveBackupSw.setOnCheckedChangeListener { _,b -> lifecycleScope.launch(Dispatchers.IO) { appPreferences.setAutoBackupEnabled(b) } }
        binding.automaticGdriveBackupSw.isChecked=appPreferences.getAutoBackupEnabled()

        // wifi only backup is set
        binding.automaticGdriveBackupWifiActivate.setOnClickListener { binding.automaticGdriveBackupWifiSw.isChecked= !binding.automaticGdriveBackupWifiSw.isChecked}
        binding.automaticGdriveBackupWifiSubtitle.setOnClickListener { binding.automaticGdriveBackupWifiSw.isChecked= !binding.automaticGdriveBackupWifiSw.isChecked}
        // Same pattern as the auto-backup switch, storing the Wi-Fi-only setting.
        binding.automaticGdriveBackupWifiSw.setOnCheckedChangeListener { _,b -> lifecycleScope.launch(Dispatchers.IO) { appPreferences.setWifiBackupEnabled(b) } }
        binding.automaticGdriveBackupWifiSw.isChecked=appPreferences.getWifiBackupEnabled()

        // online backup is set
        binding.gdriveBackup.setOnClickListener {
            requestBackupPermission()
        }

        // online restore is set
        binding.gdriveRestore.setOnClickListener {
            requestRestorePermission()
        }

        // disconnect button is set
        binding.disconnectGdrive.setOnClickListener { button ->
            binding.progressHorizontal.visibility = View.VISIBLE
            // The bar is shown directly rather than through showProgress, so restoring stays false
            // during disconnect; hideProgress is passed to BackupRunner.run to hide the bar
            // afterwards.
            val ctx = button.context
            lifecycleScope.launch {
                BackupRunner.run(ctx, this@SettingsBackupFragment::hideProgress)
            }
        }

        // sign in with google button is set
        binding.signInButton.setOnClickListener { _ ->
            val signInIntent = GoogleDriveHelper.getClient(requireContext()).signInIntent
            // The result returns to onActivityResult under the sign-in code, where RESULT_OK
            // refreshes the Drive controls.
            startActivityForResult(
                signInIntent,
                ActivityRequestCode.GOOGLE_DRIVE_REQUEST_CODE_SIGN_IN.code
            )
        }

        // Sets the initial Drive control state from the current connection before the screen is
        // shown.
        updateGdriveVisibility()

        updateLastBackupDate()

    }

    /**
     * Handles the sign-in and folder-picker results; other request codes go to the base class. A
     * detached fragment returns early, which also skips the super call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val act = this
        val activity = act.activity ?: return
        when (requestCode) {
            ActivityRequestCode.GOOGLE_DRIVE_REQUEST_CODE_SIGN_IN.code -> {
                if (resultCode == Activity.RESULT_OK) {
                    updateGdriveVisibility()
                }
            }

            ActivityRequestCode.BACKUP_SELECT_DIR.code -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // backup folder has been chosen. Save the backup
                    val treeUri = data.data
                    if (treeUri != null) {
                        // takePersistableUriPermission keeps folder access across restarts, using
                        // only the read and write bits the picker actually granted in data.flags.
                        activity.grantUriPermission(
                            activity.packageName,
                            treeUri,
                            (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        )
                        activity.contentResolver.takePersistableUriPermission(
                            treeUri,
                            (data.flags
                                    and (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
                        )
                        // If the tree cannot be wrapped, or the file cannot be created or opened,
                        // nothing is written and no message is shown.
                        val pickedDir = DocumentFile.fromTreeUri(activity, treeUri)
                        val newFile =
                            pickedDir?.createFile(
                                "application/zip",
                                "backup.zip"
                            )
                        if (newFile != null) {
                            val outputStream =
                                activity.contentResolver.openOutputStream(newFile.uri)
                            if (outputStream != null) {
                                writeBackup(outputStream)
                            }
                        }
                    }
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Removes the back-press callback and drops the binding, so getBinding throws from here until
     * the next onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        backPressedCallback.remove()
        _binding = null
    }

    /**
     * Closes any open confirmation dialog when the screen pauses.
     */
    override fun onPause() {
        restoreDialog?.dismiss()
        super.onPause()
    }

    /**
     * When BackupRestorer reports completion, calls BackupHelper.backup with the context this
     * object was built with.
     */
    class BackupDoneCallback(private val context: Context): BackupRestorer.Callback {
        override fun onDone() {
            BackupHelper.backup(context)
        }
    }

    private suspend fun alarmRestoreCoroutine(ctx: Context, fragment: SettingsBackupFragment) {
        AlarmScheduler.rescheduleAlarms(ctx)
        withContext(Dispatchers.Main) {
            BackupHelper.prepareSession(ctx)
            AlarmScheduler.rescheduleAlarms(ctx as WakeMeUpApplication)
            fragment.hideProgress()
        }
    }

    /**
     * A function object that does nothing, usable wherever a () -> Unit is expected.
     */
    object NoOpActionOne : () -> Unit {
        override fun invoke() {
            // No operation
        }
    }

    private suspend fun refreshAfterSuspendCoroutine(fragment: SettingsBackupFragment) {
        fragment.verifyPermissions()
    }

    private suspend fun loadThenRefreshCoroutine(fragment: SettingsBackupFragment) {
        fragment.settingsRepository.reload()
        fragment.verifyPermissions()
    }

    private suspend fun refreshCoroutine(fragment: SettingsBackupFragment) {
        fragment.verifyPermissions()
    }

    private suspend fun refreshCoroutineAlt(fragment: SettingsBackupFragment) {
        fragment.verifyPermissions()
    }

    private suspend fun backupRestoreCoroutine(ctx: Context, fragment: SettingsBackupFragment) {
        val appCtx = ctx.applicationContext
        AppUtils.getPreferences(appCtx).updateBackupFlag(false)
        BackupRestorer.restore(ctx)
        fragment.verifyPermissions()
    }

    private suspend fun backupRestoreCoroutineAlt(ctx: Context, fragment: SettingsBackupFragment) {
        val appCtx = ctx.applicationContext
        AppUtils.getPreferences(appCtx).updateBackupFlag(false)
        BackupRestorer.restore(ctx)
        fragment.verifyPermissions()
    }

    /**
     * A second function object that does nothing, with the same () -> Unit shape as NoOpActionOne.
     */
    object NoOpActionTwo : () -> Unit {
        override fun invoke() {
            // No operation (empty function)
        }
    }
}
