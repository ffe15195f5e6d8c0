package alarm.screen

/** How the watch's alarm screen acts: ringing with buttons or a slider, or showing the next alarm. */
enum class AlarmScreenMode {
    BUTTONS,
    SLIDE,
    SHOW
}
