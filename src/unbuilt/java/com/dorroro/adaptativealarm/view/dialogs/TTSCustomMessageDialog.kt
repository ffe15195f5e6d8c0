/*
 * Lets the user edit a custom text-to-speech message: tapping variable icons inserts placeholder
 * tokens at the cursor, the test button speaks the current text through SpeechPlayer, and OK hands
 * the text back through MessageCallback. newInstance must set the callback, message and ttsIndex
 * before the dialog is shown. onCreateView builds and wires the view and registers the fragment as
 * a speech listener. The overridden dismiss, called by OK and onStop, unregisters that listener
 * and reports onDismissed once. Message and accent go into the saved-state bundle; callback and
 * ttsIndex do not.
 */
package com.dorroro.adaptativealarm.view.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.managers.AlarmManagers
import com.dorroro.adaptativealarm.tts.SpeechParams
import com.dorroro.adaptativealarm.tts.SpeechPlayer
import com.dorroro.adaptativealarm.preferences.CalendarPermissions
import com.dorroro.adaptativealarm.preferences.WeatherSettings
import com.dorroro.adaptativealarm.utils.MessageUtils

class TTSCustomMessageDialog : DialogFragment(), View.OnClickListener, AlarmManagers.SpeechListener {
    /**
     * Stays null until setCallbackAndMessage runs; while it is null, saveMessage does nothing and
     * onDismissed is never reported.
     */
    private var callBack: MessageCallback? = null
    private var message: String? = null
    /**
     * Voice index passed to SpeechParams for the test playback; it keeps its default of 0 unless
     * newInstance set it.
     */
    private var ttsIndex = 0
    private var messageInput: EditText? = null
    private var mainView: View? = null
    /**
     * Defaults to -1 and is saved and restored under the key "accent".
     */
    private var accent = -1
    /**
     * Guards dismiss so the listener is removed and onDismissed fires only once, even if dismiss
     * is called from both OK and onStop.
     */
    private var dismissReported = false

    //Callbacks
    interface MessageCallback {
        fun onMessageSaved(dialog: TTSCustomMessageDialog, message: String)

        fun onDismissed(dialog: TTSCustomMessageDialog)
    }

    /**
     * Each variable icon inserts its MessageUtils token at selectionStart, which is the cursor
     * position, so any typed text after the cursor stays in place; unmatched ids do nothing.
     */
    override fun onClick(view: View) {
        val v = view.id
        when (v) {
            R.id.tts_message_variables_me_iv ->
                messageInput!!.text.insert(messageInput!!.selectionStart, MessageUtils.MessageVariables.me())

            R.id.tts_message_variables_date_iv ->
                messageInput!!.text.insert(messageInput!!.selectionStart, MessageUtils.MessageVariables.date())

            R.id.tts_message_variables_dayname_iv ->
                messageInput!!.text.insert(messageInput!!.selectionStart, MessageUtils.MessageVariables.dayName())

            R.id.tts_message_variables_calendar_iv ->
                messageInput!!.text.insert(messageInput!!.selectionStart, MessageUtils.MessageVariables.calendar())

            R.id.tts_message_variables_long_date_iv ->
                messageInput!!.text.insert(messageInput!!.selectionStart, MessageUtils.MessageVariables.longDate())

            R.id.tts_message_variables_time_iv ->
                messageInput!!.text.insert(messageInput!!.selectionStart, MessageUtils.MessageVariables.time())

            R.id.tts_message_variables_temperature_iv ->
                messageInput!!.text.insert(messageInput!!.selectionStart, MessageUtils.MessageVariables.temperature())

            R.id.tts_message_variables_weather_iv ->
                messageInput!!.text.insert(messageInput!!.selectionStart, MessageUtils.MessageVariables.weather())

            R.id.tts_message_variables_pause_iv ->
                messageInput!!.text.insert(messageInput!!.selectionStart, MessageUtils.MessageVariables.pause())

        }
    }

