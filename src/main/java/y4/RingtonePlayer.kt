package y4

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import logging.Logger
import s5.AndroidVersions

/**
 * Plays a ringtone on the alarm stream, looping, at a volume in percent.
 */
class RingtonePlayer(private val app: WakeMeUpApplication) {
    private var player: MediaPlayer? = null

    fun playRingtone(uri: Uri) = play(uri, 100)

    /**
     * Plays the occurrence's ringtone at its volume; [onStarted] runs once the sound starts.
     */
    fun playAlarm(instance: AlarmInstance, testMode: Boolean, onStarted: () -> Unit) {
        val uri = instance.ringtone ?: AndroidVersions.defaultRingtoneUri()
        if (AndroidVersions.isSilent(uri)) return
        if (play(uri, instance.ringtoneVolume)) onStarted()
    }

    private fun play(uri: Uri, volume: Int): Boolean {
        stop(false)
        return try {
            player = MediaPlayer().apply {
                setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                setDataSource(app, uri)
                isLooping = true
                prepare()
                start()
            }
            setVolume(volume)
            true
        } catch (e: Exception) {
            Logger.error(TAG, "Cannot play $uri", e)
            stop(false)
            false
        }
    }

    fun isPlaying() = player?.isPlaying == true

    fun setVolume(volume: Int) {
        val level = volume.coerceIn(0, 100) / 100f
        player?.setVolume(level, level)
    }

    fun stop(testMode: Boolean) {
        player?.run {
            if (isPlaying) stop()
            release()
        }
        player = null
    }

    companion object {
        private const val TAG = "cc:RingtonePlayer"
    }
}
