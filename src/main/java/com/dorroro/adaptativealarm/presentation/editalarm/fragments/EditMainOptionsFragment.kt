/*
 * Drives the main alarm-edit screen: the user picks how the alarm is triggered (time, frequent,
 * calendar, geolocation, Tasker) and sets smart wake up length, silent or standard mode and
 * ringtone, while child fragments fill the scheduling, repeat, ringtone/volume and
 * exceptional-instance containers. Trigger-mode clicks only write editedAlarm.triggerMode and call
 * viewModel.markEdited; the trigger views are refreshed in onTriggerModeChanged, which runs from
 * the observer that refreshState attaches to viewModel.state. Smart wake up controls write to
 * editedAlarm, then call refreshViewModel and redraw their own views directly. The binding and the
 * view arrays exist only between onCreateView/onViewCreated and onDestroyView. Ringtone titles are
 * looked up on an IO coroutine and written back on the main thread.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.fragments

import android.content.res.Resources
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.EditionTypes
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.utils.Clock
import contracts.RingtonePickerContract
import adapters.StringArrayAdapter
import databinding.FragmentEditMainOptionsBinding
import state.AlarmEditState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

class EditMainOptionsFragment : AbstractEditFragmentCommon() {

    override val fragmentKey: String
        get() = "Schedule"

    /**
     * Assigned in onCreate, because the Activity Result API requires registration before the
     * fragment is started; launching before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var selectRingtoneLauncher : ActivityResultLauncher<Uri?>
    /**
     * Index equals editedAlarm.gentleWakeUpLength: index 0 is the "no gentle wake up" label and
     * indices 1..59 are the plural label for that count, so the length must stay within 0..59 for
     * updateSmartWakeUpViews to look it up.
     */
    private val snoozeDurationLabels: MutableList<String> = ArrayList()
    /**
     * Nullable so onDestroyView can drop the view references; setViewsVisible receives them as
     * they are.
     */
    private var smartWakeUpViews: Array<View>? = null
    private var ringtoneViews: Array<View>? = null
    private var ringtoneTextViews: Array<View>? = null

    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    private var _binding : FragmentEditMainOptionsBinding? = null

    /**
     * Repeat options apply only to FREQUENT_ALARM and TIME triggers, and never to a quick nap.
     */
    private fun isRepeatAvailable(): Boolean =
        (editedAlarm.triggerMode == Alarm.TriggerMode.FREQUENT_ALARM ||
                editedAlarm.triggerMode == Alarm.TriggerMode.TIME ) && !isQuickNap

    override fun setupDefaults(){}

    /**
     * Swaps the scheduling container's child fragment for the current trigger mode, creating a new
     * instance on each call.
     */
    private fun updateTriggerFragment() {

        val fragment = when (editedAlarm.triggerMode) {
            Alarm.TriggerMode.FREQUENT_ALARM -> EditScheduleFrequentFragment()
            // No fragment for TASKER, so nothing is committed and the container keeps its previous
            // child; updateSchedulingVisibility hides that container for TASKER.
            Alarm.TriggerMode.TASKER -> null
            Alarm.TriggerMode.CALENDAR_EVENT -> EditScheduleCalendarFragment()
            Alarm.TriggerMode.GEOLOC -> EditScheduleGeoLocFragment()
            Alarm.TriggerMode.TIME -> EditScheduleScheduledFragment()
        }

        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragment?.let {
            fragmentTransaction.replace(binding.schedulingOptionsFragment.id, it)
            fragmentTransaction.setReorderingAllowed(true)
            fragmentTransaction.commit()
        }
    }

    /**
     * Kept as one instance so every refreshState call passes the same observer object to observe.
     */
    private val triggerObserver = Observer<AlarmEditState> {onTriggerModeChanged(it)}

    /**
     * Refreshes the trigger mode dependent views when the edited alarm state changes.
     *
     * @param mode
     */
    private fun onTriggerModeChanged(mode: AlarmEditState) {
        // Skips the refresh when isAlarmId accepts the state's alarm id; the same id is passed to
        // setAlarmId only after all views are updated.
        if (isAlarmId(mode.alarmId)) return
        updateSchedulingVisibility()
        updateTriggerFragment()
        updateTriggerModeViews()
        updateRepeatVisibility()
        updateSmartWakeUpViews()
        updateExceptionalInstancesVisibility()
        setAlarmId(mode.alarmId)
    }


    /**
     * A null uri from the picker is replaced by Clock.defaultRingtone() before the view model and
     * ringtone label are refreshed.
     */
    private fun onRingtonePicked(uri: Uri?) {
        Logger.debug(fragmentTag, "uri retrieved is $uri" )
        editedAlarm.smartWakeUpRingtone = uri ?: Clock.defaultRingtone()
        refreshViewModel()
        updateRingtoneViews()
    }

    /**
     * Does nothing while locked; the trigger views are redrawn by onTriggerModeChanged, not here.
     */
    private fun onScheduledClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (isUnlocked) {
            editedAlarm.triggerMode = Alarm.TriggerMode.TIME
            viewModel.markEdited(true)
        }
    }

    private fun onGeolocClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (isUnlocked) {
            editedAlarm.triggerMode = Alarm.TriggerMode.GEOLOC
            viewModel.markEdited(true)
        }
    }

    private fun onFrequentClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (isUnlocked) {
            editedAlarm.triggerMode = Alarm.TriggerMode.FREQUENT_ALARM
            viewModel.markEdited(true)
        }
    }

    private fun onTaskerClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (isUnlocked) {
            editedAlarm.triggerMode = Alarm.TriggerMode.TASKER
            viewModel.markEdited(true)
        }
    }

    /**
     * position is the index in snoozeDurationLabels. Example: position 5 sets smartWakeUp true and
     * gentleWakeUpLength 5; position 0 turns smart wake up off with length 0.
     */
    private fun onSwuDurationSelected(
        @Suppress("UNUSED_PARAMETER") parent: AdapterView<*>?,
        @Suppress("UNUSED_PARAMETER") view: View?,
        position: Int,
        @Suppress("UNUSED_PARAMETER") id: Long
    ) {
        editedAlarm.smartWakeUp = position > 0
        editedAlarm.gentleWakeUpLength = position

        refreshViewModel()
        updateSmartWakeUpViews()
    }

    /**
     * Ignored while locked; switches the smart wake up to silent, which hides the ringtone name
     * and box.
     */
    private fun onSilentSwuClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (isLocked) {
            return
        }

        editedAlarm.silentSmartWakeUp = true
        updateSmartWakeUpViews()
        refreshViewModel()
    }

    /**
     * Ignored while locked; switches back to a ringing smart wake up, which shows the ringtone
     * name again.
     */
    private fun onStandardSwuClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (isLocked) {
            return
        }

        editedAlarm.silentSmartWakeUp = false
        updateSmartWakeUpViews()
        refreshViewModel()
    }

    /**
     * Opens the ringtone picker with the current smart wake up ringtone preselected.
     */
    private fun onRingtoneClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (isLocked) {
            return
        }
        resetState()

        val ringtone = editedAlarm.smartWakeUpRingtone ?: Clock.defaultRingtone()

        // The picker gets null when the ringtone is silent or unset. Example: smartWakeUpRingtone
        // null, so ringtone is the default; if that is not silent, uri is smartWakeUpRingtone,
        // which is still null.
        var uri =
            if (Clock.isSilent(ringtone).not()) editedAlarm.smartWakeUpRingtone else null


        // Launch an activity for the user to pick the ringtone.
        selectRingtoneLauncher.launch(uri)
        // Runs right after launching, before the pick result arrives in onRingtonePicked.
        refreshViewModel()
    }

    private fun onCalendarClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (isUnlocked) {
            editedAlarm.triggerMode = Alarm.TriggerMode.CALENDAR_EVENT
            viewModel.markEdited(true)
        }
    }

    /**
     * Shown only for a NORMAL edition with a TIME trigger; since the when is an expression over
     * the enum, a new EditionTypes value must be handled here to compile.
     */
    private fun updateExceptionalInstancesVisibility() {
        val visible = when(editionType) {
            EditionTypes.NORMAL -> editedAlarm.triggerMode == Alarm.TriggerMode.TIME
            EditionTypes.DEFAULT_QUICKNAP -> false
            EditionTypes.DEFAULT_NORMAL -> false
            EditionTypes.DEFAULT_TASKER -> false
            EditionTypes.DEFAULT_GEOLOC -> false
            EditionTypes.DEFAULT_CALENDAR -> false
        }

        val exceptionalInstanceViewsVisibility = if (visible) View.VISIBLE else View.GONE

        binding.exceptionalInstancesFragment.visibility = exceptionalInstanceViewsVisibility
        binding.exceptionalInstancesSeparator.visibility = exceptionalInstanceViewsVisibility
    }

    /**
     * Smart wake up applies to a NORMAL edition with a TIME trigger, or always to DEFAULT_NORMAL;
     * every other edition hides it.
     */
    private fun updateSmartWakeUpViews() {

        val smartWakeUpViewsVisible = when(editionType) {
            EditionTypes.NORMAL -> editedAlarm.triggerMode == Alarm.TriggerMode.TIME
            EditionTypes.DEFAULT_NORMAL -> true
            EditionTypes.DEFAULT_QUICKNAP -> false
            EditionTypes.DEFAULT_TASKER -> false
            EditionTypes.DEFAULT_GEOLOC -> false
            EditionTypes.DEFAULT_CALENDAR -> false
        }

        // Show/hide swu views
        setViewsVisible(smartWakeUpViews, smartWakeUpViewsVisible)

        // ringtoneViews is a subset of smartWakeUpViews, so this second pass overrides the
        // visibility just set for those views.
        if (smartWakeUpViewsVisible) {
        // silent and ringtone options
        val ringtoneVisible = editedAlarm.smartWakeUp && editedAlarm.gentleWakeUpLength > 0

            // Show the selected gentle wake up duration
            binding.swuDurationDropdown.setText(snoozeDurationLabels[editedAlarm.gentleWakeUpLength], false)

            setViewsVisible(ringtoneViews, ringtoneVisible)

            // Show the ringtone title.
            if (ringtoneVisible) {
                // Update the ringtone name label
                val visible = !editedAlarm.silentSmartWakeUp
                // In the standard mode the ringtone name and box are shown; updateRingtoneViews
                // then sets them again from silentSmartWakeUp.
                setViewsVisible(
                    ringtoneTextViews,
                    visible
                )
                updateRingtoneViews()
            }
        }
    }

    /**
     * Both the repeat container and its separator follow isRepeatAvailable, so they always show or
     * hide together.
     */
    private fun updateRepeatVisibility() {
        binding.repeatOptionsFragment.visibility =
            if (isRepeatAvailable()) View.VISIBLE else View.GONE
        binding.repeatSeparator.visibility =
            if (isRepeatAvailable()) View.VISIBLE else View.GONE
    }

    /**
     * Marks the silent or standard icon as active and, in the standard mode, fills the ringtone
     * name asynchronously.
     */
    private fun updateRingtoneViews() {
        if (editedAlarm.silentSmartWakeUp) {
            styleIconActive(binding.swuRingtoneSilent)
            styleIconInactive(binding.swuRingtoneStandard)
            binding.swuRingtoneBox.visibility = View.GONE
            binding.swuRingtoneTv.visibility = View.GONE
        } else {
            styleIconInactive(binding.swuRingtoneSilent)
            styleIconActive(binding.swuRingtoneStandard)
            binding.swuRingtoneTv.visibility = View.VISIBLE
            binding.swuRingtoneBox.visibility = View.VISIBLE

            // Set inside the coroutine when no title can be read; read back on the main thread
            // below.
            var unknownRingtone = false
            // The ringtone title is looked up off the main thread, for as long as this view lives
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                var title = ""
                try {
                    // An unset smart wake up ringtone is filled in here: the system default alarm
                    // uri when the alarm's own ringtone is silent, else the alarm's ringtone.
                    if (editedAlarm.smartWakeUpRingtone == null) {
                        if (Clock.isSilent(editedAlarm.ringtone)) {
                            editedAlarm.smartWakeUpRingtone =
                                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
                        } else {
                            editedAlarm.smartWakeUpRingtone = editedAlarm.ringtone
                        }
                    }
                    val ringtone = RingtoneManager.getRingtone(
                        requireContext(),
                        editedAlarm.smartWakeUpRingtone
                    )
                    // getRingtone can return null for a uri it cannot resolve; that case is shown
                    // as an unknown ringtone.
                    if (ringtone != null) {
                        title = ringtone.getTitle(requireContext())
                    } else {
                        unknownRingtone = true
                    }
                } catch (e: SecurityException) {
                    Logger.error(fragmentTag, " security exception while retrieving the ringtone title")
                    unknownRingtone = true
                }
                // Views may only be touched on the main thread. An unknown ringtone clears the
                // text and shows the error string; a found title is shown and any previous error
                // is cleared.
                withContext(Dispatchers.Main) {
                    val ringtoneTv = binding.swuRingtoneTv
                    ringtoneTv.error = if (unknownRingtone) {
                        ringtoneTv.setText("")
                        ringtoneTv.resources.getString(R.string.unknown_ringtone_title)
                    } else {
                        ringtoneTv.setText(title)
                        null
                    }
                }
            }
        }
    }

    /**
     * TIME shows the scheduling options unless quick nap; FREQUENT_ALARM, GEOLOC and
     * CALENDAR_EVENT also need isPremiumByAds; TASKER never shows them.
     */
    private fun updateSchedulingVisibility() {
        val visibility = when(editedAlarm.triggerMode) {
            Alarm.TriggerMode.TIME -> !isQuickNap
            Alarm.TriggerMode.FREQUENT_ALARM,
            Alarm.TriggerMode.GEOLOC,
            Alarm.TriggerMode.CALENDAR_EVENT -> cachedPremium.isPremiumByAds && !isQuickNap
            Alarm.TriggerMode.TASKER -> false
        }

        binding.schedulingOptionsFragment.visibility =
            if (visibility) View.VISIBLE
            else View.GONE
    }

    /**
     * Shows only the trigger-mode icons allowed for this edition and premium state, then
     * highlights the current mode and sets its title.
     */
    private fun updateTriggerModeViews() {

        val b = binding

        val visibility = cachedPremium.isPremiumByAds

        // High frequency appears only for a non-quick-nap NORMAL edition with isPremiumByAds.
        b.triggerModeHighFrequency.visibility =
            if (isQuickNap || visibility.not() || editionType != EditionTypes.NORMAL) View.GONE
            else View.VISIBLE

        // && binds tighter than ||, so the last part reads "neither NORMAL nor DEFAULT_TASKER".
        // Example: DEFAULT_TASKER, premium, not quick nap gives false || false || (true && false),
        // so the icon is VISIBLE.
        b.triggerModeTasker.visibility =
            if (isQuickNap || visibility.not() || editionType != EditionTypes.NORMAL
                && editionType != EditionTypes.DEFAULT_TASKER
            ) View.GONE
            else View.VISIBLE

        b.triggerModeCalendar.visibility =
            if (isQuickNap || visibility.not() || editionType != EditionTypes.NORMAL
                && editionType != EditionTypes.DEFAULT_CALENDAR
            ) View.GONE
            else View.VISIBLE

        b.triggerModeGeoloc.visibility =
            if (isQuickNap || visibility.not() || editionType != EditionTypes.NORMAL
                && editionType != EditionTypes.DEFAULT_GEOLOC
            ) View.GONE
            else View.VISIBLE

        // The scheduled icon needs no premium state and is hidden only for a quick nap.
        b.triggerModeScheduled.visibility =
            if (isQuickNap) View.GONE
            else View.VISIBLE

        // Each branch marks exactly one icon active and the rest inactive, and yields that mode's
        // title resource.
        val titleId = when (editedAlarm.triggerMode) {

            Alarm.TriggerMode.TIME -> {
                styleIconActive(b.triggerModeScheduled)
                styleIconInactive(b.triggerModeHighFrequency)
                styleIconInactive(b.triggerModeCalendar)
                styleIconInactive(b.triggerModeGeoloc)
                styleIconInactive(b.triggerModeTasker)
                R.string.create_scheduled
            }
            Alarm.TriggerMode.TASKER -> {
                styleIconInactive(b.triggerModeScheduled)
                styleIconInactive(b.triggerModeHighFrequency)
                styleIconInactive(b.triggerModeCalendar)
                styleIconInactive(b.triggerModeGeoloc)
                styleIconActive(b.triggerModeTasker)
                R.string.create_tasker
            }
            Alarm.TriggerMode.CALENDAR_EVENT -> {
                styleIconInactive(b.triggerModeScheduled)
                styleIconInactive(b.triggerModeHighFrequency)
                styleIconActive(b.triggerModeCalendar)
                styleIconInactive(b.triggerModeGeoloc)
                styleIconInactive(b.triggerModeTasker)
                R.string.create_calendar
            }
            Alarm.TriggerMode.GEOLOC -> {
                styleIconInactive(b.triggerModeScheduled)
                styleIconInactive(b.triggerModeHighFrequency)
                styleIconInactive(b.triggerModeCalendar)
                styleIconActive(b.triggerModeGeoloc)
                styleIconInactive(b.triggerModeTasker)
                R.string.create_geo
            }
            Alarm.TriggerMode.FREQUENT_ALARM -> {
                styleIconInactive(b.triggerModeScheduled)
                styleIconActive(b.triggerModeHighFrequency)
                styleIconInactive(b.triggerModeCalendar)
                styleIconInactive(b.triggerModeGeoloc)
                styleIconInactive(b.triggerModeTasker)
                R.string.frequent_alarm_trigger
            }
        }

        b.triggerModeTitle.setText(titleId)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result callback is onRingtonePicked; onRingtoneClick launches this launcher.
        selectRingtoneLauncher =
            registerForActivityResult(RingtonePickerContract(false)) {
                    onRingtonePicked(it) }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        _binding = FragmentEditMainOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Clears the adapter and view arrays before super, and drops the binding last; the title
     * lookup coroutine belongs to viewLifecycleOwner's scope, which is cancelled when the view is
     * destroyed.
     */
    override fun onDestroyView() {

        binding.swuDurationDropdown.setAdapter(null)
        smartWakeUpViews = null
        ringtoneViews = null
        ringtoneTextViews = null
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val resources: Resources = requireContext().resources
        // The list is a fragment property that outlives the view, so it is cleared to avoid piling
        // up labels each time the view is recreated.
        snoozeDurationLabels.clear()
        snoozeDurationLabels.add(resources.getString(R.string.no_gentle_wake_up))

        // 1..59 is inclusive, giving 59 labels plus the index-0 label, 60 in all.
        for (i in 1..59) {
            val label = resources.getQuantityString(R.plurals.alarm_alert_snooze_duration, i, i)
            snoozeDurationLabels.add(label)
        }

        val adapter = StringArrayAdapter(
            requireContext(), R.layout.edit_alarm_spinner_popup_item,
            snoozeDurationLabels.toTypedArray()
        )
        adapter.setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item)

        // Initialize view array
        smartWakeUpViews = arrayOf(
            binding.smartWakeupTitle, binding.swuExplanation, binding.swuDurationBox, binding.swuDurationDropdown,
            binding.swuRingtoneSilent, binding.swuRingtoneStandard, binding.swuRingtoneBox, binding.swuRingtoneTv
        )

        // Ringtone and silent toggle options
        ringtoneViews = arrayOf(
            binding.swuRingtoneSilent,
            binding.swuRingtoneStandard,
            binding.swuRingtoneBox,
            binding.swuRingtoneTv
        )

        ringtoneTextViews = arrayOf(
            binding.swuRingtoneTv,
            binding.swuRingtoneBox
        )


        // The adapter gets a copied array, so later changes to snoozeDurationLabels do not reach
        // it until the view is recreated.
        binding.swuDurationDropdown.setAdapter(adapter)

        // Called last, so anything the base class runs from here already finds the labels, arrays
        // and adapter in place.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Observes with the fragment itself as lifecycle owner and routes every state to
     * onTriggerModeChanged.
     */
    override fun refreshState() {
        viewModel.state.observe(this, triggerObserver)
    }

    /**
     * Replaces the repeat, ringtone/volume and exceptional-instance containers in one transaction,
     * with new child instances on each call.
     */
    override fun updateUi() {

        val fm = childFragmentManager
        val fragmentTransaction = fm.beginTransaction()

        // Repeat fragment
        val repeatFragment = EditRepeatOptionsFragment()
        fragmentTransaction.replace(binding.repeatOptionsFragment.id, repeatFragment)

        //Ringtone fragment
        val ringtoneFragment = EditRingtoneAndVolumeFragment()
        fragmentTransaction.replace(binding.ringtoneAndVolumeFragment.id, ringtoneFragment)


        // Exceptional Instances fragments
        val exceptionalInstancesFragment = EditExceptionalInstancesFragment()
        fragmentTransaction.replace(binding.exceptionalInstancesFragment.id, exceptionalInstancesFragment)

        fragmentTransaction.setReorderingAllowed(true)
        fragmentTransaction.commit()

    }

    /**
     * Only the dropdown is disabled when locked; the click handlers check the lock themselves.
     */
    override fun bindViews() {
        binding.swuDurationDropdown.isEnabled = isUnlocked
    }

    override fun bindListeners() {
    }

    /**
     * Attaches all click and item listeners; bindListeners stays empty.
     */
    override fun updateHeader() {
        binding.swuDurationDropdown.setOnItemClickListener { parent, view, position, id ->
            onSwuDurationSelected(parent, view, position, id)
        }

        binding.swuRingtoneSilent.setOnClickListener {  onSilentSwuClick(it)  }
        binding.swuRingtoneStandard.setOnClickListener { onStandardSwuClick(it) }
        binding.swuRingtoneTv.setOnClickListener { onRingtoneClick(it) }
        binding.triggerModeCalendar.setOnClickListener { onCalendarClick(it) }
        binding.triggerModeScheduled.setOnClickListener { onScheduledClick(it) }
        binding.triggerModeGeoloc.setOnClickListener { onGeolocClick(it) }
        binding.triggerModeHighFrequency.setOnClickListener { onFrequentClick(it) }
        binding.triggerModeTasker.setOnClickListener { onTaskerClick(it) }
    }

    override fun updateFooter() = Unit

    companion object
}
