/*
 * Runs the alarm editor's settings screen for snooze, missed-alarm auto snooze, volume-button
 * actions and dismiss challenges. onViewCreated fills the label lists and dropdown adapters. The
 * observer registered in refreshState then copies the edited alarm's fields into the views, using
 * list positions as the stored values. Input flows the other way: dropdown, switch and click
 * listeners write straight into editedAlarm, then call viewModel.markEdited or refreshViewModel,
 * and bottom sheets return durations and NFC tags through callbacks. The label lists must be
 * filled before the observer runs, because it indexes them by alarm fields.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.Challenges
import com.dorroro.adaptativealarm.model.VolumeButtonAction
import com.dorroro.adaptativealarm.presentation.editalarm.bottomsheet.NfcReaderBottomSheet
import com.dorroro.adaptativealarm.presentation.editalarm.bottomsheet.SelectLastRepeatDurationBottomSheet
import com.dorroro.adaptativealarm.view.AdvancedExpanderView
import adapters.StringArrayAdapter
import trigger.TriggerModeChecker
import databinding.EditMissedSnoozeBinding
import state.AlarmEditState
import logging.Logger

class EditMissedSnoozeFragment : AbstractEditFragmentCommon() {

    /**
     * Fixed key "Advanced" that this screen hands to the base class.
     */
    override val fragmentKey: String
        get() = "Advanced"

    private var binding: EditMissedSnoozeBinding? = null

    /**
     * Non-null access to binding. It throws after onDestroyView clears binding and before
     * onCreateView sets it again, so use it only while the view exists.
     */
    private val b get() = binding!!

    /**
     * Controls of the automatic-snooze section, shown or hidden together by
     * updateAutoSnoozeSection; null while no view exists.
     */
    private var autoSnoozeViews: Array<View>? = null
    /**
     * Indexed by maxAutoSnooze: 100 entries, where 0 is the "none" text and i (1 to 99) is i
     * automatic snoozes.
     */
    private var maxAutoSnoozeLabels: MutableList<String> = mutableListOf()
    /**
     * Indexed by maxManualSnooze: 0 is "no limit", 1 to 99 is that many manual snoozes.
     */
    private var manualSnoozeLabels: MutableList<String> = mutableListOf()
    /**
     * Indexed by snoozeDegressiveLength: 31 entries, where 0 is the "off" text and 1 to 30 are
     * minutes.
     */
    private var degressiveSnoozeLabels: MutableList<String> = mutableListOf()
    /**
     * Challenge views whose visibility onViewCreated sets from cachedPremium.isPremiumByAds; null
     * while no view exists.
     */
    private var challengeViews: Array<View>? = null

    /**
     * Thirty entries for 1 to 30 minutes; position pos stands for pos + 1 minutes, so it is not
     * indexed by snoozeTime directly.
     */
    private var minuteLabels: MutableList<String> = mutableListOf()
    /**
     * Three options at positions 0, 1 and 2 (do nothing, snooze, dismiss), shared by the shake,
     * flip and hand dropdowns.
     */
    private var dismissLabels: MutableList<String> = mutableListOf()

    /**
     * Result of shouldShowMissedSnooze as of the latest updateAutoSnoozeSection call.
     */
    private var missedSnoozeEnabled: Boolean = false

    /**
     * Fills every control from editedAlarm. The update is skipped when isAlarmId is true for the
     * emitted id, and setAlarmId records the id only after all views are set. Each list lookup
     * needs the stored value inside that list's range, for example snoozeDegressiveLength from 0
     * to 30.
     */
    private val alarmObserver = Observer<AlarmEditState> {
        if (isAlarmId(it.alarmId)) return@Observer
        // With auto snooze off, the label at position 0 is shown whatever maxAutoSnooze holds.
        b.maxAutoSnoozePickerExposedDropdown.setText(
            if (editedAlarm.autoSnooze) maxAutoSnoozeLabels[editedAlarm.maxAutoSnooze]
            else maxAutoSnoozeLabels[0], false)
        b.snoozeProgressiveDropdown.setText(degressiveSnoozeLabels[editedAlarm.snoozeDegressiveLength], false)
        b.snoozeByTappingAnywhereAction.isChecked = editedAlarm.snoozeByTapAnywhere
        b.forbidSnoozeSw.isChecked = editedAlarm.forbidSnooze
        updateMissedAfterValue()
        updateAutoSnoozeSection()
        updateSnoozeTexts()
        showSnoozeDismissShake()
        showSnoozeDismissFlip()
        showSnoozeDismissHand()
        updateChallengeViews()
        updateVolumeButtonAction()
        setAlarmId(it.alarmId)
    }

    /**
     * With useFlag true, the given flag alone decides. Otherwise the picker shows only when
     * editAlarmLastRepeatDurationIsEnabled and autoSnooze are both true. The box and the picker
     * always get the same visibility.
     */
    private fun updateLastRepeatDurationVisibility(useFlag: Boolean, flag: Boolean) {
        val visible = if (useFlag) flag else editedAlarm.editAlarmLastRepeatDurationIsEnabled && editedAlarm.autoSnooze
        b.lastRepeatDurationBox.visibility = if (visible) View.VISIBLE else View.GONE
        b.lastRepeatDurationPicker.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * snoozeDismissShake must be 0, 1 or 2 to index dismissLabels.
     */
    private fun showSnoozeDismissShake(): Unit = b.snoozeDismissShakeDropdown.setText(dismissLabels[editedAlarm.snoozeDismissShake], false)

    /**
     * Forbidding snooze hides every snooze control, the advanced expander included; allowing it
     * shows them all again.
     */
    private fun updateSnoozeVisibility() {
        if (editedAlarm.forbidSnooze) {
            b.snoozeAdvancedExpander.visibility = View.GONE
            b.snoozeAdvancedSection.visibility = View.GONE
            b.snoozeMinutesBox.visibility = View.GONE
            b.snoozeMinutesPickerDropdown.visibility = View.GONE
            b.snoozeProgressiveBox.visibility = View.GONE
            b.snoozeProgressiveDropdown.visibility = View.GONE
            b.limitNbManualSnoozeBox.visibility = View.GONE
            b.limitNbManualSnoozeDropdown.visibility = View.GONE
            b.snoozeByTappingAnywhereAction.visibility = View.GONE
        } else {
            b.snoozeAdvancedExpander.visibility = View.VISIBLE
            b.snoozeAdvancedSection.visibility = View.VISIBLE
            b.snoozeProgressiveDropdown.visibility = View.VISIBLE
            b.snoozeProgressiveBox.visibility = View.VISIBLE
            b.snoozeMinutesBox.visibility = View.VISIBLE
            b.snoozeMinutesPickerDropdown.visibility = View.VISIBLE
            b.limitNbManualSnoozeBox.visibility = View.VISIBLE
            b.limitNbManualSnoozeDropdown.visibility = View.VISIBLE
            b.snoozeByTappingAnywhereAction.visibility = View.VISIBLE
        }
    }

    private fun updateSnoozeTexts() {
        // snoozeTime serves as both the plural quantity and the formatted number, e.g. 5 gives the
        // "5 minutes" form.
        b.snoozeMinutesPickerDropdown.setText(resources.getQuantityString(R.plurals.minutes, editedAlarm.snoozeTime, editedAlarm.snoozeTime), false)
        b.snoozeProgressiveDropdown.setText(degressiveSnoozeLabels[editedAlarm.snoozeDegressiveLength], false)
        b.limitNbManualSnoozeDropdown.setText(manualSnoozeLabels[editedAlarm.maxManualSnooze], false)
        // Runs last, so the texts are set even on controls that forbidSnooze is about to hide.
        updateSnoozeVisibility()
    }

    /**
     * Maps the stored code to the same string the dropdown adapter lists for that option; a code
     * matching none of the five branches leaves the current text in place.
     */
    private fun updateVolumeButtonAction() {
        val action = editedAlarm.volumeButtonAction
        when (action) {
            VolumeButtonAction.DO_NOTHING.code -> b.volumeButtonActionDropdown.setText(resources.getString(R.string.do_nothing), false)
            VolumeButtonAction.DISMISS_UP_SNOOZE_DOWN.code -> b.volumeButtonActionDropdown.setText(resources.getString(R.string.volbut_disup_snoo_down), false)
            VolumeButtonAction.SNOOZE_UP_DISMISS_DOWN.code -> b.volumeButtonActionDropdown.setText(resources.getString(R.string.volbut_disdown_snoo_up), false)
            VolumeButtonAction.DIMISS_UP_DOWN.code -> b.volumeButtonActionDropdown.setText(resources.getString(R.string.volbut_disboth), false)
            VolumeButtonAction.SNOOZE_UP_DOWN.code -> b.volumeButtonActionDropdown.setText(resources.getString(R.string.volbut_snooboth), false)
        }
    }

    /**
     * snoozeDismissHand must be 0, 1 or 2 to index dismissLabels.
     */
    private fun showSnoozeDismissHand(): Unit = b.snoozeDismissHandDropdown.setText(dismissLabels[editedAlarm.snoozeDismissHand], false)

    /**
     * Styles exactly one of the four icons as active; any challenge code other than MATH, TEXT or
     * NFC selects the "none" icon. The text field and its box show only for TEXT, and the NFC
     * selector and its box only for NFC.
     */
    private fun updateChallengeViews() {
        val views = arrayOf(b.challengeNone, b.challengeMath, b.challengeText, b.challengeNfc)
        var selected: ImageView? = null
        editedAlarm.challenge.code.let {
            selected = when (it) {
                Challenges.MATH.code -> b.challengeMath
                Challenges.TEXT.code -> b.challengeText
                Challenges.NFC.code -> b.challengeNfc
                else -> b.challengeNone
            }
        }
        val sel = selected
        for (v in views) {
            if (v == sel) styleIconActive(v) else styleIconInactive(v)
        }

        b.challengesTextEt.visibility = if (editedAlarm.challenge == Challenges.TEXT) View.VISIBLE else View.GONE
        b.challengeTextBox.visibility = if (editedAlarm.challenge == Challenges.TEXT) View.VISIBLE else View.GONE
        b.challengesNfcSelect.visibility = if (editedAlarm.challenge == Challenges.NFC) View.VISIBLE else View.GONE
        b.challengeNfcBox.visibility = if (editedAlarm.challenge == Challenges.NFC) View.VISIBLE else View.GONE
        // The hint is formatted with the current dismiss tag even while the selector is hidden.
        b.challengesNfcSelect.setText(resources.getString(R.string.nfc_challenge_hint, editedAlarm.nfcTagDismiss))
        // Setting the text fires the TextWatcher from updateHeader, which writes the same string
        // back to challengeText; a null text becomes an empty string.
        b.challengesTextEt.setText(editedAlarm.challengeText ?: "")
    }

    private fun showSnoozeDismissFlip() {
        // snoozeDismissFlip must be 0, 1 or 2 to index dismissLabels.
        b.snoozeDismissFlipDropdown.setText(dismissLabels[editedAlarm.snoozeDismissFlip], false)
    }

    /**
     * The auto-snooze section needs a trigger mode that supports missed alarms, a positive missed
     * duration and snooze not forbidden. A duration of -1 ("never") therefore hides it.
     */
    private fun shouldShowMissedSnooze(): Boolean =
        TriggerModeChecker.supportsMissed(editedAlarm.triggerMode) &&
            editedAlarm.durationForMissed > 0 &&
            !editedAlarm.forbidSnooze

    // Seconds below one minute are shown as seconds, otherwise as whole minutes; -1 means "never".
    private fun formatDuration(seconds: Int): String = if (seconds > 0) {
        // Examples: 45 gives "45 seconds"; 90 becomes 1 and "1 minute", because integer division
        // drops the 30 leftover seconds. 0 or any negative value other than -1 gives "-".
        var time = seconds
        val pluriel = if (time < 60) R.plurals.seconds else {
            time /= 60
            R.plurals.minutes
        }
        resources.getQuantityString(pluriel, time, time)
    } else if (seconds == -1) {
        resources.getString(R.string.auto_silence_never_explanation_txt)
    } else {
        "-"
    }

    /**
     * Uses the same strings as the label list entry at maxAutoSnooze, so this text matches the
     * dropdown row. A count of zero, or auto snooze switched off, gives the zero text.
     */
    private fun buildMaxAutoSnoozeText(): String = if (editedAlarm.maxAutoSnooze == 0 || !editedAlarm.autoSnooze) {
        requireContext().resources.getString(R.string.max_automatic_snoozing_zero)
    } else {
        requireContext().resources.getQuantityString(
            R.plurals.max_automatic_snoozing,
            editedAlarm.maxAutoSnooze,
            editedAlarm.maxAutoSnooze,
        )
    }

    // Replaces the switch listener with a no-op so programmatic state changes are ignored.
    private fun bindLastRepeatSwitchListener() {
        b.changeLastDurationSw.setOnCheckedChangeListener { _, _ -> }
    }

    private fun updateMissedAfterValue() {
        // Shows the missed-after duration through formatDuration, e.g. 120 seconds as "2 minutes".
        b.alarmMissedAfterValueTv.setText(formatDuration(editedAlarm.durationForMissed))
    }

    /**
     * Does nothing while locked. The callback ignores its second argument, stores only the
     * duration and marks the alarm edited; it refreshes no views itself.
     */
    private fun showMissedDurationSheet() {
        if (isLocked) return
        val sheet = SelectLastRepeatDurationBottomSheet()
            .withInitialValue(editedAlarm.durationForMissed)
            .hideChangeOptions()
            .withCallback { duration, _ ->
                editedAlarm.durationForMissed = duration
                viewModel.markEdited(true)
            }
        sheet.show(childFragmentManager, "selectMissedDuration")
    }

    /**
     * Unlike the missed-duration sheet, this one keeps its change options. After the duration is
     * stored, the enabled flag is recomputed from lastSnoozeRepeatHasADifferentDuration, so the
     * flag follows the stored result rather than the switch.
     */
    private fun showLastRepeatDurationSheet() {
        if (isLocked) return
        val sheet = SelectLastRepeatDurationBottomSheet()
            .withInitialValue(editedAlarm.lastSnoozeDuration)
            .withCallback { duration, _ ->
                editedAlarm.lastSnoozeDuration = duration
                editedAlarm.editAlarmLastRepeatDurationIsEnabled = editedAlarm.lastSnoozeRepeatHasADifferentDuration()
                viewModel.markEdited(true)
            }
        sheet.show(childFragmentManager, "selectLastRepeatDuration")
    }

    /**
     * The isChecked value drives visibility directly (useFlag true). Turning the switch on while
     * the last repeat has no differing duration opens the duration sheet.
     */
    private fun bindChangeLastDurationListener() {
        b.changeLastDurationSw.setOnCheckedChangeListener { _, isChecked ->
            editedAlarm.editAlarmLastRepeatDurationIsEnabled = isChecked
            updateLastRepeatDurationVisibility(true, isChecked)
            if (editedAlarm.editAlarmLastRepeatDurationIsEnabled && !editedAlarm.lastSnoozeRepeatHasADifferentDuration()) {
                showLastRepeatDurationSheet()
            }
            // Runs on every toggle, including ones that open the sheet.
            refreshViewModel()
        }
    }

    /**
     * Sets visibility of the whole section first. When hidden, it returns early and leaves the
     * dropdown text and switch state untouched.
     */
    private fun updateAutoSnoozeSection() {
        missedSnoozeEnabled = shouldShowMissedSnooze()
        setViewsVisible(autoSnoozeViews, missedSnoozeEnabled)
        if (!missedSnoozeEnabled) return

        b.maxAutoSnoozePickerExposedDropdown.setText(buildMaxAutoSnoozeText(), false)
        b.changeLastDurationSw.visibility = if (editedAlarm.autoSnooze) View.VISIBLE else View.GONE

        // Captured before the switch is rebound and set.
        val shouldCheckSwitch = editedAlarm.editAlarmLastRepeatDurationIsEnabled
        // A no-op listener is swapped in before isChecked is set, so this programmatic change
        // never reaches the real listener, which could open the sheet and refresh the view model.
        // The real listener is restored right after.
        bindLastRepeatSwitchListener()
        b.changeLastDurationSw.isChecked = editedAlarm.editAlarmLastRepeatDurationIsEnabled
        updateLastRepeatDurationVisibility(false, false)
        bindChangeLastDurationListener()

        if (shouldCheckSwitch) {
            updateLastSnoozeDurationText()
        }
    }

    /**
     * Does nothing while locked; resetState runs before the sheet is shown. A non-empty tag is
     * stored as both the dismiss tag and the snooze tag and selects NFC; an empty tag changes
     * nothing. The views refresh either way.
     */
    private fun showNfcReader() {
        if (isLocked) return
        resetState()
        val sheet = NfcReaderBottomSheet()
            .setOnPositiveCallback { tag ->
                if (!TextUtils.isEmpty(tag)) {
                    editedAlarm.nfcTagDismiss = tag
                    editedAlarm.nfcTagSnooze = tag
                    editedAlarm.challenge = Challenges.NFC
                }
                updateChallengeViews()
            }
            .setOnCancelCallback {
                // Cancelling with no dismiss tag stored falls back to NONE, so NFC is not left
                // selected without a tag.
                if (TextUtils.isEmpty(editedAlarm.nfcTagDismiss)) {
                    editedAlarm.challenge = Challenges.NONE
                }
                updateChallengeViews()
            }
        sheet.show(childFragmentManager, "showNfcReader")
    }

    private fun updateLastSnoozeDurationText() {
        b.lastRepeatDurationPicker.setText(formatDuration(editedAlarm.lastSnoozeDuration))
    }

    override fun refreshState() {
        // Bound to viewLifecycleOwner, so observation ends with the view and a re-created view
        // registers again.
        viewModel.state.observe(viewLifecycleOwner, alarmObserver)
    }

    override fun setupDefaults() {
    }

    override fun updateUi() {
    }

    /**
     * Sets placeholder no-op listeners; updateFooter installs the real ones on forbidSnoozeSw and
     * changeLastDurationSw.
     */
    override fun bindListeners() {
        b.forbidSnoozeSw.setOnCheckedChangeListener { _, _ -> }
        b.snoozeByTappingAnywhereAction.setOnCheckedChangeListener { _, _ -> }
        bindLastRepeatSwitchListener()
    }

    override fun updateHeader() {
        b.volumeButtonActionDropdown.setOnItemClickListener { _, _, pos, _ ->
            Logger.debug(fragmentTag, "OnItemSelected $pos")
            // Stores the position as the action code; the adapter lists the options in the same
            // order updateVolumeButtonAction maps them.
            editedAlarm.volumeButtonAction = pos
            viewModel.markEdited(true)
        }

        // A click inverts the stored flag rather than reading the switch state. It is ignored
        // unless unlocked.
        b.snoozeByTappingAnywhereAction.setOnClickListener {
            if (!isUnlocked) return@setOnClickListener
            editedAlarm.snoozeByTapAnywhere = !editedAlarm.snoozeByTapAnywhere
            refreshViewModel()
        }

        bindReadOnlyField(b.alarmMissedAfterValueTv) { showMissedDurationSheet() }
        bindReadOnlyField(b.lastRepeatDurationPicker) { showLastRepeatDurationSheet() }

        b.snoozeProgressiveDropdown.setOnItemClickListener { _, _, pos, _ ->
            Logger.debug(fragmentTag, "OnItemSelected $pos")
            editedAlarm.snoozeDegressiveLength = pos
            viewModel.markEdited(true)
        }

        b.limitNbManualSnoozeDropdown.setOnItemClickListener { _, _, pos, _ ->
            editedAlarm.maxManualSnooze = pos
            viewModel.markEdited(true)
        }

        b.snoozeDismissShakeDropdown.setOnItemClickListener { _, _, pos, _ ->
            editedAlarm.snoozeDismissShake = pos
            viewModel.markEdited(true)
        }

        b.snoozeDismissHandDropdown.setOnItemClickListener { _, _, pos, _ ->
            editedAlarm.snoozeDismissHand = pos
            viewModel.markEdited(true)
        }

        b.snoozeDismissFlipDropdown.setOnItemClickListener { _, _, pos, _ ->
            editedAlarm.snoozeDismissFlip = pos
            viewModel.markEdited(true)
        }

        b.challengeNone.setOnClickListener {
            editedAlarm.challenge = Challenges.NONE
            updateChallengeViews()
            refreshViewModel()
        }

        b.challengeMath.setOnClickListener {
            editedAlarm.challenge = Challenges.MATH
            updateChallengeViews()
            refreshViewModel()
        }

        b.challengeText.setOnClickListener {
            editedAlarm.challenge = Challenges.TEXT
            updateChallengeViews()
            refreshViewModel()
        }

        // Unlike the other icons, this refreshes no views. It opens the NFC reader only when no
        // dismiss tag is stored; with a tag present it just marks the alarm edited.
        b.challengeNfc.setOnClickListener {
            editedAlarm.challenge = Challenges.NFC
            viewModel.markEdited(true)
            val nfc = editedAlarm.nfcTagDismiss
            if (nfc == null || nfc.isEmpty()) showNfcReader()
        }

        bindReadOnlyField(b.challengesNfcSelect) { showNfcReader() }

        b.challengesTextEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke writes challengeText without calling markEdited.
                editedAlarm.challengeText = s?.toString() ?: ""
            }
        })

        b.snoozeMinutesPickerDropdown.setOnItemClickListener { _, _, pos, _ ->
            Logger.debug(fragmentTag, "OnItemSelected $pos")
            // Position 4 is stored as 5 minutes, matching the minuteLabels entry at that position.
            editedAlarm.snoozeTime = pos + 1
            viewModel.markEdited(true)
        }

        b.maxAutoSnoozePickerExposedDropdown.setOnItemClickListener { _, _, pos, _ ->
            Logger.debug(fragmentTag, "OnItemSelected $pos")
            // Position 0 turns auto snooze off with a count of 0; position 3 turns it on with a
            // count of 3. The observer reads the same index back.
            if (pos == 0) {
                editedAlarm.autoSnooze = false
                editedAlarm.maxAutoSnooze = 0
            } else {
                editedAlarm.autoSnooze = true
                editedAlarm.maxAutoSnooze = pos
            }
            viewModel.markEdited(true)
        }

        b.snoozeAdvancedExpander.setExpandListener(object : AdvancedExpanderView.ExpandListener {
            override fun onExpandChanged(expanded: Boolean) {
                if (expanded) b.snoozeAdvancedSection.expand() else b.snoozeAdvancedSection.collapse()
            }
        })
        // The advanced section starts collapsed each time these listeners are bound.
        b.snoozeAdvancedSection.setExpanded(false, false)
    }

    override fun bindViews() {
        // Lock state sets which controls accept input; the challenge icons and duration fields are
        // not disabled here.
        b.maxAutoSnoozePickerTv.isEnabled = isUnlocked
        b.maxAutoSnoozePickerExposedDropdown.isEnabled = isUnlocked
        b.changeLastDurationSw.isEnabled = isUnlocked
        b.volumeButtonActionDropdown.isEnabled = isUnlocked
        b.forbidSnoozeSw.isEnabled = isUnlocked
        b.limitNbManualSnoozeDropdown.isEnabled = isUnlocked
        b.challengesTextEt.isEnabled = isUnlocked
        b.snoozeByTappingAnywhereAction.isEnabled = isUnlocked
        b.snoozeDismissShakeBox.isEnabled = isUnlocked
        b.snoozeDismissShakeDropdown.isEnabled = isUnlocked
        b.snoozeDismissHandBox.isEnabled = isUnlocked
        b.snoozeDismissHandDropdown.isEnabled = isUnlocked
        b.snoozeDismissFlipBox.isEnabled = isUnlocked
        b.snoozeDismissFlipDropdown.isEnabled = isUnlocked
    }

    override fun updateFooter() {
        // Replaces whatever listeners were set on these two switches before, including the no-op
        // ones from bindListeners.
        bindChangeLastDurationListener()
        b.forbidSnoozeSw.setOnCheckedChangeListener { _, isChecked ->
            editedAlarm.forbidSnooze = isChecked
            viewModel.markEdited(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EditMissedSnoozeBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onDestroyView() {
        // The view arrays are cleared first, and binding is nulled only after super.onDestroyView,
        // so b stays usable during the super call.
        autoSnoozeViews = null
        challengeViews = null
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both arrays are built before super.onViewCreated, so they are non-null for any method
        // reached during that call.
        autoSnoozeViews = arrayOf(
            b.maxAutoSnoozePickerTv,
            b.maxAutoSnoozePickerExposedDropdown,
            b.changeLastDurationSw,
            b.lastRepeatDurationPicker,
            b.lastRepeatDurationBox,
        )
        challengeViews = arrayOf(
            b.challengeSeparator,
            b.challengesCardTitle,
            b.challengesTextEt,
            b.challengesNfcSelect,
            b.challengeNone,
            b.challengeMath,
            b.challengeText,
            b.challengeNfc,
            b.challengeTextBox,
            b.challengeNfcBox,
        )
        super.onViewCreated(view, savedInstanceState)
        setViewsVisible(challengeViews, cachedPremium.isPremiumByAds)

        val resources = requireContext().resources
        // These lists are fields that outlive the view; clearing them keeps a re-created view from
        // growing them past their fixed sizes.
        listOf(maxAutoSnoozeLabels, manualSnoozeLabels, degressiveSnoozeLabels, minuteLabels, dismissLabels).forEach { it.clear() }

        maxAutoSnoozeLabels.add(resources.getString(R.string.max_automatic_snoozing_zero))
        for (i in 1 until 100) {
            maxAutoSnoozeLabels.add(resources.getQuantityString(R.plurals.max_automatic_snoozing, i, i))
        }

        manualSnoozeLabels.add(resources.getString(R.string.limit_nb_manual_snooze_no_limit))
        for (i in 1 until 100) {
            manualSnoozeLabels.add(resources.getQuantityString(R.plurals.limit_nb_snooze_label, i, i))
        }

        degressiveSnoozeLabels.add(resources.getString(R.string.degressive_snoozing_zero))
        for (i in 1 until 31) {
            degressiveSnoozeLabels.add(resources.getQuantityString(R.plurals.minutes, i, i))
        }

        for (i in 1 until 31) {
            minuteLabels.add(resources.getQuantityString(R.plurals.minutes, i, i))
        }

        dismissLabels.add(resources.getString(R.string.do_nothing))
        dismissLabels.add(resources.getString(R.string.alarm_alert_snooze_text))
        dismissLabels.add(resources.getString(R.string.alarm_alert_dismiss_text))

        // The order of these five strings sets the positions the volume dropdown listener stores.
        b.volumeButtonActionDropdown.setAdapter(
            StringArrayAdapter(
                requireContext(),
                R.layout.edit_alarm_spinner_popup_item,
                listOf(
                    resources.getString(R.string.do_nothing),
                    resources.getString(R.string.volbut_disup_snoo_down),
                    resources.getString(R.string.volbut_disdown_snoo_up),
                    resources.getString(R.string.volbut_disboth),
                    resources.getString(R.string.volbut_snooboth),
                ).toTypedArray(),
            ).apply { setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item) },
        )

        // Each adapter gets an array copy, so later changes to the lists do not reach it.
        b.maxAutoSnoozePickerExposedDropdown.setAdapter(
            StringArrayAdapter(requireContext(), R.layout.edit_alarm_spinner_popup_item, maxAutoSnoozeLabels.toTypedArray())
                .apply { setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item) },
        )
        b.limitNbManualSnoozeDropdown.setAdapter(
            StringArrayAdapter(requireContext(), R.layout.edit_alarm_spinner_popup_item, manualSnoozeLabels.toTypedArray())
                .apply { setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item) },
        )
        b.snoozeProgressiveDropdown.setAdapter(
            StringArrayAdapter(requireContext(), R.layout.edit_alarm_spinner_popup_item, degressiveSnoozeLabels.toTypedArray())
                .apply { setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item) },
        )
        b.snoozeMinutesPickerDropdown.setAdapter(
            StringArrayAdapter(requireContext(), R.layout.edit_alarm_spinner_popup_item, minuteLabels.toTypedArray())
                .apply { setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item) },
        )
        // One adapter serves all three dismiss dropdowns, since they offer the same three options.
        val dismissAdapter = StringArrayAdapter(requireContext(), R.layout.edit_alarm_spinner_popup_item, dismissLabels.toTypedArray())
            .apply { setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item) }
        b.snoozeDismissShakeDropdown.setAdapter(dismissAdapter)
        b.snoozeDismissFlipDropdown.setAdapter(dismissAdapter)
        b.snoozeDismissHandDropdown.setAdapter(dismissAdapter)
    }
}
