/*
 * Shows a bottom-sheet confirmation for a restore, titled with a warning string, and runs lambdas
 * supplied by the caller when its positive or negative button is tapped. Callers chain
 * setPositiveCallback and setNegativeCallback, then call showSafely, which refuses to show once
 * state has been saved. The view binding exists only between onCreateView and onDestroyView, and
 * onViewCreated wires the two buttons to the callback fields.
 */
package com.dorroro.adaptativealarm.presentation.settings.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.common.views.RoundedBottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import databinding.ConfirmRestoreBinding

class ConfirmRestoreDialog : RoundedBottomSheetDialogFragment() {

    private var _binding: ConfirmRestoreBinding? = null
    /**
     * Non-null access to _binding; throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Runs with this dialog as receiver; the default does nothing, so with no callback set, a tap
     * leaves the sheet open.
     */
    private var positiveCallback: (ConfirmRestoreDialog
    .() -> Unit) = {}
    private var negativeCallback: (ConfirmRestoreDialog
    .() -> Unit) = {}

    /**
     * Set in onSaveInstanceState and never cleared here, so after the first save showSafely does
     * nothing on this instance.
     */
    private var stateSaved = false



    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setTitle(requireActivity().resources.getString(R.string.restore_will_delete_all))
        return dialog
    }


    /**
     * Skips show when the manager or this fragment has saved state, because committing a show
     * transaction after state is saved throws.
     */
    fun showSafely(manager: FragmentManager, tag: String) {
        if (manager.isStateSaved) {
            return
        }

        if (stateSaved) {
            return
        }

        show(manager, tag)
    }

    /**
     * Returns this so the setters can be chained before showSafely.
     */
    fun setNegativeCallback(negativeCallback: ConfirmRestoreDialog.() -> Unit): ConfirmRestoreDialog =
        this.apply {
            this.negativeCallback = negativeCallback
        }

    fun setPositiveCallback(positiveCallback: ConfirmRestoreDialog.() -> Unit): ConfirmRestoreDialog =
        this.apply {
            this.positiveCallback = positiveCallback
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ConfirmRestoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        stateSaved = true
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = this
        // Each tap reads the callback field at click time, so callbacks set after the view is
        // created still apply.
        binding.positive.setOnClickListener { positiveCallback(dialog) }
        binding.negative.setOnClickListener { negativeCallback(dialog) }
    }

    companion object {

    }

}
