package G5

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Toasts from any thread: they are shown from the main thread.
 */
object ToastNotifier {
    fun show(context: Context, @StringRes textResId: Int, duration: Int) = show(context, context.getString(textResId), duration)

    fun show(context: Context, text: String, duration: Int) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, duration).show() }
    }
}
