/*
 * Runs the alarm settings screen: the home-key action choice, a list of custom quick nap lengths,
 * and three on/off options. onCreate builds the label lists and loads the saved quick nap minutes,
 * and onViewCreated wires the bound views to adapters and listeners. Each option or home-key
 * change is written to SettingsRepository on the IO dispatcher, and most of them then reread the
 * stored value on the main thread to relabel the view. Edits to the quick nap list call
 * saveQuickNapLengths, which stores the whole list again as one string. The binding exists only
 * between onCreateView and onDestroyView, so the refresh helpers check it before touching views.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.HomeKeyAction
import com.dorroro.adaptativealarm.utils.AppUtils
import com.dorroro.adaptativealarm.utils.Clock
import adapters.StringArrayAdapter
import databinding.SettingsAlarmBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import o6.QuickNapAdapter
import com.dorroro.adaptativealarm.widget.toast.ToastHelper
import logging.Logger
import settings.SettingsRepository

class SettingsAlarmFragment : SettingsFragment() {

    companion object {}

    override val backButton: ImageView
        get() = binding.backIb

    override val scrollView: NestedScrollView
        get() = binding.nestedScrollView

    override val toolbarSeparator: LinearLayout
        get() = binding.toolbarSeparator

    /**
     * The order of these labels matters: the home-key click listener maps position 0 to
     * SET_AS_MISSED and any other position to CONTINUE_RINGING.
     */
    private val homeKeyLabels = mutableListOf<String>()
    /**
     * Entry i labels i + 1 minutes, so the list holds 179 labels for 1 to 179 minutes.
     */
    private val durationLabels = mutableListOf<String>()
    /**
     * Holds the saved lengths read in onCreate, which are handed to the quick nap adapter once the
     * view is created.
     */
    private val quickNapLengths = mutableListOf<Int>()
    /**
     * Stays -1 until the view is created, then holds the dropdown position that the add button
     * turns into minutes.
     */
    private var selectedDurationIndex: Int = -1

    private var _binding: SettingsAlarmBinding? = null
    /**
     * Throws if it is read before onCreateView or after onDestroyView, so code that may run
     * outside that window reads _binding instead.
     */
    private val binding
        get() = _binding!!
    private lateinit var customQuickNapAdapter: QuickNapAdapter
    private lateinit var settings: SettingsRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val resources = requireContext().resources
        homeKeyLabels.add(resources.getString(R.string.home_key_missed))
        homeKeyLabels.add(resources.getString(R.string.home_key_continue))
        settings = AppUtils.getPreferences(this)
        for (length in settings.getQuickNapMinutes(true)) {
            quickNapLengths.add(length)
        }

        // add minutes
        for (i in 1..179) {
            // Position 0 gets the label for 1 minute and position 178 the label for 179 minutes,
            // each built from the plural resource.
            durationLabels.add(Clock.formatMinutes(requireContext(), R.plurals.minutes_in_context, i))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SettingsAlarmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Both dropdown adapters are cleared while the binding still exists, and _binding is
        // nulled only afterwards so that refresh helpers running later return early.
        _binding?.homeKeyInput?.setAdapter(null)
        _binding?.durationInput?.setAdapter(null)
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ui = binding

        // Each time the adapter fires this callback, the whole current list is serialized and
        // stored again.
        customQuickNapAdapter = QuickNapAdapter {
            saveQuickNapLengths()
        }

        ui.quickNapList.layoutManager = LinearLayoutManager(activity)
        ui.quickNapList.itemAnimator = null
        ui.quickNapList.adapter = customQuickNapAdapter
        customQuickNapAdapter.setLengths(quickNapLengths)

        var durationAdapter = StringArrayAdapter(
            requireContext(),
            R.layout.edit_alarm_spinner_popup_item,
            durationLabels.toTypedArray(),
        )
        durationAdapter.setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item)
        ui.durationInput.setAdapter(durationAdapter)
        // The length shown first is the one "add" takes until another is picked from the list.
        ui.durationInput.setText(durationLabels[0], false)
        // Kept in step with the label shown above, so the add button uses 1 minute by default.
        selectedDurationIndex = 0
        ui.durationInput.setOnItemClickListener { adapterView, view, i, l ->
            Logger.debug("alarmdev:SettingsAlarm", "OnItemSelected $i")
            // For example, picking the third entry stores 2, and the add button then adds a
            // 3-minute nap.
            selectedDurationIndex = i
        }

        var adapter = StringArrayAdapter(
            requireContext(),
            R.layout.edit_alarm_spinner_popup_item,
            homeKeyLabels.toTypedArray(),
        )
        adapter.setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item)
        ui.homeKeyInput.setAdapter(adapter)
        refreshHomeKeyLabel()
        ui.homeKeyInput.setOnItemClickListener { adapterView, view, i, l ->
            Logger.debug("alarmdev:SettingsAlarm", "OnItemSelected $i")
            val action: HomeKeyAction
            if (i == 0) {
                action = HomeKeyAction.SET_AS_MISSED
            } else {
                action = HomeKeyAction.CONTINUE_RINGING
            }
            // The label is rebuilt from the stored value after the write, not from the tapped
            // position.
            lifecycleScope.launch(Dispatchers.IO) {
                settings.setHomeKeyAction(action)
                withContext(Dispatchers.Main) {
                    refreshHomeKeyLabel()
                }
            }
        }

        ui.addQuickNapButton.setOnClickListener { view ->
            // at most 18 custom quick naps
            if (customQuickNapAdapter.getItems().size() >= 18) {
                // The check uses >=, so adding a nap is blocked once the list already holds 18
                // items, and the same 18 is put into the message.
                ToastHelper.showToast(
                    requireContext(),
                    resources.getString(
                        R.string.quicknap_5_limit,
                        18
                    ),
                    Toast.LENGTH_LONG
                )
            } else {
                // Turns the dropdown position back into minutes, so position 0 adds 1 minute.
                customQuickNapAdapter.addQuickNap(requireContext(), selectedDurationIndex + 1)
            }
        }

        // Tapping the row's title or subtitle flips the switch, and the switch's checked listener
        // then saves the new value.
        AppUtils.setOnClickSuspend(ui.enableOnSaveActivate) {
            ui.enableOnSaveSwitch.isChecked = !ui.enableOnSaveSwitch.isChecked
        }
        AppUtils.setOnClickSuspend(ui.enableOnSaveActivateSubtitle) {
            ui.enableOnSaveSwitch.isChecked = !ui.enableOnSaveSwitch.isChecked
        }
        ui.enableOnSaveSwitch.setOnCheckedChangeListener { _, checked ->
            setAutoEnableAlarm(checked)
        }
        // The listener is already in place here, so if the stored value differs from the switch's
        // current state, this assignment writes that same value back and refreshes the label.
        ui.enableOnSaveSwitch.isChecked = settings.isAutoEnableOnSave()
        refreshAutoEnableLabel()

        AppUtils.setOnClickSuspend(ui.securityForbidSkippingActivate) {
            ui.securityForbidSkippingSwitch.isChecked = !ui.securityForbidSkippingSwitch.isChecked
        }
        AppUtils.setOnClickSuspend(ui.securityForbidSkippingSubtitle) {
            ui.securityForbidSkippingSwitch.isChecked = !ui.securityForbidSkippingSwitch.isChecked
        }
        // Unlike the other two switches, this one is set before its listener is attached, so
        // loading the stored value writes nothing.
        ui.securityForbidSkippingSwitch.isChecked = settings.isForbidSkipping()
        ui.securityForbidSkippingSwitch.setOnCheckedChangeListener { _, checked ->
            setForbidSkipping(checked)
        }

        AppUtils.setOnClickSuspend(ui.autoDismissChallengeSolvedActivate) {
            ui.autoDismissChallengeSolvedSwitch.isChecked =
                !ui.autoDismissChallengeSolvedSwitch.isChecked
        }
        AppUtils.setOnClickSuspend(ui.autoDismissChallengeSolvedSubtitle) {
            ui.autoDismissChallengeSolvedSwitch.isChecked =
                !ui.autoDismissChallengeSolvedSwitch.isChecked
        }
        ui.autoDismissChallengeSolvedSwitch.setOnCheckedChangeListener { _, checked ->
            setSnoozeBlocked(checked)
        }
        // The listener above fires on this assignment whenever the stored value changes the
        // switch's current state.
        ui.autoDismissChallengeSolvedSwitch.isChecked = settings.isSnoozeBlocked()
        refreshSnoozeBlockedLabel()
    }

    /**
     * Saves on the IO dispatcher, then switches to the main thread to relabel the subtitle from
     * the stored value.
     */
    private fun setSnoozeBlocked(forbidSnoozing: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            settings.setSnoozeBlocked(forbidSnoozing)
            withContext(Dispatchers.Main) {
                refreshSnoozeBlockedLabel()
            }
        }
    }

    private fun setAutoEnableAlarm(autoEnableAlarm: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            settings.setAutoEnableAlarm(autoEnableAlarm)
            withContext(Dispatchers.Main) {
                refreshAutoEnableLabel()
            }
        }
    }

    /**
     * No subtitle is refreshed for this option after the write.
     */
    private fun setForbidSkipping(forbidSkipping: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            settings.setForbidSkipping(forbidSkipping)
        }
    }

    /**
     * Joins the adapter's lengths with commas, so 5, 10 and 20 become "5,10,20", and an empty list
     * becomes an empty string.
     */
    private fun saveQuickNapLengths() {
        var str = ""
        val items = customQuickNapAdapter.getItems()
        var first = true
        for (index in 0 until items.size()) {
            val item = items.get(index)
            if (!first) {
                str += ","
            }
            str += item.length
            first = false
        }
        // The lifecycleScope coroutine stops if the fragment's lifecycle is destroyed before it
        // runs.
        lifecycleScope.launch {
            AppUtils.getPreferences(this@SettingsAlarmFragment)
                .putString("preferences_quicknap_custom_length_key", str)
        }
    }

    /**
     * The context and binding checks let this run after a coroutine resumes, when the fragment may
     * be detached or its view gone.
     */
    private fun refreshSnoozeBlockedLabel() {
        val context = this.context
        context ?: return;
        if (_binding == null) return
        binding.autoDismissChallengeSolvedSubtitle.text =
            if (settings.isSnoozeBlocked()) context.resources.getString(
                R.string.preferences_challenges_block_snooze_on
            )
            else context.resources.getString(
                R.string.preferences_challenges_block_snooze_off
            )
    }

    private fun refreshAutoEnableLabel() {
        val context = this.context
        context ?: return;
        if (_binding == null) return

        var text = if (settings.isAutoEnableOnSave()) {
            context.resources.getString(
                R.string.setting_automatically_enable_alarm_on
            )
        }
        else {
            context.resources.getString(
                R.string.setting_automatically_enable_alarm_off
            )
        }
        binding.enableOnSaveActivateSubtitle.text = text
    }

    /**
     * Sets the text with filtering off, so the dropdown does not open a filtered list when the
     * label changes.
     */
    private fun refreshHomeKeyLabel() {
        val context = this.context
        context ?: return;
        if (_binding == null) return

        binding.homeKeyInput.setText(
            when (settings.getHomeKeyAction()) {
                HomeKeyAction.SET_AS_MISSED ->
                    context.resources.getString(R.string.home_key_missed)

                HomeKeyAction.CONTINUE_RINGING ->
                    context.resources.getString(R.string.home_key_continue)

            }, false )
    }
}
