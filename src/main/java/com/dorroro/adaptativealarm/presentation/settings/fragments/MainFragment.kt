/*
 * Runs the settings hub screen. It inflates a view binding, wires each section row to an open call
 * on the hosting MainActivity, and fills in the version label and the share button. The binding
 * exists only from onCreateView to onDestroyView, so getBinding and the three view overrides work
 * only in that window. The weather and calendar rows are shown or hidden again on each resume from
 * cachedPremium, so a change to that value between visits shows up when the screen returns to the
 * foreground.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import share.ShareUtils
import databinding.MainFragmentBinding

class MainFragment:SettingsFragment(){
    /**
     * These overrides read the binding on every access rather than caching views, so they throw
     * IllegalStateException from checkNotNull if the base class uses them before onCreateView or
     * after onDestroyView.
     */
    override val scrollView: NestedScrollView get() = getBinding().nestedScrollView
    override val backButton: ImageView get() = getBinding().backIb
    override val toolbarSeparator: LinearLayout get() = getBinding().toolbarSeparator

    /**
     * Nullable so the inflated view tree can be released in onDestroyView while the fragment
     * instance itself may still exist.
     */
    private var binding: MainFragmentBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private fun getBinding() = checkNotNull(binding)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {


        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = MainFragmentBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().apply {
            backIb.setOnClickListener { onBackClick() }
            preferencescreenNotifications.setOnClickListener { onNotificationsClick() }
            preferencescreenWeather.setOnClickListener { onWeatherClick() }

            preferencescreenDisplay.setOnClickListener { onDisplayClick() }
            preferencescreenAlarm.setOnClickListener { onAlarmClick() }
            preferencescreenTroubleshooting.setOnClickListener { onTroubleshootingClick() }
            preferencescreenGeneral.setOnClickListener { onGeneralClick() }
            preferencescreenSound.setOnClickListener { onSoundClick() }
            preferencescreenBackup.setOnClickListener { onBackupClick() }

            preferencescreenCalendar.setOnClickListener { onCalendarClick() }

            preferencescreenSnooze.setOnClickListener { onSnoozeClick() }

            preferencescreenPermissions.setOnClickListener { onPermissionsClick() }


            shareButton.setOnClickListener { onShareClick() }

            // The version name is formatted into the about_version string resource, for example a
            // versionName of 2.1 fills that string's placeholder.
            appVersionText.text= resources.getString(R.string.about_version, getAppVersionName())
        }
    }

    override fun onResume()
    {
        super.onResume()
        // Each gated section has four views, the row, title, subtitle and icon, all set from the
        // same flag; false sets them to GONE, so a non-premium user sees no gap where the section
        // was.
        getBinding().preferencescreenWeather.isVisible= cachedPremium.isPremium
        getBinding().weatherSubtitle.isVisible= cachedPremium.isPremium
        getBinding().weatherTitle.isVisible= cachedPremium.isPremium
        getBinding().weatherLayoutIcon.isVisible= cachedPremium.isPremium

        getBinding().preferencescreenCalendar.isVisible= cachedPremium.isPremium
        getBinding().calendarSubtitle.isVisible= cachedPremium.isPremium
        getBinding().calendarTitle.isVisible= cachedPremium.isPremium
        getBinding().calendarLayoutIcon.isVisible= cachedPremium.isPremium

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed views be collected; any later getBinding call
        // fails fast instead of touching stale views.
        binding = null
    }

    private fun getAppVersionName(): String {
        return try {
            // Flags of 0 request only basic package info. NameNotFoundException is rethrown
            // unchecked, so a failure here crashes view setup.
            requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            throw RuntimeException("Could not get package name: $e")
        }
    }


    /**
     * Every navigation handler uses a safe cast, so if the host activity is not a MainActivity the
     * click does nothing.
     */
    private fun MainFragmentBinding.onBackClick() {
        (activity as? MainActivity)?.navigateBack()
    }

    private fun MainFragmentBinding.onGeneralClick() {
        (activity as? MainActivity)?.openGeneralSettings()
    }

    private fun MainFragmentBinding.onNotificationsClick() {
        (activity as? MainActivity)?.openNotificationsSettings()
    }

    private fun MainFragmentBinding.onPermissionsClick() {
        (activity as? MainActivity)?.openPermissionsSettings()
    }

    private fun MainFragmentBinding.onSoundClick() {
        (activity as? MainActivity)?.openSoundSettings()
    }
    private fun MainFragmentBinding.onTroubleshootingClick() {
        (activity as? MainActivity)?.openTroubleshootingSettings()
    }

    private fun MainFragmentBinding.onWeatherClick() {
        (activity as? MainActivity)?.openWeatherSettings()
    }

    private fun MainFragmentBinding.onDisplayClick() {
        (activity as? MainActivity)?.openDisplaySettings()
    }

    private fun MainFragmentBinding.onCalendarClick() {
        (activity as? MainActivity)?.openCalendarSettings()
    }

    private fun MainFragmentBinding.onAlarmClick() {
        (activity as? MainActivity)?.openAlarmSettings()
    }

    private fun MainFragmentBinding.onBackupClick() {
        (activity as? MainActivity)?.openBackupSettings()
    }
    private fun MainFragmentBinding.onSnoozeClick() {
        (activity as? MainActivity)?.openSnoozeSettings()
    }

    private fun MainFragmentBinding.onShareClick() {
        // requireContext throws if the fragment is detached; clicks only arrive while the view,
        // and so the fragment, is attached.
        ShareUtils.shareApp(requireContext())
    }
}
