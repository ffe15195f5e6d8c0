/*
 * Suspend callback that passes the status string to the fragment's handler for denied write
 * permission during online restore.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

internal class OnlineRestoreDeniedRef(private val fragment: SettingsBackupFragment) :
        suspend (String) -> Unit {
        override suspend fun invoke(status: String) {
            fragment.onWritePermissionDeniedForOnlineRestore(status)
        }
    }
