/*
 * Plays a looping ringtone on the alarm stream, at a volume in percent, with an optional crescendo
 * run on a main-thread handler. play stops any previous sound before it prepares and starts a new
 * MediaPlayer, so only one player is held at a time. stop cancels pending crescendo steps and
 * releases that player.
 */
package y4

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.AsyncRingtonePlayerData
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import logging.Logger
import s5.AndroidVersions

/**
 * Plays a ringtone on the alarm stream, looping, at a volume in percent.
 */
class RingtonePlayer(private val app: WakeMeUpApplication) {
    private var player: MediaPlayer? = null
    private val handler = Handler(Looper.getMainLooper())
    private var crescendo: Runnable? = null

    fun playRingtone(uri: Uri) = play(uri, 100)

    /**
     * Plays the occurrence's ringtone at its volume; [onStarted] runs once the sound starts.
     */
    fun playAlarm(instance: AlarmInstance, testMode: Boolean, onStarted: () -> Unit) {
        val uri = instance.ringtone ?: AndroidVersions.defaultRingtoneUri()
        // A silent ringtone plays nothing, and onStarted is not called.
        if (AndroidVersions.isSilent(uri)) return
        if (play(uri, instance.ringtoneVolume)) onStarted()
    }

    private fun play(uri: Uri, volume: Int): Boolean {
        stop(false)
        return try {
            player = MediaPlayer().also { player = it }.apply {
                setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                setDataSource(app, uri)
                isLooping = true
                // prepare blocks until the source is ready, so play can report success right away.
                prepare()
                start()
            }
            setVolume(volume)
            true
        } catch (e: Exception) {
            Logger.error(TAG, "Cannot play $uri", e)
            // Releases the half-built player, which is already stored in player, so that player is
            // null again.
            stop(false)
            false
        }
    }

    fun isPlaying() = player?.isPlaying == true

    fun setVolume(volume: Int) {
        // Out-of-range values are clamped: 150 gives 1.0 and -5 gives 0.
        val level = volume.coerceIn(0, 100) / 100f
        player?.setVolume(level, level)
    }

    /**
     * The volume rises to [volume] as [data]'s crescendo computes it, in steps until its stop time;
     * [stop] ends it.
     */
    fun startCrescendo(data: AsyncRingtonePlayerData, volume: Int) {
        val stopTime = data.computeCrescendoStopTimeInMillis()
        // The first step runs at once. After that, each step reposts itself every CRESCENDO_STEP
        // ms until the stop time.
        crescendo = object : Runnable {
            override fun run() {
                val now = System.currentTimeMillis()
                // Once the stop time has passed, the full target volume is set and the chain ends.
                if (now >= stopTime) {
                    setVolume(volume)
                    crescendo = null
                } else {
                    // The computed factor scales the target volume: a factor of 0.5 with a volume
                    // of 80 gives 40.
                    setVolume((data.computeProgressiveVolume(app, now, stopTime) * volume).toInt())
                    handler.postDelayed(this, CRESCENDO_STEP)
                }
            }
        }.also { it.run() }
    }

    fun stop(testMode: Boolean) {
        crescendo?.let { handler.removeCallbacks(it) }
        crescendo = null
        player?.run {
            if (isPlaying) stop()
            release()
        }
        player = null
    }

    companion object {
        private const val TAG = "cc:RingtonePlayer"
        private const val CRESCENDO_STEP = 500L
    }
}
