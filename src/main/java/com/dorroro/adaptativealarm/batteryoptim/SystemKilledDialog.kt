package com.dorroro.adaptativealarm.batteryoptim

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dorroro.adaptativealarm.R

/**
 * Warns that Android stopped the app, and offers to set the alarms again.
 */
class SystemKilledDialog : DialogFragment() {
    private var resetAction: () -> Unit = {}

    fun setResetAction(action: () -> Unit): SystemKilledDialog {
        resetAction = action
        return this
    }

    /** Kept through a rotation, so that the caller's reset action still runs. */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.system_killed_title)
            .setMessage(R.string.system_killed_text)
            .setPositiveButton(R.string.system_killed_reset) { _, _ -> resetAction() }
            .setNegativeButton(R.string.cancel, null)
            .create()
}
