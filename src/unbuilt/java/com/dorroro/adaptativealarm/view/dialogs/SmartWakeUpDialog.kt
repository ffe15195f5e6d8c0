/*
 * A dialog fragment that lets the user choose a minute count from 1 to 60 on a number picker and
 * reports it through a Callback. The companion create method stores the callback and starting
 * value, and replaces a zero start with a default read from resources. The picker listener keeps
 * minutes and the plural units title in step. OK sends minutes to onMinutesSelected, while Cancel
 * goes through onCancel to onCancelled.
 */
package com.dorroro.adaptativealarm.view.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import com.dorroro.adaptativealarm.R

/**
 * Dialog letting the user pick the smart wake-up length, in minutes.
 */
class SmartWakeUpDialog : DialogFragment() {

    private var minutesPicker: NumberPicker? = null
    private var unitsTitle: TextView? = null

    private var callBack: Callback? = null
    private var minutes: Int = 0
    private var defaultMinutes: Int = 0;

    fun setCallBack(callBack: Callback, minutes: Int) {
        this.callBack = callBack
        this.minutes = minutes
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the soft keyboard hidden so the picker's editable text field does not raise it
        // when the dialog opens.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // A restored bundle overrides the value given to create, so a recreated dialog shows the
        // user's last pick.
        if (savedInstanceState != null) {
            minutes = savedInstanceState.getInt("mSmartWakeUpMinutes")
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("mSmartWakeUpMinutes", minutes)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.gentlewakeup_length_picker_dialog, container, false)
        unitsTitle = v.findViewById<View>(R.id.units_title) as TextView
        minutesPicker = v.findViewById<View>(R.id.minutes_picker) as NumberPicker
        minutesPicker!!.minValue = 1
        minutesPicker!!.maxValue = 60
        minutesPicker!!.value = minutes

        updateUnitsTitle()
        // Each change is written back to minutes, so OK sends the value currently shown.
        minutesPicker!!.setOnValueChangedListener { _, _, newVal ->
            minutes = newVal
            updateUnitsTitle()
        }
        (v.findViewById<View>(R.id.ok) as Button).setOnClickListener {
            notifyMinutesChosen()
            dismiss() }
        (v.findViewById<View>(R.id.cancel) as Button).setOnClickListener { dialog?.cancel() }
        return v
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Drops the window title bar and leaves the layout's units title as the only label.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (callBack != null) {
            callBack!!.onCancelled()
        }
    }

    override fun onDestroyView(){
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The dialog closes whenever the fragment pauses, and dismiss does not run onCancel, so
        // neither callback fires in that case.
        dismiss()
    }

    private fun notifyMinutesChosen() {
        if (callBack != null) {
            callBack!!.onMinutesSelected(this, minutes)
        }
    }

    private fun updateUnitsTitle() {
        if (minutesPicker != null && unitsTitle != null) {
            // The picker value chooses the plural form from minutes_unit: 1 picks the singular
            // text and 15 the plural one, under the locale's plural rules.
            unitsTitle!!.text = requireActivity().resources.getQuantityText(R.plurals.minutes_unit, minutesPicker!!.value).toString()
        }
    }

    interface Callback {
        fun onMinutesSelected(dialog: SmartWakeUpDialog, minutes: Int)

        fun onCancelled()
    }

    companion object {

        fun create(context: Context, callBack: Callback, minutes: Int): SmartWakeUpDialog {
            val dialog = SmartWakeUpDialog()
            dialog.setCallBack(callBack, minutes)
            dialog.defaultMinutes =  context.resources.getInteger(R.integer.smartwakeup_default_length);

            // Zero means no stored length, so the resource default replaces it. Any other value
            // passes through unchanged.
            if(minutes == 0){
                dialog.minutes = dialog.defaultMinutes
            }

            return dialog
        }
    }
}
