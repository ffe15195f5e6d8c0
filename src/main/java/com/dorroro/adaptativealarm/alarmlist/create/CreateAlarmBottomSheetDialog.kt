/*
 * Builds a bottom sheet that offers ways to create a new alarm, edit one of the per-type default
 * alarms, or start a quick-nap snooze. Every create or default-edit click goes through
 * createAlarm, which loads the stored default for the matching preferences type, sets its trigger
 * mode and a start time a few minutes ahead, and wraps the result in an EditState. That EditState
 * is passed to the item-selected callback, and then the sheet closes. Quick-nap clicks snooze
 * straight away and skip the callback. The binding exists only between onCreateView and
 * onDestroyView, so all view access must stay inside that window.
 */
package com.dorroro.adaptativealarm.alarmlist.create

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.isVisible

import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.common.views.RoundedBottomSheetDialogFragment
import com.dorroro.adaptativealarm.model.DefaultPreferencesAlarmType
import com.dorroro.adaptativealarm.model.EditionTypes
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.utils.Clock
import com.dorroro.adaptativealarm.utils.getAlarmRepository
import com.dorroro.adaptativealarm.utils.getPreferences
import com.dorroro.adaptativealarm.utils.setOnClickAction
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import snooze.AlarmSnoozer

import databinding.CreateAlarmBinding

import java.util.Calendar

import models.EditState

