/*
 * Plays a ringtone in a loop on the alarm audio stream, optionally fading it in. play() stops any
 * current playback, prepares a new MediaPlayer and, in progressive mode, starts it silent and
 * posts volumeStep on the main-thread handler, which raises the volume every 500 ms until it is
 * full. stop() cancels pending steps and releases the player. Changes to the two settings take
 * effect on the next play().
 */
package alarm

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper

/**
 * Plays a ringtone in a loop on the alarm stream; a progressive ringtone rises from silence to full
 * volume over the progressive length (seconds).
 */
class KlaxonPlayer(
    private val context: Context,
    private var progressiveRingtone: Boolean,
    private var progressiveLength: Int
) {
    private var mediaPlayer: MediaPlayer? = null
    private val handler = Handler(Looper.getMainLooper())
    private var startTime = 0L

    fun setProgressiveRingtone(progressiveRingtone: Boolean) {
        this.progressiveRingtone = progressiveRingtone
    }

    fun setProgressiveLength(progressiveLength: Int) {
        this.progressiveLength = progressiveLength
    }

    fun play(uri: Uri) {
        stop()
        val player = MediaPlayer()
        player.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
        try {
            player.setDataSource(context, uri)
            player.isLooping = true
            player.prepare()
        } catch (e: Exception) {
            // The new player is released before the exception is rethrown, and mediaPlayer stays
            // null because stop() has already cleared it.
            player.release()
            throw e
        }
        // A length of zero or less plays at the default volume and keeps volumeStep from dividing
        // by zero.
        if (progressiveRingtone && progressiveLength > 0) {
            player.setVolume(0f, 0f)
            startTime = System.currentTimeMillis()
            handler.post(volumeStep)
        }
        player.start()
        mediaPlayer = player
    }

    private val volumeStep = object : Runnable {
        override fun run() {
            val player = mediaPlayer ?: return
            // For example, a length of 10 s with 5000 ms elapsed gives 0.5, and after 12000 ms the
            // volume is capped at 1.
            val volume = ((System.currentTimeMillis() - startTime) / (progressiveLength * 1000f)).coerceAtMost(1f)
            player.setVolume(volume, volume)
            if (volume < 1f) handler.postDelayed(this, 500)
        }
    }

    fun stop() {
        handler.removeCallbacks(volumeStep)
        mediaPlayer?.run {
            stop()
            release()
        }
        mediaPlayer = null
    }
}
