/*
 * A screen of the alarm editor that shows three cards (ringtone type, volume and smart wake-up)
 * for the current alarm, and writes the results of ringtone pickers, music pickers and
 * storage-permission prompts back into that alarm. initCards looks the cards up through a cached
 * view lookup and hands each one this fragment, and refreshCards redraws them from the alarm. Each
 * accepted pick is written to the alarm, usually followed by saveAndClose, and the cards are
 * updated only while isStarted is true. The view cache is emptied when the view is destroyed, so
 * lookups after the view is recreated find the new views.
 */
package com.dorroro.adaptativealarm.editalarm.ringtone

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorroro.adaptativealarm.ModuleResources.ViewIds
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.alarm.AlarmRingtoneType
import com.dorroro.adaptativealarm.common.RequestCode
import com.dorroro.adaptativealarm.editalarm.common.AbstractFragment
import com.dorroro.adaptativealarm.editalarm.ringtone.views.EditAlarmCardRingAlarmType
import com.dorroro.adaptativealarm.editalarm.ringtone.views.EditAlarmCardRingVolume
import com.dorroro.adaptativealarm.editalarm.ringtone.views.EditAlarmRingSmartWakeUpLayout
import com.dorroro.adaptativealarm.room.model.Alarm
import com.dorroro.adaptativealarm.utils.RingtoneUtils

class RingtoneFragment : AbstractFragment() {


