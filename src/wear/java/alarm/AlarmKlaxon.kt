package alarm

import app.wear.DeviceHelper
import app.wear.Logger

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Vibrator
import android.util.Log

class AlarmKlaxon {

    // Internal reference to do the playing
    private var player: KlaxonPlayer? = null

    // Whether we're playing
    private var playing = false

    // Vibrate pattern: wait 500ms, then vibrate 500ms
    private val vibratePattern = longArrayOf(500, 500)

    /**
     * Only this method is synchronized, so concurrent calls create at most one player.
     */
    @Synchronized
    private fun ensurePlayer(
        context: Context,
        progressiveRingtone: Boolean,
        progressiveLength: Int
    ): KlaxonPlayer {
        if (player == null) {
            // The application context is passed, so the player does not hold the caller's context.
            player = KlaxonPlayer(
                context.applicationContext,
                progressiveRingtone,
                progressiveLength
            )
        }
        // A reused player still gets the current settings on every call.
        player!!.setProgressiveRingtone(progressiveRingtone)
        player!!.setProgressiveLength(progressiveLength)
        return player!!
    }

    // Returns true if the device has a built-in speaker for audio output
    private fun hasSpeakerOutput(context: Context): Boolean {
        val packageManager = context.packageManager
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Check if the device has audio output capabilities
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT)) {
            // Without the audio output feature, playSound is ignored and only vibration can run.
            return false
        }

        // Check if there is any hardware/built-in speakers
        val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        for (device in devices) {
            if (device.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                return true
            }
        }
        return false
    }

    /**
     * Repeat index 0 loops the whole pattern, starting with 500ms off, until cancel() in stop.
     */
    private fun vibrate(vibrator: Vibrator) {
        // Vibrate with the pattern, repeating from the start
        vibrator.vibrate(
            vibratePattern, 0,
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
    }

    fun start(
        context: Context,
        playSound: Boolean,
        shouldVibrate: Boolean,
        progressiveRingtone: Boolean,
        progressiveLength: Int
    ) {
        Log.v(TAG, "AlarmKlaxon.start()")

        // Make sure we are stop'ed before we start
        stop(context)

        Logger.debug(TAG, "starting klaxon:playSound=$playSound and isHardwareSpeakerPresent=${hasSpeakerOutput(context)}")

        // Sound depends on a built-in speaker, but vibration below is decided separately.
        if (playSound && hasSpeakerOutput(context)) {
            var alarmNoise = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)

            Logger.debug(TAG, "starting klaxon:ringtone is $alarmNoise, progressiveRingtone=$progressiveRingtone, progressiveLength=$progressiveLength")
            // If the default alarm is the empty URI, nothing plays and no player is created.
            if (DeviceHelper.getEmptyUri() != alarmNoise) {
                // Play the user's selected ringtone
                val klaxonPlayer = ensurePlayer(context, progressiveRingtone, progressiveLength)
                klaxonPlayer.play(alarmNoise!!)
            }
        }

        /* VIBRATE mode */
        Logger.debug(TAG, "starting klaxonvibrator:vibrate=$shouldVibrate")
        if (shouldVibrate) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrate(vibrator)
        }

        // This is set even when neither sound nor vibration started, so the next stop still
        // cancels the vibrator.
        playing = true
    }

    // Stops alarm audio and disables vibrator.
    fun stop(context: Context) {
        Log.v(TAG, "AlarmKlaxon.stop()")

        if (playing) {
            playing = false

            // The player is stopped but kept, and ensurePlayer reuses it on the next start.
            player?.stop()

            // Stop vibrations
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.cancel()
        }
    }

    companion object {

        private const val TAG = "cc::AlarmKlaxon"
    }
}
