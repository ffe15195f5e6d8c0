/*
 * Shows an untitled dialog on a transparent window, with a close button and a button that opens
 * battery-optimization settings. Both buttons cancel the dialog, and the settings button first
 * launches the settings screen. The dialog dismisses itself on every pause, so leaving for
 * settings or the background closes it.
 */
package com.dorroro.adaptativealarm.alarmlist.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import databinding.DontKillMyAppBinding
import battery.BatteryOptimizationHelper

class DontKillMyAppDialog : DialogFragment() {

    companion object {
        fun newInstance(): DontKillMyAppDialog = DontKillMyAppDialog()
    }

    private var binding: DontKillMyAppBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, which sets binding back to null.
     */
    private val viewBinding get() = binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The no-title feature must be requested before content is added, so it goes right after
        // the base dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This changes the host activity's window, not the dialog's.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DontKillMyAppBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Any pause, including the one caused by opening settings at the button below, removes the
        // dialog.
        this@DontKillMyAppDialog.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.closeButton.setOnClickListener {
            this@DontKillMyAppDialog.dialog?.cancel()
        }

        viewBinding.openSettingsButton.setOnClickListener {
            BatteryOptimizationHelper.openSettings(requireActivity())
            this@DontKillMyAppDialog.dialog?.cancel()
        }

    }

}
