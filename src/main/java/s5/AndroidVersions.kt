package s5

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Handler
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.View
import android.widget.TextClock
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import forecast.ForecastProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import settings.SettingsRepository
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Platform checks and the helpers of the night clock screens.
 */
object AndroidVersions {
    private const val SILENT_RINGTONE = "silent"
    private const val LOW_BATTERY = 20

    fun isAtLeastS() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    /** Android 14 has a settings page for an app's full-screen alarms. */
    fun supportsFullScreenIntentSettings() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE

    /** Android 12 has a settings page for an app's exact alarms. */
    fun supportsExactAlarmSettings() = isAtLeastS()

    /**
     * The instance can still ring full screen (it is scheduled, snoozed or ringing), rather than
     * missed or dismissed.
     */
    fun supportsFullScreenAlarm(instance: com.dorroro.adaptativealarm.model.entity.AlarmInstance) =
        !instance.alarmState.isAtLeast(states.AlarmState.MISSED_STATE)

    fun defaultRingtoneUri(): Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)

    /**
     * The ringtone that plays nothing.
     */
    fun silentRingtoneUri(): Uri = Uri.EMPTY.buildUpon().scheme("silent").authority(SILENT_RINGTONE).build()

    fun isSilent(uri: Uri) = uri == silentRingtoneUri()

    fun areNotificationsBlocked(context: Context) = !NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Writes the screen's title, subtitle and today's date into the clock's description, then
     * refreshes the lines under the clock.
     */
    fun updateClockText(title: String, subtitle: String, root: View, context: Context, prefs: SettingsRepository) {
        val date = DateFormat.getLongDateFormat(context).format(Calendar.getInstance().time)
        (root.findViewById<View>(R.id.clock) ?: root.findViewById(R.id.screenSaverTextClock))?.contentDescription = "$title, $subtitle, $date"
        applyLayout(context, root, prefs)
    }

    /** The battery's level in percent, and whether it is charging. */
    class Battery(val level: Int, val charging: Boolean)

    /** The last battery state that Android broadcast, null when there is none yet. */
    fun battery(context: Context): Battery? {
        val intent = ContextCompat.registerReceiver(context, null, IntentFilter(Intent.ACTION_BATTERY_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED) ?: return null
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        return Battery(level, intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0)
    }

    /**
     * The lines under the clock, in the detail size and the clock's colour: the time of the app's
     * next alarm with its weekday (hidden while no alarm is coming), the weather of this hour when
     * the weather and its night line are on, and the battery level when it is asked for or low
     * while not charging (with its warning).
     */
    fun applyLayout(context: Context, root: View, prefs: SettingsRepository) {
        val line = root.findViewById<TextView>(R.id.next_alarm) ?: return
        val weather = root.findViewById<TextView>(R.id.weather)
        val batteryLine = root.findViewById<TextView>(R.id.battery)
        for (text in listOf(line, weather, batteryLine)) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(prefs.fontSize.detailFontSizeRes))
            if (prefs.hasCustomTextColor()) text.setTextColor(prefs.textColor)
        }
        val forecast = ForecastProvider.hourlyForecast(prefs, null)
        val showWeather = prefs.shouldShowWeather() && prefs.isNightWeatherForecast() && forecast.hasTemperature()
        weather.text = if (showWeather) context.getString(R.string.night_mode_weather, forecast.summary, forecast.temperature.roundToInt()) else null
        weather.visibility = if (showWeather) View.VISIBLE else View.GONE
        val battery = battery(context)
        val low = battery != null && prefs.isNightDisplayBatteryWarning() && !battery.charging && battery.level <= LOW_BATTERY
        batteryLine.text = battery?.let { context.getString(if (low) R.string.night_mode_battery_low else R.string.night_mode_battery, it.level) }
        batteryLine.visibility = if (battery != null && (prefs.isNightDisplayBattery() || low)) View.VISIBLE else View.GONE
        (context.applicationContext as WakeMeUpApplication).applicationScope.launch(Dispatchers.Main) {
            val next = withContext(Dispatchers.IO) { AlarmStateManager.getNextAlarmInstance(context) }
            val skeleton = if (DateFormat.is24HourFormat(context)) "EEEHmm" else "EEEhmma"
            line.text = next?.let {
                val time = DateFormat.format(DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton), it.alarmTime)
                context.getString(R.string.night_mode_next_alarm, time)
            }
            line.visibility = if (next == null) View.GONE else View.VISIBLE
        }
    }

    /**
     * With low brightness the overlay is black, so the dimming darkens the clock; otherwise it
     * stays clear.
     */
    fun applyBrightness(lowBrightness: Boolean, overlay: View) {
        overlay.setBackgroundColor(if (lowBrightness) Color.BLACK else Color.TRANSPARENT)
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
