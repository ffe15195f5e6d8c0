/*
 * Zeroes the seconds and milliseconds of a calendar, keeping its minute.
 */
package s5

import java.util.Calendar

fun Calendar.clearSecondsAndMillis() {
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}
