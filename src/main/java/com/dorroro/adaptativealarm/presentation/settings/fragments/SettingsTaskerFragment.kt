/*
 * Shows the Tasker setting screen and lets premium users toggle it. The view binding exists only
 * from onCreateView to onDestroyView. onViewCreated wires the controls in one of two ways: row
 * clicks flip the switch and switch changes are saved, or, for non-premium users, the switch is
 * locked and clicks open the premium screen.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.presentation.premium.PremiumActivity
import com.dorroro.adaptativealarm.utils.onClickSuspend
import databinding.SettingsTaskerBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsTaskerFragment : SettingsFragment() {

    // Only set between onCreateView and onDestroyView
    private var _binding: SettingsTaskerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val binding get() = _binding!!

    /**
     * The base SettingsFragment reads these three views, so they depend on the binding being set.
     */
    override val backButton get() = binding.backIb
    override val scrollView get() = binding.nestedScrollView
    override val toolbarSeparator get() = binding.toolbarSeparator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SettingsTaskerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the view hierarchy be released while the fragment instance is
        // kept.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTaskerControls()
    }

    private fun bindTaskerControls() {
        // The premium state is read once per view creation, so a change takes effect only when the
        // view is rebuilt.
        val isPremium = isPremiumByAds

        if (isPremium) {
            binding.bindAllTaskerActivate.onClickSuspend {
                binding.bindAllTaskerSw.isChecked = !binding.bindAllTaskerSw.isChecked
            }
            binding.bindAllTaskerSubtitle.onClickSuspend {
                binding.bindAllTaskerSw.isChecked = !binding.bindAllTaskerSw.isChecked
            }

            // The listener is attached before the stored value is applied below. That step
            // therefore fires it only when the stored value differs from the layout default, and
            // it saves the same value back.
            binding.bindAllTaskerSw.setOnCheckedChangeListener { buttonView, isChecked ->
                buttonView.context.saveTaskerEnabled(isChecked)
            }

            binding.bindAllTaskerSw.isChecked = settingsRepository.isTaskerEnabled()
        } else {
            binding.bindAllTaskerActivate.onClickSuspend {
                PremiumActivity.launchForResult(requireActivity())
            }
            binding.bindAllTaskerSubtitle.onClickSuspend {
                PremiumActivity.launchForResult(requireActivity())
            }
            binding.bindAllTaskerSw.isEnabled = false
            // No change listener is attached in this branch, so forcing the switch off here saves
            // nothing.
            binding.bindAllTaskerSw.isChecked = false
            binding.bindAllTaskerSw.onClickSuspend {
                PremiumActivity.launchForResult(requireActivity())
            }
        }
    }

    private fun Context.saveTaskerEnabled(enabled: Boolean) {
        // The write runs on the IO dispatcher, off the main thread, in the fragment's
        // lifecycleScope, which cancels it if the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            settingsRepository.setTaskerEnabled(enabled)
        }
    }

    companion object
}
