package S4

/**
 * Events worth keeping in the app's log.
 */
enum class AlarmMessage {
    BIOMETRIC_AUTHENTICATION_FAILED
}
