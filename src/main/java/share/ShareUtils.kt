package share

import android.content.Context
import android.content.Intent
import com.dorroro.adaptativealarm.R

object ShareUtils {
    /**
     * The system share sheet, with a text about the app.
     */
    fun shareApp(context: Context) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text))
        context.startActivity(Intent.createChooser(send, context.getString(R.string.share_app)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
