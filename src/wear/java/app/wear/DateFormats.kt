package app.wear

import android.content.Context
import android.text.format.DateFormat
import java.util.Calendar

object DateFormats {
    /** The day of [calendar] in the device's medium date format (e.g. "Jan 3, 2027"). */
    fun formatDate(context: Context, calendar: Calendar): String =
        DateFormat.getMediumDateFormat(context).apply { timeZone = calendar.timeZone }.format(calendar.time)
}