class CreateAlarmBottomSheetDialog :
    RoundedBottomSheetDialogFragment() {
    private var _binding: CreateAlarmBinding? = null
    /**
     * Both callbacks default to empty lambdas, so the sheet works even if a caller never sets
     * them.
     */
    private var itemSelectedCallback: (EditState) -> Unit = {}
    private var dialogHiddenCallback: () -> Unit = {}

    companion object {

        /**
         * Chooses which stored default to load. For EditionTypes.NORMAL the trigger mode picks it,
         * and FREQUENT_ALARM shares the NORMAL default with TIME. Every DEFAULT_* edition type
         * fixes the result and ignores triggerMode.
         */
        private fun toPreferencesType(types: EditionTypes, triggerMode: Alarm.TriggerMode): DefaultPreferencesAlarmType = when (types) {
            EditionTypes.NORMAL ->
                when (triggerMode) {
                    Alarm.TriggerMode.TIME -> DefaultPreferencesAlarmType.NORMAL
                    Alarm.TriggerMode.TASKER -> DefaultPreferencesAlarmType.TASKER_CREATED
                    Alarm.TriggerMode.CALENDAR_EVENT -> DefaultPreferencesAlarmType.CALENDAR
                    Alarm.TriggerMode.GEOLOC -> DefaultPreferencesAlarmType.GEOLOC
                    Alarm.TriggerMode.FREQUENT_ALARM -> DefaultPreferencesAlarmType.NORMAL
                } // On NORMAL we use another TriggerMode
            EditionTypes.DEFAULT_QUICKNAP -> DefaultPreferencesAlarmType.QUICKNAP
            EditionTypes.DEFAULT_NORMAL -> DefaultPreferencesAlarmType.NORMAL
            EditionTypes.DEFAULT_GEOLOC -> DefaultPreferencesAlarmType.GEOLOC
            EditionTypes.DEFAULT_TASKER -> DefaultPreferencesAlarmType.TASKER_CREATED
            EditionTypes.DEFAULT_CALENDAR -> DefaultPreferencesAlarmType.CALENDAR
        }

        /**
         * Returns an Alarm for editing alarm.
         */
        fun createAlarm(context: Context, editionType: EditionTypes, triggerMode: Alarm.TriggerMode): Alarm {
            val preferencesType = toPreferencesType(editionType, triggerMode)
            // The alarm starts as the stored default for this preferences type, so its other
            // settings carry over into the new alarm.
            val alarm = getAlarmRepository(context).getDefaultAlarm(context, preferencesType)
            when (editionType) {
                // For NORMAL the caller's mode is kept by a round trip through its code. Each
                // DEFAULT_* case forces the mode that matches its type, whatever triggerMode was
                // passed.
                EditionTypes.NORMAL -> alarm.triggerMode = Alarm.TriggerMode.fromCode(triggerMode.code)
                EditionTypes.DEFAULT_QUICKNAP -> alarm.triggerMode = Alarm.TriggerMode.TIME
                EditionTypes.DEFAULT_NORMAL -> alarm.triggerMode = Alarm.TriggerMode.TIME
                EditionTypes.DEFAULT_GEOLOC -> alarm.triggerMode = Alarm.TriggerMode.GEOLOC
                EditionTypes.DEFAULT_TASKER -> alarm.triggerMode = Alarm.TriggerMode.TASKER
                EditionTypes.DEFAULT_CALENDAR -> alarm.triggerMode = Alarm.TriggerMode.CALENDAR_EVENT
            }

            // update preferences
            if (TextUtils.isEmpty(alarm.label)) {
                // The type is worked out again from alarm.triggerMode as set above, not from the
                // triggerMode argument. This step runs only when the loaded default has a null or
                // empty label.
                getAlarmRepository(context).saveDefaultAlarm(context, toPreferencesType(editionType, alarm.triggerMode))
            }

            // Enable the alarm by default.
            alarm.enable(context)

            // Set the alarm time a few minutes from now
            val calendar = Calendar.getInstance()
            // Adds 1 to 5 minutes to the current time, landing on the next five-minute mark:
            // 12 past gives 5 - 12 % 5 = 3, and 10 past gives 5. HOUR_OF_DAY is read afterwards,
            // so a rollover past the hour (for example 9:58 plus 2 is 10:00) is carried into hour.
            calendar.add(Calendar.MINUTE, 5 - calendar.get(Calendar.MINUTE) % 5)
            // Only hour and minutes are copied. The date of the Calendar is not stored on the
            // alarm.
            alarm.minutes = calendar.get(Calendar.MINUTE)
            alarm.hour = calendar.get(Calendar.HOUR_OF_DAY)

            return alarm
        }
    }

    private fun onNormalGeolocClick(view: View) {
        // The click View is ignored. It exists only so the method reference fits
        // View.OnClickListener. The EditState keeps the edition type that createAlarm was given,
        // here NORMAL, so the editor treats it as a new alarm and not as a default.
        notifyItemSelected(createAlarm(requireContext(), EditionTypes.NORMAL, Alarm.TriggerMode.GEOLOC).let {
            EditState(it, null, null, EditionTypes.NORMAL)
        })
    }

    private fun onNormalTaskerClick(view: View) {
        notifyItemSelected(createAlarm(requireContext(), EditionTypes.NORMAL, Alarm.TriggerMode.TASKER).let {
            EditState(it, null, null, EditionTypes.NORMAL)
        })
    }

    private fun onFrequentAlarmClick(view: View) {
        notifyItemSelected(createAlarm(requireContext(), EditionTypes.NORMAL, Alarm.TriggerMode.FREQUENT_ALARM).let {
            EditState(it, null, null, EditionTypes.NORMAL)
        })
    }

    private fun onNormalTimeClick(view: View) {
        notifyItemSelected(createAlarm(requireContext(), EditionTypes.NORMAL, Alarm.TriggerMode.TIME).let {
            EditState(it, null, null, EditionTypes.NORMAL)
        })
    }

    private fun onNormalCalendarClick(view: View) {
        notifyItemSelected(createAlarm(requireContext(), EditionTypes.NORMAL, Alarm.TriggerMode.CALENDAR_EVENT).let {
            EditState(it, null, null, EditionTypes.NORMAL)
        })
    }

    private fun onDefaultQuickNapClick(view: View) {
        // DEFAULT_QUICKNAP shares the TIME trigger mode with DEFAULT_NORMAL, but it loads and
        // labels the QUICKNAP default instead.
        notifyItemSelected(createAlarm(requireContext(), EditionTypes.DEFAULT_QUICKNAP, Alarm.TriggerMode.TIME).let {
            EditState(it, null, null, EditionTypes.DEFAULT_QUICKNAP)
        })
    }

    private fun onDefaultNormalClick(view: View) {
        notifyItemSelected(createAlarm(requireContext(), EditionTypes.DEFAULT_NORMAL, Alarm.TriggerMode.TIME).let {
            EditState(it, null, null, EditionTypes.DEFAULT_NORMAL)
        })
    }

    private fun onDefaultTaskerClick(view: View) {
        notifyItemSelected(createAlarm(requireContext(), EditionTypes.DEFAULT_TASKER, Alarm.TriggerMode.TASKER).let {
            EditState(it, null, null, EditionTypes.DEFAULT_TASKER)
        })
    }

    private fun onDefaultGeolocClick(view: View) {
        notifyItemSelected(createAlarm(requireContext(), EditionTypes.DEFAULT_GEOLOC, Alarm.TriggerMode.GEOLOC).let {
            EditState(it, null, null, EditionTypes.DEFAULT_GEOLOC)
        })
    }

    private fun onDefaultCalendarClick(view: View) {
        notifyItemSelected(createAlarm(requireContext(), EditionTypes.DEFAULT_CALENDAR, Alarm.TriggerMode.CALENDAR_EVENT).let {
            EditState(it, null, null, EditionTypes.DEFAULT_CALENDAR)
        })
    }

    /**
     * The caller's callback runs before the sheet is dismissed.
     */
    private fun notifyItemSelected(item: EditState) {
        itemSelectedCallback(item)
        // Allowing state loss lets the sheet close even after the host has saved its state.
        // Without it, dismiss would throw in that case.
        dismissAllowingStateLoss()
    }

    /**
     * Returns this so it can be chained with setItemSelectedCallback when the sheet is built.
     */
    fun setDialogHiddenCallback(onDialogHiddenCallback: () -> Unit): CreateAlarmBottomSheetDialog {
        this.dialogHiddenCallback = onDialogHiddenCallback
        return this
    }

    fun setItemSelectedCallback(onItemSelectedCallback: (EditState) -> Unit): CreateAlarmBottomSheetDialog {
        itemSelectedCallback = onItemSelectedCallback
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The bottom sheet callback is attached when the dialog is shown. It runs on every show of
        // the dialog.
        dialog.setOnShowListener {
            setupBottomSheet(it as DialogInterface)
        }

        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancel reports hidden, covering swipes as well as back press and outside taps.
        dialogHiddenCallback()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, as the fragment framework attaches the
        // returned root itself.
        _binding = CreateAlarmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the views can be freed while the fragment lives on. After this,
        // any use of binding throws.
        _binding = null
    }

    override fun onPause() {
        // Leaving the screen closes the sheet, so it is not shown again when the user comes back.
        this.dismissAllowingStateLoss()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Each start resets the sheet to collapsed, even if it was left expanded.
        mBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val window = dialog?.window
        window?.let {
            it.findViewById<View>(R.id.container).fitsSystemWindows = false
            // The light navigation bar flag is ORed in, so any other system UI flags already set
            // stay in place.
            it.decorView.systemUiVisibility =
                it.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Quick-nap durations in minutes. Each one fills one of the eighteen text slots below.
        val quickNaps: Array<Int> = getPreferences().getQuickNapMinutes(false)
        val quickNapTVArray = listOf(
            binding.quickNapText1,
            binding.quickNapText2,
            binding.quickNapText3,
            binding.quickNapText4,
            binding.quickNapText5,
            binding.quickNapText6,
            binding.quickNapText7,
            binding.quickNapText8,
            binding.quickNapText9,
            binding.quickNapText10,
            binding.quickNapText11,
            binding.quickNapText12,
            binding.quickNapText13,
            binding.quickNapText14,
            binding.quickNapText15,
            binding.quickNapText16,
            binding.quickNapText17,
            binding.quickNapText18
        )

        (0..17).forEach { cpt ->
            if (cpt < quickNaps.size) {
                // Slots with a value are shown and labelled. For example, with three values, slots
                // 0 to 2 show them and slots 3 to 17 are hidden. Any value after the eighteenth
                // gets no slot.
                val text = Clock.formatMinutes(requireContext(), R.plurals.minutes, quickNaps[cpt])
                quickNapTVArray[cpt].let {
                    it.visibility = View.VISIBLE
                    it.text = text
                    it.setOnClickAction {
                        // The lambda captures cpt, so each slot snoozes for its own duration. This
                        // path dismisses directly and does not call itemSelectedCallback.
                        AlarmSnoozer.snooze(requireContext(), quickNaps[cpt])
                        dismissAllowingStateLoss()
                    }
                }
            } else {
                quickNapTVArray[cpt].visibility = View.GONE
            }
        }

        binding.run {
            // Wires the create-alarm buttons for the time and frequent modes. Calendar, tasker and
            // geoloc creation are wired through their background views.
            createAlarmTimeButton.setOnClickListener(::onNormalTimeClick)

            createAlarmFrequentButton.setOnClickListener(::onFrequentAlarmClick)

            // CALENDAR
            createCalendarBackground.setOnClickListener(::onNormalCalendarClick)

            // TASKER
            createTaskerBackground.setOnClickListener(::onNormalTaskerClick)

            // GEOLOC
            createGeolocBackground.setOnClickListener(::onNormalGeolocClick)

            // DEFAULT
            setDefaultQuickNapButton.setOnClickListener(::onDefaultQuickNapClick)

            // The default-editing rows mirror the creation rows. Each opens the stored default of
            // its type through a DEFAULT_* edition type.
            setDefaultNormalButton.setOnClickListener(::onDefaultNormalClick)

            // CALENDAR
            setDefaultCalendarBackground.setOnClickListener(::onDefaultCalendarClick)

            // TASKER
            setDefaultTaskerBackground.setOnClickListener(::onDefaultTaskerClick)

            // GEOLOC
            setDefaultGeolocBackground.setOnClickListener(::onDefaultGeolocClick)
        }

        // Runs after the click listeners are set, so it decides only which rows are visible, not
        // which are wired.
        updatePremiumViews()
    }

    /**
     * Non-null view of _binding. It throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    private fun updatePremiumViews() = binding.run {
        // Calendar, tasker and geoloc rows, for both creation and defaults, are shown only when
        // isPremiumByAds is true. When it is false they become GONE. The time, frequent, quick-nap
        // and default-normal entries are not touched here.
        createCalendarBackground.isVisible = cachedPremium.isPremiumByAds
        createAlarmCalendarButton.isVisible = cachedPremium.isPremiumByAds
        createAlarmCalendarButtonTitle.isVisible = cachedPremium.isPremiumByAds

        createTaskerBackground.isVisible = cachedPremium.isPremiumByAds
        createAlarmTaskerButton.isVisible = cachedPremium.isPremiumByAds
        createAlarmTaskerButtonTitle.isVisible = cachedPremium.isPremiumByAds
        createGeolocBackground.isVisible = cachedPremium.isPremiumByAds
        createAlarmGeoButton.isVisible = cachedPremium.isPremiumByAds
        createAlarmGeoButtonTitle.isVisible = cachedPremium.isPremiumByAds

        setDefaultCalendarBackground.isVisible = cachedPremium.isPremiumByAds
        setDefaultCalendarButton.isVisible = cachedPremium.isPremiumByAds
        setDefaultCalendarButtonTitle.isVisible = cachedPremium.isPremiumByAds

        setDefaultTaskerBackground.isVisible = cachedPremium.isPremiumByAds
        setDefaultTaskerButtonTitle.isVisible = cachedPremium.isPremiumByAds
        setDefaultAlarmTaskerButton.isVisible = cachedPremium.isPremiumByAds

        setDefaultGeolocBackground.isVisible = cachedPremium.isPremiumByAds
        setDefaultGeolocButton.isVisible = cachedPremium.isPremiumByAds
        setDefaultGeolocButtonTitle.isVisible = cachedPremium.isPremiumByAds
    }

    private fun setupBottomSheet(di: DialogInterface) {
        // dismiss when the sheet is swiped away
        val bottomSheet = (di as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        // The sheet view has the Material design_bottom_sheet id. The cast to BottomSheetDialog
        // assumes the dialog built by onCreateDialog is of that type.
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Slide progress is not used, but the abstract callback requires this override.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // A swipe to STATE_HIDDEN makes the dialog cancel itself, so hidden is reported
                // through onCancel, as for back press or an outside tap.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Only STATE_HIDDEN closes the sheet. Collapsed, expanded and dragging states
                    // leave it open.
                    dismiss()
                }
            }
        })
    }
}
