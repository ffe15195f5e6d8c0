/*
 * Shows a bottom sheet for choosing a repeat duration and hands the result, as a duration and a
 * unit code, to a caller-supplied callback. The caller sets it up with the chained `with…`/`hide…`
 * builders before it is shown. `onViewCreated` then turns those values into a starting amount and
 * unit and fills the two dropdowns. The radio buttons, the never-missed checkbox and both
 * dropdowns all update the shared `selectedAmount`, `isFirstUnit` and enabled states.
 * `applyAndDismiss` turns that state back into one value on confirm.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.bottomsheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.common.views.RoundedBottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import adapters.StringArrayAdapter
import databinding.SelectLastRepeatDurationBinding
import java.util.concurrent.TimeUnit

class SelectLastRepeatDurationBottomSheet : RoundedBottomSheetDialogFragment() {
    companion object {

        /**
         * No-op default, so `callback` can be invoked even when `withCallback` was never called.
         */
        private object DefaultCallback : (Int, Int) -> Unit {

            override fun invoke(p1: Int, p2: Int) {}

        }
    }

    private var binding: SelectLastRepeatDurationBinding? = null

    /**
     * Valid only between `onCreateView` and `onDestroyView`; outside that window the `!!` throws.
     */
    private val ui get() = binding!!

    /**
     * 0 selects "do not change", -1 selects "never missed", and a positive value is an amount.
     */
    private var repeatDuration: Int = 0

    private var selectedAmount: Int = 0

    /**
     * True when the first entry of the unit dropdown is selected: seconds, or minutes when
     * `minuteUnits` is set.
     */
    private var isFirstUnit = false

    private var presetValue: Int? = null

    private var hideChangeOptions = false

    private var hideNeverMissed = false

    private var minuteUnits: Boolean = false

    private var callback: (Int, Int) -> Unit = DefaultCallback


    /**
     * Both fields get the same value; `onViewCreated` later rewrites `selectedAmount` into
     * dropdown units.
     */
    fun withInitialValue(value: Int) = apply {
        repeatDuration = value
        selectedAmount = value
    }

    fun withPresetValue(value: Int) = apply {
        presetValue = value
    }

    fun withMinuteUnits() = apply {
        minuteUnits = true
    }

    fun hideChangeOptions() = apply {
        hideChangeOptions = true
    }

    fun hideNeverMissed() = apply {
        hideNeverMissed = true
    }

    fun withCallback(onPositiveCallback: (duration: Int, unit: Int) -> Unit) =
        apply { callback = onPositiveCallback }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SelectLastRepeatDurationBinding.inflate(inflater, container, false)
        return ui.root
    }

    override fun onDestroyView() {
        // The adapter is detached before the binding is cleared, while `ui` is still usable.
        ui.amount.setAdapter(null)
        super.onDestroyView()
        binding = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // When shown, the sheet's behavior gets a callback that closes the fragment once the sheet
        // is swiped fully hidden.
        dialog.setOnShowListener { dialogInterface: DialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog
                .findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            dismiss()
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
        return dialog
    }

    override fun onPause() {
        // The sheet closes whenever the host pauses. The state-loss variant avoids an exception if
        // state was already saved.
        dismissAllowingStateLoss()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // `mBehavior` comes from the base class; each start resets the sheet to collapsed.
        mBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        dialog?.window?.let { window ->
            window.findViewById<View>(R.id.container).fitsSystemWindows = false
            // Dark navigation bar icons on a light background
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Converts the initial value into dropdown units. For example, 120 becomes 2 minutes and
        // 45 stays 45 seconds. Zero or -1 falls back to 10.
        selectedAmount = when {
            selectedAmount >= 60 -> TimeUnit.SECONDS.toMinutes(repeatDuration.toLong()).toInt()
            selectedAmount in 1..59 -> repeatDuration
            else -> 10
        }
        // In minute mode the unit comes from the preset, and 12 is the code `applyAndDismiss`
        // sends for minutes. Otherwise any value under 60, including 0 and -1, starts on the first
        // unit.
        isFirstUnit = if (minuteUnits) { presetValue == 12 } else { repeatDuration < 60 }

        if (hideChangeOptions) {
            ui.doNotChange.visibility = View.GONE
            ui.change.visibility = View.GONE
        }
        if (hideNeverMissed) {
            ui.neverMissedCb.visibility = View.GONE
        }

        ui.doNotChange.isChecked = repeatDuration == 0
        ui.change.isChecked = repeatDuration != 0
        ui.neverMissedCb.isChecked = repeatDuration == -1
        updateEnabledStates()

        updateUnitSpinner()
        updateValueSpinner()

        bindCheckListenersWithSync()
        ui.neverMissedCb.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked && selectedAmount == -1) {
                selectedAmount = ui.amount.text.toString().toIntOrNull() ?: 10
            } else if (isChecked) {
                selectedAmount = -1
            }
            updateEnabledStates()
        }

        ui.amount.setOnItemClickListener { _, _, i, _ ->
            selectedAmount = i + 1
            updateUnitSpinner()
        }
        ui.unit.setOnItemClickListener { _, _, i, _ ->
            isFirstUnit = i == 0
            updateValueSpinner()
        }

        ui.dialogTitleValidate.setOnClickListener {
            applyAndDismiss()
            dismiss()
        }

        ui.dialogTitleCancel.setOnClickListener {
            dismiss()
        }

    }

    private fun bindCheckListeners() {
        ui.doNotChange.setOnCheckedChangeListener { _,_ -> }
        ui.change.setOnCheckedChangeListener { _,_ -> }
    }

    private fun bindCheckListenersWithSync() {
        // The other box's listeners are swapped for no-ops before setting it, so that change does
        // not fire back into this listener. They are rebound afterwards.
        ui.doNotChange.setOnCheckedChangeListener { _, isChecked ->
            bindCheckListeners()
            ui.change.isChecked = !isChecked
            bindCheckListenersWithSync()
            updateEnabledStates()
        }

        ui.change.setOnCheckedChangeListener { _, isChecked ->
            bindCheckListeners()
            ui.doNotChange.isChecked = !isChecked
            bindCheckListenersWithSync()
            updateEnabledStates()
        }
    }

    private fun updateUnitSpinner() {
        val units = if (minuteUnits) {
            arrayOf(
                requireContext().resources.getQuantityString(R.plurals.minutes_unit, selectedAmount, selectedAmount),
                requireContext().resources.getQuantityString(R.plurals.hours_unit, selectedAmount, selectedAmount)
            )
        } else {
            arrayOf(
                requireContext().resources.getQuantityString(R.plurals.seconds_unit, selectedAmount, selectedAmount),
                requireContext().resources.getQuantityString(R.plurals.minutes_unit, selectedAmount, selectedAmount)
            )
        }

        val unitsAdapter = StringArrayAdapter(requireContext(), R.layout.edit_alarm_spinner_popup_item, units)
        unitsAdapter.setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item)

        ui.unit.setAdapter(unitsAdapter)
        // `false` sets the text without filtering the dropdown list.
        ui.unit.setText(if (isFirstUnit) units[0] else units[1], false)
    }

    private fun updateValueSpinner() {
        val unitCount = when {
            minuteUnits && isFirstUnit -> 59
            minuteUnits && !isFirstUnit -> 23
            !minuteUnits && isFirstUnit -> 59
            else -> 59
        }

        val values: Array<String> = Array(unitCount) { "" }.also {
            for (i in it.indices) {
                it[i] = (i + 1).toString()
            }
        }

        val amountAdapter = StringArrayAdapter(requireContext(), R.layout.edit_alarm_spinner_popup_item, values)
        amountAdapter.setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item)

        ui.amount.setAdapter(amountAdapter)

        // Clamps an amount that does not fit the hour range; for example, 45 becomes 1 when
        // switching to hours.
        if (unitCount == 23 && selectedAmount > 23) {
            selectedAmount = 1
        }

        ui.amount.setText(selectedAmount.toString(), false)
    }

    private fun updateEnabledStates() {
        // The never-missed checkbox is usable only when "change" is selected, or when those
        // options are hidden.
        ui.neverMissedCb.isEnabled = ui.change.isChecked || hideChangeOptions
        when {
            ui.neverMissedCb.isChecked -> {
                ui.amountLayout.isEnabled = false
                ui.amount.isEnabled = false
                ui.unitLayout.isEnabled = false
                ui.unit.isEnabled = false
            }
            else -> {
                ui.amountLayout.isEnabled = ui.change.isChecked || hideChangeOptions
                ui.unitLayout.isEnabled = ui.change.isChecked || hideChangeOptions
            }
        }
    }

    private fun applyAndDismiss() {
        // Checks run in order, so "do not change" wins over "never missed". In seconds mode a
        // minute amount is converted, e.g. 5 becomes 300. In minute mode the amount is passed
        // unchanged, even for hours.
        repeatDuration = when {
            ui.doNotChange.isChecked -> 0
            ui.neverMissedCb.isChecked -> -1
            isFirstUnit || minuteUnits -> selectedAmount
            else -> selectedAmount * 60
        }

        // Unit code passed to the callback along with the duration
        val altUnits = when {
            minuteUnits && isFirstUnit -> 12   // minutes
            minuteUnits && !isFirstUnit -> 11  // hours
            !minuteUnits && isFirstUnit -> 13  // seconds
            else -> 12                         // minutes
        }

        callback(repeatDuration, altUnits)
        dismiss()
    }

}
