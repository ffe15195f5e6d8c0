/*
 * Shows a bottom-sheet menu of entries and forwards each tap to a DrawerActionListener as the
 * tapped view's id, then closes itself. newInstance hands over the listener and the current
 * TriggerMode. onViewCreated uses that mode to highlight one entry, and uses
 * cachedPremium.isPremiumByAds to show or hide the per-mode entries. The view binding exists only
 * between onCreateView and onDestroyView. mBehavior is assigned in onViewCreated before onStart
 * reads it, so that lifecycle order is relied on.
 */
package com.dorroro.adaptativealarm.presentation.alarmslist.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.common.views.RoundedBottomSheetDialogFragment
import com.dorroro.adaptativealarm.model.entity.Alarm.TriggerMode
import com.google.android.material.bottomsheet.BottomSheetBehavior
import graphics.SaturationFilter
import databinding.DrawerDialogBinding
import logging.Logger

/**
 * Bottom sheet drawer whose clicked entries are reported to a DrawerActionListener.
 */
class DrawerDialogFragment : RoundedBottomSheetDialogFragment(), View.OnClickListener {
    /**
     * Kept only in this field, not in the fragment arguments, so it is set only through
     * newInstance; every call on it is null-safe.
     */
    private var listener: DrawerActionListener? = null
    /**
     * Picks which entry onViewCreated highlights; null is a valid value and selects the sundayWaky
     * entry.
     */
    private var triggerMode: TriggerMode? = null
    private var _binding: DrawerDialogBinding? = null

    /**
     * Non-null view of _binding; reading it before onCreateView or after onDestroyView throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Listener for clicks on the drawer entries and for the drawer being closed.
     */
    interface DrawerActionListener {
        /**
         * Notifies the listener that the drawer was closed.
         */
        fun onDismissed()

        /**
         * Notifies the listener of the id of the clicked entry.
         */
        fun onActionSelected(id: Int)
    }

    /**
     * Runs when the sheet is cancelled without choosing an entry, so the listener gets onDismissed
     * but no action id.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDismissed()
    }

    /**
     * Reports the action first and then onDismissed, so the listener sees both in that order.
     * dismiss() closes the dialog without cancelling it, so onCancel does not run again and
     * onDismissed is reported once per tap.
     */
    override fun onClick(view: View) {
        listener?.onActionSelected(view.id)
        listener?.onDismissed()
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and no parent; the dialog attaches the
        // root itself.
        _binding = DrawerDialogBinding.inflate(layoutInflater, null, false)
        return binding.root
    }

