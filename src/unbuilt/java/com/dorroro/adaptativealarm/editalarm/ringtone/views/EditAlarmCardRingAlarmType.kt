/*
 * Lets the user pick how an alarm sounds and writes the choice into currentAlarm: vibrate on or
 * off, a system ringtone, a spoken text-to-speech message, text-to-speech followed by a ringtone
 * or by music, one music file, or a random track from a folder. setViewFragment must run first; it
 * stores the host fragment and routes every icon, label and radio button to onClick. Each click
 * changes currentAlarm's ringtoneType or vibrate flag, redraws through updateRingtoneTypeViews and
 * reports through notifyAlarmChanged. Pickers open through the stored fragment with RequestCode
 * values. updateMusicLabels and updateDirectoryLabel check that the stored music or folder can
 * still be read, and otherwise switch the alarm back to RINGTONE or TTS. The fragment is assumed
 * to be a RingtoneFragment and the context an EditAlarmActivity, because both are cast without
 * checks.
 */
package com.dorroro.adaptativealarm.editalarm.ringtone.views

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.media.RingtoneManager
import android.net.Uri
import android.speech.tts.TextToSpeech
import android.support.constraint.Group
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.alarm.AlarmRingtoneType
import com.dorroro.adaptativealarm.common.RequestCode
import com.dorroro.adaptativealarm.editalarm.ringtone.RingtoneFragment
import com.dorroro.adaptativealarm.managers.AlarmManagers
import com.dorroro.adaptativealarm.utils.ActivityUtils
import com.dorroro.adaptativealarm.utils.PermissionHelper
import com.dorroro.adaptativealarm.utils.RingtoneUtils
import com.dorroro.adaptativealarm.utils.logging.Logger
import com.dorroro.adaptativealarm.utils.media.MusicMetadataReader
import com.dorroro.adaptativealarm.view.cards.AlarmCardView
import com.dorroro.adaptativealarm.view.dialogs.TTSCustomMessageDialog
import com.dorroro.adaptativealarm.view.util.SnackbarHelper
import com.codekidlabs.storagechooser.StorageChooser
import com.github.zagum.switchicon.SwitchIconView
import java.io.File

/**
 * This view is in charge of handling the vibrate and ring options view and their associated
 * logic
 */
