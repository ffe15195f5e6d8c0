/*
 * Main-thread follow-up to a local backup: it hides the progress indicator and then runs the
 * permission check, logging before each step.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import kotlinx.coroutines.CoroutineScope
import logging.Logger

internal class VerifyLocalBackupLambda(private val fragment: SettingsBackupFragment) :
        suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            Logger.log("dorroro:BackupFrg", "Local backup is done. Stop restore")
            // The progress indicator is hidden before the permission check starts.
            fragment.hideProgressAction()

            Logger.log("dorroro:BackupFrg", "Local backup is done. Verify")
            fragment.verifyPermissionsEntry()
        }
    }