    /**
     * The binding is dropped here so the fragment holds no reference to a destroyed view
     * hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Resets the sheet to collapsed every time the dialog starts, including after returning
        // from the background.
        mBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        dialog?.window?.let { window ->
            window.findViewById<View>(R.id.container).apply {
                fitsSystemWindows = false
            }
            window.decorView.apply {
                // ORs the flag into the existing visibility bits so the other system UI flags are
                // kept; a light navigation bar draws dark navigation icons.
                systemUiVisibility = (systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The inflated root is placed inside the dialog's bottom-sheet view, so its parent carries
        // the BottomSheetBehavior; from() throws if that parent has none.
        mBehavior = BottomSheetBehavior.from(binding.root.parent as View)

        // Every entry shares this fragment as its click listener, so onClick tells them apart only
        // by view id; those ids are what onActionSelected receives.
        binding.sundayWaky.setOnClickListener(this)
        binding.time.setOnClickListener(this)
        binding.showCalendarAlarms.setOnClickListener(this)
        binding.showFrequentAlarms.setOnClickListener(this)
        binding.showTaskerAlarms.setOnClickListener(this)
        binding.showGeolocAlarms.setOnClickListener(this)
        binding.showGeolocAlarms.setOnClickListener(this)
        binding.cancel.setOnClickListener(this)
        binding.actionWidgets.setOnClickListener(this)
        binding.actionTheme.setOnClickListener(this)
        binding.actionSettings.setOnClickListener(this)
        binding.actionShare.setOnClickListener(this)
        binding.actionDebug.setOnClickListener(this)
        binding.actionHelp.setOnClickListener(this)
        binding.actionRate.setOnClickListener(this)
        binding.actionAbout.setOnClickListener(this)
        binding.actionSwitchView.setOnClickListener(this)
        binding.actionTimer.setOnClickListener(this)
        binding.actionStopwatch.setOnClickListener(this)
        binding.actionNightMode.setOnClickListener(this)
        binding.actionDontkillmyapp.setOnClickListener(this)
        // The debug entry is always hidden here, even though it has a click listener above.
        binding.actionDebug.setVisibility(View.GONE)
        // Logs the isPremiumByAds flag that drives the visibility lines below.
        Logger.debug("alarmapp:DrawerDialog", "the demo mode is ${cachedPremium.isPremiumByAds}")
        // The same flag controls each of the four mode entries and their icons: when it is false,
        // all eight views are GONE, so only the time and sundayWaky entries remain for choosing a
        // mode.
        binding.showCalendarAlarms.setVisibility(if((cachedPremium.isPremiumByAds)) View.VISIBLE else View.GONE)
        binding.showTaskerAlarms.setVisibility(if((cachedPremium.isPremiumByAds)) View.VISIBLE else View.GONE)
        binding.showGeolocAlarms.setVisibility(if((cachedPremium.isPremiumByAds)) View.VISIBLE else View.GONE)
        binding.showFrequentAlarms.setVisibility(if((cachedPremium.isPremiumByAds)) View.VISIBLE else View.GONE)
        binding.showCalendarAlarmsIcon.setVisibility(if((cachedPremium.isPremiumByAds)) View.VISIBLE else View.GONE)
        binding.showTaskerAlarmsIcon.setVisibility(if((cachedPremium.isPremiumByAds)) View.VISIBLE else View.GONE)
        binding.showGeolocAlarmsIcon.setVisibility(if((cachedPremium.isPremiumByAds)) View.VISIBLE else View.GONE)
        binding.showFrequentAlarmsIcon.setVisibility(if((cachedPremium.isPremiumByAds)) View.VISIBLE else View.GONE)

        // Highlights the entry matching the current trigger mode
        when (triggerMode) {
            // Every branch follows one pattern: the current entry's layout gets the app_300
            // background, its label turns white and its icon is tinted white, and the other mode
            // icons are tinted text_title. For TIME, timeLayout is highlighted and the sundayWaky,
            // calendar, tasker, geoloc and frequent icons go to text_title.
            TriggerMode.TIME -> {
                binding.timeLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.app_300
                    )
                )
                binding.time.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                SaturationFilter.tint(requireContext(), binding.timeImg, R.color.white)
                SaturationFilter.tint(requireContext(), binding.sundayWakyImg, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.showCalendarAlarmsIcon, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.showTaskerAlarmsIcon, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.showGeolocAlarmsIcon, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.showFrequentAlarmsIcon, R.color.text_title)
            }

            // For TASKER, taskerLayout is highlighted and timeImg goes back to text_title along
            // with the remaining icons.
            TriggerMode.TASKER -> {
                binding.taskerLayout.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.app_300)
                )
                binding.showTaskerAlarms.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.white)
                )
                SaturationFilter.tint(requireContext(), binding.showTaskerAlarmsIcon, R.color.white)
                SaturationFilter.tint(requireContext(), binding.timeImg, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.sundayWakyImg, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.showCalendarAlarmsIcon, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.showGeolocAlarmsIcon, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.showFrequentAlarmsIcon, R.color.text_title)
            }

            // For CALENDAR_EVENT, calendarEventLayout and its label and icon are highlighted.
            TriggerMode.CALENDAR_EVENT -> {
                binding.calendarEventLayout.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.app_300)
                )
                binding.showCalendarAlarms.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.white)
                )
                SaturationFilter.tint(requireContext(), binding.showCalendarAlarmsIcon, R.color.white)
                SaturationFilter.tint(requireContext(), binding.sundayWakyImg, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.timeImg, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.showTaskerAlarmsIcon, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.showGeolocAlarmsIcon, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.showFrequentAlarmsIcon, R.color.text_title)
            }

            // For GEOLOC, geolocLayout is highlighted; this entry can be hidden by the premium
            // flag while still carrying the highlight colors.
            TriggerMode.GEOLOC -> {
                binding.geolocLayout.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.app_300)
                )
                binding.showGeolocAlarms.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.white)
                )
                SaturationFilter.tint(requireContext(), binding.showGeolocAlarmsIcon, R.color.white)
                SaturationFilter.tint(requireContext(), binding.showCalendarAlarmsIcon, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.sundayWakyImg, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.timeImg, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.showTaskerAlarmsIcon, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.showFrequentAlarmsIcon, R.color.text_title)
            }

            // For FREQUENT_ALARM, frequentAlarmLayout is highlighted and all five other icons get
            // text_title.
            TriggerMode.FREQUENT_ALARM -> {
                binding.frequentAlarmLayout.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.app_300)
                )
                binding.showFrequentAlarms.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.white)
                )
                SaturationFilter.tint(requireContext(), binding.showFrequentAlarmsIcon, R.color.white)
                SaturationFilter.tint(requireContext(), binding.showCalendarAlarmsIcon, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.sundayWakyImg, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.timeImg, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.showTaskerAlarmsIcon, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.showGeolocAlarmsIcon, R.color.text_title)
            }

            // No trigger mode means the sundayWaky entry is treated as current and highlighted the
            // same way.
            null -> {
                binding.sundayWakyLayout.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.app_300)
                )
                binding.sundayWaky.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.white)
                )
                SaturationFilter.tint(requireContext(), binding.sundayWakyImg, R.color.white)
                SaturationFilter.tint(requireContext(), binding.showCalendarAlarmsIcon, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.timeImg, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.showTaskerAlarmsIcon, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.showGeolocAlarmsIcon, R.color.text_title)
                SaturationFilter.tint(requireContext(), binding.showFrequentAlarmsIcon, R.color.text_title)
            }

            else -> {}
        }
    }

    companion object {
        /**
         * Builds the fragment and sets the listener and mode on the new instance before it is
         * shown, so both are in place by the time onViewCreated and the click handlers use them.
         */
        fun newInstance(
            mode: TriggerMode?,
            listener: DrawerActionListener,
        ): DrawerDialogFragment {
            return DrawerDialogFragment().apply {
                setListener(listener)
                setTriggerMode(mode)
            }
        }
    }

    /**
     * Only stores the mode; it takes effect when onViewCreated next runs.
     */
    private fun setTriggerMode(mode: TriggerMode?) {
        triggerMode = mode
    }
    /**
     * Replaces any earlier listener; the fragment keeps a strong reference to it for its whole
     * lifetime.
     */
    private fun setListener(listener: DrawerActionListener) {
        this.listener = listener
    }
}
