package helpers

import J4.TtsSettings
import J4.TtsSpeaker
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.AsyncRingtonePlayerData
import com.dorroro.adaptativealarm.model.RingtoneType
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import trigger.TriggerModeChecker
import y4.RingtonePlayer

/**
 * The sound and vibration of the ringing alarm: its message spoken first when it has one, then
 * its ringtone, rising to its volume when the alarm asks for a crescendo.
 */
class RingerManager(private val app: WakeMeUpApplication) {
    private var player: RingtonePlayer? = null
    private var tts: TtsSpeaker? = null
    private var vibrating = false
    private val handler = Handler(Looper.getMainLooper())

    fun start(instance: AlarmInstance) {
        stop(false, false)
        val message = instance.tts
        if (instance.ringtoneType.isTts && !message.isNullOrBlank()) {
            val settings = TtsSettings().apply { setVolume(instance.ttsVolume) }
            tts = TtsSpeaker().also {
                it.speak(app, settings, message) {
                    if (instance.ringtoneType != RingtoneType.TTS) handler.post { if (tts != null) play(instance) }
                }
            }
        } else {
            play(instance)
        }
        if (instance.vibrate) {
            val vibrator = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(VibrationEffect.createWaveform(VIBRATE_PATTERN, 0))
            vibrating = true
        }
    }

    private fun play(instance: AlarmInstance) {
        val ringtone = RingtonePlayer(app)
        player = ringtone
        ringtone.playAlarm(instance, false) {
            val smartWakeUp = TriggerModeChecker.isSmartWakeUp(instance.triggerMode, instance.smartWakeUp)
            if (instance.progressiveRingtone || smartWakeUp) startCrescendo(ringtone, instance, smartWakeUp)
        }
    }

    /**
     * The volume rises from silence to the alarm's volume, over the progressive length, or over
     * the gentle wake-up (silent until its end when the alarm asks for a silent one).
     */
    private fun startCrescendo(ringtone: RingtonePlayer, instance: AlarmInstance, smartWakeUp: Boolean) {
        val data = AsyncRingtonePlayerData().apply {
            isProgressiveRingtone = instance.progressiveRingtone
            progressiveLength = instance.progressiveLength
            isSmartWakeUp = smartWakeUp
            isSilentSmartWakeUp = smartWakeUp && instance.silentSmartWakeUp
            smartWakeUpDuration = instance.gentleWakeUpLength
            ringtoneVolume = instance.ringtoneVolume
        }
        ringtone.startCrescendo(data, instance.ringtoneVolume)
    }

    fun stop(testMode: Boolean, isDismissing: Boolean) {
        tts?.stop(app)
        tts = null
        player?.stop(testMode)
        player = null
        if (vibrating) {
            (app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).cancel()
            vibrating = false
        }
    }

    companion object {
        private val VIBRATE_PATTERN = longArrayOf(500, 500)
    }
}
