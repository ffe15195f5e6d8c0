package backup

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.dorroro.adaptativealarm.db.database.WMUDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import settings.SettingsRepository
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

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
        val database = context.getDatabasePath(WMUDatabase.DATABASE_NAME)
        context.contentResolver.openOutputStream(file.uri, "wt")?.use { out ->
            ZipOutputStream(out).use { zip ->
                zip.putNextEntry(ZipEntry(WMUDatabase.DATABASE_NAME))
                database.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        if (auto) settings.setBackupPending(false)
        Logger.log(TAG, "Backup written after alarm $alarmId changed")
        onDone?.invoke()
        true
    }
}
