/*
 * A settings screen for display options: it binds its layout, fills two dropdowns (first day of
 * the week and theme) from label lists built in onCreate, and wires two switches to app
 * preferences. The order of the labels in weekStartLabels and themeLabels must match the position
 * mappings in onWeekStartSelected and onThemeSpinnerSelected. Preference writes run on the IO
 * dispatcher through lifecycleScope, then switch back to Main to refresh the dropdown text. A
 * theme change also recreates MainActivity. Showing the automatic theme without location
 * permission starts a permission request, whose callbacks either recreate the activity or apply
 * the theme without location.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import theme.ThemeHelper
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.ApplicationTheme
import com.dorroro.adaptativealarm.utils.AppUtils
import com.dorroro.adaptativealarm.utils.PermissionRequester
import adapters.StringArrayAdapter
import databinding.FragmentSettingsDisplayBinding
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

class SettingsDisplayFragment : SettingsFragment() {

    companion object {
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so that the fragment does not keep a
     * detached view tree alive.
     */
    private var _binding: FragmentSettingsDisplayBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    /**
     * The order Saturday, Sunday, Monday matches positions 0, 1 and 2 in onWeekStartSelected.
     */
    private val weekStartLabels : MutableList<String> = mutableListOf()
    /**
     * The order light, dark, time, battery, system matches positions 0 to 4 in
     * onThemeSpinnerSelected.
     */
    private val themeLabels : MutableList<String> = mutableListOf()

    override val backButton: ImageView get() = binding.backIb

    override val scrollView: NestedScrollView get() = binding.nestedScrollView

    override val toolbarSeparator: LinearLayout get() = binding.toolbarSeparator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Filled in onCreate rather than onCreateView, so recreating the view does not append the
        // labels a second time.
        weekStartLabels.add(resources.getString(R.string.saturday))
        weekStartLabels.add(resources.getString(R.string.sunday))
        weekStartLabels.add(resources.getString(R.string.monday))

        themeLabels.add(resources.getString(R.string.dark_theme_always_light))
        themeLabels.add(resources.getString(R.string.dark_theme_always_dark))
        themeLabels.add(resources.getString(R.string.dark_theme_time))
        themeLabels.add(resources.getString(R.string.dark_theme_battery))
        themeLabels.add(resources.getString(R.string.dark_theme_system))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        _binding = FragmentSettingsDisplayBinding.inflate(inflater, container, false)

        // return the root constraint layout of the inflated view
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tapping the title or subtitle only flips the switch. The switch's checked-change
        // listener then persists the new value.
        binding.showChangelogTitle.setOnClickListener { toggleAutoNightRow(binding, it) }
        AppUtils.setOnClickSuspend(binding.showChangelogSubtitle) {
            val t = binding.showChangelogSwitch
            t.setChecked( !t.isChecked )
        }

        // The listener is attached before the saved value is applied. So if the saved value
        // differs from the layout default, setChecked fires the listener and writes that same
        // value back.
        binding.showChangelogSwitch.setOnCheckedChangeListener(::onAutoNightModeSwitched)
        binding.showChangelogSwitch.setChecked(appPreferences.shouldShowChangelog())

        // applies the saved / default value

        val weekStartListAdapter = StringArrayAdapter(
            requireContext(),
            R.layout.edit_alarm_spinner_popup_item,
            weekStartLabels.toTypedArray()
        )

        weekStartListAdapter.setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item)
        binding.firstDaySpinner.setAdapter(weekStartListAdapter)
        // Shows the stored day as text. The adapter is not used to select an index.
        updateFirstDayText()
        binding.firstDaySpinner.setOnItemClickListener(::onWeekStartSelected)

        val themeListAdapter = StringArrayAdapter(
            requireContext(),
            R.layout.edit_alarm_spinner_popup_item,
            themeLabels.toTypedArray()
        )
        themeListAdapter.setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item)
        binding.themeSpinner.setAdapter(themeListAdapter)
        setThemeSpinnerText()
        binding.themeSpinner.setOnItemClickListener(::onThemeSpinnerSelected)

        AppUtils.setOnClickSuspend(binding.blurColorfulCardActivate) {
            val t = binding.blurColorfulCardSwitch
            t.setChecked( !t.isChecked )
        }
        AppUtils.setOnClickSuspend(binding.blurColorfulCardSubtitle) {
            val t = binding.blurColorfulCardSwitch
            t.setChecked( !t.isChecked )
        }
        binding.blurColorfulCardSwitch.setOnCheckedChangeListener(::onBlurColorfulCardSwitched)

        // As with the changelog switch, the listener is already attached, so applying the saved
        // state may write it back once.
        binding.blurColorfulCardSwitch.setChecked(appPreferences.isBlurColorfulCard())
    }

    private fun setThemeSpinnerText() {
        val autoCompleteTextView: AutoCompleteTextView = binding.themeSpinner
        val currentTheme = ThemeHelper.getApplicationTheme( requireContext() )

        // Maps the stored theme to its label. For AUTO, the label also depends on whether fine
        // location permission is held.
        val themeLabel:String = when(currentTheme) {
            ApplicationTheme.LIGHT -> {
                resources.getString(R.string.dark_theme_always_light)
            }
            ApplicationTheme.DARK -> {
                resources.getString(R.string.dark_theme_always_dark)
            }
            ApplicationTheme.AUTO -> {
                if (PermissionRequester.hasFineLocationPermission(requireContext())) {
                    resources.getString(R.string.dark_theme_time)
                } else {
                    // The request runs in its own coroutine while the label is returned at once.
                    // Every call made without the permission, from onViewCreated or after a
                    // selection, starts another request.
                    lifecycleScope.launch {
                        PermissionRequester.requestPermission(this@SettingsDisplayFragment, lifecycleScope,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            resources.getString(R.string.automatic_night_mode_needs_location),
                            ::onLocationPermissionGranted,
                            ::onLocationPermissionDenied,
                            false, childFragmentManager)
                    }
                    resources.getString(R.string.automatic_night_mode_needs_location)
                }
            }
            ApplicationTheme.BATTERY -> {
                resources.getString(R.string.dark_theme_battery)
            }
            ApplicationTheme.SYSTEM -> {
                resources.getString(R.string.dark_theme_system)
            }
        }
        // Passing false stops AutoCompleteTextView from filtering the dropdown down to the entry
        // that matches the label.
        autoCompleteTextView.setText( themeLabel, false )
    }

    private fun onThemeSpinnerSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        lifecycleScope.launch(Dispatchers.IO) {

            // position in themeLabels -> stored theme mode
            val wichTheme = when( position ) {
                0 -> 0
                1 -> 4
                2 -> 1
                3 -> 2
                else -> 3
            }

            // Example: position 1 ("always dark") gives 4, which saves a manual DARK theme and
            // mode "0". Position 2 (time) gives "1", position 3 (battery) gives "2", and position
            // 4 (system) gives "3".
            val newThemeString = when (wichTheme) {
                1 -> "1"
                3 -> "3"
                0, 4 -> {
                    // Light and dark share mode "0". Only the saved manual theme tells them apart,
                    // which is why it is saved only in this branch.
                    ThemeHelper.saveManualTheme( requireContext(),
                        if ( wichTheme == 0 ) ApplicationTheme.LIGHT else ApplicationTheme.DARK )
                    "0"
                }
                else -> "2"
            }
            ThemeHelper.saveThemeMode( requireContext(), newThemeString )
            // Changing the view and recreating the activity must happen on the main thread, after
            // the mode has been saved.
            withContext(Dispatchers.Main) {
                setThemeSpinnerText()
                recreateMainActivity()
            }
        }
    }

    private fun updateFirstDayText() {
        val autoCompleteTextView: AutoCompleteTextView = binding.firstDaySpinner
        val weekFirstDay = appPreferences.getFirstDayOfWeek()
        // Any stored value other than Sunday, Monday or Saturday shows the Monday label, the same
        // as the default choice in onWeekStartSelected.
        val label: String = when( weekFirstDay ) {
            Calendar.SUNDAY -> {
                 resources.getString(R.string.sunday)
            }
            Calendar.MONDAY -> {
                resources.getString(R.string.monday)
            }
            Calendar.SATURDAY -> {
                resources.getString(R.string.saturday)
            }
            else -> {
                resources.getString(R.string.monday)
            }
        }
        autoCompleteTextView.setText( label, false )
    }

    private fun onWeekStartSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Position 2, and any unexpected position, maps to Monday.
        val selectedDay:Int = when( position ) {
            0 -> Calendar.SATURDAY
            1 -> Calendar.SUNDAY
            else -> Calendar.MONDAY
        }

        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setFirstDayOfWeek(selectedDay)
            withContext(Dispatchers.Main) {
                updateFirstDayText()
            }
        }
    }

    private fun onAutoNightModeSwitched(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        applyAutoNightModeChange(isChecked)
    }

    /**
     * Only persists the value. The switch already shows the new state, so nothing is redrawn.
     */
    private fun applyAutoNightModeChange(isChecked: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setShowChangelog(isChecked)
        }
    }

    /**
     * The binding parameter shadows the property. Flipping the switch sends the change through
     * onAutoNightModeSwitched.
     */
    private fun toggleAutoNightRow(binding: FragmentSettingsDisplayBinding, view: View) {
        val t = binding.showChangelogSwitch
        val current = t.isChecked
        t.setChecked( !current )
    }

    private fun onBlurColorfulCardSwitched(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        onBlurColorfulCardToggled(isChecked)
    }

    /**
     * Persists on IO. No UI refresh is needed, because the switch itself shows the state.
     */
    private fun onBlurColorfulCardToggled(isChecked: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setBlurColorfulCard( isChecked )
        }
    }

    /**
     * The safe cast makes this do nothing when the fragment is detached or hosted by another
     * activity.
     */
    private fun recreateMainActivity() {
        (activity as? MainActivity)?.recreateActivity()
    }

    /**
     * Passed to PermissionRequester as the grant callback. It switches to Main before logging and
     * recreating the activity, so that the theme is applied with location.
     */
    private suspend fun onLocationPermissionGranted( grantedMessage: String ) {
        withContext(Dispatchers.Main) {
            Logger.log(
                "wakeapp:SetDisplayDlg",
                "Dark theme is auto with location permission")
            recreateMainActivity()
        }
    }

    private suspend fun onLocationPermissionDenied( deniedMessage: String ) {
        withContext(Dispatchers.Main) {
            // Stops early if the fragment is no longer attached, because the theme call below
            // needs the activity.
            val ac = activity ?: return@withContext
            Logger.log("wakeapp:SetDisplayDlg",
                "Dark theme is auto without location permission")
            // Applies the fallback theme on IO, then recreates the activity on Main so that the
            // change takes effect.
            lifecycleScope.launch(Dispatchers.IO) {
                ThemeHelper.applyThemeWithoutLocation( ac )
                withContext(Dispatchers.Main) {
                    recreateMainActivity()
                }
            }
        }
    }
}
