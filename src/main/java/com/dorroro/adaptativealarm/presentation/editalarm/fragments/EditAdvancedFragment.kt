/*
 * Edits an alarm's advanced options: weather, calendar-event and quote info items, a spoken
 * message after dismiss, automatic close, night mode after stop, watch sound and vibration, Tasker
 * integration with test events, and a wake-up alarm time. Data flows from the view model's
 * AlarmEditState into the widgets through alarmObserver. It flows back from the widgets into the
 * shared editedAlarm through the checked-change listeners installed in updateFooter, each followed
 * by markEdited or refreshViewModel. Every write path is gated on isUnlocked. The view binding
 * exists only between onCreateView and onDestroyView, so every helper that touches binding must
 * run in that window.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.presentation.editalarm.dialog.SelectTTSCustomMessageDialog
import com.dorroro.adaptativealarm.tasker.TaskerEvents.TaskerEventType
import com.dorroro.adaptativealarm.utils.AppUtils
import com.dorroro.adaptativealarm.utils.AppUtils.launchOnClick
import com.dorroro.adaptativealarm.view.AdvancedExpanderView
import com.dorroro.adaptativealarm.view.util.DatePickerHelper
import trigger.TriggerModeChecker
import databinding.FragmentEditAdvancedBinding
import state.AlarmEditState

class EditAdvancedFragment : AbstractEditFragmentWithTTS() {

    /**
     * Key under which this fragment identifies itself to the abstract edit fragment base.
     */
    override val fragmentKey: String = "Advanced"

    private var _binding: FragmentEditAdvancedBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditAdvancedBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The body below runs only when isAlarmId reports false for the state's id, and ends by
     * passing that same id to setAlarmId. Widget values are read from editedAlarm, not from
     * alarmState.
     */
    private val alarmObserver = Observer<AlarmEditState> { alarmState ->
        if (isAlarmId(alarmState.alarmId)) return@Observer

        // Setting isChecked fires whatever checked-change listener is installed at that moment,
        // and only when the value actually changes.
        binding.infosWeather.isChecked = editedAlarm.weather
        binding.infosEvents.isChecked = editedAlarm.showCalendarEvents
        binding.infosQuote.isChecked = editedAlarm.quoteOfTheDay
        binding.nightModeCb.isChecked = editedAlarm.nightModeAfterStop
        binding.automaticallyClose.isChecked = editedAlarm.automaticallyCloseAlarm
        refreshTtsMessage()
        updateInfoVisibility()

        // Enabled only when the fragment is unlocked and at least one info source is active.
        // TextUtils.isEmpty counts both null and "" as empty. For example, with weather, events
        // and quote all off and ttsMsgAfterDismiss null, the switch is disabled.
        binding.automaticallyClose.isEnabled =
            isUnlocked &&
                    (
                            editedAlarm.weather ||
                                    editedAlarm.showCalendarEvents ||
                                    editedAlarm.quoteOfTheDay ||
                                    !TextUtils.isEmpty(editedAlarm.ttsMsgAfterDismiss)
                            )

        // Uses the same condition as the enabled state but ignores isUnlocked, so a locked
        // fragment can still show the switch greyed out.
        binding.automaticallyClose.visibility =
            if (editedAlarm.weather ||
                editedAlarm.showCalendarEvents ||
                editedAlarm.quoteOfTheDay ||
                !TextUtils.isEmpty(editedAlarm.ttsMsgAfterDismiss)
            ) View.VISIBLE else View.GONE

        binding.wearSoundCb.isChecked = editedAlarm.soundOnWatch
        binding.wearVibrateCb.isChecked = editedAlarm.vibrateOnWatch
        binding.wearCb.isChecked = editedAlarm.wear
        // The sound and vibrate options appear only while the watch option itself is on.
        binding.wearSoundCb.visibility = if (editedAlarm.wear) View.VISIBLE else View.GONE
        binding.wearVibrateCb.visibility = if (editedAlarm.wear) View.VISIBLE else View.GONE

        // Visibility is computed before the switch is set; both read editedAlarm.tasker, so the
        // order does not change the result.
        updateTaskerVisibility()
        binding.taskerIntegrationSw.isChecked = editedAlarm.tasker


        binding.wakeupAlarmSw.isChecked = editedAlarm.wakeUpAlarm
        binding.wakeupAlarmSw.isEnabled = isUnlocked
        updateWakeUpVisibility()

        // Recorded last, after every widget has been refreshed for this id.
        setAlarmId(alarmState.alarmId)
    }

    override fun refreshState() {
        // Observing with viewLifecycleOwner ties the subscription to the view, so it stops before
        // onDestroyView clears the binding.
        viewModel.state.observe(viewLifecycleOwner, alarmObserver)
    }

    override fun updateUi() {
    }

    override fun updateHeader() {
        // Both read-only fields open their pickers only while unlocked; a locked fragment ignores
        // taps.
        bindReadOnlyField(binding.ttsCustomMessageTvAfterDismiss) {
            if (isUnlocked) showTtsCustomMessageDialog()
        }
        bindReadOnlyField(binding.wakeupAlarmSetupValue) {
            if (isUnlocked) {
                // The picker starts from wakeUpHour and wakeUpMinute, so a new alarm with no time
                // set opens at 08:00.
                DatePickerHelper.showTimePicker(
                    wakeUpHour,
                    wakeUpMinute,
                    R.string.wakeup_alarm_dialog_title,
                    requireContext(),
                    { sTimeSplit ->
                        val hour = sTimeSplit.hour.toInt()
                        // The callback receives hour and minute as text and converts them with
                        // toInt.
                        val minute = sTimeSplit.minute.toInt()
                        editedAlarm.wakeUpAlarmHour = hour
                        editedAlarm.wakeUpAlarmMinute = minute
                        // Picking exactly 00:00 on a TIME-triggered alarm also sets
                        // editAlarmWakeupAlarmIsEnabled. Picking 00:01, or 00:00 on a
                        // CALENDAR_EVENT alarm, leaves it unchanged.
                        if (hour == 0 && minute == 0 && Alarm.TriggerMode.TIME == editedAlarm.triggerMode) {
                            editedAlarm.editAlarmWakeupAlarmIsEnabled = true
                        }
                        viewModel.markEdited(true)
                    }
                ) {}
            }
        }

        // Each test button forces Tasker on just long enough to send the event, then restores the setting
        binding.taskerTestDisabled.launchOnClick {
            val saveTasker = editedAlarm.tasker
            editedAlarm.tasker = true
            // sendTaskerEvent sees tasker as true during this call; the saved value is put back
            // right after it returns.
            AlarmStateManager.sendTaskerEvent(requireContext(), editedAlarm, TaskerEventType.DISABLED)
            editedAlarm.tasker = saveTasker
        }
        binding.taskerTestEnabled.launchOnClick {
            val saveTasker = editedAlarm.tasker
            editedAlarm.tasker = true
            AlarmStateManager.sendTaskerEvent(requireContext(), editedAlarm, TaskerEventType.ENABLED)
            editedAlarm.tasker = saveTasker
        }
        binding.taskerTestDismissed.launchOnClick {
            val saveTasker = editedAlarm.tasker
            editedAlarm.tasker = true
            AlarmStateManager.sendTaskerEvent(requireContext(), editedAlarm, TaskerEventType.DISMISSED)
            editedAlarm.tasker = saveTasker
        }
        binding.taskerTestSnoozed.launchOnClick {
            val saveTasker = editedAlarm.tasker
            editedAlarm.tasker = true
            AlarmStateManager.sendTaskerEvent(requireContext(), editedAlarm, TaskerEventType.SNOOZED)
            editedAlarm.tasker = saveTasker
        }
        binding.taskerTestFired.launchOnClick {
            val saveTasker = editedAlarm.tasker
            editedAlarm.tasker = true
            AlarmStateManager.sendTaskerEvent(requireContext(), editedAlarm, TaskerEventType.FIRED)
            editedAlarm.tasker = saveTasker
        }
        binding.taskerTestMissed.launchOnClick {
            val saveTasker = editedAlarm.tasker
            editedAlarm.tasker = true
            AlarmStateManager.sendTaskerEvent(requireContext(), editedAlarm, TaskerEventType.MISSED)
            editedAlarm.tasker = saveTasker
        }

        // The expander only forwards its state to advancedContent, which the last call in this
        // method starts collapsed.
        binding.taskerAdvancedExpander.setExpandListener(object : AdvancedExpanderView.ExpandListener {
            override fun onExpandChanged(isExpanded: Boolean) {
                if (isExpanded) {
                    binding.advancedContent.expand()
                } else {
                    binding.advancedContent.collapse()
                }
            }
        })
        binding.advancedContent.setExpanded(
            false,
            false
        )
    }

    /**
     * automaticallyClose is not handled here; the observer sets its enabled state from isUnlocked
     * and the active info sources.
     */
    override fun bindViews() {
        binding.infosWeather.isEnabled = isUnlocked
        binding.infosEvents.isEnabled = isUnlocked
        binding.infosQuote.isEnabled = isUnlocked
        binding.nightModeCb.isEnabled = isUnlocked
        binding.wearSoundCb.isEnabled = isUnlocked
        binding.wearVibrateCb.isEnabled = isUnlocked

        binding.wearCb.isEnabled = isUnlocked
        binding.taskerIntegrationSw.isEnabled = isUnlocked
        binding.wakeupAlarmSw.isEnabled = isUnlocked
    }

    /**
     * Covers both the TIME and CALENDAR_EVENT trigger modes; every other mode hides the wake-up
     * section.
     */
    private val isTimeTriggered: Boolean
        get() = editedAlarm.triggerMode == Alarm.TriggerMode.TIME ||
                editedAlarm.triggerMode == Alarm.TriggerMode.CALENDAR_EVENT

    override fun setupDefaults() {
    }

    override fun bindListeners() {
        // CompoundButton keeps one listener per view, so each no-op here is replaced by the
        // matching listener from updateFooter. While a no-op is installed, setting isChecked in
        // the observer writes nothing back to editedAlarm.
        binding.wakeupAlarmSw.setOnCheckedChangeListener { _, _ -> }
        binding.taskerIntegrationSw.setOnCheckedChangeListener { _, _ -> }
        binding.wearCb.setOnCheckedChangeListener { _, _ -> }
        binding.infosWeather.setOnCheckedChangeListener { _, _ -> }
        binding.infosEvents.setOnCheckedChangeListener { _, _ -> }
        binding.infosQuote.setOnCheckedChangeListener { _, _ -> }
        binding.automaticallyClose.setOnCheckedChangeListener { _, _ -> }

        binding.nightModeCb.setOnCheckedChangeListener { _, _ -> }
        binding.wearVibrateCb.setOnCheckedChangeListener { _, _ -> }
        binding.wearSoundCb.setOnCheckedChangeListener { _, _ -> }
    }

    override fun updateFooter() {
        // Every listener below writes only when unlocked. If one is installed when the observer
        // changes a widget, the new value is written back and the alarm is marked edited.
        binding.wakeupAlarmSw.setOnCheckedChangeListener { _, checked ->
            if (isUnlocked) {
                editedAlarm.wakeUpAlarm = checked
                viewModel.markEdited(true)
            }
        }
        binding.taskerIntegrationSw.setOnCheckedChangeListener { _, checked ->
            if (isUnlocked) {
                editedAlarm.tasker = checked
                viewModel.markEdited(true)
            }
        }
        binding.wearCb.setOnCheckedChangeListener { _, checked ->
            if (isUnlocked) {
                editedAlarm.wear = checked
                viewModel.markEdited(true)
            }
        }
        binding.infosWeather.setOnCheckedChangeListener { _, checked ->
            if (isUnlocked) {
                editedAlarm.weather = checked
                viewModel.markEdited(true)
            }
        }
        binding.infosEvents.setOnCheckedChangeListener { _, checked ->
            if (isUnlocked) {
                editedAlarm.showCalendarEvents = checked
                viewModel.markEdited(true)
            }
        }
        binding.infosQuote.setOnCheckedChangeListener { _, checked ->
            if (isUnlocked) {
                editedAlarm.quoteOfTheDay = checked
                viewModel.markEdited(true)
                // The quote switch also calls refreshViewModel in addition to markEdited.
                refreshViewModel()
            }
        }
        binding.automaticallyClose.setOnCheckedChangeListener { _, checked ->
            if (isUnlocked) {
                editedAlarm.automaticallyCloseAlarm = checked
                viewModel.markEdited(true)
            }
        }
        binding.nightModeCb.setOnCheckedChangeListener { _, checked ->
            if (isUnlocked) {
                editedAlarm.nightModeAfterStop = checked
                viewModel.markEdited(true)
            }
        }
        // The watch vibrate and sound options call only refreshViewModel, not markEdited.
        binding.wearVibrateCb.setOnCheckedChangeListener { _, checked ->
            if (isUnlocked) {
                editedAlarm.vibrateOnWatch = checked
                refreshViewModel()
            }
        }
        binding.wearSoundCb.setOnCheckedChangeListener { _, checked ->
            if (isUnlocked) {
                editedAlarm.soundOnWatch = checked
                refreshViewModel()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the view hierarchy can be released; the binding getter throws
        // after this.
        _binding = null
    }

    private fun refreshTtsMessage() {
        // A null ttsMsgAfterDismiss is passed straight to setText.
        binding.ttsCustomMessageTvAfterDismiss.setText(editedAlarm.ttsMsgAfterDismiss)
    }

    private fun updateTaskerVisibility() {
        // Without isPremiumByAds the whole Tasker section is hidden, and none of the hint or
        // test-button visibilities below are touched.
        val isPremium = cachedPremium.isPremiumByAds
        if (!isPremium) {
            binding.taskerIntegrationSw.visibility = View.GONE
            binding.taskerTitle.visibility = View.GONE
            binding.taskerAdvancedExpander.visibility = View.GONE
            binding.taskerSeparator.visibility = View.GONE
        } else {
            // Two hints are mutually exclusive. The "not saved" hint needs an unsaved alarm whose
            // trigger mode TriggerModeChecker supports. The test hint and buttons need a saved
            // alarm with tasker on. For example, a saved alarm with tasker off shows neither.
            val isAlarmSaved: Boolean = AppUtils.isSaved(editedAlarm.id)
            binding.taskerAlarmNotSavedTv.visibility =
                if (!isAlarmSaved && TriggerModeChecker.isSupported(editedAlarm.triggerMode)
                ) View.VISIBLE else View.GONE
            binding.taskerAlarmTestTv.visibility =
                if (isAlarmSaved && editedAlarm.tasker) View.VISIBLE else View.GONE
            binding.taskerTestDisabled.visibility =
                if (isAlarmSaved && editedAlarm.tasker) View.VISIBLE else View.GONE
            binding.taskerTestEnabled.visibility =
                if (isAlarmSaved && editedAlarm.tasker) View.VISIBLE else View.GONE
            binding.taskerTestDismissed.visibility =
                if (isAlarmSaved && editedAlarm.tasker) View.VISIBLE else View.GONE
            binding.taskerTestSnoozed.visibility =
                if (isAlarmSaved && editedAlarm.tasker) View.VISIBLE else View.GONE
            binding.taskerTestFired.visibility =
                if (isAlarmSaved && editedAlarm.tasker) View.VISIBLE else View.GONE
            binding.taskerTestMissed.visibility =
                if (isAlarmSaved && editedAlarm.tasker) View.VISIBLE else View.GONE
        }
    }

    private fun updateWakeUpVisibility() {
        // All four views are first set from the trigger mode, then the setup box and value are
        // narrowed further by the wakeUpAlarm flag.
        val visible = isTimeTriggered
        binding.wakeupAlarmSw.visibility = if (visible) View.VISIBLE else View.GONE
        binding.wakeupTitle.visibility = if (visible) View.VISIBLE else View.GONE
        binding.wakeupAlarmSetupValue.visibility = if (visible) View.VISIBLE else View.GONE
        binding.wakeupAlarmSetupBox.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            val checked = editedAlarm.wakeUpAlarm
            binding.wakeupAlarmSetupBox.visibility = if (checked) View.VISIBLE else View.GONE
            binding.wakeupAlarmSetupValue.visibility = if (checked) View.VISIBLE else View.GONE
            // The time text is refreshed only while the setup box is visible. Hour 8 and minute 0
            // become "08" and "00" before they are passed to the hour_minutes resource.
            if (binding.wakeupAlarmSetupBox.visibility == View.VISIBLE) {
                binding.wakeupAlarmSetupValue.setText(
                    resources.getString(
                        R.string.hour_minutes,
                        AppUtils.formatTwoDigits(wakeUpHour),
                        AppUtils.formatTwoDigits(wakeUpMinute)
                    )
                )
            }
        }
    }

    private fun updateInfoVisibility() {
        // Weather needs isPremium and calendar events need isPremiumByAds, each combined with its
        // own preference. The quote option has no visibility rule here.
        binding.infosWeather.visibility = if (cachedPremium.isPremium && appPreferences.isWeatherEnabled()) View.VISIBLE else View.GONE
        binding.infosEvents.visibility = if (!cachedPremium.isPremiumByAds || !appPreferences.isCalendarEnabled()) View.GONE else View.VISIBLE
    }

    private fun showTtsCustomMessageDialog() {
        // Nothing is shown when ttsEngine is null. A null stored message is passed to the dialog
        // as "".
        ttsEngine?.let {
            SelectTTSCustomMessageDialog()
                .setAlarm(editedAlarm)
                .setAlarmTTSKlaxon(it)
                .setMessage(editedAlarm.ttsMsgAfterDismiss ?: "")
                .setTtsVolume(editedAlarm.ttsVolume)
                .setWeatherEnabled(cachedPremium.isPremium)
                .setCalendarEnabled(cachedPremium.isPremiumByAds)
                .setOnPositiveCallback { msg ->
                    editedAlarm.ttsMsgAfterDismiss = msg
                    // Updates the read-only field and the view model after the dialog returns a
                    // message.
                    refreshTtsMessage()
                    refreshViewModel()
                }
                .show(childFragmentManager, "TTSCustomMessageDialog")
        }
    }

    // A new alarm without a wake-up time yet defaults to 08:00
    private val wakeUpHour: Int
        get() {
            // Only the exact pair 0:00 on a new alarm is replaced. A new alarm at 0:30 keeps 0:30,
            // and a saved alarm at 0:00 keeps 00:00.
            val hour = editedAlarm.wakeUpAlarmHour
            val minute = editedAlarm.wakeUpAlarmMinute
            return if (hour == 0 && minute == 0 && AppUtils.isNewAlarm(editedAlarm.id)) 8 else hour
        }

    private val wakeUpMinute: Int
        get() {
            val hour = editedAlarm.wakeUpAlarmHour
            val minute = editedAlarm.wakeUpAlarmMinute
            // Returns 0 in the defaulted case, which equals the stored minute, so only the hour
            // actually changes.
            return if (hour == 0 && minute == 0 && AppUtils.isNewAlarm(editedAlarm.id)) 0 else minute
        }
}
