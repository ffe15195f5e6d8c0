/*
 * show does nothing until build has given the sheet a context; it then stacks the title, the text
 * and the buttons in one column, with the negative button above the positive.
 */
package com.maxkeppeler.sheets.info

import android.app.Activity
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Stand-in for the "sheets" library's information sheet (not served by a registry): a bottom
 * sheet that shows a title, a text and up to two buttons, each closing the sheet.
 */
class InfoSheet {
    private var context: Context? = null
    private var title: Int? = null
    private var text: CharSequence = ""
    private val buttons = mutableListOf<Pair<Int, () -> Unit>>()

    fun build(context: Context, setup: InfoSheet.() -> Unit): InfoSheet {
        this.context = context
        setup()
        return this
    }

    fun title(titleRes: Int) {
        title = titleRes
    }

    fun content(text: String) {
        this.text = text
    }

    fun onNegative(textRes: Int, listener: () -> Unit) {
        buttons.add(0, textRes to listener)
    }

    fun onPositive(textRes: Int, listener: () -> Unit) {
        buttons.add(textRes to listener)
    }

    /** The activity the sheet shows in. */
    fun requireActivity(): Activity = context as Activity

    fun show() {
        val context = context ?: return
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            title?.let { addView(TextView(context).apply { setText(it); textSize = 20f }) }
            addView(TextView(context).apply { this.text = this@InfoSheet.text })
            for ((textRes, listener) in buttons) {
                addView(Button(context).apply {
                    setText(textRes)
                    setOnClickListener { dialog.dismiss(); listener() }
                })
            }
        })
        dialog.show()
    }
}
