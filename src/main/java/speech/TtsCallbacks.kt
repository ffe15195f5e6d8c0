package speech

/**
 * What the text-to-speech engine tells the screens that use it.
 */
object TtsCallbacks {
    interface Listener {
        fun onTtsReady() {}
        fun onTtsUnavailable() {}
        fun onTtsNotPresent() {}
        fun onTtsStart() {}
        fun onTtsDone() {}
        fun onTtsStop() {}
        fun onTtsDismiss() {}
    }
}
