package app.wear.ui

/** What a watch screen shows: the next alarm (the launcher) or a ringing alarm. */
enum class ScreenType {
    MAIN_SCREEN,
    ALARM_SCREEN
}
