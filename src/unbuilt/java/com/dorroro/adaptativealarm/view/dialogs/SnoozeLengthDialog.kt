/*
 * A dialog fragment that lets the user choose a snooze length from 1 to 30 minutes and reports it
 * through a Callback. The create method stores the callback, the starting minutes, and the
 * resource ids that the label text and dialog title are built from. updateLabel is the only place
 * that copies the picker value into snoozeMinutes and rewrites the label. It runs once when the
 * view is built and again on every picker change. OK sends snoozeMinutes to onMinutesSelected and
 * dismisses, while Cancel goes through onCancel to onCancelled.
 */
package com.dorroro.adaptativealarm.view.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import com.dorroro.adaptativealarm.R

/**
 * Dialog letting the user pick the snooze length, in minutes.
 */
class SnoozeLengthDialog : DialogFragment() {

    private var minutesPicker: NumberPicker? = null
    private var minutesLabel: TextView? = null

    private var callBack: Callback? = null
    private var snoozeMinutes: Int = 0
    private var unitsResId:Int = 0
    private var titleResId:Int = 0
    private var accent = -1

    fun setCallBack(callBack: Callback, minutes: Int, unitsResId:Int, titleResId:Int) {
        this.callBack = callBack
        this.snoozeMinutes = minutes
        this.unitsResId = unitsResId
        this.titleResId = titleResId
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        if (savedInstanceState != null) {
            // The snoozeseconds key holds the minute count written in onSaveInstanceState, and it
            // overrides the value given to create.
            snoozeMinutes = savedInstanceState.getInt("snoozeseconds")
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("snoozeseconds", snoozeMinutes);
        outState.putInt("accent", accent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.snooze_length_picker, container, false)
        if (savedInstanceState != null) {
            accent = savedInstanceState.getInt("accent")
        }

        minutesLabel = v.findViewById<View>(R.id.snooze_picker_minutes) as TextView

        minutesPicker = v.findViewById<View>(R.id.minutes_picker) as NumberPicker
        minutesPicker!!.minValue = 1
        minutesPicker!!.maxValue = 30
        // The picker gets its starting position before updateLabel runs, because updateLabel reads
        // the picker back into snoozeMinutes straight away.
        minutesPicker!!.value = snoozeMinutes
        updateLabel()
        // The listener ignores its arguments, since updateLabel reads the picker's current value
        // itself.
        minutesPicker!!.setOnValueChangedListener { _, _, _ -> updateLabel() }

        (v.findViewById<View>(R.id.ok) as Button).setOnClickListener {
            notifyMinutesChosen()
            dismiss()
        }
        (v.findViewById<View>(R.id.cancel) as Button).setOnClickListener {
            dialog?.cancel()
        }
        return v
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title text comes from the resource id passed to create, because onCreateDialog runs
        // after setCallBack has stored it.
        dialog.setTitle(titleResId)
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
        // neither callback fires when the screen is left this way.
        dismiss()
    }

    private fun notifyMinutesChosen() {
        if (callBack != null) {
            // Because updateLabel runs on every change, snoozeMinutes already matches the picker
            // when OK is pressed.
            callBack!!.onMinutesSelected(this, snoozeMinutes)
        }
    }

    private fun updateLabel() {
        minutesPicker?.let {
            snoozeMinutes = it.value
        }
        // The count both selects the plural form and fills its format argument. For 10, the plural
        // form of unitsResId is chosen and the number 10 is printed into it.
        minutesLabel?.also { it.text = requireActivity().resources.getQuantityString(unitsResId, snoozeMinutes, snoozeMinutes) }
    }

    interface Callback {
        fun onMinutesSelected(dialog: SnoozeLengthDialog, minutes: Int)
        fun onCancelled()
    }

    companion object {
        fun create(callBack: Callback, minutes: Int, unitsResId:Int, titleResId:Int): SnoozeLengthDialog {
            val dialog = SnoozeLengthDialog()
            dialog.setCallBack(callBack, minutes, unitsResId, titleResId)
            return dialog
        }
    }
}
