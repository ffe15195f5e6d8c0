/*
 * Converts an ICU time zone to the java.util zone with the same id.
 */
package s5

import android.icu.util.TimeZone

object TimeZoneUtils {
    fun toJavaTimeZone(timeZone: TimeZone): java.util.TimeZone = java.util.TimeZone.getTimeZone(timeZone.id)
}
