/*
 * Lets the user pick a crescendo length as a number from 1 to 59 plus a seconds-or-minutes unit,
 * holding the result in seconds. The NumberPicker and the unit Spinner both feed updateSeconds,
 * which turns the picked number and unit into seconds, while updateUnits rebuilds the unit labels
 * in the matching plural form and reselects the unit from seconds. OK sends onConfirm and then
 * goes through f, which sends onDismiss; the listener comes only from newInstance or setCallBack
 * and is not saved with the state, so calls to it are skipped when it is null.
 */
package com.dorroro.adaptativealarm.view.dialogs

import android.app.Dialog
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
import android.widget.NumberPicker
import android.widget.Spinner
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.utils.TimeFormatter

class CrescendoLengthDialog : DialogFragment() {

    interface CrescendoLengthListener {
        fun onDismiss(dialog: CrescendoLengthDialog)
        fun onConfirm(dialog: CrescendoLengthDialog, seconds:Int)
    }

    companion object {
        fun newInstance(callBack: CrescendoLengthListener, seconds:Int): CrescendoLengthDialog {
            val frag = CrescendoLengthDialog()
            frag.setCallBack(callBack, seconds)
            return frag
        }

        private const val ZERO = "0"
        /**
         * Lowest picker value; the highest is 59, one per entry of secondsList.
         */
        private const val MIN_SECONDS = 1

    }

    fun setCallBack(callBack: CrescendoLengthListener, seconds:Int) {
        this.callBack = callBack
        this.seconds = seconds
    }

    private var callBack : CrescendoLengthListener? = null
    /**
     * Always in seconds whatever unit is shown, e.g. 2 minutes is held as 120.
     */
    private var seconds : Int = 0
    private var secondsPicker : NumberPicker? = null
    private var unitsSpinner : Spinner? = null
    private var accent = -1

    override fun a(bundle: Bundle?) {
        super.a(bundle)
        val activity = t()
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // When the fragment is recreated, the saved value replaces the one given to newInstance.
        if (bundle != null) {
            seconds = bundle.getInt("crescendoseconds")
        }
    }

    override fun b(outState: Bundle) {
        super.b(outState)
        outState.putInt("crescendoseconds",seconds)
        outState.putInt("accent",accent)
    }

    override fun a(inflater: LayoutInflater,
                   container: ViewGroup?,
                   savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(
                R.layout.crescendo_length_picker,
                container, false)
        if (savedInstanceState != null) {
            accent = savedInstanceState.getInt("accent")
        }

        // Labels for values 1 to 59; the loop leaves counter at 60, so maxValue ends up 59.
        val secondsList = Array<String>(59, { "" })
        var counter = 1
        for (i in secondsList.indices) {
            secondsList[i] = TimeFormatter.format(counter)
            counter++
        }

        secondsPicker = rootView.findViewById<View>(R.id.seconds_picker) as NumberPicker
        secondsPicker!!.displayedValues = secondsList
        secondsPicker!!.minValue = MIN_SECONDS
        secondsPicker!!.maxValue = counter - 1
        // A length of a minute or more is stored in seconds but shown in minutes
        var value = seconds
        // E.g. 120 shows as 2 and 90 shows as 1, since integer division drops the remainder.
        if (value >= 60)
            value /= 60
        secondsPicker!!.value = value
        secondsPicker!!.setOnValueChangedListener(object: NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker?,
                                       oldVal: Int, newVal: Int) {
              // Uses the current unit so a new number keeps it, e.g. 5 with minutes gives 300.
              updateSeconds(unitsSpinner!!.selectedItemPosition)
            }
        })

        unitsSpinner = rootView.findViewById<View>(R.id.units_spinner) as Spinner
        unitsSpinner!!.onItemSelectedListener = object:
                AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>,
                                        view: View?, position: Int, id: Long) {
                // Order matters: seconds is updated for the new unit first, because updateUnits
                // reselects the unit from seconds.
                updateSeconds(position)
                updateUnits()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        // Initial fill of the unit spinner, with its selection taken from the stored seconds.
        updateUnits()
        val okButton= rootView.findViewById<View>(R.id.ok) as Button
        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // confirm runs before f, so the listener gets onConfirm before onDismiss.
                this@CrescendoLengthDialog.confirm()
                this@CrescendoLengthDialog.f()
            }
        })
        val cancelButton= rootView.findViewById<View>(R.id.cancel) as Button
        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Cancel skips confirm, so no onConfirm is sent on this path.
                this@CrescendoLengthDialog.h()?.cancel()
            }
        })
        return rootView
    }

    private fun updateSeconds(unitPos: Int) {
        seconds =   secondsPicker!!.value
        // Position 1 is the minutes label, matching the order in which updateUnits adds the
        // labels.
        if (unitPos == 1){
            seconds *= 60
        }
    }

    override fun c(bundle: Bundle?): Dialog {

        val dialog = super.c(bundle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    /**
     * Goes through the overridden f, so the listener gets onDismiss on this path as well.
     */
    override fun c() {
        super.c()
        f()
    }

    override fun f() {
        if (callBack != null) {
            callBack!!.onDismiss(this)
        }
        super.f()
    }

    private fun confirm() {
        if (callBack != null) {
            callBack!!.onConfirm(this, seconds)
        }
    }

    private fun updateUnits() {
        if (secondsPicker != null) {
            val res = ArrayList<String>()
            // The picker value chooses the plural form of both labels, so the unit words agree in
            // number with the shown value.
            val min = secondsPicker!!.value
            val activity = t()
            res.add(activity.resources.getQuantityString(R.plurals.seconds_unit, min))
            res.add(t().resources.getQuantityString(R.plurals.minutes_unit, min))
            val spinnerAdapter =  ArrayAdapter<String>(
                    t(),
                    R.layout.spinner_themed_item, res)
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            // A new adapter is set on each call, replacing the labels rather than editing them.
            unitsSpinner!!.setAdapter(spinnerAdapter)
            // Below 60 seconds selects the seconds label (0); 60 or more selects minutes (1).
            unitsSpinner!!.setSelection(if (seconds < 60) 0 else 1)

        }
    }

    /**
     * accent is saved and restored with the state but not otherwise read in this class.
     */
    fun setAccent(accent: Int) {
        this.accent = accent
    }

    /**
     * Only forwards to super.
     */
    override fun l() {
        super.l()
    }


}
