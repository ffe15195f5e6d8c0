/*
 * Suspend callback that passes the status string to the fragment's handler for granted write
 * permission during online backup.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

internal class OnlineBackupGrantedRef(private val fragment: SettingsBackupFragment) :
        suspend (String) -> Unit {
        override suspend fun invoke(status: String) {
            fragment.onWritePermissionGrantedForOnlineBackup(status)
        }
    }
