/*
 * Shows a dialog for editing a custom text-to-speech alarm message. The caller configures it
 * through the chained setters before showing it. Tapping a variable icon inserts a %name% token at
 * the cursor. Preview speaks the current text through the EditAlarmHost, and OK passes the text to
 * the positive callback. The fragment registers itself as a TTS listener when its view is created
 * and unregisters in dismiss(); it also dismisses itself whenever it is paused.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.utils.AppUtils
import databinding.SelectTtsMessageBinding
import tts.EditAlarmHost
import tts.TtsOptions
import speech.TtsCallbacks

class SelectTTSCustomMessageDialog : DialogFragment(), View.OnClickListener, TtsCallbacks.Listener {
    /**
     * Must be set with setAlarmTTSKlaxon before onCreateView runs, because that method, preview,
     * onPause and dismiss all use it; otherwise lateinit access throws.
     */
    private lateinit var alarmTTSKlaxon: EditAlarmHost
    /**
     * Defaults to a callback that does nothing, so confirming without calling
     * setOnPositiveCallback just closes the dialog.
     */
    private var onPositiveCallback: (newMessage: String) -> Unit = NoOpCallback()
    private var ttsVolume = 0
    /**
     * Must come from setMessage or a restored bundle before onViewCreated or onSaveInstanceState
     * reads it, or lateinit access throws.
     */
    private lateinit var message: String
    private var calendarEnabled = false
    private var weatherEnabled = false
    private var _binding: SelectTtsMessageBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * a NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(STYLE_NO_TITLE)
        // A transparent window background lets only the inflated layout's own background show.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This hides the keyboard for the host activity's window; onResume later asks to show it
        // for the message field.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // After recreation the setters are not called again, so the message is read back from the
        // key that onSaveInstanceState writes.
        savedInstanceState?.let { icicle ->
            message = icicle.getString("message") ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = SelectTtsMessageBinding.inflate(inflater, container, false)
        // The listener is registered here, once per view creation, and removed in dismiss().
        alarmTTSKlaxon.addListener(requireActivity(), this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        alarmTTSKlaxon.stop(requireActivity())
        // Dismissing on pause means the dialog never outlives the screen going to the background,
        // and TTS playback is stopped first.
        dismiss()
    }

    override fun onResume() {
        dialog?.window?.run {
            val size = Point()
            val display = windowManager.defaultDisplay
            display.getSize(size)
            // The width is 98% of the display width, truncated; for example, a 1080 px display
            // gives 1058 px. The height wraps the content.
            val width = (size.x * 0.98).toInt()
            setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        super.onResume()
        val inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(binding.tmdEdtextMessage, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // This stores the message field, which holds the value from setMessage or the previous
        // restore, under the key that onCreate reads.
        bundle.putString("message", message)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ttsMessageVariablesMeIv.setOnClickListener(this)
        binding.ttsMessageVariablesDateIv.setOnClickListener(this)
        binding.ttsMessageVariablesLongDateIv.setOnClickListener(this)
        binding.ttsMessageVariablesPauseIv.setOnClickListener(this)
        binding.ttsMessageVariablesTemperatureIv.setOnClickListener(this)
        binding.ttsMessageVariablesTimeIv.setOnClickListener(this)
        binding.ttsMessageVariablesDaynameIv.setOnClickListener(this)
        binding.ttsMessageVariablesNextEventIv.setOnClickListener(this)
        binding.ttsMessageVariablesCalendarIv.setOnClickListener(this)
        binding.ttsMessageVariablesWeatherIv.setOnClickListener(this)
        // Each group of weather or calendar icons and labels is shown only if the app preference
        // and the flag passed to the dialog are both true.
        val enableWeatherVariables = AppUtils.getPreferences(this).isWeatherEnabled() && weatherEnabled
        val enableCalendarVariables = AppUtils.getPreferences(this).isCalendarEnabled() && calendarEnabled
        binding.ttsMessageVariablesWeatherTv.visibility = if (enableWeatherVariables) View.VISIBLE else View.GONE
        binding.ttsMessageVariablesWeatherIv.visibility = if (enableWeatherVariables) View.VISIBLE else View.GONE
        binding.ttsMessageVariablesTemperatureTv.visibility = if (enableWeatherVariables) View.VISIBLE else View.GONE
        binding.ttsMessageVariablesTemperatureIv.visibility = if (enableWeatherVariables) View.VISIBLE else View.GONE
        binding.ttsMessageVariablesCalendarTv.visibility = if (enableCalendarVariables) View.VISIBLE else View.GONE
        binding.ttsMessageVariablesCalendarIv.visibility = if (enableCalendarVariables) View.VISIBLE else View.GONE
        binding.ttsMessageVariablesNextEventTv.visibility = if (enableCalendarVariables) View.VISIBLE else View.GONE
        binding.ttsMessageVariablesNextEventIv.visibility = if (enableCalendarVariables) View.VISIBLE else View.GONE
        // Setting the text here also restores the message after recreation, because onCreate has
        // already refilled the field.
        binding.tmdEdtextMessage.setText(message)
        binding.tmdBtokBtn.setOnClickListener { v: View -> onPositiveClick(v) }
        binding.tmdTvCancelBtn.setOnClickListener { v: View -> onCancelClick(v) }
        binding.tmdTvPreviewBtn.setOnClickListener { v: View -> onPreviewClick(v) }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each icon inserts its token at the start of the current selection, so the token is
            // added at the cursor and selected text is kept. For example, with the cursor after
            // "Hi " the date icon gives "Hi %date%".
            R.id.tts_message_variables_calendar_iv -> binding.tmdEdtextMessage.text.insert(binding.tmdEdtextMessage.selectionStart, "%calendar%")
            R.id.tts_message_variables_next_event_iv -> binding.tmdEdtextMessage.text.insert(binding.tmdEdtextMessage.selectionStart, "%nextevent%")
            R.id.tts_message_variables_date_iv -> binding.tmdEdtextMessage.text.insert(binding.tmdEdtextMessage.selectionStart, "%date%")
            R.id.tts_message_variables_dayname_iv -> binding.tmdEdtextMessage.text.insert(binding.tmdEdtextMessage.selectionStart, "%day%")
            R.id.tts_message_variables_long_date_iv -> binding.tmdEdtextMessage.text.insert(binding.tmdEdtextMessage.selectionStart, "%longdate%")
            R.id.tts_message_variables_me_iv -> binding.tmdEdtextMessage.text.insert(binding.tmdEdtextMessage.selectionStart, "%greet%")
            R.id.tts_message_variables_pause_iv -> binding.tmdEdtextMessage.text.insert(binding.tmdEdtextMessage.selectionStart, "%pause%")
            R.id.tts_message_variables_temperature_iv -> binding.tmdEdtextMessage.text.insert(binding.tmdEdtextMessage.selectionStart, "%temperature%")
            R.id.tts_message_variables_time_iv -> binding.tmdEdtextMessage.text.insert(binding.tmdEdtextMessage.selectionStart, "%time%")
            R.id.tts_message_variables_weather_iv -> binding.tmdEdtextMessage.text.insert(binding.tmdEdtextMessage.selectionStart, "%weather%")
            else -> {}
        }
    }

    private fun onPositiveClick(v: View) {
        // The callback receives the edited text before the keyboard is hidden and the dialog is
        // dismissed.
        invokePositiveCallback()
        requireActivity().run {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(binding.tmdEdtextMessage.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
        dismiss()
    }

    private fun invokePositiveCallback() {
        onPositiveCallback(binding.tmdEdtextMessage.text.toString())
    }

    private fun onPreviewClick(v: View) {
        // A preview plays once, at the volume from setTtsVolume, without fading in.
        TtsOptions().apply {
            setLooping(false)
            setVolume(ttsVolume)
            setFadeIn(false)
        }.also {
            // The text is spoken as typed, tokens included; the host receives the raw string.
            alarmTTSKlaxon.speak(requireActivity(), it, binding.tmdEdtextMessage.text.toString())
        }
    }

    private fun onCancelClick(v: View) {
        // This does nothing when no Dialog exists. Otherwise it hides the keyboard and cancels, so
        // the positive callback is not called.
        dialog?.run {
            requireActivity().run {
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(binding.tmdEdtextMessage.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
            }
            cancel()
        }
    }

    override fun dismiss() {
        // Unregisters the listener added in onCreateView before the fragment is dismissed.
        alarmTTSKlaxon.removeListener(requireActivity(), this)
        super.dismiss()
    }

    fun setAlarm(alarm: Alarm): SelectTTSCustomMessageDialog {
        val mAlarm = alarm.clone(false, true)
        return this
    }

    /**
     * Each setter returns the dialog so that calls can be chained before it is shown; values set
     * this way are not saved in the instance state, except the message.
     */
    fun setAlarmTTSKlaxon(alarmTTSKlaxon: EditAlarmHost): SelectTTSCustomMessageDialog {
        this.alarmTTSKlaxon = alarmTTSKlaxon
        return this
    }

    fun setCalendarEnabled(calendarEnabled: Boolean): SelectTTSCustomMessageDialog {
        this.calendarEnabled = calendarEnabled
        return this
    }

    fun setMessage(message: String): SelectTTSCustomMessageDialog {
        this.message = message
        return this
    }

    fun setOnPositiveCallback(onPositiveCallback: (newMessage: String) -> Unit): SelectTTSCustomMessageDialog {
        this.onPositiveCallback = onPositiveCallback
        return this
    }

    fun setTtsVolume(ttsVolume: Int): SelectTTSCustomMessageDialog {
        this.ttsVolume = ttsVolume
        return this
    }

    /**
     * Combined with the app's weather preference in onViewCreated, so it only takes effect if it
     * is set before the view is created.
     */
    fun setWeatherEnabled(weatherEnabled: Boolean): SelectTTSCustomMessageDialog {
        this.weatherEnabled = weatherEnabled
        return this
    }

    /**
     * The TTS lifecycle events are received but do not change the dialog.
     */
    override fun onTtsDismiss() {
        // no implementation
    }

    override fun onTtsStart() {
        // no implementation
    }

    override fun onTtsStop() {
        // no implementation
    }

    companion object

    /**
     * A named no-op function type serves as the initial value of onPositiveCallback.
     */
    private class NoOpCallback : (String) -> Unit {
        override fun invoke(newMessage: String) {
            // no implementation
        }
    }
}
