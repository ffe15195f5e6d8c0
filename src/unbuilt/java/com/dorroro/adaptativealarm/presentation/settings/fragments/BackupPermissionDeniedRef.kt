/*
 * Adapts the fragment's handler for denied backup write permission into a suspend callback that
 * takes the status string.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

internal class BackupPermissionDeniedRef(private val fragment: SettingsBackupFragment) :
        suspend (String) -> Unit {
        override suspend fun invoke(status: String) {
            fragment.onWritePermissionDeniedForBackup(status)
        }
    }
