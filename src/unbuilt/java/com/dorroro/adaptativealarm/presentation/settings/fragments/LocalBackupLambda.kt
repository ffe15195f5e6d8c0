/*
 * Runs after a local backup completes: it logs that fact, then runs the verification step on the
 * main dispatcher.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

    internal class LocalBackupLambda(private val fragment: SettingsBackupFragment) :
        suspend () -> Unit {
        override suspend fun invoke() {
            Logger.log("dorroro:BackupFrg", "Local backup is done.")
            // The caller stays suspended until the main-thread verification step returns.
            withContext(
                Dispatchers.Main,
                VerifyLocalBackupLambda(fragment)
            )
        }
    }
