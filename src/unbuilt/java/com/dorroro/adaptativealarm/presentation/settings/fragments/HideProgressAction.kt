package com.dorroro.adaptativealarm.presentation.settings.fragments

import android.view.View

/**
 * Callable form of hideProgress that may be invoked from any thread, because the view work is
 * posted to the UI thread.
 */
internal class HideProgressAction(private val fragment: SettingsBackupFragment) : () -> Unit {
        private fun SettingsBackupFragment.hideProgress() {
            binding.progressHorizontal.visibility = View.GONE
            updateGdriveVisibilityAction()
        }

        // Runs on the UI thread only while the fragment is still attached to an activity
        private fun postHideProgress() {
            fragment.activity?.runOnUiThread { fragment.hideProgress() }
        }

        override fun invoke(){
            return postHideProgress()
        }
    }
