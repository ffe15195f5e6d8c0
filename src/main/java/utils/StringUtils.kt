package utils

import android.app.PendingIntent
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.format.DateFormat
import androidx.core.graphics.ColorUtils
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.alarm.receiver.AlarmBroadcastReceiver
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.AlarmIconType
import com.dorroro.adaptativealarm.model.Background
import com.dorroro.adaptativealarm.model.DefaultPreferencesAlarmType
import com.dorroro.adaptativealarm.model.WeatherPictureTheme
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.model.entity.SkippedAlarmInstanceDate
import forecast.ForecastProvider
import settings.SettingsRepository
import java.util.Calendar

object StringUtils {
    /** The cover picture of the music that the alarm rings with; null when it has none. */
    fun loadAlbumArt(app: WakeMeUpApplication, alarm: Alarm, preferences: SettingsRepository): Bitmap? {
        val ringtone = alarm.ringtone ?: return null
        return runCatching {
            MediaMetadataRetriever().run {
                try { setDataSource(app, ringtone); embeddedPicture } finally { release() }
            }?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        }.getOrNull()
    }

    // What the widgets show of the next alarm

    fun alarmIconType(alarm: Alarm): AlarmIconType = when {
        alarm.hasBeenOverriden -> AlarmIconType.OVERRIDEN
        alarm.hasBeenCalendarPrioritizedEventId > 0 -> AlarmIconType.CALENDAR_PRIORIZED
        alarm.triggerMode == Alarm.TriggerMode.TASKER -> AlarmIconType.TASKER
        alarm.triggerMode == Alarm.TriggerMode.GEOLOC -> AlarmIconType.GEOLOC
        alarm.triggerMode == Alarm.TriggerMode.FREQUENT_ALARM -> AlarmIconType.FREQUENT
        alarm.smartWakeUp -> AlarmIconType.GENTLE_WAKE_UP
        else -> AlarmIconType.NORMAL
    }

    /** The alarm's colour is light: dark text goes over it. */
    fun isWhiteTheme(alarm: Alarm) = ColorUtils.calculateLuminance(alarm.tintColor) > 0.5

    fun getAlarmDateText(context: Context, resources: Resources, alarm: Alarm): String =
        alarm.calendarSetToDefinedTime?.let { DateFormatter.formatDate(it, context) } ?: ""

    /** The weather forecast when the alarm rings. */
    fun getWeatherPictureTheme(alarm: Alarm, preferences: SettingsRepository): WeatherPictureTheme =
        WeatherPictureTheme.getFromIconId(ForecastProvider.hourlyForecast(preferences, alarm.calendarSetToDefinedTime).icon)

    /** The alarm rings again after this occurrence. */
    fun hasNextInstance(context: Context, currentInstance: AlarmInstance, alarm: Alarm) =
        AlarmInstanceUtils.calculateNextInstance(context, alarm, true, currentInstance.alarmTime) != null

    /** An occurrence skipped by the user, still to come, lies before this one. */
    fun hasPreviousInstance(context: Context, instance: AlarmInstance): Boolean {
        val now = Calendar.getInstance()
        return AlarmDaoProvider.getSkippedAlarmInstanceDateDao(context)
            .getSkippedDates(instance.alarmId ?: return false, SkippedAlarmInstanceDate.WhySkipped.MANUAL_SKIPPED.code)
            .any { it.skippedAlarmTime.after(now) && it.skippedAlarmTime.before(instance.alarmTime) }
    }

    /**
     * The picture behind the alarm: its own, [withDefault] the default one when it has none, or
     * [withWeather] the picture of the weather forecast when it rings.
     */
    fun getPictureUri(context: Context, alarm: Alarm, withWeather: Boolean, withDefault: Boolean, preferences: SettingsRepository): Uri? =
        when {
            alarm.backgroundType == Background.WEATHER -> if (withWeather) Uri.parse("android.resource://${context.packageName}/" +
                getWeatherPictureTheme(alarm, preferences).backgroundResource) else null
            alarm.backgroundType.isAPicture -> alarm.alarmCardPictureUri
                ?: if (withDefault) preferences.getDefaultPictureUri(DefaultPreferencesAlarmType.NORMAL) else null
            else -> null
        }

    /** A tap of the widget's skip button: the alarm's next occurrence does not ring. */
    suspend fun createSkipNextIntent(context: Context, alarmId: Long): PendingIntent =
        alarmActionIntent(context, AlarmStateManager.SKIP_NEXT_ACTION, alarmId)

    /** A tap of the widget's back button: the occurrence skipped last rings again. */
    suspend fun buildPendingIntent(context: Context, alarmId: Long): PendingIntent =
        alarmActionIntent(context, AlarmStateManager.BACK_TO_PREVIOUS_ACTION, alarmId)

    private suspend fun alarmActionIntent(context: Context, action: String, alarmId: Long): PendingIntent {
        val instanceId = AlarmDaoProvider.getInstanceDao(context).getNextInstance(alarmId)?.id ?: -1L
        return PendingIntent.getBroadcast(context, alarmId.toInt(), AlarmBroadcastReceiver.createIntent(context, action, instanceId),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    fun formatTime(context: Context, calendar: Calendar): String =
        DateFormat.getTimeFormat(context).format(calendar.time)

    fun formatCalendar(context: Context, calendar: Calendar): String =
        DateFormat.getMediumDateFormat(context).format(calendar.time) + " " + formatTime(context, calendar)

    /**
     * With a string array (alarm_set): how long until the alarm rings, such as "Alarm set for 9
     * hours and 30 minutes from now". With a string: the alarm's time in that date pattern.
     */
    fun formatAlarmTime(context: Context, timeInMillis: Long, resId: Int): String {
        val res = context.resources
        if (res.getResourceTypeName(resId) != "array") {
            return DateFormat.format(res.getString(resId), timeInMillis).toString()
        }
        val totalMinutes = ((timeInMillis - System.currentTimeMillis() + 59_999) / 60_000).coerceAtLeast(0)
        val days = (totalMinutes / (24 * 60)).toInt()
        val hours = (totalMinutes / 60 % 24).toInt()
        val minutes = (totalMinutes % 60).toInt()
        val index = (if (days > 0) 4 else 0) + (if (hours > 0) 2 else 0) + (if (minutes > 0) 1 else 0)
        return String.format(res.getStringArray(resId)[index],
            res.getQuantityString(R.plurals.days, days, days),
            res.getQuantityString(R.plurals.hours, hours, hours),
            res.getQuantityString(R.plurals.minutes, minutes, minutes))
    }
}

fun String?.hasText() = !isNullOrBlank()