class EditAlarmCardRingAlarmType : AlarmCardView, View.OnClickListener,
        AlarmManagers.RingtoneSelectionListener, TTSCustomMessageDialog.MessageCallback {


    /**
     * Handler for the OK button of the missing text-to-speech alert; it does nothing, since an
     * AlertDialog button already closes the dialog when pressed.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {

        }
    }

    // Swallows every key event while the dialog is shown
    private object ConsumeKeyListener : DialogInterface.OnKeyListener {
        /**
         * Returning true for every key, Back included, means no key reaches the dialog's own
         * handling, so Back does not close the alert.
         */
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            return true
        }
    }

    constructor(context: Context) : super(context)

    /**
     * Constructor used when the card is inflated from XML with layout attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Stores the fragment that is later used for startActivityForResult, for the text-to-speech
     * dialog's fragment manager and for resetVolumeCard, then makes this card the click listener
     * of every control. The combined text-to-speech-then-ringtone and text-to-speech-then-music
     * modes can only be chosen through their radio buttons, because they have no icons or labels
     * of their own.
     */
    override fun setViewFragment(fragment: Fragment) {
        this.fragment = fragment
        findViewById<SwitchIconView>(R.id.vibrate_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.vibrate_icon_label).setOnClickListener(this)
        findViewById<TextView>(R.id.tts_custom_message_tv).setOnClickListener(this)
        findViewById<RadioButton>(R.id.just_ringtone_rb).setOnClickListener(this)
        findViewById<SwitchIconView>(R.id.just_ringtone_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.just_ringtone_icon_label).setOnClickListener(this)
        findViewById<RadioButton>(R.id.just_tts_rb).setOnClickListener(this)
        findViewById<ImageView>(R.id.just_tts_icon).setOnClickListener(this)
        findViewById<RadioButton>(R.id.tts_then_ringtone_rb).setOnClickListener(this)
        findViewById<SwitchIconView>(R.id.music_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.music_ringtone_album).setOnClickListener(this)
        findViewById<TextView>(R.id.music_ringtone_artist).setOnClickListener(this)
        findViewById<RadioButton>(R.id.music_rb).setOnClickListener(this)
        findViewById<TextView>(R.id.music_ringtone_song).setOnClickListener(this)
        findViewById<TextView>(R.id.music_label).setOnClickListener(this)
        findViewById<RadioButton>(R.id.tts_then_music_rb).setOnClickListener(this)
        findViewById<SwitchIconView>(R.id.directory_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.directory_label).setOnClickListener(this)
        findViewById<RadioButton>(R.id.directory_music_rb).setOnClickListener(this)
    }

    /**
     * Redraws the whole card from currentAlarm. The type views are set before the labels. The
     * label methods get selecting=false and no intent, so a music file or folder that can no
     * longer be read changes the alarm type and shows a snackbar; it does not return false.
     */
    override fun refreshAll() {
        if (currentAlarm == null) return
        applyIconTint()
        updateVibrateView()
        setRadioButtonsEnabled()
        updateRingtoneTypeViews()
        updateRingtoneTitle()
        updateMusicLabels(false, currentAlarm!!.ringtoneType, null)
        updateDirectoryLabel(false, currentAlarm!!.ringtoneType, null)
    }

    /**
     * The enabled and the disabled states get the same app_500 color, so switching an icon on or
     * off with setIconEnabled does not change its tint.
     */
    override fun applyIconTint() {
        if (currentAlarm == null) return
        val intColor = ContextCompat.getColor(context, R.color.app_500)
        findViewById<SwitchIconView>(R.id.just_ringtone_icon).iconTintColor = intColor
        findViewById<SwitchIconView>(R.id.music_icon).iconTintColor = intColor
        findViewById<SwitchIconView>(R.id.vibrate_icon).iconTintColor = intColor
        findViewById<SwitchIconView>(R.id.directory_icon).iconTintColor = intColor
        findViewById<SwitchIconView>(R.id.just_ringtone_icon).disabledStateColor = intColor
        findViewById<SwitchIconView>(R.id.music_icon).disabledStateColor = intColor
        findViewById<SwitchIconView>(R.id.vibrate_icon).disabledStateColor = intColor
        findViewById<SwitchIconView>(R.id.directory_icon).disabledStateColor = intColor
        updateTtsIconTint()
    }

    /**
     * Each branch checks exactly one of the six radio buttons and shows the matching groups. The
     * combined modes show the text-to-speech group next to the ringtone or music group. For
     * example, TTS_THEN_MUSIC checks tts_then_music_rb and makes music_group and tts_group
     * visible. Afterwards only the icon of the active type is enabled or disabled, and the volume
     * card of the host RingtoneFragment is reset.
     */
    fun updateRingtoneTypeViews() {
        if (currentAlarm == null) return

        when (currentAlarm!!.ringtoneType ) {

            AlarmRingtoneType.RINGTONE -> {
                findViewById<RadioButton>(R.id.just_ringtone_rb).isChecked = true
                findViewById<RadioButton>(R.id.just_tts_rb).isChecked = false
                findViewById<RadioButton>(R.id.tts_then_ringtone_rb).isChecked = false
                findViewById<RadioButton>(R.id.music_rb).isChecked = false
                findViewById<RadioButton>(R.id.tts_then_music_rb).isChecked = false
                findViewById<RadioButton>(R.id.directory_music_rb).isChecked = false
                findViewById<Group>(R.id.music_group).visibility = View.GONE
                findViewById<Group>(R.id.ringtone_group).visibility = View.VISIBLE
                findViewById<Group>(R.id.tts_group).visibility = View.GONE
                findViewById<Group>(R.id.directory_group).visibility = View.GONE
            }

            AlarmRingtoneType.MUSIC_RANDOM_DIRECTORY -> {
                findViewById<RadioButton>(R.id.just_ringtone_rb).isChecked = false
                findViewById<RadioButton>(R.id.just_tts_rb).isChecked = false
                findViewById<RadioButton>(R.id.tts_then_ringtone_rb).isChecked = false
                findViewById<RadioButton>(R.id.music_rb).isChecked = false
                findViewById<RadioButton>(R.id.tts_then_music_rb).isChecked = false
                findViewById<RadioButton>(R.id.directory_music_rb).isChecked = true
                findViewById<Group>(R.id.music_group).visibility = View.GONE
                findViewById<Group>(R.id.ringtone_group).visibility = View.GONE
                findViewById<Group>(R.id.tts_group).visibility = View.GONE
                findViewById<Group>(R.id.directory_group).visibility = View.VISIBLE

            }

            AlarmRingtoneType.TTS -> {
                findViewById<RadioButton>(R.id.just_ringtone_rb).isChecked = false
                findViewById<RadioButton>(R.id.just_tts_rb).isChecked = true
                findViewById<RadioButton>(R.id.tts_then_ringtone_rb).isChecked = false
                findViewById<RadioButton>(R.id.music_rb).isChecked = false
                findViewById<RadioButton>(R.id.tts_then_music_rb).isChecked = false
                findViewById<RadioButton>(R.id.directory_music_rb).isChecked = false
                findViewById<Group>(R.id.music_group).visibility = View.GONE
                findViewById<Group>(R.id.ringtone_group).visibility = View.GONE
                findViewById<Group>(R.id.tts_group).visibility = View.VISIBLE
                findViewById<Group>(R.id.directory_group).visibility = View.GONE
            }

            AlarmRingtoneType.TTS_THEN_RINGTONE -> {
                findViewById<RadioButton>(R.id.just_ringtone_rb).isChecked = false
                findViewById<RadioButton>(R.id.just_tts_rb).isChecked = false
                findViewById<RadioButton>(R.id.tts_then_ringtone_rb).isChecked = true
                findViewById<RadioButton>(R.id.music_rb).isChecked = false
                findViewById<RadioButton>(R.id.tts_then_music_rb).isChecked = false
                findViewById<RadioButton>(R.id.directory_music_rb).isChecked = false
                findViewById<Group>(R.id.music_group).visibility = View.GONE
                findViewById<Group>(R.id.ringtone_group).visibility = View.VISIBLE
                findViewById<Group>(R.id.tts_group).visibility = View.VISIBLE
                findViewById<Group>(R.id.directory_group).visibility = View.GONE
            }

            AlarmRingtoneType.MUSIC -> {
                findViewById<RadioButton>(R.id.just_ringtone_rb).isChecked = false
                findViewById<RadioButton>(R.id.just_tts_rb).isChecked = false
                findViewById<RadioButton>(R.id.tts_then_ringtone_rb).isChecked = false
                findViewById<RadioButton>(R.id.music_rb).isChecked = true
                findViewById<RadioButton>(R.id.tts_then_music_rb).isChecked = false
                findViewById<RadioButton>(R.id.directory_music_rb).isChecked = false
                findViewById<Group>(R.id.music_group).visibility = View.VISIBLE
                findViewById<Group>(R.id.ringtone_group).visibility = View.GONE
                findViewById<Group>(R.id.tts_group).visibility = View.GONE
                findViewById<Group>(R.id.directory_group).visibility = View.GONE

            }

            AlarmRingtoneType.TTS_THEN_MUSIC -> {
                findViewById<RadioButton>(R.id.just_ringtone_rb).isChecked = false
                findViewById<RadioButton>(R.id.just_tts_rb).isChecked = false
                findViewById<RadioButton>(R.id.tts_then_ringtone_rb).isChecked = false
                findViewById<RadioButton>(R.id.music_rb).isChecked = false
                findViewById<RadioButton>(R.id.tts_then_music_rb).isChecked = true
                findViewById<RadioButton>(R.id.directory_music_rb).isChecked = false
                findViewById<Group>(R.id.music_group).visibility = View.VISIBLE
                findViewById<Group>(R.id.ringtone_group).visibility = View.GONE
                findViewById<Group>(R.id.tts_group).visibility = View.VISIBLE
                findViewById<Group>(R.id.directory_group).visibility = View.GONE
            }
        }
        // The text-to-speech text is refreshed on every call, because its group may have just
        // become visible.
        updateTtsMessageText()

        // Only the icon that belongs to the current type is updated; the other icons keep their
        // earlier state. The TTS type has no case here, because its icon is tinted by
        // updateTtsIconTint instead. For example, a silent ringtoneUri under RINGTONE turns
        // just_ringtone_icon off, and a null musicUri under MUSIC turns music_icon off.
        when (currentAlarm!!.ringtoneType) {
            AlarmRingtoneType.RINGTONE,
            AlarmRingtoneType.TTS_THEN_RINGTONE ->
                findViewById<SwitchIconView>(R.id.just_ringtone_icon).setIconEnabled(
                            !RingtoneUtils.isSilent(currentAlarm!!.ringtoneUri))
            AlarmRingtoneType.MUSIC,
            AlarmRingtoneType.TTS_THEN_MUSIC ->
                findViewById<SwitchIconView>(R.id.music_icon).setIconEnabled(
                            currentAlarm!!.musicUri != null)
            AlarmRingtoneType.MUSIC_RANDOM_DIRECTORY ->
                findViewById<SwitchIconView>(R.id.directory_icon).setIconEnabled(
                        currentAlarm!!.directoryUri != null)
        }


        (fragment as RingtoneFragment).resetVolumeCard()
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. Either case shows the hint string in the
     * hint color; any other message is shown as typed, in the label color. The icon tint is then
     * brought into line with the same test.
     */
    private fun updateTtsMessageText() {
        if (TextUtils.isEmpty(currentAlarm!!.ttsMessage)) {
            findViewById<TextView>(R.id.tts_custom_message_tv).text =
                    context.resources.getString(R.string.alarm_type_tts_custom_message)
            findViewById<TextView>(R.id.tts_custom_message_tv)
                    .setTextColor(ContextCompat.getColor(context, R.color.text_hint))
        } else {
            findViewById<TextView>(R.id.tts_custom_message_tv).text =
                    currentAlarm!!.ttsMessage
            findViewById<TextView>(R.id.tts_custom_message_tv)
                    .setTextColor(ContextCompat.getColor(context, R.color.text_label))
        }
        updateTtsIconTint()
    }

    /**
     * A MULTIPLY filter darkens the icon with the hint color when no message is set and with
     * app_500 when one is, so the icon itself shows whether a message exists.
     */
    private fun updateTtsIconTint() {
        val intColor = ContextCompat.getColor(context, R.color.app_500)
        if (TextUtils.isEmpty(currentAlarm!!.ttsMessage)) {
            val color = ContextCompat.getColor(context, R.color.text_hint)
            findViewById<ImageView>(R.id.just_tts_icon).colorFilter =
                    PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
        } else {
            findViewById<ImageView>(R.id.just_tts_icon).colorFilter =
                    PorterDuffColorFilter(intColor, PorterDuff.Mode.MULTIPLY)
        }
    }

    /**
     * Only the radio buttons follow isLocked. The icons and labels stay clickable, so each branch
     * of onClick checks isLocked again on its own.
     */
    override fun setRadioButtonsEnabled() {
        findViewById<RadioButton>(R.id.just_tts_rb).isEnabled = !isLocked
        findViewById<RadioButton>(R.id.just_ringtone_rb).isEnabled = !isLocked
        findViewById<RadioButton>(R.id.tts_then_ringtone_rb).isEnabled = !isLocked
        findViewById<RadioButton>(R.id.music_rb).isEnabled = !isLocked
        findViewById<RadioButton>(R.id.tts_then_music_rb).isEnabled = !isLocked
        findViewById<RadioButton>(R.id.directory_music_rb).isEnabled = !isLocked
    }

    /**
     * The label text and the icon state both follow the vibrate flag, so the two always change
     * together.
     */
    private fun updateVibrateView() {
        if (currentAlarm!!.vibrate) {
            findViewById<TextView>(R.id.vibrate_icon_label).text = context.resources
                    .getText(R.string.alarm_vibrate)
        } else {
            findViewById<TextView>(R.id.vibrate_icon_label).text = context.resources
                    .getText(R.string.do_not_vibrate)
        }
        findViewById<SwitchIconView>(R.id.vibrate_icon).setIconEnabled(currentAlarm!!.vibrate)
    }

    /**
     * Runs once READ_EXTERNAL_STORAGE is granted; the string argument is not used. The type is set
     * to MUSIC first because launchMusicPicker chooses its request code by type, so this path
     * always uses SELECT_MUSIC_RC. The type views are not redrawn here.
     */
    private fun onMusicStoragePermissionGranted(string: String) {
        currentAlarm!!.ringtoneType = AlarmRingtoneType.MUSIC
        launchMusicPicker()
    }

    /**
     * With the type set to MUSIC_RANDOM_DIRECTORY, launchPickerForType always opens the folder
     * chooser, never the audio picker.
     */
    private fun onDirectoryStoragePermissionGranted(string: String) {
        currentAlarm!!.ringtoneType = AlarmRingtoneType.MUSIC_RANDOM_DIRECTORY
        launchPickerForType()
    }

    /**
     * Every change made here goes through currentAlarm, and clicks are ignored while it is null.
     */
    override fun onClick(view: View?) {
        if (currentAlarm == null) return
        when (view?.id) {
            // The first tap on the icon or the label only selects RINGTONE; the picker opens only
            // when RINGTONE was already the type. For example, with the type at TTS, a first tap
            // switches to RINGTONE and a second tap opens the picker.
            R.id.just_ringtone_icon, R.id.just_ringtone_icon_label -> {
                if (!isLocked ) {
                    // The old type is read before the assignment below; reading it afterwards
                    // would always give RINGTONE and open the picker on every tap.
                    val launchRingtonePicker =
                            (currentAlarm!!.ringtoneType == AlarmRingtoneType.RINGTONE)
                    currentAlarm!!.ringtoneType = AlarmRingtoneType.RINGTONE
                    updateRingtoneTypeViews()
                    if (launchRingtonePicker) {
                        launchRingtonePicker()
                    }
                    notifyAlarmChanged()
                }
            }

            // The radio button opens the picker only when no ringtone is stored yet, and otherwise
            // keeps the stored ringtone.
            R.id.just_ringtone_rb -> {
                if (!isLocked) {
                    currentAlarm!!.ringtoneType = AlarmRingtoneType.RINGTONE
                    updateRingtoneTypeViews()
                    if (currentAlarm!!.ringtoneUri == null) {
                        launchRingtonePicker()
                    }
                    notifyAlarmChanged()
                }
            }

            // Toggles vibrate. The label and icon are redrawn right away, independent of the
            // ringtone type.
            R.id.vibrate_icon, R.id.vibrate_icon_label -> {
                if (!isLocked) {
                    currentAlarm!!.vibrate = !currentAlarm!!.vibrate
                    updateVibrateView()
                    notifyAlarmChanged()
                }
            }

            // launchMusicPicker is true only when the alarm is switching to MUSIC from another
            // type and already holds a musicUri. If permission is already granted, the stored file
            // is checked with selecting=true: a readable file switches the type and returns with
            // no picker. A missing file returns false and clears musicUri, so control falls
            // through to the permission request, which opens the picker once granted. When MUSIC
            // is already the type, the flag is false and the picker always opens to choose a new
            // file.
            R.id.music_icon, R.id.music_label, R.id.music_rb -> {
                if (!isLocked) {
                    val launchMusicPicker = (currentAlarm!!.ringtoneType != AlarmRingtoneType.MUSIC
                            && currentAlarm!!.musicUri != null)
                    notifyAlarmChanged()
                    if (launchMusicPicker) {
                        if (PermissionHelper.isGranted(context)) {
                            currentAlarm!!.ringtoneType = AlarmRingtoneType.MUSIC
                            updateRingtoneTypeViews()
                            if (updateMusicLabels(true, AlarmRingtoneType.MUSIC, null)) {
                                return
                            }
                        }
                    }

                    PermissionHelper.requestPermission(
                            context as EditAlarmActivity,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            R.string.storage_needs_permission_granted,
                            this::onMusicStoragePermissionGranted,
                            this::onMusicStoragePermissionDenied)
                }
            }

            // Tapping the song, artist or album text always leads, through the permission request,
            // to the audio picker for choosing a different file.
            R.id.music_ringtone_song, R.id.music_ringtone_artist, R.id.music_ringtone_album -> {
                if (!isLocked) {
                    PermissionHelper.requestPermission(
                            context as EditAlarmActivity,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            R.string.storage_needs_permission_granted,
                            this::onMusicStoragePermissionGranted,
                            this::onMusicStoragePermissionDenied)
                }
            }


            // Switching to text-to-speech-then-ringtone opens no picker; the ringtone icon's state
            // shows whether the stored ringtone is silent.
            R.id.tts_then_ringtone_rb -> {
                if (!isLocked) {
                    currentAlarm!!.ringtoneType = AlarmRingtoneType.TTS_THEN_RINGTONE
                    updateRingtoneTypeViews()
                    notifyAlarmChanged()
                }
            }

            // TTS alone needs no stored URI, so only the type and views change.
            R.id.just_tts_rb -> {
                if (!isLocked) {
                    currentAlarm!!.ringtoneType = AlarmRingtoneType.TTS
                    updateRingtoneTypeViews()
                    notifyAlarmChanged()
                }
            }

            // No music picker opens here. music_icon is enabled or disabled by whether a musicUri
            // is already stored, and a new file can be chosen by tapping the song, artist or album
            // text.
            R.id.tts_then_music_rb -> {
                if (!isLocked) {
                    currentAlarm!!.ringtoneType = AlarmRingtoneType.TTS_THEN_MUSIC
                    updateRingtoneTypeViews()
                    notifyAlarmChanged()
                }
            }

            // The message dialog opens even while isLocked is set; this branch does not check it.
            R.id.tts_custom_message_tv, R.id.just_tts_icon -> {
                showTtsDialog()
            }

            // Same flow as the music branch, for a folder. With the type just set and the
            // permission granted, updateDirectoryLabel returns false only when the stored folder
            // no longer exists. It clears directoryUri in that case, so the permission request
            // that follows opens the folder chooser.
            R.id.directory_icon, R.id.directory_label, R.id.directory_music_rb -> {
                if (!isLocked) {
                    val launchMusicPicker = (currentAlarm!!.ringtoneType !=
                            AlarmRingtoneType.MUSIC_RANDOM_DIRECTORY &&
                            currentAlarm!!.directoryUri != null)
                    notifyAlarmChanged()
                    if (launchMusicPicker) {
                        if (PermissionHelper.isGranted(context)) {
                            currentAlarm!!.ringtoneType = AlarmRingtoneType.MUSIC_RANDOM_DIRECTORY
                            updateRingtoneTypeViews()
                            if (updateDirectoryLabel(true, AlarmRingtoneType.MUSIC_RANDOM_DIRECTORY, null)) {
                                return
                            }
                        }
                    }

                    PermissionHelper.requestPermission(
                            context as EditAlarmActivity,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            R.string.directory_needs_permission_granted,
                            this::onDirectoryStoragePermissionGranted,
                            this::onDirectoryStoragePermissionDenied)
                }
            }
        }
    }

    /**
     * ttsMessage is passed with !!, so it must not be null when the dialog opens. The dialog
     * reports back through the MessageCallback methods onMessageSaved and onDismissed.
     */
    private fun showTtsDialog() {
        if (currentAlarm != null) {
            val dialog = TTSCustomMessageDialog.newInstance(
                    this,
                    currentAlarm!!.ttsMessage!!,
                    currentAlarm!!.ttsIndex)
            dialog.setAccent(ContextCompat.getColor(context, R.color.app_500))
            dialog.show(fragment!!.fragmentManager, "TTSCustomMessageDialog")
        }
    }

    override fun getRowId(): Int {
        return 1
    }

    /**
     * The request code tells the result handler whether the chosen audio is meant for MUSIC or for
     * TTS_THEN_MUSIC; for any other type, nothing opens.
     */
    fun launchMusicPicker() {
        when (currentAlarm!!.ringtoneType ) {
            AlarmRingtoneType.MUSIC ->
                launchAudioPicker(RequestCode.SELECT_MUSIC_RC.code)
            AlarmRingtoneType.TTS_THEN_MUSIC ->
                launchAudioPicker(RequestCode.SELECT_MUSIC_TTS_THEN_MUSIC_RC.code)
        }
    }

    /**
     * For MUSIC_RANDOM_DIRECTORY it opens the folder chooser, for TTS_THEN_MUSIC the audio picker,
     * and for any other type nothing.
     */
    fun launchPickerForType() {
        when (currentAlarm!!.ringtoneType ) {
            AlarmRingtoneType.MUSIC_RANDOM_DIRECTORY ->
                launchStorageChooser(RequestCode.SELECT_DIRECTORY_RC.code)
            AlarmRingtoneType.TTS_THEN_MUSIC ->
                launchAudioPicker(RequestCode.SELECT_MUSIC_TTS_THEN_MUSIC_RC.code)
        }
    }

    /**
     * setSkipNextPause(true) is called on the host activity before another activity covers it. The
     * document picker is limited to openable audio, and asks for read access that can be
     * persisted, so the returned URI can still be read later. It is started from the fragment, so
     * the result comes back to that fragment with the given code.
     */
    private fun launchAudioPicker(code: Int) {
        if (currentAlarm == null) {
            return
        }

        (context as EditAlarmActivity).setSkipNextPause(true)
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                )
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("audio/*")

        fragment!!.startActivityForResult(intent, code)
    }

    private fun launchStorageChooser(code: Int) {
        if (currentAlarm == null) {
            return
        }

        (context as EditAlarmActivity).setSkipNextPause(true)
        // The chooser is built for the host activity and uses the framework fragment manager of
        // the fragment's activity, not the support fragment manager.
        val chooser = StorageChooser.Builder()
                .withActivity(context as EditAlarmActivity)
                .withFragmentManager(fragment!!.activity!!.fragmentManager)
                .a(true)
                .b(true)
                .a("dir")
                .c(false)
                .build()

        chooser.show()
        chooser.setOnSelectListener(object : StorageChooser.OnSelectListener {
            // A chosen path that is not an existing folder is ignored. Otherwise it is stored as a
            // file URI and the label is redrawn with selecting=false; this listener does not call
            // notifyAlarmChanged.
            override fun onSelect(path: String) {
                val dir = File (path)
                if (!dir.exists() || !dir.isDirectory) {
                    return
                }
                currentAlarm!!.directoryUri = Uri.fromFile(File(path))
                updateDirectoryLabel(false, AlarmRingtoneType.MUSIC_RANDOM_DIRECTORY, null)
            }
        })
    }

    /**
     * Opens the system ringtone picker, listing alarm, notification and ringtone sounds together
     * with the Silent and Default entries. The result comes back to the fragment under
     * SELECT_MAIN_RINGTONE_RC.
     */
    private fun launchRingtonePicker() {
        if (currentAlarm == null) {
            return
        }

        (context as EditAlarmActivity).setSkipNextPause(true)
        val intent = Intent("android.intent.action.RINGTONE_PICKER")
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
        intent.putExtra(
                RingtoneManager.EXTRA_RINGTONE_TYPE,
                RingtoneManager.TYPE_ALARM
                        or RingtoneManager.TYPE_NOTIFICATION
                        or RingtoneManager.TYPE_RINGTONE)

        // A stored silent ringtone is passed to the picker as null rather than as its stored URI.
        // When no ringtone is stored, the system's default alarm URI is passed as the current
        // choice.
        if (currentAlarm!!.ringtoneUri != null) {
            intent.putExtra(
                    RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    if (RingtoneUtils.isSilent(currentAlarm!!.ringtoneUri)) {
                        null
                    } else {
                        currentAlarm!!.ringtoneUri
                    })
        } else {
            intent.putExtra(
                    RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
        }


        fragment!!.startActivityForResult(
                intent, RequestCode.SELECT_MAIN_RINGTONE_RC.code)
    }

    /**
     * A silent URI shows the silent title. Otherwise the title comes from RingtoneManager. If no
     * ringtone is returned, or reading it throws a SecurityException, which is logged, the empty
     * flag stays true and the unknown title is shown.
     */
    fun updateRingtoneTitle() {
        if (currentAlarm == null) return
        if (RingtoneUtils.isSilent(currentAlarm!!.ringtoneUri)) {
            findViewById<TextView>(R.id.just_ringtone_icon_label).text =
                    context.resources.getText(R.string.silent_ringtone_title)
        } else {
            var empty = true
            try {
                val ringtone = RingtoneManager.getRingtone(context, currentAlarm!!.ringtoneUri)
                if (ringtone != null) {
                    findViewById<TextView>(R.id.just_ringtone_icon_label).text = ringtone
                            .getTitle(context)
                    empty = false
                }
            } catch (e: SecurityException) {
                Logger.w(LOG_TAG, " security exception while retrieving the ringtone title")
            }
            if (empty) {
                findViewById<TextView>(R.id.just_ringtone_icon_label).text =
                        context.resources.getString(R.string.unknown_ringtone_title)
            }
        }
    }

    /**
     * Passes the three music text views to updateMusicTextViews and returns its result unchanged.
     */
    fun updateMusicLabels(selecting: Boolean, ringtoneType: AlarmRingtoneType, intent: Intent?): Boolean {
        val artistTextView = findViewById<TextView>(R.id.music_ringtone_artist)
        val albumTextView = findViewById<TextView>(R.id.music_ringtone_album)
        val songTextView = findViewById<TextView>(R.id.music_ringtone_song)
        return updateMusicTextViews(selecting, intent, ringtoneType, artistTextView, albumTextView, songTextView)
    }

    /**
     * Returns false only when selecting is true and a stored folder has gone missing; every other
     * path returns true. On success the raw path is shown.
     */
    fun updateDirectoryLabel(selecting: Boolean, ringtoneType: AlarmRingtoneType, intent: Intent?): Boolean {

        // Shows "-" when permission is missing, no directory is set, the type differs, or the path
        // no longer exists. Only the case of a granted permission, a matching type and a missing
        // directory also clears directoryUri. There the type is the alarm's own, and a music or
        // directory type falls back to RINGTONE.
        if (!PermissionHelper.isGranted(context) || currentAlarm!!.directoryUri == null ||
                currentAlarm!!.ringtoneType != ringtoneType ||
                !File(currentAlarm!!.directoryUri!!.path).exists()) {
            if (PermissionHelper.isGranted(context) && currentAlarm!!.directoryUri != null &&
                    currentAlarm!!.ringtoneType == ringtoneType &&
                    !File(currentAlarm!!.directoryUri!!.path).exists()) {

                currentAlarm!!.directoryUri = null
                if (selecting) {
                    return false
                } else {
                    currentAlarm!!.ringtoneType =
                            if (AlarmRingtoneType.MUSIC == ringtoneType || AlarmRingtoneType.MUSIC_RANDOM_DIRECTORY == ringtoneType) {
                                AlarmRingtoneType.RINGTONE
                            } else {
                                AlarmRingtoneType.TTS
                            }
                    updateRingtoneTypeViews()
                    // The snackbar is attached to the host activity's container, so the context
                    // must be an EditAlarmActivity.
                    SnackbarHelper.show(
                            R.string.error_when_selecting_directory,
                            (context as EditAlarmActivity).snackbarContainer())
                }
            }

            findViewById<TextView>(R.id.directory_label).setText("-")
            return true
        }

        findViewById<TextView>(R.id.directory_label).setText(currentAlarm!!.directoryUri!!.path)

        // Redrawing here lets directory_icon come on after a folder has just been stored by the
        // chooser.
        updateRingtoneTypeViews()

        return true
    }

    /**
     * When the permission is granted, a musicUri is stored and the alarm's type matches
     * ringtoneType, the metadata is read, with the picker's intent passed along. Empty fields are
     * shown as "-". For example, an empty artist shows the artist format filled with "-".
     * Unreadable metadata clears musicUri. When selecting, the method then returns false.
     * Otherwise MUSIC falls back to RINGTONE and any other type, such as TTS_THEN_MUSIC, falls
     * back to TTS, followed by a redraw and a snackbar. Every other case shows dashes and returns
     * true; a null alarm returns false.
     */
    private fun updateMusicTextViews(
            selecting: Boolean,
            intent: Intent?,
            ringtoneType: AlarmRingtoneType,
            artistTextView: TextView,
            albumTextView: TextView,
            songTextView: TextView): Boolean {

        if (currentAlarm == null) return false

        if (PermissionHelper.isGranted(context) && currentAlarm!!.musicUri != null &&
                currentAlarm!!.ringtoneType == ringtoneType) {

            // A null result is taken to mean the file can no longer be read, which starts the
            // fallback below.
            val metadata = MusicMetadataReader.read(context, intent, currentAlarm!!.musicUri!!)

            if (metadata != null) {
                artistTextView.text = context.resources.getString(
                        R.string.music_ringtone_artist,
                        if (TextUtils.isEmpty(metadata.artist)) {
                            "-"
                        } else {
                            metadata.artist
                        })

                albumTextView.text = context.resources.getString(
                        R.string.music_ringtone_album,
                        if (TextUtils.isEmpty(metadata.album)) {
                            "-"
                        } else {
                            metadata.album
                        })

                songTextView.text = context.resources.getString(
                        R.string.music_ringtone_song,
                        if (TextUtils.isEmpty(metadata.song)) {
                            "-"
                        } else {
                            metadata.song
                        })
                return true
            }

            // musicUri is cleared before the fallback, so later redraws disable music_icon and a
            // later tap asks for a new file.
            currentAlarm!!.musicUri = null
            if (selecting) {
                return false
            } else {
                currentAlarm!!.ringtoneType =
                        if (AlarmRingtoneType.MUSIC == ringtoneType) {
                            AlarmRingtoneType.RINGTONE
                        } else {
                            AlarmRingtoneType.TTS
                        }
                updateRingtoneTypeViews()
                SnackbarHelper.show(
                        R.string.error_when_selecting_audio,
                        (context as EditAlarmActivity).snackbarContainer())
            }
        }

        // Reached when the condition above fails, such as a non-matching type or a missing
        // permission, and also after the fallback, so stale metadata never stays on screen.
        artistTextView.text = context.resources.getString(
                R.string.music_ringtone_artist, "-")
        albumTextView.text = context.resources.getString(
                R.string.music_ringtone_album, "-")
        songTextView.text = context.resources.getString(
                R.string.music_ringtone_song, "-")
        return true
    }

    /**
     * Closing the dialog without saving leaves ttsMessage and the views as they were.
     */
    override fun onDismissed(view: TTSCustomMessageDialog) {

    }

    /**
     * notifyAlarmChanged fires whenever the saved message differs from the current one.
     * Saving the same text does not notify.
     */
    override fun onMessageSaved(view: TTSCustomMessageDialog, message: String) {
        if (currentAlarm != null) {
            // A null stored message and an empty saved message count as no change here, so no
            // notification is sent for that pair.
            if ((!TextUtils.isEmpty(currentAlarm!!.ttsMessage) || !TextUtils.isEmpty(message)) &&
                    (currentAlarm!!.ttsMessage != message)) {
                notifyAlarmChanged()
            }
            // The message is stored and redrawn even when it is unchanged.
            currentAlarm!!.ttsMessage = message
            updateTtsMessageText()
        }
    }

    /**
     * Any status other than TextToSpeech.SUCCESS forces the type back to RINGTONE and redraws the
     * views without calling notifyAlarmChanged. It then warns that no text-to-speech engine is
     * present.
     */
    override fun onTtsAvailabilityChecked(status: Int) {
        if (currentAlarm == null) return
        if (status != TextToSpeech.SUCCESS) {
            currentAlarm!!.ringtoneType = AlarmRingtoneType.RINGTONE
            updateRingtoneTypeViews()
            val alert = AlertDialog.Builder(context)
                    .setMessage(R.string.no_tts_present)
                    .setPositiveButton(
                            context.resources.getString(R.string.ok),
                            NoOpClickListener)
                    .setCancelable(true)
                    .setOnKeyListener(ConsumeKeyListener)
                    .create()
            // The alert is shown only while the hosting activity is still alive, so no dialog
            // opens for an activity that is going away.
            if (!ActivityUtils.isActivityGone(context as Activity)) {
                alert.show()
            }
        }
    }

    /**
     * When the permission is refused, nothing changes: the alarm keeps its earlier type and no
     * picker opens.
     */
    private fun onMusicStoragePermissionDenied(string: String) {

    }

    /**
     * A refused folder permission likewise leaves the type and directoryUri as they were.
     */
    private fun onDirectoryStoragePermissionDenied(string: String) {

    }

    companion object Companion {
        /**
         * Tag for the warning that updateRingtoneTitle logs on a SecurityException.
         */
        private val LOG_TAG = "wakeappEdtAlrRATCrd"
        private const val DIALOG_TAG = "wakeapp_ringtone_picker_dialog"
    }
}
