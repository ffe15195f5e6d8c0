/*
 * Lets the user choose a maximum automatic snooze of 1 to 99 minutes on a NumberPicker, with the
 * current choice held in maxMinutes. newInstance seeds maxMinutes through setCallback. The picker
 * is loaded from maxMinutes when the view is built, and every picker change copies its value back.
 * b() saves maxMinutes to the Bundle under KEY_MAX_MINUTES and a(Bundle) reads it back. OK reports
 * maxMinutes through onValueSelected and then calls f(), whose override reports onDismissed before
 * calling super.f().
 */
package com.dorroro.adaptativealarm.view.dialogs

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.NumberPicker
import com.dorroro.adaptativealarm.R

/**
 * Provides a dialog for the user to pick the maximum automatic snooze, in minutes.
 */
class MaxAutoSnoozeDialog : DialogFragment() {
    /**
     * Stays null unless setCallback runs, since it is not kept in the Bundle; while null, neither
     * onValueSelected nor onDismissed is sent.
     */
    private var callback: Callback? = null
    /**
     * Starts at 0, which is outside the picker's 1..99 range, until setCallback or a saved Bundle
     * supplies a value.
     */
    private var maxMinutes: Int = 0

    /* Views */
    private var minutesPicker: NumberPicker? = null

    override fun a(savedInstanceState: Bundle?) {
        super.a(savedInstanceState)
        val window = t().window
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        if (savedInstanceState != null) {
            maxMinutes = savedInstanceState.getInt(KEY_MAX_MINUTES)
        }
    }

    override fun b(outState: Bundle) {
        super.b(outState)
        outState.putInt(KEY_MAX_MINUTES, maxMinutes)
    }

    override fun a(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.max_auto_snooze_picker, container, false)
        minutesPicker = view.findViewById(R.id.minutes_picker) as NumberPicker
        minutesPicker!!.minValue = 1
        minutesPicker!!.maxValue = 99
        // Loads the picker from maxMinutes; the sync below copies the picker's value back, so both
        // agree before the first change.
        minutesPicker!!.value = maxMinutes

        /* Set initial value */
        syncValueFromPicker()

        minutesPicker!!.setOnValueChangedListener { _, _, _ -> syncValueFromPicker() }

        val okButton = view.findViewById(R.id.ok) as Button
        // onValueSelected is sent before f(), so the callback gets the chosen minutes first and
        // onDismissed from the f() override after that.
        okButton.setOnClickListener {
            notifyValueSelected()
            f()
        }

        val cancelButton = view.findViewById(R.id.cancel) as Button
        // Only calls cancel when h() returns non-null; otherwise the click does nothing.
        cancelButton.setOnClickListener { h()?.cancel() }

        return view
    }

    override fun c(savedInstanceState: Bundle?): Dialog {
        val dialog = super.c(savedInstanceState)
        dialog.setTitle(R.string.maximum_automatic_snooze)
        return dialog
    }

    /**
     * Each pass through c() also runs the f() override, so onDismissed is reported on this path as
     * well as after OK.
     */
    override fun c() {
        super.c()
        f()
    }

    override fun f() {
        // Copying callback to a local lets the null check and the call use the same reference.
        val mCallback = callback
        if (mCallback != null) {
            mCallback.onDismissed(this)
        }
        super.f()
    }

    override fun l() {
        super.l()
    }

    /* Helpers */

    private fun syncValueFromPicker() {
        // Does nothing while minutesPicker is still null, before the view has been built.
        val picker = minutesPicker
        if (picker != null) {
            maxMinutes = picker.value
        }
    }

    private fun notifyValueSelected() {
        val mCallback = callback
        if (mCallback != null) {
            mCallback.onValueSelected(this, maxMinutes)
        }
    }

    /* Factory methods */
    fun setCallback(callBack: Callback, maxMinutes: Int) {
        // The starting minutes set here are replaced in a(Bundle) whenever a saved Bundle is
        // present.
        callback = callBack
        this.maxMinutes = maxMinutes
    }

    /* Callback Interface */

    interface Callback {
        fun onValueSelected(dialog: MaxAutoSnoozeDialog, minutes: Int)
        fun onDismissed(dialog: MaxAutoSnoozeDialog)
    }

    companion object Factory {

        /**
         * b() writes maxMinutes under this key and a(Bundle) reads it back.
         */
        private const val KEY_MAX_MINUTES = "max"

        fun newInstance(
                callBack: Callback,
                minutes: Int): MaxAutoSnoozeDialog {

            val dialog = MaxAutoSnoozeDialog()
            dialog.setCallback(callBack, minutes)
            return dialog
        }

    }

}
