/*
 * Shows and edits the alarm app's notification settings: a style chooser, a snooze-minutes chooser
 * and a set of switches, each tied to a preference. onCreate fills the two string lists for the
 * choosers, onCreateView inflates the binding, and onViewCreated wires every control, sets it from
 * appPreferences and fills in its description text. Each change starts a coroutine on the IO
 * dispatcher that saves the preference and asks AlarmNotificationFactory to rebuild the
 * notifications, then switches to the main thread to update the text. These coroutines run in the
 * fragment's lifecycleScope and can finish after the view is gone, so each view update first
 * checks that binding is still set. The display-notification switch decides which other rows are
 * enabled, and the no-icon row also depends on the always-notification switch.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import a6.AlarmNotificationFactory
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.utils.AppUtils
import adapters.StringArrayAdapter
import databinding.SettingsNotificationBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Settings page that extends SettingsFragment and gives it the back button, separator and scroll
 * view from the inflated layout.
 */
class SettingsNotificationFragment : SettingsFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, and coroutine callbacks test it before
     * touching views.
     */
    private var binding : SettingsNotificationBinding? = null
    /**
     * Throws NullPointerException when read outside that window, so it is used only from view
     * callbacks or after a binding check.
     */
    private val bindingSafe get() = binding!!
    /**
     * Entries for the style chooser: index 0 is the Android style and index 1 shows the app name.
     * Only whether the selected position is 0 is stored.
     */
    private val styleArray : MutableList<String> = mutableListOf()
    /**
     * Snooze choices, where list position p means p + 1 minutes. It is filled once in onCreate and
     * reused each time the view is rebuilt.
     */
    private val minutesArray : MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both lists are filled once per fragment instance, because onCreate does not run again
        // when only the view is recreated.
        val rsc = requireContext().resources
        styleArray.add(rsc.getString(R.string.notification_style_android))
        styleArray.add(rsc.getString(R.string.app_name))
        // The range 1 until 59 stops before 59, so i runs from 1 to 58 and the list holds 58
        // entries. i chooses the plural form and is also the number put into it, so i = 1 gives
        // the singular form and i = 2 the plural.
        for(i in 1 until 59)
            minutesArray.add(resources.getQuantityString(R.plurals.minutes, i, i))
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = SettingsNotificationBinding.inflate(inflater, container, false)
        return bindingSafe.root
    }

    /**
     * This and the two overrides below read through bindingSafe, so the base class may use them
     * only while the view exists.
     */
    override val backButton: ImageView get() = bindingSafe.backIb

    override val toolbarSeparator: LinearLayout get() = bindingSafe.toolbarSeparator

    override val scrollView: NestedScrollView get() = bindingSafe.nestedScrollView

    /**
     * Clearing the binding after the view is destroyed lets pending coroutines see null and skip
     * their view updates.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every switch row follows the same pattern: tapping the label or message toggles the
        // switch, the switch listener saves the value, and then isChecked is set from
        // appPreferences. The listener is attached before isChecked is set. If the stored value
        // differs from the switch's initial state, the listener fires once, writes the same value
        // back and refreshes the notifications.
        with (bindingSafe) {

            // The same item layout is used for both the closed chooser and its drop-down list.
            val styleAdapter = StringArrayAdapter(requireContext(),
                    R.layout.edit_alarm_spinner_popup_item,
                    styleArray.toTypedArray())
            styleAdapter.setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item)
            settingsdisplaynotificationStyleChooser.setAdapter(styleAdapter)
            // Shows the stored style before the user picks anything, because the chooser text
            // comes from the preference and not from a list selection.
            refreshNotificationStyleLabel()
            // Only item clicks are handled. The refresh methods set the text with false as the
            // second argument, so that update does not filter the list.
            settingsdisplaynotificationStyleChooser.setOnItemClickListener { _, _, position, _ ->
                Logger.debug("appdev:SetNotifFrg", "OnItemSelected $position")
                // The preference is written off the main thread, and the view work below goes back
                // to Dispatchers.Main.
                lifecycleScope.launch(Dispatchers.IO) {
                    // Position 0 is the Android style, any other one the app's own style
                    AppUtils.getPreferences(this@SettingsNotificationFragment)
                            .setNotificationStyleWakeMeUp(position != 0)
                    // refreshNotificationState is a suspend call made here on the main thread. It
                    // runs even after the view is gone, because it needs only the context and not
                    // the binding.
                    withContext(Dispatchers.Main) {
                        if (binding != null) refreshNotificationStyleLabel()
                        refreshNotificationState()
                    }
                }
            }

            val minutesAdapter = StringArrayAdapter(requireContext(),
                    R.layout.edit_alarm_spinner_popup_item,
                    minutesArray.toTypedArray())
            minutesAdapter.setDropDownViewResource(R.layout.edit_alarm_spinner_popup_item)
            settingsdisplaynotificationSnoozeTimeChooser.setAdapter(minutesAdapter)
            refreshMinutesLabel()
            settingsdisplaynotificationSnoozeTimeChooser.setOnItemClickListener { _, _, position, _ ->
                lifecycleScope.launch(Dispatchers.IO) {
                    // Adding 1 turns the zero-based list index into minutes. The fifth entry,
                    // position 4, stores 5, and the last of the 58 entries stores 58.
                    AppUtils.getPreferences(this@SettingsNotificationFragment).
                        setMinutes(position + 1)
                    withContext(Dispatchers.Main) {
                        if (binding != null) refreshMinutesLabel()
                        refreshNotificationState()
                    }
                }
            }

            // Tapping the title or the description acts like tapping the switch, which then fires
            // the switch's change listener.
            settingsdisplaynotificationDisplayNotificationLabel.setOnClickListener {
                settingsdisplaynotificationDisplayNotificationSwitch.isChecked =
                        !settingsdisplaynotificationDisplayNotificationSwitch.isChecked
            }
            settingsdisplaynotificationDisplayNotificationMessage.setOnClickListener {
                settingsdisplaynotificationDisplayNotificationSwitch.isChecked =
                        !settingsdisplaynotificationDisplayNotificationSwitch.isChecked
            }
            // This switch decides which dependent rows are enabled, and setDisplayNotification
            // recolors them after saving.
            settingsdisplaynotificationDisplayNotificationSwitch.
                    setOnCheckedChangeListener { _, checked -> setDisplayNotification(checked) }
            settingsdisplaynotificationDisplayNotificationSwitch.isChecked =
                    appPreferences.isDisplayNotification

            refreshDisplayNotificationLabel()

            // The style rows are not gated on the display-notification switch, unlike the rows
            // below.
            settingsdisplaynotificationStyleLabel.setOnClickListener {
                settingsdisplaynotificationStyleSwitch.isChecked =
                        !settingsdisplaynotificationStyleSwitch.isChecked
            }
            settingsdisplaynotificationStyleMessage.setOnClickListener {
                settingsdisplaynotificationStyleSwitch.isChecked =
                        !settingsdisplaynotificationStyleSwitch.isChecked
            }
            // Passes the switch's own context, so the notification update does not read the
            // fragment's context.
            settingsdisplaynotificationStyleSwitch.
                    setOnCheckedChangeListener { v, checked -> setNotificationStyleEnable(v.context, checked) }
            settingsdisplaynotificationStyleSwitch.isChecked =
                    appPreferences.isNotificationStyleEnabled

            // Tapping the text toggles big picture only while notifications are displayed,
            // matching the switch state that updateSwitchColors sets.
            settingsdisplaynotificationDisplayBigPictureLabel.setOnClickListener {
                if (settingsdisplaynotificationDisplayNotificationSwitch.isChecked) {
                    settingsdisplaynotificationDisplayBigPictureSwitch.isChecked =
                            !settingsdisplaynotificationDisplayBigPictureSwitch.isChecked
                }
            }
            settingsdisplaynotificationDisplayBigPictureMessage.setOnClickListener {
                if (settingsdisplaynotificationDisplayNotificationSwitch.isChecked) {
                    settingsdisplaynotificationDisplayBigPictureSwitch.isChecked =
                            !settingsdisplaynotificationDisplayBigPictureSwitch.isChecked
                }
            }
            settingsdisplaynotificationDisplayBigPictureSwitch.
                    setOnCheckedChangeListener { _, checked -> setDisplayBigPicture(checked) }
            settingsdisplaynotificationDisplayBigPictureSwitch.isChecked =
                    appPreferences.isBigPicture

            refreshDisplayBigPictureLabel()

            settingsdisplaynotificationDisplayAlwaysNotificationLabel.setOnClickListener {
                if (settingsdisplaynotificationDisplayNotificationSwitch.isChecked) {
                    settingsdisplaynotificationDisplayAlwaysNotificationSwitch.isChecked =
                            !settingsdisplaynotificationDisplayAlwaysNotificationSwitch.isChecked
                }
            }
            settingsdisplaynotificationDisplayAlwaysNotificationMessage.setOnClickListener {
                if (settingsdisplaynotificationDisplayNotificationSwitch.isChecked) {
                    settingsdisplaynotificationDisplayAlwaysNotificationSwitch.isChecked =
                            !settingsdisplaynotificationDisplayAlwaysNotificationSwitch.isChecked
                }
            }
            settingsdisplaynotificationDisplayAlwaysNotificationSwitch.
                    setOnCheckedChangeListener { _, checked -> setDisplayAlwaysNotification(checked) }
            settingsdisplaynotificationDisplayAlwaysNotificationSwitch.
                    isChecked = appPreferences.isAlwaysNotification
            refreshDisplayAlwaysNotificationLabel()

            // No-icon can be toggled only when both display and always-notification are on, the
            // same pair that enables its switch in updateSwitchColors.
            settingsdisplaynotificationDisplayNoIconLabel.setOnClickListener {
                if (settingsdisplaynotificationDisplayNotificationSwitch.isChecked &&
                        settingsdisplaynotificationDisplayAlwaysNotificationSwitch.isChecked) {
                    settingsdisplaynotificationDisplayNoIconSwitch.isChecked =
                            !settingsdisplaynotificationDisplayNoIconSwitch.isChecked
                }
            }
            settingsdisplaynotificationDisplayNoIconMessage.setOnClickListener {
                if (settingsdisplaynotificationDisplayNotificationSwitch.isChecked &&
                        settingsdisplaynotificationDisplayAlwaysNotificationSwitch.isChecked) {
                    settingsdisplaynotificationDisplayNoIconSwitch.isChecked =
                            !settingsdisplaynotificationDisplayNoIconSwitch.isChecked
                }
            }
            settingsdisplaynotificationDisplayNoIconSwitch.
                    setOnCheckedChangeListener { _, checked -> setDisplayNoIcon(checked) }
            settingsdisplaynotificationDisplayNoIconSwitch.
                    isChecked = appPreferences.isNoIcon
            refreshDisplayNoIconLabel()

            // The hide-on-lockscreen, silent-warning and one-notification rows follow the same
            // display-notification rule as big picture.
            settingsdisplaynotificationHideOnLockscreenLabel.setOnClickListener {
                if (settingsdisplaynotificationDisplayNotificationSwitch.isChecked) {
                    settingsdisplaynotificationHideOnLockscreenSwitch.isChecked =
                            !settingsdisplaynotificationHideOnLockscreenSwitch.isChecked
                }
            }
            settingsdisplaynotificationHideOnLockscreenMessage.setOnClickListener {
                if (settingsdisplaynotificationDisplayNotificationSwitch.isChecked) {
                    settingsdisplaynotificationHideOnLockscreenSwitch.isChecked =
                            !settingsdisplaynotificationHideOnLockscreenSwitch.isChecked
                }
            }
            settingsdisplaynotificationHideOnLockscreenSwitch.
                    setOnCheckedChangeListener { _, checked -> setHideOnLockscreen(checked) }
            settingsdisplaynotificationHideOnLockscreenSwitch.
                    isChecked = appPreferences.isHideOnLockscreen
            refreshHideOnLockscreenLabel()

            settingsdisplaynotificationSilentNotificationLabel.setOnClickListener {
                if (settingsdisplaynotificationDisplayNotificationSwitch.isChecked) {
                    settingsdisplaynotificationSilentNotificationSwitch.isChecked =
                            !settingsdisplaynotificationSilentNotificationSwitch.isChecked
                }
            }
            settingsdisplaynotificationSilentNotificationMessage.setOnClickListener {
                if (settingsdisplaynotificationDisplayNotificationSwitch.isChecked) {
                    settingsdisplaynotificationSilentNotificationSwitch.isChecked =
                            !settingsdisplaynotificationSilentNotificationSwitch.isChecked
                }
            }
            settingsdisplaynotificationSilentNotificationSwitch.
                    setOnCheckedChangeListener { _, checked -> setSilentWarning(checked) }
            settingsdisplaynotificationSilentNotificationSwitch.
            isChecked = appPreferences.isSilentWarning

            refreshSilentWarningLabel()

            settingsdisplaynotificationOneNotificationLabel.setOnClickListener {
                if (settingsdisplaynotificationDisplayNotificationSwitch.isChecked) {
                    settingsdisplaynotificationOneNotificationSwitch.isChecked =
                            !settingsdisplaynotificationOneNotificationSwitch.isChecked
                }
            }
            settingsdisplaynotificationOneNotificationMessage.setOnClickListener {
                if (settingsdisplaynotificationDisplayNotificationSwitch.isChecked) {
                    settingsdisplaynotificationOneNotificationSwitch.isChecked =
                            !settingsdisplaynotificationOneNotificationSwitch.isChecked
                }
            }
            settingsdisplaynotificationOneNotificationSwitch.
                    setOnCheckedChangeListener { _, checked -> setOneNotification(checked) }
            settingsdisplaynotificationOneNotificationSwitch.isChecked =
                    appPreferences.isOneNotification
            refreshOneNotificationLabel()
            // Runs after every switch has been set, so the enabled states match the stored display
            // and always-notification values.
            updateSwitchColors()
        }
    }

    /**
     * Each set method runs in this order: save the value, rebuild the notifications after it is
     * stored, then update the label on Main only if the binding still exists.
     */
    private fun setDisplayNotification(displayNotificationInput: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setDisplayNotification(displayNotificationInput)
            refreshNotificationState()
            withContext(Dispatchers.Main) {
                // This return leaves only the main-thread block. By then the preference is saved
                // and the notifications are already rebuilt.
                if (binding == null) return@withContext
                refreshDisplayNotificationLabel()
                // Only this setter and setDisplayAlwaysNotification recolor rows, because only
                // these two switches gate other rows.
                updateSwitchColors()
            }
        }
    }

    private fun setDisplayBigPicture(bigPictureInput: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setBigPicture(bigPictureInput)
            refreshNotificationState()
            withContext(Dispatchers.Main) {
                if (binding == null) return@withContext
                refreshDisplayBigPictureLabel()
            }
        }
    }

    /**
     * Unlike the other setters, it calls updateNotification on the main thread instead of
     * refreshNotificationState and updates no label.
     */
    private fun setNotificationStyleEnable(ctx: Context, displayNotificationWakeMeUpInput: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setNotificationStyleEnabled(displayNotificationWakeMeUpInput)
            withContext(Dispatchers.Main) {
                AlarmNotificationFactory.updateNotification(ctx)
            }
        }
    }

    private fun setDisplayAlwaysNotification(displayAlwaysNotificationInput: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setAlwaysNotification(displayAlwaysNotificationInput)
            refreshNotificationState()
            withContext(Dispatchers.Main) {
                if (binding == null) return@withContext
                refreshDisplayAlwaysNotificationLabel()
                updateSwitchColors()
            }
        }
    }

    private fun setDisplayNoIcon(displayNoIconInput: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setNoIcon(displayNoIconInput)
            refreshNotificationState()
            withContext(Dispatchers.Main) {
                if (binding == null) return@withContext
                refreshDisplayNoIconLabel()
            }
        }
    }

    private fun setHideOnLockscreen(hideOnLockscreenInput: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setHideOnLockscreen(hideOnLockscreenInput)
            refreshNotificationState()
            withContext(Dispatchers.Main) {
                if (binding == null) return@withContext
                refreshHideOnLockscreenLabel()
            }
        }
    }

    private fun setSilentWarning(silentWarningInput: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setSilentWarning(silentWarningInput)
            refreshNotificationState()
            withContext(Dispatchers.Main) {
                if (binding == null) return@withContext
                refreshSilentWarningLabel()
            }
        }
    }

    private fun setOneNotification(oneNotificationInput: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            appPreferences.setOneNotification(oneNotificationInput)
            refreshNotificationState()
            withContext(Dispatchers.Main) {
                if (binding == null) return@withContext
                refreshOneNotificationLabel()
            }
        }
    }

    /**
     * Uses the stored minutes both to choose the plural form and as the number shown: 1 gives the
     * singular text and 15 the plural. Passing false keeps the chooser from filtering its list.
     */
    private fun refreshMinutesLabel() {
        with (bindingSafe) {
            settingsdisplaynotificationSnoozeTimeChooser.setText(
                resources.getQuantityString(R.plurals.minutes,
                    appPreferences.minutes,
                    appPreferences.minutes), false)
        }
    }

    /**
     * The text comes from its own strings, not from styleArray: true shows
     * notification_style_wakemeup and false shows notification_style_android.
     */
    private fun refreshNotificationStyleLabel() {
        with (bindingSafe) {
            settingsdisplaynotificationStyleChooser.setText(
                if (appPreferences.isNotificationStyleWakeMeUp) {
                    resources.getString(R.string.notification_style_wakemeup)
                } else {
                    resources.getString(R.string.notification_style_android)
                }, false)
        }
    }

    /**
     * Reads the fragment's resources, so the fragment must be attached. Callers reach it only
     * while binding is set.
     */
    private fun refreshOneNotificationLabel() {
        with(bindingSafe) {
            settingsdisplaynotificationOneNotificationMessage.text =
                if (appPreferences.isOneNotification)
                    resources.getString(R.string.preferences_display_one_notification_on)
                else
                    resources.getString(R.string.preferences_display_one_notification_off)
        }
    }

    /**
     * Does nothing when the fragment is detached and context is null. bindingSafe still needs the
     * view to exist. The other label refreshes below follow the same pattern.
     */
    private fun refreshDisplayNotificationLabel() {
        val ctx: Context? = context
        if (ctx != null)
            bindingSafe.settingsdisplaynotificationDisplayNotificationMessage.text =
                if (appPreferences.isDisplayNotification)
                    ctx.resources.getString(R.string.setting_display_notification_on)
                else
                    ctx.resources.getString(R.string.setting_display_notification_off)
    }

    private fun refreshDisplayBigPictureLabel() {
        val ctx: Context? = context
        if (ctx != null)
            bindingSafe.settingsdisplaynotificationDisplayBigPictureMessage.text =
                if (appPreferences.isBigPicture)
                    ctx.resources.getString(R.string.setting_display_big_picture_on)
                else
                    ctx.resources.getString(R.string.setting_display_big_picture_off)
    }

    private fun refreshDisplayAlwaysNotificationLabel() {
        val ctx: Context? = context
        if (ctx != null)
            bindingSafe.settingsdisplaynotificationDisplayAlwaysNotificationMessage.text =
                if (appPreferences.isAlwaysNotification)
                    ctx.resources.getString(R.string.setting_always_notification_on)
                else
                    ctx.resources.getString(R.string.setting_always_notification_off)
    }

    private fun refreshDisplayNoIconLabel() {
        val ctx: Context? = context
        if (ctx != null)
            bindingSafe.settingsdisplaynotificationDisplayNoIconMessage.text =
                if (appPreferences.isNoIcon)
                    ctx.resources.getString(R.string.setting_always_notification_no_icon_on)
                else
                    ctx.resources.getString(R.string.setting_always_notification_no_icon_off)
    }

    private fun refreshSilentWarningLabel() {
        val ctx: Context? = context
        if (ctx != null)
            bindingSafe.settingsdisplaynotificationSilentNotificationMessage.text =
                if (appPreferences.isSilentWarning)
                    ctx.resources.getString(R.string.preferences_notification_warning_silent_on)
                else
                    ctx.resources.getString(R.string.preferences_notification_warning_silent_off)
    }

    private fun refreshHideOnLockscreenLabel() {
        val ctx: Context? = context
        if (ctx != null)
            bindingSafe.settingsdisplaynotificationHideOnLockscreenMessage.text =
                if (appPreferences.isHideOnLockscreen)
                    ctx.resources.getString(R.string.hide_notification_lockscreen_on)
                else
                    ctx.resources.getString(R.string.hide_notification_lockscreen_off)
    }

    // Rebuilds the shown notifications after a setting changed
    private suspend fun refreshNotificationState() {
        (context?.applicationContext)?.let {
            // Uses the application context, so the rebuild does not hold the fragment's context.
            // Nothing happens if the fragment is detached.
            AlarmNotificationFactory.refreshNotifications(it)
        }
    }

    /**
     * Dims and disables the rows that depend on the display-notification switch. The no-icon row
     * also depends on the always-notification switch. It reads the switch states, not the
     * preferences.
     */
    private fun updateSwitchColors() {
        context?.let {
            with(bindingSafe) {
                val switchesAreEnabled = settingsdisplaynotificationDisplayNotificationSwitch.isChecked
                // Enabled rows use the title and label colors. Disabled rows move one step down,
                // to the label and hint colors.
                val titleTextColor: Int = if (switchesAreEnabled)
                    ContextCompat.getColor(it, R.color.text_title)
                else
                    ContextCompat.getColor(it, R.color.text_label)
                val messageTextColor: Int = if (switchesAreEnabled)
                    ContextCompat.getColor(it, R.color.text_label)
                else
                    ContextCompat.getColor(it, R.color.text_hint)
                settingsdisplaynotificationHideOnLockscreenLabel.
                        setTextColor(titleTextColor)
                settingsdisplaynotificationHideOnLockscreenMessage.
                        setTextColor(messageTextColor)
                settingsdisplaynotificationHideOnLockscreenSwitch.
                        isEnabled = switchesAreEnabled
                settingsdisplaynotificationSilentNotificationLabel.
                        setTextColor(titleTextColor)
                settingsdisplaynotificationSilentNotificationMessage.
                        setTextColor(messageTextColor)
                settingsdisplaynotificationSilentNotificationSwitch.
                        isEnabled = switchesAreEnabled
                settingsdisplaynotificationDisplayAlwaysNotificationLabel.
                        setTextColor(titleTextColor)
                settingsdisplaynotificationDisplayAlwaysNotificationMessage.
                        setTextColor(messageTextColor)
                settingsdisplaynotificationDisplayAlwaysNotificationSwitch.
                        isEnabled = switchesAreEnabled
                settingsdisplaynotificationOneNotificationLabel.
                        setTextColor(titleTextColor)
                settingsdisplaynotificationOneNotificationMessage.
                        setTextColor(messageTextColor)
                settingsdisplaynotificationOneNotificationSwitch.
                        isEnabled = switchesAreEnabled
                // With display on and always off this is false, so only the no-icon row is dimmed
                // and disabled while the other rows stay active.
                val alwaysAndDisplayNotificationAreEnabled = switchesAreEnabled &&
                        settingsdisplaynotificationDisplayAlwaysNotificationSwitch.isChecked
                val alwaysTitleTextColor: Int = if (alwaysAndDisplayNotificationAreEnabled)
                    ContextCompat.getColor(it, R.color.text_title)
                else
                    ContextCompat.getColor(it, R.color.text_label)
                val alwaysTextColor: Int = if (alwaysAndDisplayNotificationAreEnabled)
                    ContextCompat.getColor(it, R.color.text_label)
                else
                    ContextCompat.getColor(it, R.color.text_hint)
                settingsdisplaynotificationDisplayNoIconLabel.
                        setTextColor(alwaysTitleTextColor)
                settingsdisplaynotificationDisplayNoIconMessage.
                        setTextColor(alwaysTextColor)
                settingsdisplaynotificationDisplayNoIconSwitch.
                        isEnabled = alwaysAndDisplayNotificationAreEnabled
                // Big picture depends on the display switch alone, like the first four rows.
                settingsdisplaynotificationDisplayBigPictureLabel.
                        setTextColor(titleTextColor)
                settingsdisplaynotificationDisplayBigPictureMessage.
                        setTextColor(messageTextColor)
                settingsdisplaynotificationDisplayBigPictureSwitch.
                        isEnabled = switchesAreEnabled

            }
        }
    }

    companion object

}
