/*
 * Builds an alert dialog that shows a changelog list inflated from a layout, with the changelog
 * title and a single OK button that closes it. The inflated view is handed straight to the builder
 * as the dialog's content, so no parent is needed at inflate time.
 */
package com.dorroro.adaptativealarm.view.changelog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import com.dorroro.adaptativealarm.R
import it.gmariotti.changelibs.library.view.ChangeLogRecyclerView

/**
 * A simple DialogFragment containing a changelog
 */
class ChangelogDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val changelogRecyclerView
                = inflater.inflate(R.layout.changelog_dialog_layout, null) as ChangeLogRecyclerView

        return AlertDialog.Builder(activity!!, R.style.ChangelogAppCompatAlertDialogStyle)
            .setTitle(R.string.changelog)
            .setView(changelogRecyclerView)
            .setPositiveButton(R.string.ok, DismissClickListener.instance)
            .create()
    }

    private class DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {
            di!!.dismiss()
        }

        companion object {
            /**
             * The listener has no fields, so this one shared instance can serve every dialog built
             * here.
             */
            val instance = DismissClickListener()
        }
    }
}
