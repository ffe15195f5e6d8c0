/*
 * Adds text-to-speech preview to the edit fragments. The engine comes from an activity-scoped view
 * model's LiveData and is initialised with this fragment as its listener. speak cuts off any
 * earlier speech and schedules a stop five seconds later. onPause shuts the engine down and stops
 * speech.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.activityViewModels
import com.dorroro.adaptativealarm.R
import viewmodels.AlarmEditViewModel
import viewmodels.AlarmEditViewModelFactory
import tts.EditAlarmHost
import tts.TtsOptions
import speech.TtsCallbacks

abstract class AbstractEditFragmentWithTTS
    : AbstractEditFragmentCommon(), TtsCallbacks.Listener {

    override fun onTtsReady() {
    }

    protected var ttsEngine: EditAlarmHost? = null

    private var speechHandler: Handler? = null

    private val stopRunnable = Runnable {
        stopSpeaking()
    }

    // Shares one monitor with stopSpeaking. Stopping first also cancels the earlier five-second
    // timer. If ttsEngine is null, nothing is spoken, but the timer is still posted.
    @Synchronized
    fun speak(msg: String) {
        stopSpeaking()

        val options = TtsOptions().apply {
            cloneTextOnly(false)
            volumePercent = editedAlarm.ttsVolume
            speakOnlyAlarmStream(false)
        }

        ttsEngine?.speak(requireContext(), options, msg)

        // Stop the speech after five seconds
        Looper.myLooper()?.let {
            speechHandler = Handler(it).apply {
                postDelayed(stopRunnable, 5000)
            }
        }
    }

    @Synchronized
    fun stopSpeaking(){
        ttsEngine?.stop(requireContext())
        speechHandler?.removeCallbacks(stopRunnable)
        speechHandler = null
    }

    override fun onTtsUnavailable() {
        showMessage(R.string.no_tts_present)
    }

    private val ttsViewModel by activityViewModels<AlarmEditViewModel> {
        AlarmEditViewModelFactory(requireActivity().application)
    }

    // The engine is shut down before super.onPause.
    override fun onPause() {
        ttsViewModel.engine.value?.run {
            shutdown(requireContext(), this@AbstractEditFragmentWithTTS)
        }
        stopSpeaking()
        super.onPause()
    }

    override fun onTtsDone() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new engine replaces ttsEngine and gets this fragment for its ready, done and
        // unavailable callbacks.
        ttsViewModel.engine.observe(viewLifecycleOwner) {
            ttsEngine = it
            it.initialize(requireContext(), this)
        }
    }
}
