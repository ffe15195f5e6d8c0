package alarms

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.entity.Alarm
import helpers.NotificationManager
import utils.AlarmDaoProvider
import utils.StringUtils
import java.util.Calendar

/**
 * A quick nap: an alarm that rings once, some minutes from now, and is deleted after.
 */
object QuickNapHelper {
    /**
     * Saves and schedules the nap; returns its alarm id.
     */
    suspend fun createQuickNap(context: Context, minutes: Int): Long {
        val time = Calendar.getInstance().apply { add(Calendar.MINUTE, minutes) }
        val nap = Alarm().apply {
            nap = true
            doNotRepeat = true
            oneTimeOnly = true
            hour = time.get(Calendar.HOUR_OF_DAY)
            this.minutes = time.get(Calendar.MINUTE)
            label = context.getString(R.string.quick_nap)
        }
        AlarmStoreProvider.saveAlarmToStore(nap, context, true, true, true)
        return nap.id ?: -1
    }

    /**
     * Tells when the nap with this alarm id ends.
     */
    suspend fun buildNotification(context: Context, alarmId: Long): NotificationCompat.Builder {
        val nap = AlarmDaoProvider.getAlarmRepository(context).getAlarmById(alarmId)
        val end = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, nap?.hour ?: 0)
            set(Calendar.MINUTE, nap?.minutes ?: 0)
        }
        return NotificationCompat.Builder(context, NotificationManager.UPCOMING_CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.getString(R.string.quick_nap_until, StringUtils.formatTime(context, end)))
            .setContentIntent(PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .setAutoCancel(true)
    }
}
