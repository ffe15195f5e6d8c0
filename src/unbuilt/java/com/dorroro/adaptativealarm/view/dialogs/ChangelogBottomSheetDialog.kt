/*
 * Shows the changelog as a bottom sheet. onCreateDialog inflates the sheet layout into the dialog
 * and keeps the BottomSheetBehavior of the view's parent. onStart then uses that behavior to
 * collapse the sheet each time the fragment starts. A listener passed to create is told when the
 * dialog is cancelled.
 */
package com.dorroro.adaptativealarm.view.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.view.View
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.common.views.RoundedBottomSheetDialogFragment

class ChangelogBottomSheetDialog : RoundedBottomSheetDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Show bottom sheet with title
        dialog.setTitle(requireActivity().getResources().getString(R.string.changelog))

        val contentView = View.inflate(context, R.layout.changelog_dialog_sheet, null)
        dialog.setContentView(contentView)

        // The behavior is looked up on the container that the dialog wraps around the content, not
        // on the content view itself. onStart depends on this having run first, since behavior is
        // read there with !!.
        behavior = BottomSheetBehavior.from(contentView.parent as View)

        return dialog
    }

    override fun onStart() {
        super.onStart()
        behavior!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    private var behavior: BottomSheetBehavior<*>? = null

    //Notified when the dialog is cancelled
    private var cancelListener: CancelCallback? = null

    interface CancelCallback {
        fun onCancelled()
    }

    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        cancelListener?.onCancelled()
    }

    companion object {
        fun create(context: Context, listener: CancelCallback): ChangelogBottomSheetDialog{
            val dialog = ChangelogBottomSheetDialog()

            dialog.cancelListener = listener

            return dialog
        }
    }
}
