/*
 * A settings screen that binds three on/off preferences (haptic feedback, crash reporting, revert
 * audio engine), two movement dialogs and a language spinner to appPreferences. Tapping a row or
 * its subtitle flips the matching switch, and the switch's change listener stores the new value on
 * the IO dispatcher. The language spinner lists a default entry followed by every AppLanguage and
 * preselects the saved language. When the user picks a different entry, it saves the choice,
 * applies it through LocaleManager, and then asks the hosting LocaleAwareCompatActivity to switch
 * locale on the main thread. The view binding exists only between onCreateView and onDestroyView.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.presentation.settings.dialogs.FlipMovementDialogFragment
import com.dorroro.adaptativealarm.presentation.settings.dialogs.RingtoneMovementDialogFragment
import com.dorroro.adaptativealarm.utils.setOnClick
import com.dorroro.adaptativealarm.utils.languageswitcher.LocaleAwareCompatActivity
import databinding.SettingsOtherBinding
import locale.LocaleManager
import logging.Logger
import language.AppLanguage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class SettingsOtherFragment: SettingsFragment() {
    
    /**
     * Spinner position that was last applied. It starts at 0, the default entry. The listener
     * compares each callback against it, so the spinner's first automatic callback and any
     * re-selection of the same entry change nothing.
     */
    private var selectedLanguageIndex = 0
    private var _binding: SettingsOtherBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, and so do the overridden
     * backButton, scrollView and toolbarSeparator getters that go through it.
     */
    private val binding get() = _binding!!
    override val backButton: ImageView get() = binding.backIb
    override val scrollView: NestedScrollView get() = binding.nestedScrollView

    override val toolbarSeparator: LinearLayout get() = binding.toolbarSeparator

    private fun setupLanguageSpinner() {
        val languages = mutableListOf<String>()
        val defaultLanguageText = resources.getString(R.string.language_option_default)
        languages.add(defaultLanguageText)
        
        val selectedLanguage = appPreferences.selectedLanguage
        var selectedIndex = 0
        var selectedFound = false
        
        // Add all supported languages; selectedIndex counts up to the spinner position of the saved language
        AppLanguage.values().forEach { language ->
            languages.add(language.displayName)
            // Worked example: with values [A, B, C] and B saved, A makes the count 1 with no
            // match, B makes it 2 and sets the found flag, and C leaves it at 2. Spinner position
            // 2 is then B, because position 0 is the default entry. If no code matches, the count
            // reaches values().size, which is the last listed language.
            if (!selectedFound) {
                selectedIndex++
            }
            if (language.code == selectedLanguage?.code) {
                selectedFound = true
            }
        }
        
        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_themed_item_medium,
            languages
        )
        // Only the open dropdown uses the platform row layout. The closed spinner keeps the themed
        // item layout passed above.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.languageSpinner.adapter = adapter
        
        // Remember the initial selection so the listener ignores it
        if (selectedLanguage == null) {
            selectedLanguageIndex = 0
            binding.languageSpinner.setSelection(0)
        } else {
            // The index is stored before the listener is attached. When the spinner later reports
            // this preselected position, the check in onItemSelected finds it equal and does
            // nothing.
            selectedLanguageIndex = selectedIndex
            binding.languageSpinner.setSelection(selectedIndex)
        }
        
        binding.languageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Only apply if the selection actually changed
                if (position != selectedLanguageIndex) {
                    selectedLanguageIndex = position
                    // Preference and locale work runs on IO. loadSettings refreshes the stored
                    // settings before the new language is written.
                    lifecycleScope.launch(Dispatchers.IO) {
                        appPreferences.loadSettings()
                        if (position == 0) {
                            // Default language (system)
                            LocaleManager.resetLocale(requireContext())
                            appPreferences.setSelectedLanguage(null)
                            Logger.log(TAG, "default locale is ${Locale.getDefault()}")
                            // After the locale is reset, the activity is told to switch only if
                            // preferences still report a selectedLocale. If it is null, nothing on
                            // screen is changed here.
                            val currentLocale = appPreferences.selectedLocale
                            if (currentLocale != null) {
                                // The activity lookup and setLocale run on Main because they act
                                // on UI components.
                                withContext(Dispatchers.Main) {
                                    val activity = activity
                                    if (activity is LocaleAwareCompatActivity) {
                                        activity.setLocale(currentLocale)
                                    }
                                }
                            }
                        } else {
                            val allLanguages = AppLanguage.values()
                            // Position 0 is the default entry, so spinner position p maps to
                            // AppLanguage index p - 1. For example, position 1 is the first enum
                            // value. The range check skips any position outside the list.
                            if (position > 0 && position <= allLanguages.size) {
                                val selectedLang = allLanguages[position - 1]
                                appPreferences.setSelectedLanguage(selectedLang)
                                LocaleManager.applyLanguage(requireContext(), selectedLang)
                                withContext(Dispatchers.Main) {
                                    val activity = activity
                                    if (activity is LocaleAwareCompatActivity) {
                                        activity.setLocale(selectedLang.locale)
                                    }
                                }
                            }
                        }
                    }

                }
            }
            
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    /**
     * The dialog opens preset to the stored ringtone movement value. Its positive callback is
     * empty, so this fragment stores nothing when the dialog closes. The tag names the dialog
     * within childFragmentManager.
     */
    private fun openRingtoneMovementDialog(){
        val initialMovementValue = appPreferences.ringtoneMovementValue

        val dialog = RingtoneMovementDialogFragment()
            .setMovementValue(initialMovementValue)
            .setPositiveCallback { }

        dialog.show(childFragmentManager, "movementforringtone")

    }

    /**
     * Same pattern as the ringtone dialog, using the stored flip movement value as the dialog's
     * default.
     */
    private fun openFlipMovementDialog() {

        val initialMovementValue = appPreferences.flipMovementValue
        val dialog = FlipMovementDialogFragment()
            .setDefaultValue(initialMovementValue)
            .setPositiveCallback { }

        dialog.show(childFragmentManager, "movementforflip")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SettingsOtherBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference releases the view hierarchy after the view is destroyed. The
        // fragment itself can outlive its view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // haptic feedback
        val hapticFeedbackEnabled: Boolean = appPreferences.isHapticFeedbackEnabled
        // The saved state is applied before the listener is attached, so setting it here does not
        // write the value back to preferences.
        binding.hapticFeedbackSwitch.isChecked = hapticFeedbackEnabled
        // The row and its subtitle each flip the switch. That fires the change listener, which is
        // the only path that persists the value.
        binding.hapticFeedbackActivate.setOnClick {
            binding.hapticFeedbackSwitch.isChecked = !binding.hapticFeedbackSwitch.isChecked
        }
        binding.hapticFeedbackSubtitle.setOnClick {
            binding.hapticFeedbackSwitch.isChecked = !binding.hapticFeedbackSwitch.isChecked
        }
        binding.hapticFeedbackSwitch.setOnCheckedChangeListener { _, isChecked ->
            lifecycleScope.launch(Dispatchers.IO)  {
                appPreferences.setHapticFeedbackEnabled(isChecked)
            }
        }



        
        val crashReportingEnabled: Boolean = appPreferences.isCrashReportingEnabled
        // Same pattern as haptic feedback: set the saved state first, then let row taps flip the
        // switch and let the listener save it.
        binding.crashReportingSwitch.isChecked = crashReportingEnabled
        binding.crashReportingActivate.setOnClick{
            binding.crashReportingSwitch.isChecked = !binding.crashReportingSwitch.isChecked
        }
        binding.crashReportingSubtitle.setOnClick{
            binding.crashReportingSwitch.isChecked = !binding.crashReportingSwitch.isChecked
        }

        binding.crashReportingSwitch.setOnCheckedChangeListener { _, isChecked ->
            lifecycleScope.launch(Dispatchers.IO)  {
                appPreferences.setCrashReportingEnabled(isChecked)
            }
        }

        // revert audio engine
        val revertAudioEngineEnabled: Boolean = appPreferences.isRevertAudioEngineEnabled
        // Same pattern for the audio engine option. Here the title and the explanation view both
        // toggle the switch.
        binding.revertAudioEngineSwitch.isChecked = revertAudioEngineEnabled
        binding.revertAudioEngine.setOnClick {
            binding.revertAudioEngineSwitch.isChecked = !binding.revertAudioEngineSwitch.isChecked
        }
        binding.revertAudioEngineExplanation.setOnClick {
            binding.revertAudioEngineSwitch.isChecked = !binding.revertAudioEngineSwitch.isChecked
        }
        binding.revertAudioEngineSwitch.setOnCheckedChangeListener { _, isChecked ->
            lifecycleScope.launch(Dispatchers.IO)  {
                appPreferences.setRevertAudioEngineEnabled(isChecked)
            }
        }

        // movement dialogs
        binding.movementZActivate.setOnClick {
            openFlipMovementDialog()
        }

        binding.movementZSubtitle.setOnClick {
            openFlipMovementDialog()
        }

        binding.movementRingtoneActivate.setOnClick {
            openRingtoneMovementDialog()
        }

        binding.movementRingtoneSubtitle.setOnClick {
            openRingtoneMovementDialog()
        }
        
        // Setup language spinner
        setupLanguageSpinner()
    }

    companion object {
        /**
         * Tag for Logger output, used when the locale is reset to the default.
         */
        private const val TAG = "alarmdev:SetOtherFrg"
    }

}
