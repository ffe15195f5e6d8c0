/*
 * Settings for one spoken preview; EditAlarmHost.speak copies volume, looping and fade-in into the
 * engine's settings.
 */
package tts

/**
 * How a preview message is spoken.
 */
class TtsOptions {
    /**
     * Callers change these through the set methods below; only volumePercent has a public setter.
     */
    var looping = false
        private set
    /** Percent of the stream's maximum. */
    var volumePercent = 100
    var fadeIn = false
        private set
    var textOnly = false
        private set
    var onlyAlarmStream = true
        private set

    fun setLooping(looping: Boolean) { this.looping = looping }
    fun setVolume(volume: Int) { volumePercent = volume }
    fun setFadeIn(fadeIn: Boolean) { this.fadeIn = fadeIn }
    fun cloneTextOnly(textOnly: Boolean) { this.textOnly = textOnly }
    fun speakOnlyAlarmStream(onlyAlarmStream: Boolean) { this.onlyAlarmStream = onlyAlarmStream }
}
