package G5

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

object ToastNotifier {
    fun show(context: Context, @StringRes textResId: Int, duration: Int) {
        Toast.makeText(context, textResId, duration).show()
    }

    fun show(context: Context, text: String, duration: Int) {
        Toast.makeText(context, text, duration).show()
    }
}
