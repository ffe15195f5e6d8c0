/*
 * Wraps the fragment's handler for granted backup write permission as a suspend callback that
 * takes the status string.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

internal class BackupPermissionGrantedRef(private val fragment: SettingsBackupFragment) : suspend (String) -> Unit {
        override suspend fun invoke(status: String) {
            fragment.onWritePermissionGrantedForBackup(status)
        }
    }
