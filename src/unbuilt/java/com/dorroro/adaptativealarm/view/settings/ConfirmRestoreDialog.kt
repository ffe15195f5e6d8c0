/*
 * Shows a bottom sheet that asks the user to confirm or cancel a restore, and reports the choice
 * to a RestoreCallback. newInstance sets the context and callback. The dialog-building override
 * fills a RecyclerView with two options through RestoreAdapter and keeps the sheet's
 * BottomSheetBehavior. The later override passes STATE_EXPANDED to that behavior, and the click
 * handler passes STATE_HIDDEN. showSafely declines to show the sheet once stateSaved is set or
 * when the manager's check returns true.
 */
package com.dorroro.adaptativealarm.view.settings

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.o
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dorroro.adaptativealarm.R

class ConfirmRestoreDialog : BottomSheetDialogFragment(), RestoreAdapter.RestoreItemListener {

    /**
     * Set by the override that receives outState and never cleared, so showSafely will not show
     * this instance afterwards.
     */
    private var stateSaved: Boolean = false
    private var mContext: Context? = null
    /**
     * Null when the fragment is built without newInstance; clicks then only hide the sheet and
     * report nothing.
     */
    private var callback: RestoreCallback? = null
    private var behavior: BottomSheetBehavior<*>? = null


    interface RestoreCallback {
        fun onConfirm()
        fun onCancel()
    }

    companion object {
        /**
         * The context and callback are plain fields. A fragment built through the no-argument
         * constructor gets neither, and falls back to the context of its host.
         */
        fun newInstance(context: Context, callBack: RestoreCallback): ConfirmRestoreDialog {
            var confirmRestoreDialog = ConfirmRestoreDialog()
            confirmRestoreDialog.mContext = context
            confirmRestoreDialog.callback = callBack
            return confirmRestoreDialog
        }
    }


    override fun c(savedInstanceState: Bundle?): Dialog {
        val dialog = super.c(savedInstanceState) as BottomSheetDialog
        // Keeps the context from newInstance when there is one. buildOptions dereferences mContext
        // with !!, so it must be non-null before that call.
        mContext = mContext ?: q()
        dialog.setTitle(mContext!!.resources.getString(R.string.restore_will_delete_all))
        // Get the content View
        val contentView = View.inflate(q(), R.layout.settings_confirm_restore_sheet, null)
        // Hide shadow on top of the option list
        val fakeShadow = contentView.findViewById<View>(R.id.fakeShadow)
        fakeShadow.visibility = View.GONE
        // Initialize the recycler view
        val recyclerView = contentView.findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView.setHasFixedSize(true)
        // Set layout manager
        recyclerView.layoutManager = LinearLayoutManager(q())
        // Set the adapter
        recyclerView.adapter = RestoreAdapter(buildOptions(), this)
        // Set the view
        dialog.setContentView(contentView)
        // Stored for k and onItemClick, which both use it with !!, so they depend on this method
        // having run first.
        behavior = BottomSheetBehavior.b(contentView.getParent() as View)

        return dialog
    }

    override fun k() {
        super.k()
        behavior!!.b(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * Build the options for the dialog: confirm the restore or cancel it.
     */
    private fun buildOptions(): List<RestoreOption> {
        // Create the result object
        val options = ArrayList<RestoreOption>()

        // Ok goes here
        options.add(RestoreOption(
                R.drawable.ic_settings_backup_restore_app500_24px,
                mContext!!.resources.getString(R.string.restore_confirm_title)))


        // The second option; onItemClick recognises it by this icon.
        options.add(RestoreOption(R.drawable.ic_cancel_app500_24dp, mContext!!.resources.getString(R.string.cancel)))

        return options
    }


    override fun onItemClick(opt: RestoreOption) {

        behavior!!.b(BottomSheetBehavior.STATE_HIDDEN)

        // Options are told apart by icon resource, not by position or title, so the two icons in
        // buildOptions must stay distinct. A click on any other icon triggers neither callback.
        if (opt.iconRes == R.drawable.ic_settings_backup_restore_app500_24px) {

            if (callback != null)
                callback!!.onConfirm()
        } else if (opt.iconRes == R.drawable.ic_cancel_app500_24dp) {

            if (callback != null)
                callback!!.onCancel()
        }

    }

    override fun b(outState: Bundle) {
        stateSaved = true
        super.b(outState)
    }

    /**
     * Returns without showing when either guard holds; otherwise passes manager and tag to a.
     */
    fun showSafely(manager: o, tag: String) {
        if (manager.f())
            return
        else if (stateSaved)
            return
        else
            a(manager, tag)
    }

    override fun l() {
        super.l()
    }

}