    /**
     * These lateinit fields are set only in initCards, so using any card before that throws.
     */
    private lateinit var ringtoneTypeCard: EditAlarmCardRingAlarmType
    private lateinit var volumeCard: EditAlarmCardRingVolume
    private lateinit var swuCard: EditAlarmRingSmartWakeUpLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(
                R.layout.edit_alarm_fragment_ringtone, container, false)

    }

    override fun initCards() {

        // Lookups go through the cached findViewById below, and a missing id makes the non-null
        // cast throw.
        ringtoneTypeCard = findViewById(ViewIds.alarm_type_card) as EditAlarmCardRingAlarmType
        volumeCard = findViewById(ViewIds.volume_card) as EditAlarmCardRingVolume
        swuCard = findViewById(ViewIds.smartwakeup_card) as EditAlarmRingSmartWakeUpLayout

        ringtoneTypeCard.setViewFragment(this)
        volumeCard.setViewFragment(this)
        swuCard.setViewFragment(this)

        // The superclass step runs only after all three cards are assigned and linked to this
        // fragment.
        super.initCards()
    }

    override fun refreshCards() {

        // With no alarm loaded, only the superclass refresh runs.
        if (alarm != null) {
            ringtoneTypeCard.refreshAll()
            swuCard.refreshViews()

            // Order matters: a new alarm always shows the smart wake-up card whatever its mode,
            // and any mode not listed leaves the card's visibility as it was.
            when {
                alarmEditor.isNewAlarm() -> swuCard.visibility = View.VISIBLE
                alarm!!.alarmMode == Alarm.AlarmMode.TIME -> swuCard.visibility = View.VISIBLE
                alarm!!.alarmMode == Alarm.AlarmMode.TASKER -> swuCard.visibility = View.GONE
                alarm!!.alarmMode == Alarm.AlarmMode.CALENDAR_EVENT -> swuCard.visibility = View.GONE
            }

            volumeCard.refreshViews()
        }

        super.refreshCards()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Codes that RequestCode does not match go to the superclass.
        when(RequestCode.fromCode(requestCode)) {
            RequestCode.SELECT_MAIN_RINGTONE_RC -> when {
                // A result other than RESULT_OK changes nothing.
                resultCode == Activity.RESULT_OK -> {

                    val pickedUri =
                        data!!.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)

                    // If no ringtone was selected, falls back to the default ringtone.
                    val ringtoneUri = pickedUri ?: RingtoneUtils.defaultRingtoneUri()

                    alarm!!.setRingtoneUri(ringtoneUri!!)

                    saveAndClose()

                    // The alarm is already changed at this point, and only the card redraw is
                    // skipped when the fragment is not started.
                    if (!isStarted) {
                        return
                    }

                    ringtoneTypeCard.updateRingtoneTitle()
                    ringtoneTypeCard.updateRingtoneTypeViews()
                }
            }

            RequestCode.SELECT_SWU_RINGTONE_RC -> when {
                resultCode == Activity.RESULT_OK -> {
                    val pickedUri = data!!.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)

                    // If no ringtone was selected, falls back to the default ringtone.
                    val ringtoneUri = pickedUri ?: RingtoneUtils.defaultRingtoneUri()

                    alarm!!.setSwuRingtoneUri(ringtoneUri!!)

                    saveAndClose()

                    if (!isStarted) {
                        return
                    }

                    swuCard.updateRingtoneLabel()
                }
            }

            // Each music request pairs a type with its fallback, so MUSIC falls back to RINGTONE
            // and TTS_THEN_MUSIC falls back to TTS.
            RequestCode.SELECT_MUSIC_RC ->
                handleMusicResult(resultCode, data, AlarmRingtoneType.MUSIC, AlarmRingtoneType.RINGTONE)

            RequestCode.SELECT_MUSIC_TTS_THEN_MUSIC_RC ->
                handleMusicResult(resultCode, data, AlarmRingtoneType.TTS_THEN_MUSIC, AlarmRingtoneType.TTS)

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * There are three outcomes. With RESULT_OK and a data URI, the primary type and source are set
     * and saveAndClose is called. With RESULT_OK and no URI, only the fallback type is set. Any
     * other result just refreshes the title. For example, SELECT_MUSIC_RC with no URI leaves the
     * alarm on RINGTONE.
     */
    private fun handleMusicResult(resultCode: Int, intent: Intent?, primary: AlarmRingtoneType, fallback: AlarmRingtoneType) {
        when {
            resultCode == Activity.RESULT_OK -> {
                val sourceUri = intent!!.data
                when {
                    sourceUri != null -> {
                        alarm!!.setRingtoneType(primary)
                        alarm!!.setSourceUri(sourceUri)

                        saveAndClose()

                        if (!isStarted) {
                            return
                        }

                        ringtoneTypeCard.updateMusicLabels(
                                isUpdate = false,
                                ringtoneType = primary,
                                music = intent)

                    }

                    else -> {
                        // This branch sets the type without calling saveAndClose.
                        alarm!!.setRingtoneType(fallback)

                        if (!isStarted) {
                            return
                        }

                        ringtoneTypeCard.updateRingtoneTitle()
                    }
                }
            }

            else -> {
                if (!isStarted) {
                    return
                }

                ringtoneTypeCard.updateRingtoneTitle()
            }
        }

        // Runs after every outcome that did not return early, so the type views always match the
        // alarm's current type.
        ringtoneTypeCard.updateRingtoneTypeViews()
    }

    private fun updateRingtoneCard() {
        ringtoneTypeCard.updateRingtoneTypeViews()
    }

    private fun onStoragePermissionGranted() {
        ringtoneTypeCard.launchMusicPicker()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // An empty result array leaves the alarm and the cards as they are.
        if (grantResults.isEmpty()) {
            return
        }

        when (requestCode) {
            // On denial, request 123 reverts to RINGTONE and request 124 reverts to TTS, the same
            // fallbacks used by the music results.
            123 ->
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onStoragePermissionGranted()
                } else {
                    // Needs the fragment's view to exist, and the !! throws if it does not.
                    Snackbar.make(view!!, R.string.storage_permission_denied, Snackbar.LENGTH_LONG).show()
                    // Permission denied: revert to the fallback ringtone type
                    alarm!!.setRingtoneType(AlarmRingtoneType.RINGTONE)
                    updateRingtoneCard()
                }

            124 ->
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onStoragePermissionGranted()
                } else {
                    Snackbar.make(view!!, R.string.storage_permission_denied, Snackbar.LENGTH_LONG).show()
                    // Permission denied: revert to the fallback ringtone type
                    alarm!!.setRingtoneType(AlarmRingtoneType.TTS)
                    updateRingtoneCard()
                }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Refreshes only the volume card's warning, and the other cards are left alone.
     */
    fun resetVolumeCard() {
        volumeCard.updateWarning()
    }

    /**
     * Created lazily on the first lookup, this maps view ids to the views found for them.
     */
    private var cachedViews: HashMap<Int, View?>? = null

    override fun findViewById(id: Int): View? {
        if(cachedViews == null) {
            cachedViews = HashMap()
        }
        // A cached null counts as a miss, so an id that is not in the layout is searched again on
        // each call.
        return cachedViews!![id] ?: run {
            // With no view, the method returns null and nothing is cached.
            val rootView = view ?: return null
            val found = rootView.findViewById<View>(id)
            cachedViews!![id] = found

            found
        }
    }

    /**
     * This hook does nothing in this fragment.
     */
    override fun onCardsReady() {
    }

    override fun clearViews() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after the view is destroyed stops views from the old hierarchy being returned
        // once onCreateView inflates a new one.
        clearViews()
    }

    companion object
}
