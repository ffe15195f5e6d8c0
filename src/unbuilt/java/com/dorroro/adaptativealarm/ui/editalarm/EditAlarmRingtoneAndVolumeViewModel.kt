/*
 * Edits an alarm's sound settings (music speed, file and directory, progressive ringtone, ringtone
 * type and volume, TTS volume and vibration) through the base class's update helpers. The two
 * overridden flows build use cases that observe settingsRepository. Most setters write the value
 * to the alarm and copy it onto every instance, so both match. clearTtsMessage and
 * setLiftPhoneAction use updateAlarm instead and change only the alarm.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import J9.e_2
import usecase.AlarmInstancesFlowUseCase
import usecase.AlarmFlowUseCase
import android.media.RingtoneManager
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.RingtoneType
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import util.AndroidVersions
import logging.Logger

class EditAlarmRingtoneAndVolumeViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication,
) : EditAlarmBaseViewModel(savedStateHandle, application) {
    /**
     * Builds a new AlarmFlowUseCase on each call, from the application cast to
     * WakeMeUpApplication, and observes settingsRepository through it.
     */
    override fun alarmFlow(): e_2<Alarm?> {
        return AlarmFlowUseCase(application as WakeMeUpApplication).observe(settingsRepository)
    }

    /**
     * Works like alarmFlow, but the instance use case also takes instancesConfig() and observes
     * with instancesQuery(), both taken from the base class.
     */
    override fun alarmInstancesFlow(): e_2<AlarmInstance?> {
        return AlarmInstancesFlowUseCase(application as WakeMeUpApplication, instancesConfig()).observe(
            instancesQuery(), settingsRepository
        )
    }


    fun setMusicSpeed(speed: Float) {
        // The speed goes onto the alarm and onto each instance, so instances that already exist
        // keep the alarm's value.
        update(false) { alarm, alarmInstances ->
            alarm.musicSpeed = speed
            alarmInstances.forEach { alarmInstance -> alarmInstance.musicSpeed = speed }
            true
        }

    }

    fun setMusicFile(uri: Uri) {
        update(false) { alarm, alarmInstances ->
            alarm.musicFile = uri
            alarmInstances.forEach { alarmInstance -> alarmInstance.ringtone = uri }
            true
        }
    }

    fun setProgressiveRingtone(checked: Boolean) {
        update(false) { alarm, alarmInstances ->
            alarm.progressiveRingtone = checked
            alarmInstances.forEach { alarmInstance ->
                alarmInstance.progressiveRingtone = checked
            }
            true
        }
    }

    fun setMusicDirectory(uri: Uri) {
        update(false) { alarm, alarmInstances ->
            alarm.musicDirectory = uri
            alarmInstances.forEach { alarmInstance ->
                alarmInstance.musicDirectory = uri
            }
            true
        }
    }

    /**
     * Writes the silent ringtone URI and the RINGTONE type to the alarm and to each instance, and
     * logs the id of every instance it changes.
     */
    fun resetRingtoneToDefault() {
        update(false) { alarm, alarmInstances ->
            alarm.ringtone = AndroidVersions.silentRingtoneUri()
            alarm.ringtoneType = RingtoneType.RINGTONE
            alarmInstances.forEach { alarmInstance ->
                Logger.log("cc:RAV", "Setting alarmInstance ${alarmInstance.id} as silent")
                alarmInstance.ringtone = AndroidVersions.silentRingtoneUri()
                alarmInstance.ringtoneType = RingtoneType.RINGTONE
            }
            true
        }
    }

    fun setRingtoneType(ringtoneType: RingtoneType) {
        update(false) { alarm, alarmInstances ->
            alarm.ringtoneType = ringtoneType
            alarmInstances.forEach { alarmInstance ->
                alarmInstance.ringtoneType = ringtoneType
            }
            true
        }
    }

    fun setRingtoneVolume(volume: Int) {
        update(false) { alarm, alarmInstances ->
            alarm.ringtoneVolume = volume
            alarmInstances.forEach { alarmInstance ->
                alarmInstance.ringtoneVolume = volume
            }
            true
        }
    }

    /**
     * Goes through updateAlarm, so only the alarm's ttsMsg is cleared and the instances keep their
     * own values.
     */
    fun clearTtsMessage() {
        updateAlarm(false) { alarm ->
            alarm.ttsMsg = null
            true
        }
    }
    fun setTtsVolume(volume: Int) {
        update(false) { alarm, alarmInstances ->
            alarm.ttsVolume = volume
            alarmInstances.forEach { alarmInstance ->
                alarmInstance.ttsVolume = volume
            }
            true
        }
    }

    /**
     * Also changes only the alarm, and stores the code exactly as given, with no range check here.
     */
    fun setLiftPhoneAction(code: Int) {
        updateAlarm(false) { alarm ->
            alarm.liftPhoneAction = code
            true
        }
    }

    fun setVibrate(vibrate: Boolean) {
        update(false) { alarm, alarmInstances ->
            alarm.vibrate = vibrate
            alarmInstances.forEach { alarmInstance ->
                alarmInstance.vibrate = vibrate
            }
            true
        }
    }

    /**
     * Asks RingtoneManager for the system's default alarm sound URI and changes neither the alarm
     * nor its instances.
     */
    fun defaultRingtoneUri(): Uri =
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
}
