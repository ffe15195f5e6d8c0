/*
 * Lets the user type a minimum or maximum temperature as a whole number, under a title that the
 * caller supplies. newInstance sets title, callback and the starting temperature. The EditText is
 * filled from temperature, and a watcher enables OK only while the text is non-empty. OK parses
 * the text and passes it to onTemperatureSelected, then calls f(). Cancelling reports onDismissed
 * through onCancel, or directly when h() is null. Only temperature goes into the Bundle; title and
 * callback do not.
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
 * Provides a dialog for the user to enter a minimum or maximum temperature.
 */
class MinimumMaximumTemperatureDialog : DialogFragment() {
    private var callback: Callback? = null
    private var title: String? = null
    /**
     * Holds only the starting value, because typing never writes back to it, so b() saves the
     * value the dialog opened with rather than the edited text.
     */
    private var temperature: Int = 0

    /* Views */
    private var titleView: TextView? = null
    private var tempEditText: EditText? = null

    override fun a(savedInstanceState: Bundle?) {
        super.a(savedInstanceState)
        val window = t().window
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        if (savedInstanceState != null) {
            temperature = savedInstanceState.getInt(KEY_TEMPERATURE)
        }
    }

    /**
     * Every cancel of the dialog reports onDismissed from here, and the Cancel button depends on
     * this path.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        notifyDismissed()
    }

    override fun b(outState: Bundle) {
        super.b(outState)
        outState.putInt(KEY_TEMPERATURE, temperature)
    }

    override fun a(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.minimum_maximum_temperature_picker_preferences, container, false)

        val displayedTemps = Array(600, {i -> (i - 300).toString()})

        val okButton = view.findViewById(R.id.ok) as Button
        // Text that does not parse as an Int, such as "-", keeps OK enabled, but
        // notifyValueSelected drops it, so only f() runs.
        okButton.setOnClickListener {
            notifyValueSelected()
            f()
        }

        titleView = view.findViewById(R.id.title) as TextView
        titleView!!.text = title

        tempEditText = view.findViewById(R.id.temp_et) as EditText
        tempEditText!!.setText(temperature.toString())
        // The watcher is added after setText, so the starting text does not trigger it and OK
        // begins in the state the layout gives it.
        tempEditText!!.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(editable: Editable) {}

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Only emptiness is tested: "-5" and "abc" both leave OK enabled with app_700, and
                // an empty field disables it with grey_700.
                if (charSequence != null && !TextUtils.isEmpty(charSequence.toString())){
                    okButton.setTextColor(ContextCompat.getColor(t(), R.color.app_700))
                    okButton.isEnabled = true
                }
                else {
                    okButton.setTextColor(ContextCompat.getColor(t(), R.color.grey_700))
                    okButton.isEnabled = false
                }
            }
        })

        val cancelButton = view.findViewById(R.id.cancel) as Button
        cancelButton.setOnClickListener {
            // When h() is non-null, cancel() yields Unit and the Elvis branch is skipped, leaving
            // onCancel to report; notifyDismissed runs here only when h() is null.
            h()?.cancel() ?: notifyDismissed()
        }

        return view
    }

    /**
     * Asks for the keyboard on tempEditText with SHOW_IMPLICIT, even though a(Bundle) set the
     * window to SOFT_INPUT_STATE_ALWAYS_HIDDEN.
     */
    override fun D() {
        super.D()
        /* Show the soft keyboard */
        val imm = t().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(tempEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * f() is not overridden in this class, so this path sends no onDismissed.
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
        // Returns without notifying when there is no callback, the text is empty, or toIntOrNull
        // gives null, for example "12a" or "99999999999"; "-5" is reported as -5.
        if (callback != null) {
            val enteredValue = tempEditText!!.text.toString();
            if (!TextUtils.isEmpty(enteredValue)) {
                val targetTemperature = enteredValue.toIntOrNull() ?: return
                callback!!.onTemperatureSelected(this, targetTemperature)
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
        fun onTemperatureSelected(dialog: MinimumMaximumTemperatureDialog, temperature: Int)
        fun onDismissed()
    }

    companion object Factory {

        /**
         * b() writes temperature under this key and a(Bundle) reads it back.
         */
        private const val KEY_TEMPERATURE = "temp"

        private const val MIN_TEMPERATURE = -300
        private const val MAX_TEMPERATURE = 300

        /**
         * The minimumTemperature argument becomes the starting temperature, whether the title asks
         * for a minimum or a maximum.
         */
        fun newInstance(
                callBack: Callback,
                minimumTemperature: Int,
                title: String): MinimumMaximumTemperatureDialog {

            val dialog = MinimumMaximumTemperatureDialog()
            dialog.title = title
            dialog.callback = callBack
            dialog.temperature = minimumTemperature
            return dialog
        }

    }

}
