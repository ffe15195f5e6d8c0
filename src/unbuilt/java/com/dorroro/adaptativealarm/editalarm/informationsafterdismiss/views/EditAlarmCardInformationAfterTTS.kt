/*
 * A card in the alarm editor where the user sets a custom spoken message and toggles the weather,
 * calendar-event and quote details for the current alarm. setViewFragment must run first, because
 * it stores the fragment that later dialog and card-refresh calls rely on, wires the click
 * handlers and hides boxes the user cannot use. refreshFromAlarm copies the alarm's state into the
 * views. Clicks and dialog callbacks write back to currentAlarm, then refresh the fragment's
 * action card and call onDataChanged. While isSaving is true, no edits are accepted.
 */
package com.dorroro.adaptativealarm.editalarm.informationsafterdismiss.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ResourceIds
import com.dorroro.adaptativealarm.editalarm.informationsafterdismiss.InformationsAfterDismissFragment
import com.dorroro.adaptativealarm.utils.CalendarPermissions
import com.dorroro.adaptativealarm.utils.WeatherSettings
import com.dorroro.adaptativealarm.view.dialogs.TTSCustomMessageDialog
import com.dorroro.adaptativealarm.view.cards.EditAlarmCard

class EditAlarmCardInformationAfterTTS : EditAlarmCard, View.OnClickListener,
    TTSCustomMessageDialog.MessageCallback {


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    /**
     * Click handling casts this stored fragment to InformationsAfterDismissFragment, so it must be
     * that type and be set before any click arrives.
     */
    override fun setViewFragment(fragment: Fragment) {
        this.fragment = fragment

        findViewById<TextView>(ResourceIds.ViewIds.tts_custom_message_tv).setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.ViewIds.just_tts_icon).setOnClickListener(this)
        findViewById<CheckBox>(ResourceIds.ViewIds.infos_weather).setOnClickListener(this)
        findViewById<CheckBox>(ResourceIds.ViewIds.infos_events).setOnClickListener(this)
        findViewById<CheckBox>(ResourceIds.ViewIds.infos_quote).setOnClickListener(this)

        // Visibility is computed only here, so a later change in premium status or permission
        // shows up only when this method runs again.
        updateVisibility()
    }

    fun refreshFromAlarm() {
        // With no alarm loaded, the views keep whatever they showed before.
        currentAlarm ?: return
        refreshIcon()
        findViewById<CheckBox>(ResourceIds.ViewIds.infos_weather).isChecked = currentAlarm!!.weather
        findViewById<CheckBox>(ResourceIds.ViewIds.infos_events).isChecked = currentAlarm!!.eventsEnabled
        findViewById<CheckBox>(ResourceIds.ViewIds.infos_quote).isChecked = currentAlarm!!.quote
        updateEnabledState()
        updateMessageText()
    }

    fun refreshIcon() {
        currentAlarm ?: return
        updateIconColor()
    }


    /**
     * The weather box shows only for a premium user with weather enabled, and the events box only
     * for a premium user with calendar permission; otherwise each is GONE. The context must be an
     * EditAlarmActivity or the cast throws.
     */
    private fun updateVisibility() {
        findViewById<CheckBox>(ResourceIds.ViewIds.infos_weather).visibility =
            if ((context as EditAlarmActivity).isPremiumUser() && WeatherSettings.isWeatherEnabled(context)) View.VISIBLE else View.GONE
        findViewById<CheckBox>(ResourceIds.ViewIds.infos_events).visibility =
            if ((context as EditAlarmActivity).isPremiumUser() && CalendarPermissions.hasPermission(context)) View.VISIBLE else View.GONE
    }


    /**
     * The caller must ensure currentAlarm is non-null, since it is dereferenced with !! here and
     * in updateIconColor.
     */
    private fun updateMessageText() {
        findViewById<TextView>(ResourceIds.ViewIds.tts_custom_message_tv).text = currentAlarm!!.ttsMessage
        updateIconColor()
    }

    /**
     * A null or empty message tints the icon with the hint colour, and any text tints it with the
     * accent, so the icon shows whether a custom message exists.
     */
    private fun updateIconColor() {
        val accent = ContextCompat.getColor(context, R.color.app_500)
        if (TextUtils.isEmpty(currentAlarm!!.ttsMessage)) {
            findViewById<ImageView>(ResourceIds.ViewIds.just_tts_icon).setColorFilter(
                PorterDuffColorFilter(
                    ContextCompat.getColor(context, R.color.text_hint),
                    PorterDuff.Mode.MULTIPLY
                )
            )
        } else {
            findViewById<ImageView>(ResourceIds.ViewIds.just_tts_icon).setColorFilter(
                PorterDuffColorFilter(
                    accent,
                    PorterDuff.Mode.MULTIPLY
                )
            )
        }
    }


    /**
     * A null message is passed to the dialog as an empty string, along with the alarm's ttsIndex.
     * The edited text comes back through onMessageSaved.
     */
    private fun showMessageDialog() {
        if (currentAlarm == null)
            return

        val accent = ContextCompat.getColor(context, R.color.app_500)
        val dialog = TTSCustomMessageDialog.create(
            this@EditAlarmCardInformationAfterTTS,
            currentAlarm!!.ttsMessage ?: "",
            currentAlarm!!.ttsIndex
        )

        dialog.setAccent(accent)
        dialog.show(fragment.fragmentManager, "TTSCustomMessageDialog")

    }

    /**
     * The view text is updated before the action card refresh and the change notification, so all
     * three reflect the new message.
     */
    override fun onMessageSaved(view: TTSCustomMessageDialog, message: String) {
        currentAlarm?.let {
            it.ttsMessage = message
            updateMessageText()
            (fragment as InformationsAfterDismissFragment).refreshActionCard()
            onDataChanged()
        }
    }

    /**
     * Closing the dialog without saving leaves the alarm untouched.
     */
    override fun onDismissed(view: TTSCustomMessageDialog) {}


    override fun getRowId(): Int {
        return 5
    }

    /**
     * Only the three checkboxes are disabled while saving. The message text and icon stay
     * clickable, but onClick ignores them.
     */
    fun updateEnabledState() {
        findViewById<CheckBox>(ResourceIds.ViewIds.infos_weather).isEnabled = !isSaving
        findViewById<CheckBox>(ResourceIds.ViewIds.infos_events).isEnabled = !isSaving
        findViewById<CheckBox>(ResourceIds.ViewIds.infos_quote).isEnabled = !isSaving
    }

    /**
     * Each toggle flips the alarm's flag instead of reading the checkbox. For example, weather
     * false becomes true after one click, so the flag and the checkbox stay in step only if they
     * matched beforehand.
     */
    override fun onClick(view: View?) {
        currentAlarm ?: return
        when (view?.id) {
            R.id.just_tts_icon, R.id.tts_custom_message_tv -> {
                if (!isSaving)
                    showMessageDialog()
            }
            R.id.infos_weather -> {
                if (!isSaving) {
                    currentAlarm!!.weather = !currentAlarm!!.weather
                    (fragment as InformationsAfterDismissFragment).refreshActionCard()
                    onDataChanged()
                }
            }
            R.id.infos_quote -> {
                if (!isSaving) {
                    currentAlarm!!.quote = !currentAlarm!!.quote
                    (fragment as InformationsAfterDismissFragment).refreshActionCard()
                    onDataChanged()
                }
            }
            R.id.infos_events -> {
                if (!isSaving) {
                    currentAlarm!!.eventsEnabled = !currentAlarm!!.eventsEnabled
                    (fragment as InformationsAfterDismissFragment).refreshActionCard()
                    onDataChanged()
                }
            }
        }
    }

    companion object


}
