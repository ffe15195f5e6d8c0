/*
 * Suspend callback that starts a backup through BackupRunner, using the given activity and the
 * fragment's settings manager.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import androidx.fragment.app.FragmentActivity
import backup.BackupRunner
import kotlinx.coroutines.CoroutineScope

internal class StartBackupLambda constructor(private val activity: FragmentActivity, private val fragment: SettingsBackupFragment) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The fragment itself is passed as the last argument, after the fixed values false and
        // -1L.
        BackupRunner.runBackup(
            activity,
            false,
            -1L,
            fragment.settingsManager,
            fragment
        )
    }
}
