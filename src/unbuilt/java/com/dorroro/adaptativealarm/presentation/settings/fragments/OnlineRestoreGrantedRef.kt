/*
 * Suspend callback that passes the status string to the fragment's handler for granted write
 * permission during online restore.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

internal class OnlineRestoreGrantedRef(private val fragment: SettingsBackupFragment) :
        suspend (String) -> Unit {
        override suspend fun invoke(status: String) {
            fragment.onWritePermissionGrantedForOnlineRestore(status)
        }
    }
