package com.maxkeppeler.sheets.info

import android.content.Context
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Stand-in for the "sheets" library's information sheet (not served by a registry): a bottom
 * sheet that shows a text.
 */
class InfoSheet {
    private var context: Context? = null
    private var text: CharSequence = ""

    fun build(context: Context, setup: InfoSheet.() -> Unit): InfoSheet {
        this.context = context
        setup()
        return this
    }

    fun content(text: String) {
        this.text = text
    }

    fun show() {
        val context = context ?: return
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        BottomSheetDialog(context).apply {
            setContentView(TextView(context).apply {
                this.text = this@InfoSheet.text
                setPadding(padding, padding, padding, padding)
            })
        }.show()
    }
}
