/*
 * Shows a bottom sheet about an alarm edit that has been modified, with a go-back row and a cancel
 * row drawn by a SheetActionAdapter. c builds the sheet and keeps its BottomSheetBehavior, k
 * passes STATE_EXPANDED to that behavior, and each row click passes STATE_HIDDEN, with only the
 * go-back row notifying an OnCancelConfirmedListener.
 */
package com.dorroro.adaptativealarm.view.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dorroro.adaptativealarm.R

class ConfirmCancelEditDialog : BottomSheetDialogFragment(), SheetActionAdapter.OnActionClickListener {

    interface OnCancelConfirmedListener {
        fun onCancelConfirmed()
    }

    /**
     * Assigned only in c; k and onActionClick dereference it with !!, so c must run before either
     * of them or they throw.
     */
    private var behavior: BottomSheetBehavior<*>? = null
    private var hostContext: Context? = null
    private var callBack: OnCancelConfirmedListener? = null

    companion object {
        /**
         * The values are set straight on the new fragment, not put in its arguments, so a fragment
         * the system recreates will not have them.
         */
        fun newInstance(context: Context, callBack: OnCancelConfirmedListener): ConfirmCancelEditDialog {
            val frag = ConfirmCancelEditDialog()
            frag.hostContext = context
            frag.callBack = callBack
            return frag
        }
    }

    override fun c(bundle: Bundle?): Dialog {
        val dialog = super.c(bundle) as BottomSheetDialog
        val context = q()!!
        val title = context.resources.getString(R.string.alarm_has_been_modified)
        dialog.setTitle(title)

        val contentView = View.inflate(q(), R.layout.settings_confirm_restore_sheet, null)
        // The fakeShadow view of this shared layout is hidden for this sheet.
        contentView.findViewById<View>(R.id.fakeShadow).visibility = View.GONE
        val recyclerView = contentView.findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(q())
        // actions() fixes the row order (index 0 go back, index 1 cancel), and passing this routes
        // row clicks to onActionClick.
        recyclerView.adapter = SheetActionAdapter(actions(), this)
        dialog.setContentView(contentView)
        // The behavior is taken from the content view's parent, which only exists once
        // setContentView has placed the view in the dialog.
        behavior = BottomSheetBehavior.b(contentView.parent as View)
        return dialog
    }

    override fun k() {
        super.k()
        behavior!!.b(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * Rows are told apart later only by icon, so the two icons must stay distinct.
     */
    fun actions(): List<SheetAction> {
        val list = ArrayList<SheetAction>()
        val context = q()!!
        val resumeEdition = context.resources.getString(R.string.go_back_anyway)
        val restoreName =
                SheetAction(R.drawable.ic_arrow_back_24dp,
                        resumeEdition)
        list.add(restoreName)
        val cancel = q()!!.resources.getString(R.string.cancel)
        val cancelName =
                SheetAction(R.drawable.ic_cancel_24dp, cancel)
        list.add(cancelName)
        return list
    }

    override fun onActionClick(item: SheetAction) {
        // Every row hides the sheet; the object q() returns must implement
        // OnCancelConfirmedListener, or the cast below throws.
        behavior!!.b(BottomSheetBehavior.STATE_HIDDEN)
        // Only the "go back anyway" action confirms leaving the edition
        if (item.icon == R.drawable.ic_arrow_back_24dp && q() != null) {
            (q() as OnCancelConfirmedListener).onCancelConfirmed()
        }
    }

    override fun l() {
        super.l()
    }


}
