package settings

/**
 * The app's screens that a link opens: wmu://<route>/<id>.
 */
enum class AppSettings(val route: String) {
    TIMERS("timers"),
}
