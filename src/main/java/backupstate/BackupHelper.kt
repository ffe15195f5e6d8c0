package backupstate

import android.content.Context
import backup.BackupRunner
import com.dorroro.adaptativealarm.WakeMeUpApplication
import kotlinx.coroutines.launch

/**
 * The state of the backup in progress, kept in the settings so that the alarm list does not ask
 * for another backup while one runs.
 */
object BackupHelper {
    private fun settings(context: Context) = (context.applicationContext as WakeMeUpApplication).settingsRepository

    fun markInProgress(context: Context) = settings(context).setBackupInProgress(true)

    fun beginSession(context: Context) = markInProgress(context)

    fun prepareSession(context: Context) = markInProgress(context)

    fun endSession(context: Context) = settings(context).setBackupInProgress(false)

    fun clearProgressFlag(context: Context) = endSession(context)

    fun notifyFinished(context: Context) = endSession(context)

    /** A backup into the backup folder, after a restore. */
    fun backup(context: Context) {
        val app = context.applicationContext as WakeMeUpApplication
        app.applicationScope.launch { BackupRunner.runBackup(app, false, -1L, app.settingsRepository, null) }
    }
}
