package s5

/**
 * The spoken messages hold placeholders such as %weather%, filled when the alarm rings.
 */
object TtsHelper {
    fun containsWeather(message: String?) =
        message != null && (message.contains("%weather%") || message.contains("%temperature%"))
}
