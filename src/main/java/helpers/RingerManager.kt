package helpers

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import y4.RingtonePlayer

/**
 * The sound and vibration of the ringing alarm.
 */
class RingerManager(private val app: WakeMeUpApplication) {
    private var player: RingtonePlayer? = null
    private var vibrating = false

    fun start(instance: AlarmInstance) {
        stop(false, false)
        player = RingtonePlayer(app).also { it.playAlarm(instance, false) {} }
        if (instance.vibrate) {
            val vibrator = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(VibrationEffect.createWaveform(VIBRATE_PATTERN, 0))
            vibrating = true
        }
    }

    fun stop(testMode: Boolean, isDismissing: Boolean) {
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
