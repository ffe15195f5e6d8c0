package z5

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.dorroro.adaptativealarm.widget.toast.ToastHelper

/**
 * Toasts from any thread (the API handlers run off the main thread): the toast is shown on the
 * main thread.
 */
object Toaster {
    fun show(context: Context, text: String) = post(context, text, Toast.LENGTH_SHORT)

    /** A message the user must not miss: shown longer. */
    fun showError(context: Context, text: String) = post(context, text, Toast.LENGTH_LONG)

    private fun post(context: Context, text: String, duration: Int) {
        Handler(Looper.getMainLooper()).post { ToastHelper.showToast(context, text, duration) }
    }
}
