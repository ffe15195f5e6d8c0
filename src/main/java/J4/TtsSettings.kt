package J4

/**
 * How a message is spoken.
 */
class TtsSettings {
    var progressive = false
        private set
    /** Percent of the alarm stream's maximum. */
    var volume = 100
        private set
    var repeat = false
        private set

    fun setProgressive(progressive: Boolean) { this.progressive = progressive }
    fun setVolume(volume: Int) { this.volume = volume }
    fun setRepeat(repeat: Boolean) { this.repeat = repeat }
}
