/*
 * Draws an alarm's background into a preview. The chained setters each return the manager, and
 * they store what load needs before it is called. forAlarm is required; the other setters only
 * matter on the branch that uses them. load reads a picture background off the main thread and
 * passes the decoded bitmap to the listener. When the alarm has no picture, or the picture cannot
 * be read, load fills the preview with the alarm's colour instead.
 */
package i4

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dorroro.adaptativealarm.model.Background
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.utils.BackgroundLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows an alarm's background in a preview: its picture, or its colour.
 */
class AlarmBackgroundManager {
    private var activity: AppCompatActivity? = null
    private var preview: ImageView? = null
    private var listener: BackgroundLoader.Request.Listener? = null
    private var alarm: Alarm? = null
    private var pictureCallback: (Uri?) -> Unit = {}
    private var clearCallback: () -> Unit = {}

    fun attachActivity(activity: AppCompatActivity) = apply { this.activity = activity }
    fun setPreview(preview: ImageView) = apply { this.preview = preview }
    fun setFragment(fragment: Fragment) = this
    fun setListener(listener: BackgroundLoader.Request.Listener) = apply { this.listener = listener }
    fun setFragmentManager(fragmentManager: FragmentManager) = this
    fun setAnimated(animated: Boolean) = this
    fun setBlurred(blurred: Boolean) = this
    fun setPictureCallback(callback: (Uri?) -> Unit) = apply { pictureCallback = callback }
    fun setClearCallback(callback: () -> Unit) = apply { clearCallback = callback }
    fun forAlarm(alarm: Alarm) = apply { this.alarm = alarm }

    /**
     * A picture background is read and handed to the listener; any other one shows the alarm's
     * colour.
     */
    suspend fun load(animated: Boolean) {
        // Without forAlarm nothing is shown at all, not even the colour.
        val alarm = alarm ?: return
        val uri = alarm.alarmCardPictureUri
        if (alarm.backgroundType == Background.PICTURE && uri != null) {
            val bitmap = withContext(Dispatchers.IO) {
                // Any failure to open or decode, or a missing activity, becomes null and falls
                // through to the colour; use closes the stream either way.
                runCatching { activity?.contentResolver?.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
            }
            if (bitmap != null) { listener?.onBackgroundBitmapReceived(bitmap); return }
        }
        // A swatch of 0 counts as unset and gives white; any other value is drawn as it is, and
        // with no preview nothing is drawn.
        preview?.setImageDrawable(ColorDrawable(if (alarm.paletteSwatch != 0) alarm.paletteSwatch else Color.WHITE))
    }

    /** Loads run in the caller's coroutine scope, which ends them with the screen. */
    fun stop() = Unit
}
