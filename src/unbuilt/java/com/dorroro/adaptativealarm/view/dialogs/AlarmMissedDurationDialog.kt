/*
 * Lets the user pick a duration as a number from 1 to 59 plus a unit of seconds or minutes, or
 * tick a box meaning never, and reports the result in seconds through a callback. create stores
 * the callback and starting seconds before the fragment is shown, and onCreateView builds the
 * picker, spinner and checkbox from that value. Each change to the picker or spinner recomputes
 * the shared seconds field. OK passes seconds, or -1 when the box is ticked, to the callback and
 * then dismisses. The overridden dismiss, which onStop also calls, notifies onDismissed.
 */
package com.dorroro.adaptativealarm.view.dialogs

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.NumberPicker
import android.widget.Spinner
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.utils.RingtoneUtils
import java.util.ArrayList

class AlarmMissedDurationDialog : DialogFragment() {

    private var valuePicker: NumberPicker? = null
    private var unitsSpinner: Spinner? = null
    private var neverMissedBox: CheckBox? = null
    private var callback: DurationCallback? = null
    /**
     * Duration in seconds shared by the picker, the spinner and the callback; a negative value
     * when the view is built means never missed.
     */
    private var seconds: Int = 0
    /**
     * Saved under "accent" and read back in onCreateView before the checkbox is tinted.
     */
    private var accentColor = -1

    /**
     * Must be called before the view is built, because onCreateView reads seconds to choose the
     * initial picker value and unit.
     */
    fun setCallback(callBack: DurationCallback, seconds: Int) {
        this.callback = callBack
        this.seconds = seconds
    }

    interface DurationCallback {
        /**
         * Gives you the chosen duration in seconds, or -1 when never missed
         */
        fun onDurationConfirmed(dialog: AlarmMissedDurationDialog, seconds: Int)

        /**
         * Notifies you that the dialog has been dismissed.
         */
        fun onDismissed(dialog: AlarmMissedDurationDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = requireActivity().window
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        if (savedInstanceState != null) {
            seconds = savedInstanceState.getInt("crescendoseconds")
        }
    }

