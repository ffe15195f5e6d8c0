/*
 * Runs a settings screen for a wear feature with an on/off switch, a two-choice type dropdown and
 * a refresh button. Widgets are filled from appPreferences when the view is built. Changes are
 * written on the IO dispatcher, and the code then switches back to the main thread to refresh the
 * labels. Turning the feature off also sends a broadcast and sets the wear flag to false on each
 * alarm the repository returns. The binding exists only between onCreateView and onDestroyView.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.utils.setSafeOnClickListener
import com.dorroro.adaptativealarm.utils.settingsRepository
import com.dorroro.adaptativealarm.wear.broadcast.WearBroadcastReceiver
import adapters.StringArrayAdapter
import i5.SettingsWearBinding
import i8.WearHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsWearFragment : SettingsFragment() {
    /**
     * Filled in onCreate in a fixed order. Index 0 is the button label and index 1 is the slide
     * label. Both the dropdown position handler and updateTypeLabel rely on this order.
     */
    private val wearTypeLabels = ArrayList<String>()
    private var _wearBinding : SettingsWearBinding? = null
    /**
     * Throws if read outside the view lifecycle, for example after onDestroyView has set the
     * backing field to null.
     */
    private val wearBinding get() = _wearBinding!!

    override val toolbarSeparator: LinearLayout get() = wearBinding.toolbarSeparator

    override val backButton: ImageView get() = wearBinding.backIb

    override val scrollView: NestedScrollView get() = wearBinding.nestedScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wearTypeLabels.add(resources.getString(R.string.wear_type_button))
        wearTypeLabels.add(resources.getString(R.string.wear_type_slide))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        _wearBinding = SettingsWearBinding.inflate(inflater, container, false)
        return wearBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _wearBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // activate ---------------------------------------------

        wearBinding.wearActivate.setSafeOnClickListener { wearBinding.wearActivateSwitch.isChecked = !wearBinding.wearActivateSwitch.isChecked }
        wearBinding.wearSubtitle.setSafeOnClickListener { wearBinding.wearActivateSwitch.isChecked = !wearBinding.wearActivateSwitch.isChecked }

        // The switch is set before the listener is attached, so restoring the stored value does
        // not call setWearEnabled.
        wearBinding.wearActivateSwitch.isChecked = appPreferences.getWear()
        wearBinding.wearActivateSwitch.setOnCheckedChangeListener { _, isChecked ->
            setWearEnabled(isChecked) }
        updateActivateLabel()

        // type choice  ------------------------------------------
        val adapter = StringArrayAdapter(requireContext(), R.layout.edit_alarm_spinner_popup_item, wearTypeLabels.toTypedArray())
        adapter.setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item)
        wearBinding.wearTypeNum.setAdapter(adapter)

        updateTypeLabel()
        wearBinding.wearTypeNum.setOnItemClickListener { _, _, pos, _ ->
            lifecycleScope.launch(Dispatchers.IO) {
                // Position 0 is stored as type 0, and any other position is stored as type 1.
                val isBtn = pos == 0
                this@SettingsWearFragment.settingsRepository().setWearType(if (isBtn) 0 else 1)
                withContext(Dispatchers.Main) {
                    updateTypeLabel()
                    // After a type change, the install check runs again.
                    refreshWearStatus()
                }
            }
        }

        // refresh ------------------------------------------
        updateRefreshEnabled()

        wearBinding.refreshButton.setSafeOnClickListener {
            refreshWearStatus()
        }
    }




    private fun setWearEnabled(enabled : Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setWear(enabled)
            // If the fragment has lost its activity, the preference is already saved, but the
            // broadcast, the alarm updates and the label refresh are all skipped.
            val currentActivity = activity ?: return@launch
            if(enabled) {
                WearHelper.installWearAppIfRequired(currentActivity)
            } else {
                currentActivity.sendBroadcast(WearBroadcastReceiver.createIntent(currentActivity))
                alarmRepository.getAlarms(true, true, true, true).forEach {
                    it.wear = false
                    alarmRepository.updateAlarm(it)
                }
            }
            withContext(Dispatchers.Main) {
                // The view may have been destroyed while the IO work ran, so the UI update is
                // skipped in that case.
                if (_wearBinding == null) return@withContext
                updateActivateLabel()
                updateRefreshEnabled()
            }
        }
    }



    private fun refreshWearStatus() {
        // Does nothing when the fragment is not attached to an activity.
        activity?.let {
            lifecycleScope.launch(Dispatchers.IO) { WearHelper.installWearAppIfRequired(it) }
        }
    }

    private fun updateActivateLabel(){
        wearBinding.wearSubtitle.text = if (appPreferences.getWear()) {
            resources.getString(R.string.preferences_activate_wear_on)
        } else {
            resources.getString(R.string.preferences_activate_wear_off)
        }
    }

    private fun updateTypeLabel() {
        // A true stored type shows the label at index 0, and false shows index 1. The false
        // argument sets the text without filtering the dropdown.
        wearBinding.wearTypeNum.setText(if (appPreferences.getWearType()) wearTypeLabels[0] else wearTypeLabels[1], false)
    }

    private fun updateRefreshEnabled(){
        // Follows the switch's current state, not the stored preference. During a toggle it runs
        // only after the preference write has finished.
        val bool = wearBinding.wearActivateSwitch.isChecked
        wearBinding.refreshButton.isEnabled = bool
    }

    companion object
}
