/*
 * Plays a ringtone preview once on the alarm stream. setData stores the data whose volume is used.
 * setUri releases any current player and starts a new one as soon as its asynchronous preparation
 * ends. stop releases the player.
 */
package x5

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import com.dorroro.adaptativealarm.model.AsyncRingtonePlayerData

/**
 * Plays a ringtone preview on the alarm stream, at the volume of its data.
 */
class AsyncRingtonePlayer(private val context: Context) {
    private var data = AsyncRingtonePlayerData()
    private var player: MediaPlayer? = null

    fun setData(data: AsyncRingtonePlayerData) { this.data = data }

    /** Plays [uri]. */
    fun setUri(uri: Uri) {
        stop()
        val mediaPlayer = MediaPlayer()
        player = runCatching {
            mediaPlayer.apply {
                setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
                setDataSource(context, uri)
                // ringtoneVolume is a percentage, so 50 gives 0.5 on both channels.
                val volume = data.ringtoneVolume / 100f
                setVolume(volume, volume)
                setOnPreparedListener { it.start() }
                prepareAsync()
            }
        }.onFailure { mediaPlayer.release() }.getOrNull()
    }

    fun stop() {
        player?.release()
        player = null
    }
}
