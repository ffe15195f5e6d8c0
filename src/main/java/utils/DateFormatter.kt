package utils

import android.content.Context
import android.text.format.DateUtils
import java.util.Calendar

object DateFormatter {
    /** The date and time of [calendar], in the user's format. */
    fun format(context: Context, calendar: Calendar): String =
        DateUtils.formatDateTime(context, calendar.timeInMillis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
}

/** A text that is neither null nor blank. */
fun String?.hasText() = !isNullOrBlank()
