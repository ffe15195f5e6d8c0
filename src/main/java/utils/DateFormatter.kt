/*
 * Formats dates for display with the device's locale and settings; formatDateTime and format both
 * give the medium date followed by the time.
 */
package utils

import android.content.Context
import android.text.format.DateFormat
import java.util.Calendar

object DateFormatter {
    fun formatDateTime(context: Context, calendar: Calendar) = StringUtils.formatCalendar(context, calendar)

    fun format(context: Context, calendar: Calendar) = formatDateTime(context, calendar)

    /**
     * Date only, with no time.
     */
    fun formatDate(calendar: Calendar, context: Context): String = DateFormat.getMediumDateFormat(context).format(calendar.time)

    /** The day's name, as "Monday". */
    fun formatDay(context: Context, calendar: Calendar): String = DateFormat.format("EEEE", calendar).toString()
}
