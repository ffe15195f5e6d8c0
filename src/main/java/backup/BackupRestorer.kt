package backup

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.db.database.WMUDatabase
import com.dorroro.adaptativealarm.receiver.SetAlarmsOnBootReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import settings.SettingsRepository
import java.io.File
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * A backup is the database zipped under its own name; a restore puts every table of the backup
 * in place of the current one and sets the alarms again.
 */
object BackupRestorer {
    private const val TAG = "cc:Restore"

    /** Told once a restore is over. */
    interface Callback {
        fun onDone()
    }

    /** The database, with its log written into it, zipped into [out]. */
    fun backup(context: Context, out: OutputStream, settings: SettingsRepository, onDone: () -> Unit) {
        // Recorded first, so that the backup holds its own date
        settings.setLastBackupDate(System.currentTimeMillis())
        writeDatabase(context, out)
        onDone()
    }

    /** Writes the log into the database, then zips the database into [out] under its own name. */
    fun writeDatabase(context: Context, out: OutputStream) {
        val app = context.applicationContext as WakeMeUpApplication
        app.database.openHelper.writableDatabase.query("PRAGMA wal_checkpoint(FULL)").use { it.moveToFirst() }
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry(WMUDatabase.DATABASE_NAME))
            context.getDatabasePath(WMUDatabase.DATABASE_NAME).inputStream().use { it.copyTo(zip) }
            zip.closeEntry()
        }
    }

    /**
     * Restores the backup [file]; [onDone] is told whether an error occurred.
     */
    suspend fun restore(context: Context, setAlarms: Boolean, file: File, settings: SettingsRepository,
                        onDone: suspend (Boolean) -> Unit) {
        val error = withContext(Dispatchers.IO) {
            try {
                restoreDatabase(context, file)
                settings.reload()
                if (setAlarms) SetAlarmsOnBootReceiver.rescheduleAlarms(context)
                false
            } catch (e: Exception) {
                Logger.error(TAG, "Restore failed: $e")
                true
            }
        }
        withContext(Dispatchers.Main) { onDone(error) }
    }

    /** Restores the last backup of the backup folder. */
    suspend fun restore(context: Context) {
        val settings = (context.applicationContext as WakeMeUpApplication).settingsRepository
        val file = BackupRunner.readBackup(context, settings) ?: return
        restore(context, true, file, settings) {}
    }

    private fun restoreDatabase(context: Context, file: File) {
        val unzipped = File(context.cacheDir, "restored_" + WMUDatabase.DATABASE_NAME)
        ZipInputStream(file.inputStream()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null && entry.name != WMUDatabase.DATABASE_NAME) entry = zip.nextEntry
            requireNotNull(entry) { "No database in the backup" }
            unzipped.outputStream().use { zip.copyTo(it) }
        }
        val database = (context.applicationContext as WakeMeUpApplication).database
        val db = database.openHelper.writableDatabase
        // Read as its own database: attaching it would turn write-ahead logging off, and with it
        // the triggers through which Room tells the screens of changes
        val backup = SQLiteDatabase.openDatabase(unzipped.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
        try {
            val tables = mutableListOf<String>()
            db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN " +
                "('android_metadata', 'room_master_table', 'sqlite_sequence')").use {
                while (it.moveToNext()) tables.add(it.getString(0))
            }
            backup.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { found ->
                val inBackup = mutableSetOf<String>()
                while (found.moveToNext()) inBackup.add(found.getString(0))
                tables.retainAll(inBackup)
            }
            database.runInTransaction(Runnable {
                for (table in tables) {
                    db.delete("`$table`", null, null)
                    backup.query("`$table`", null, null, null, null, null, null).use { rows ->
                        while (rows.moveToNext()) db.insert("`$table`", SQLiteDatabase.CONFLICT_NONE, ContentValues().apply {
                            for ((i, name) in rows.columnNames.withIndex()) when (rows.getType(i)) {
                                Cursor.FIELD_TYPE_NULL -> putNull(name)
                                Cursor.FIELD_TYPE_INTEGER -> put(name, rows.getLong(i))
                                Cursor.FIELD_TYPE_FLOAT -> put(name, rows.getDouble(i))
                                Cursor.FIELD_TYPE_STRING -> put(name, rows.getString(i))
                                else -> put(name, rows.getBlob(i))
                            }
                        })
                    }
                }
            })
        } finally {
            backup.close()
            unzipped.delete()
        }
    }
}
