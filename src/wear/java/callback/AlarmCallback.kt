package callback

/** Told when an alarm could not be sent to the phone. */
interface AlarmCallback {
    fun onError()
}