    /**
     * The callback is not saved, so a recreated dialog has none until setCallback is called again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt("crescendoseconds", seconds)
        outState.putInt("accent", accentColor)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.editalarmcard_planning_schedule_missed_duration_dialog, container, false)

        if (savedInstanceState != null) {
            accentColor = savedInstanceState.getInt("accent")
        }
        neverMissedBox = v.findViewById<View>(R.id.never_missed_cb) as CheckBox
        if (RingtoneUtils.isLollipopOrLater()) {
            neverMissedBox!!.buttonTintList = ColorStateList.valueOf(accentColor)
        }
        // This listener reads valuePicker and unitsSpinner, which are assigned later in this
        // method; it only runs on a click, and by then both are set.
        neverMissedBox!!.setOnClickListener {
            valuePicker!!.isEnabled = !neverMissedBox!!.isChecked
            unitsSpinner!!.isEnabled = !neverMissedBox!!.isChecked
        }
        unitsSpinner = v.findViewById<View>(R.id.units_spinner) as Spinner

        populateUnits()

        // Labels run from 1 to 59; after the loop i is 60, so maxValue becomes 59 and each label
        // matches its value.
        val pickerArray = arrayOfNulls<String>(59)
        var i = 1
        for (j in pickerArray.indices) {
            val iString = i.toString()
            pickerArray[j] = iString
            i++
        }

        valuePicker = v.findViewById<View>(R.id.value_picker) as NumberPicker

        valuePicker!!.displayedValues = pickerArray
        valuePicker!!.minValue = 1
        valuePicker!!.maxValue = i - 1


        // Example: 90 seconds gives 90 / 60 = 1, shown with the minutes unit, while 45 seconds
        // stays 45 with the seconds unit.
        val initValue: Int = if (seconds < 60) seconds else seconds / 60

        valuePicker!!.value = initValue

        populateUnits()

        // Order matters: seconds is recomputed with the current unit first, then populateUnits
        // picks the unit from it. For example, value 30 with minutes gives 1800, which keeps
        // minutes selected.
        valuePicker!!.setOnValueChangedListener{ picker, oldVal, newVal ->
            computeSeconds()
            populateUnits()
        }


        val ok = v.findViewById<View>(R.id.ok) as Button
        ok.setOnClickListener {
            confirmSelection()
            dismiss()
        }

        val cancel = v.findViewById<View>(R.id.cancel) as Button
        cancel.setOnClickListener {
            if (dialog != null) {
                dialog.cancel()
            }
        }

        // A negative starting duration opens with the box ticked and both inputs disabled.
        if (seconds < 0) {
            valuePicker!!.isEnabled = false
            unitsSpinner!!.isEnabled = false
            neverMissedBox!!.isChecked = true
        }
        // Changing the unit recomputes seconds from the current picker value, so 5 becomes 300
        // when minutes is chosen.
        unitsSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                computeSeconds()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        return v
    }

    /**
     * Spinner position 0 keeps the picker value as seconds, and position 1 multiplies it by 60.
     */
    private fun computeSeconds() {
        this.seconds = valuePicker!!.value
        if (unitsSpinner!!.selectedItemPosition == 1) {
            this.seconds *= 60
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        //Hides the annoying title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    /**
     * Every stop, such as the host going to the background, closes the dialog and notifies
     * onDismissed.
     */
    override fun onStop() {

        super.onStop()

        dismiss()
    }

    override fun dismiss() {


        // callback stays null when neither setCallback nor create was used.
        if (callback != null) {
            callback!!.onDismissed(this)
        }

        // After onStop the state may be saved already, where a plain dismiss throws.
        super.dismissAllowingStateLoss()

    }

    //Notify the callback with the chosen duration
    fun confirmSelection() {
        // Without a callback nothing is reported and seconds is left unchanged. A ticked box
        // overrides the picker, so -1 is reported whatever value is shown.
        if (callback != null) {
            if (neverMissedBox!!.isChecked){
                this.seconds = -1
            }
            callback!!.onDurationConfirmed(this, seconds)

        }
    }


    /**
     * The adapter is rebuilt on each call so both labels use the plural form for the current
     * number. The selection then follows seconds: below 60 selects seconds, otherwise minutes.
     */
    private fun populateUnits() {
        if (valuePicker != null) {
            val unitsSpinnerArray = ArrayList<String>()
            val currentValue = valuePicker!!.value


            unitsSpinnerArray.add(requireActivity().resources
                    .getQuantityString(R.plurals.seconds_unit, currentValue))

            unitsSpinnerArray.add(requireActivity().resources
                    .getQuantityString(R.plurals.minutes_unit, currentValue))

            val spinnerArrayAdapter = ArrayAdapter<String>(
                    requireActivity(),
                    R.layout.spinner_themed_item,
                    unitsSpinnerArray
            )
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            unitsSpinner!!.adapter = spinnerArrayAdapter
            if (seconds < 60) {
                unitsSpinner!!.setSelection(0)
            } else {
                unitsSpinner!!.setSelection(1)
            }
        }
    }

    /**
     * Call this before the view is created, since onCreateView uses it to tint the checkbox when
     * RingtoneUtils.isLollipopOrLater returns true; a value from saved state replaces it.
     */
    fun setAccentColor(accentColor: Int) {
        this.accentColor = accentColor

    }

    companion object {
        /**
         * Sets the callback and starting seconds in one step; a negative seconds value opens the
         * dialog with never missed ticked.
         */
        fun create(callBack: DurationCallback, seconds: Int): AlarmMissedDurationDialog{
            val dialog = AlarmMissedDurationDialog()
            dialog.setCallback(callBack, seconds)
            return dialog
        }
    }
}
