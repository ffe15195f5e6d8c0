package backup

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import gdrive.GoogleDriveHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import settings.SettingsRepository

/**
 * Local backups: the database, zipped into backup.zip in the folder the user picked.
 */
object BackupRunner {
    private const val TAG = "cc:Backup"
    const val BACKUP_FILE = "backup.zip"

    /**
     * Writes a backup when a folder is set; [auto] backups then clear the pending request.
     * Returns whether a backup was written.
     */
    suspend fun runBackup(context: Context, auto: Boolean, alarmId: Long, settings: SettingsRepository,
                          onDone: (() -> Unit)?): Boolean = withContext(Dispatchers.IO) {
        val folder = settings.backupFolder?.let { DocumentFile.fromTreeUri(context, it) }
        if (folder == null || !folder.canWrite()) {
            Logger.log(TAG, "No backup folder")
            return@withContext false
        }
        val file = folder.findFile(BACKUP_FILE) ?: folder.createFile("application/zip", BACKUP_FILE)
            ?: return@withContext false
        context.contentResolver.openOutputStream(file.uri, "wt")?.use { BackupRestorer.writeDatabase(context, it) }
        if (auto) settings.setBackupPending(false)
        Logger.log(TAG, "Backup written after alarm $alarmId changed")
        onDone?.invoke()
        true
    }

    /** Told how an online backup or restore went. */
    interface Callback {
        suspend fun onRestoreComplete(error: Boolean)
        fun onBackupComplete(error: Boolean)
        fun onSyncProgress(progress: Float)
    }

    /** The backup file of the backup folder, copied into the cache, or null when there is none. */
    fun readBackup(context: Context, settings: SettingsRepository): java.io.File? {
        val folder = settings.backupFolder?.let { DocumentFile.fromTreeUri(context, it) } ?: return null
        val backup = folder.findFile(BACKUP_FILE) ?: return null
        val file = java.io.File(context.cacheDir, BACKUP_FILE)
        context.contentResolver.openInputStream(backup.uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            ?: return null
        return file
    }

    /** The online backup: the backup is written to the drive. */
    suspend fun startAutoBackup(context: Context, auto: Boolean, alarmId: Long, settings: SettingsRepository,
                                callback: Callback) {
        val written = withContext(Dispatchers.IO) {
            if (!GoogleDriveHelper.isConnected(context)) return@withContext false
            GoogleDriveHelper.newFile(context, BACKUP_FILE).outputStream().use {
                BackupRestorer.backup(context, it, settings) {}
            }
            if (auto) settings.setBackupPending(false)
            Logger.log(TAG, "Online backup written after alarm $alarmId changed")
            true
        }
        callback.onBackupComplete(!written)
    }

    /** The online restore: the drive's backup is restored. */
    suspend fun restore(context: Context, callback: Callback) {
        val file = GoogleDriveHelper.file(context, BACKUP_FILE)
        if (file == null) {
            callback.onRestoreComplete(true)
            return
        }
        val settings = (context.applicationContext as com.dorroro.adaptativealarm.WakeMeUpApplication).settingsRepository
        BackupRestorer.restore(context, true, file, settings) { callback.onRestoreComplete(it) }
    }

    /** Disconnects the drive, then runs [onDone]. */
    fun run(context: Context, onDone: () -> Unit) {
        GoogleDriveHelper.disconnect(context)
        onDone()
    }
}
