package s5

import android.app.Activity
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.format.DateFormat
import android.view.View
import android.widget.TextClock
import androidx.core.app.NotificationManagerCompat
import com.dorroro.adaptativealarm.R
import settings.SettingsRepository
import java.util.Calendar

/**
 * Platform checks and the helpers of the night clock screens.
 */
object AndroidVersions {
    private const val SILENT_RINGTONE = "silent"

    fun isAtLeastS() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    fun defaultRingtoneUri(): Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)

    /**
     * The ringtone that plays nothing.
     */
    fun silentRingtoneUri(): Uri = Uri.EMPTY.buildUpon().scheme("silent").authority(SILENT_RINGTONE).build()

    fun isSilent(uri: Uri) = uri == silentRingtoneUri()

    fun areNotificationsBlocked(context: Context) = !NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Writes the screen's title, subtitle and today's date into the clock's description.
     */
    fun updateClockText(title: String, subtitle: String, root: View, context: Context, prefs: SettingsRepository) {
        val date = DateFormat.getLongDateFormat(context).format(Calendar.getInstance().time)
        root.findViewById<View>(R.id.clock)?.contentDescription = "$title, $subtitle, $date"
    }

    /**
     * Runs [runnable] again at the start of the next minute.
     */
    fun scheduleRefresh(handler: Handler, runnable: Runnable) {
        handler.removeCallbacks(runnable)
        val now = System.currentTimeMillis()
        handler.postDelayed(runnable, 60_000 - now % 60_000)
    }

    fun cancelRefresh(handler: Handler, runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

    /**
     * Hours and minutes only, in the device's 12 or 24 hour format.
     */
    fun setupClockView(context: Context, clock: TextClock?) {
        clock ?: return
        clock.format12Hour = DateFormat.getBestDateTimePattern(java.util.Locale.getDefault(), "hmm")
        clock.format24Hour = DateFormat.getBestDateTimePattern(java.util.Locale.getDefault(), "Hmm")
    }

    /**
     * The screen stays at its lowest brightness under the dimming overlay.
     */
    fun setupDimmer(activity: Activity) {
        val params = activity.window.attributes
        params.buttonBrightness = 0f
        activity.window.attributes = params
    }

    fun applyWindowStyle(activity: Activity, root: View, prefs: SettingsRepository) {
        activity.window.decorView.setBackgroundColor(prefs.backgroundColor)
        root.setBackgroundColor(prefs.backgroundColor)
    }
}
