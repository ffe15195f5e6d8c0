package com.dorroro.adaptativealarm.presentation.settings.fragments

import android.content.Context
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.backup.BackupHelper
import com.dorroro.adaptativealarm.backup.BackupRestorer
import com.dorroro.adaptativealarm.receiver.SetAlarmsOnBootReceiver
import com.dorroro.adaptativealarm.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsBackupFragment {
    /**
     * Once a restore reports done, a new backup is written using the given context.
     */
    class BackupDoneCallback(private val context: Context): BackupRestorer.Callback {
        override fun onDone() {
            BackupHelper.backup(context)
        }
    }

    private suspend fun alarmRestoreCoroutine(ctx: Context, fragment: SettingsBackupFragment) {
        SetAlarmsOnBootReceiver.setAlarms(ctx)
        // Storage preparation, scheduling and hiding the progress run on the main thread, only
        // after setAlarms has finished on the caller's dispatcher; ctx must be the
        // WakeMeUpApplication instance or the cast throws.
        withContext(Dispatchers.Main) {
            AppUtils.getBackupStorage(ctx).prepare(ctx)
            (ctx as WakeMeUpApplication).alarmScheduler.scheduleAll()
            hideProgressAction(fragment)
        }
    }

    object NoOpActionOne : () -> Unit {
        override fun invoke() {
            // No operation
        }
    }

    private suspend fun refreshAfterSuspendCoroutine(fragment: SettingsBackupFragment) {
        verifyPermissionsEntry(fragment)
    }

    private suspend fun loadThenRefreshCoroutine(fragment: SettingsBackupFragment) {
        // Settings are loaded first so the permission check sees them.
        getSettingsManager(fragment).loadSettings()
        verifyPermissionsEntry(fragment)
    }

    private suspend fun refreshCoroutine(fragment: SettingsBackupFragment) {
        verifyPermissionsEntry(fragment)
    }

    private suspend fun refreshCoroutineAlt(fragment: SettingsBackupFragment) {
        verifyPermissionsEntry(fragment)
    }

    private suspend fun backupRestoreCoroutine(ctx: Context, fragment: SettingsBackupFragment) {
        val appCtx = ctx.applicationContext
        // The backup flag is set to false before the restore starts, and permissions are verified
        // only after restore returns.
        AppUtils.getSettingsRepository(appCtx).updateBackupFlag(false)
        BackupRestorer.restore(ctx)
        verifyPermissionsEntry(fragment)
    }

    private suspend fun backupRestoreCoroutineAlt(ctx: Context, fragment: SettingsBackupFragment) {
        val appCtx = ctx.applicationContext
        AppUtils.getSettingsRepository(appCtx).updateBackupFlag(false)
        BackupRestorer.restore(ctx)
        verifyPermissionsEntry(fragment)
    }

    object NoOpActionTwo : () -> Unit {
        override fun invoke() {
            // No operation (empty function)
        }
    }
}
