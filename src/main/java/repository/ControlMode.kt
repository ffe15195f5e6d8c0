package repository

/**
 * How a ringing alarm is answered on the watch.
 */
enum class ControlMode(val code: Int) {
    BUTTONS(0),
    SLIDE(1);

    companion object {
        fun fromCode(code: Int) = entries.find { it.code == code } ?: BUTTONS
    }
}
