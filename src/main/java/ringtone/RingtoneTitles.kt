package ringtone

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri

/** The title the phone gives a ringtone. */
object RingtoneTitles {
    /** Empty when the phone knows no ringtone at [uri]. */
    fun getTitle(context: Context, uri: Uri): String =
        RingtoneManager.getRingtone(context, uri)?.getTitle(context) ?: ""
}