    fun setCallbackAndMessage(callBack: MessageCallback, message: String) {
        this.callBack = callBack
        this.message = message
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mainView = inflater.inflate(R.layout.edit_alarm_tts_message_dialog, container, false)
        // Only accent is restored here; message is read back from the bundle later, in
        // onActivityCreated.
        if (savedInstanceState != null) {
            accent = savedInstanceState.getInt("accent")
        }

        messageInput = mainView!!.findViewById<View>(R.id.tts_message_custom_message) as EditText

        // Fills the field with the message from setCallbackAndMessage so the user edits the
        // existing text.
        messageInput!!.setText(message)


        (mainView!!.findViewById<View>(R.id.tts_message_variables_me_iv) as ImageView).setOnClickListener(this)
        (mainView!!.findViewById<View>(R.id.tts_message_variables_date_iv) as ImageView).setOnClickListener(this)
        (mainView!!.findViewById<View>(R.id.tts_message_variables_long_date_iv) as ImageView).setOnClickListener(this)
        (mainView!!.findViewById<View>(R.id.tts_message_variables_time_iv) as ImageView).setOnClickListener(this)
        (mainView!!.findViewById<View>(R.id.tts_message_variables_temperature_iv) as ImageView).setOnClickListener(this)
        (mainView!!.findViewById<View>(R.id.tts_message_variables_weather_iv) as ImageView).setOnClickListener(this)
        (mainView!!.findViewById<View>(R.id.tts_message_variables_pause_iv) as ImageView).setOnClickListener(this)
        (mainView!!.findViewById<View>(R.id.tts_message_variables_dayname_iv) as ImageView).setOnClickListener(this)
        (mainView!!.findViewById<View>(R.id.tts_message_variables_calendar_iv) as ImageView).setOnClickListener(this)

        // Temperature and weather tokens both depend on the weather setting, so their labels and
        // icons are hidden together when it is off.
        if (!WeatherSettings.isWeatherEnabled(requireActivity())) {
            mainView!!.findViewById<View>(R.id.tts_message_variables_weather_tv).visibility = View.GONE
            mainView!!.findViewById<View>(R.id.tts_message_variables_weather_iv).visibility = View.GONE
            mainView!!.findViewById<View>(R.id.tts_message_variables_temperature_tv).visibility = View.GONE
            mainView!!.findViewById<View>(R.id.tts_message_variables_temperature_iv).visibility = View.GONE
        }

        // The calendar token is offered only when calendar permission is granted.
        if (!CalendarPermissions.hasCalendarPermission(requireActivity())) {
            mainView!!.findViewById<View>(R.id.tts_message_variables_calendar_tv).visibility = View.GONE
            mainView!!.findViewById<View>(R.id.tts_message_variables_calendar_iv).visibility = View.GONE
        }


        (mainView!!.findViewById<View>(R.id.ok) as Button).setOnClickListener(View.OnClickListener {
            // Saving runs before dismiss, so the callback gets onMessageSaved before onDismissed.
            saveMessage()
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(messageInput!!.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
            dismiss()
        })

        (mainView!!.findViewById<View>(R.id.cancel) as Button).setOnClickListener(View.OnClickListener {
            // The dialog is null when the fragment is not shown as a dialog, and then cancel does
            // nothing.
            if (dialog != null) {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(messageInput!!.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
                dialog.cancel()
            }
        })

        (mainView!!.findViewById<View>(R.id.test) as Button).setOnClickListener(View.OnClickListener {
            // The preview speaks the live text in the field, not the saved message, and it is
            // flagged as not from an alarm and not repeating.
            val speechParams = SpeechParams()
            speechParams.setFromAlarm(false)
            speechParams.setTtsIndex(ttsIndex)
            speechParams.setRepeat(false)
            SpeechPlayer.speak(requireActivity(), speechParams, messageInput!!.text.toString())
        })
        // Reset on each view creation so a recreated dialog can report its dismissal again.
        dismissReported = false
        // Registered here and unregistered only in dismiss.
        SpeechPlayer.addListener(requireActivity(), this)
        return mainView

    }

    override fun onResume() {
        super.onResume()
        // Opens the keyboard on the message field each time the dialog resumes, although
        // onActivityCreated set the host window to keep it hidden.
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun onSpeechStart() {

    }

    /**
     * Any stop, for example leaving the app, ends the preview speech and closes the dialog, so it
     * never outlives a stop.
     */
    override fun onStop() {
        super.onStop()
        SpeechPlayer.stop(requireActivity())
        dismiss()
    }

    override fun onSpeechDone() {

    }

    override fun onSpeechError() {

    }

    /**
     * Later calls skip the reporting and only dismiss. dismissAllowingStateLoss lets this run from
     * onStop after the state has been saved.
     */
    override fun dismiss() {
        if (!dismissReported) {
            dismissReported = true
            SpeechPlayer.removeListener(requireActivity(), this)
            callBack?.onDismissed(this)
        }
        super.dismissAllowingStateLoss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Applies to the host activity's window, not to the dialog's own window.
        requireActivity().window
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        if (savedInstanceState != null) {
            message = savedInstanceState.getString("message")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must be requested before the dialog's content is set, which is why it is done here on
        // the newly created dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys must match the reads in onCreateView and onActivityCreated.
        outState.putString("message", message)
        outState.putInt("accent", accent)
    }

    /**
     * Stores the edited text in message first, so later saved state holds it, then passes it to
     * the callback.
     */
    private fun saveMessage() {
        if (callBack != null) {
            message = messageInput!!.text.toString()
            callBack!!.onMessageSaved(this, message!!)
        }
    }

    fun setAccent(accent: Int) {
        this.accent = accent
    }

    companion object {
        private const val TAG = "dorroroTTSDialog"
        /**
         * Use this instead of a constructor. Fields are set directly rather than through an
         * arguments bundle, so callback and ttsIndex are lost if the system recreates the
         * fragment.
         */
        fun newInstance(callBack: MessageCallback, message: String, ttsIndex: Int): TTSCustomMessageDialog {
            val f = TTSCustomMessageDialog()
            f.ttsIndex = ttsIndex
            f.setCallbackAndMessage(callBack, message)
            return f
        }
    }


}// Empty constructor is required for DialogFragment
// Make sure not to add arguments to the constructor
// Use `newInstance` instead
