/*
 * Lets the user type a new night mode timer length as a positive whole number. newInstance sets
 * the callback and the starting duration, and the EditText is filled from duration. A watcher
 * enables OK only while the text parses as an Int greater than zero. OK parses the text, widens it
 * to Long, passes it to onDurationSelected and then calls f(). Cancelling reports onDismissed
 * through onCancel. b() saves duration under KEY_DURATION, but typed text is never written back to
 * it.
 */
package com.dorroro.adaptativealarm.view.dialogs

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dorroro.adaptativealarm.R

/**
 * Provides a dialog for the user to change the duration of a night mode timer.
 */
class NightModeTimerLengthDialog : DialogFragment() {
    private var callback: Callback? = null
    /**
     * Stored as a Long, but the entry is parsed as an Int, so a starting value above 2147483647
     * can be displayed yet never passes the watcher's check.
     */
    private var duration: Long = 0

    /* Views */
    private var titleView: TextView? = null
    private var durationEditText: EditText? = null

    override fun a(savedInstanceState: Bundle?) {
        super.a(savedInstanceState)
        val window = t().window
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        if (savedInstanceState != null) {
            duration = savedInstanceState.getLong(KEY_DURATION)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        notifyDismissed()
    }

    override fun b(outState: Bundle) {
        super.b(outState)
        outState.putLong(KEY_DURATION, duration)
    }

    override fun a(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.night_mode_duration_dialog_preferences, container, false)

        val okButton = view.findViewById(R.id.ok) as Button
        okButton.setOnClickListener {
            notifyValueSelected()
            f()
        }

        titleView = view.findViewById(R.id.title) as TextView
        val resources = t().resources
        // The title is always this string resource; there is no caller-supplied title in this
        // dialog.
        titleView!!.text = resources.getString(R.string.night_mode_timer_remaining_time_dialog_title)

        durationEditText = view.findViewById(R.id.temp_et) as EditText
        durationEditText!!.setText(duration.toString())
        // The watcher is added after setText, so the starting text is not checked and OK begins in
        // the state the layout gives it.
        durationEditText!!.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(editable: Editable) {}

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Stays null when the text fails to parse, which the check below treats the same
                // as a non-positive number.
                var messageEntered: Int? = null
                if (charSequence != null && !TextUtils.isEmpty(charSequence.toString())) {
                    try {
                        // Integer.valueOf throws for non-digits or values outside Int range, for
                        // example "3000000000", which leaves messageEntered null.
                        messageEntered = Integer.valueOf(charSequence.toString())
                    } catch (e: NumberFormatException) {
                        /* silently fail */
                    }

                    // Zero and negatives disable OK: "0" or "-5" turns it grey_700 and disabled,
                    // while "15" turns it app_700 and enabled.
                    if (messageEntered == null || messageEntered <= 0) {
                        okButton.setTextColor(ContextCompat.getColor(t(), R.color.grey_700))
                        okButton.isEnabled = false
                    } else {
                        okButton.setTextColor(ContextCompat.getColor(t(), R.color.app_700))
                        okButton.isEnabled = true
                    }
                }
                else {
                    okButton.setTextColor(ContextCompat.getColor(t(), R.color.grey_700))
                    okButton.isEnabled = false
                }
            }
        })

        val cancelButton = view.findViewById(R.id.cancel) as Button
        // cancel() on a non-null h() yields Unit, so the Elvis branch runs only when h() is null.
        cancelButton.setOnClickListener {
            // onDismissed comes from onCancel, and is reported directly here only when h() returns null.
            h()?.cancel() ?: notifyDismissed()
        }

        return view
    }

    /**
     * Asks for the keyboard on durationEditText with SHOW_IMPLICIT, even though a(Bundle) set the
     * window to SOFT_INPUT_STATE_ALWAYS_HIDDEN.
     */
    override fun D() {
        super.D()
        /* Show the soft keyboard */
        val imm = t().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(durationEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * f() is not overridden here, so this path sends no onDismissed.
     */
    override fun c() {
        super.c()
        f()
    }

    override fun l() {
        super.l()
    }

    /* Helpers */

    private fun notifyValueSelected() {
        // When the watcher enabled OK, the text is a positive Int, so "45" reaches the callback as
        // 45L.
        if (callback != null) {
            val enteredValue = durationEditText!!.text.toString();
            if (!TextUtils.isEmpty(enteredValue)) {
                val targetDuration = Integer.parseInt(enteredValue);
                callback!!.onDurationSelected(this, targetDuration.toLong())
            }
        }
    }

    /**
     * Called from onCancel and from the Cancel button when h() is null.
     */
    private fun notifyDismissed() {
        if (callback != null) {
            callback!!.onDismissed()
        }
    }

    /* Callback Interface */

    interface Callback {
        fun onDurationSelected(dialog: NightModeTimerLengthDialog, duration: Long)
        fun onDismissed()
    }

    companion object Factory {

        /**
         * b() writes duration as a Long under this key and a(Bundle) reads it back with getLong.
         */
        private const val KEY_DURATION = "temp"

        /**
         * Sets the callback and starting duration directly on the new instance.
         */
        fun newInstance(
                callBack: Callback,
                duration: Long): NightModeTimerLengthDialog {

            val dialog = NightModeTimerLengthDialog()
            dialog.callback = callBack
            dialog.duration = duration
            return dialog
        }

    }

}
