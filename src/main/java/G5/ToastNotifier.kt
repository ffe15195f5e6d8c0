package G5

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import com.dorroro.adaptativealarm.WakeMeUpApplication

/**
 * Toasts from any thread: they are shown from the main thread.
 */
object ToastNotifier {
    fun show(context: Context, @StringRes textResId: Int, duration: Int) = show(context, context.getString(textResId), duration)

    /**
     * A notification instead of a toast, on the app's channels.
     */
    fun notify(context: Context, builder: NotificationCompat.Builder, id: Int) =
        (context.applicationContext as WakeMeUpApplication).notificationManager.notify(id, builder.build())

    fun show(context: Context, text: String, duration: Int) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, duration).show() }
    }
}
