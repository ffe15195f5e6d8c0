/*
 * Builds a one-off nap alarm from the quick-nap defaults of the alarm repository and sets its
 * clock time to now plus the given minutes. It enables the alarm, then stores it from a coroutine
 * in the process-wide lifecycle scope, so snooze returns without waiting for the store.
 */
package snooze

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.DefaultPreferencesAlarmType
import com.dorroro.adaptativealarm.utils.Clock
import com.dorroro.adaptativealarm.utils.getAlarmRepository
import kotlinx.coroutines.launch
import java.util.Calendar

object AlarmSnoozer {
    /**
     * A quick nap: an alarm with the quick-nap defaults that rings once, [minutes] from now.
     */
    fun snooze(context: Context, minutes: Int) {
        val app = context.applicationContext
        val alarm = getAlarmRepository(app).getDefaultAlarm(app, DefaultPreferencesAlarmType.QUICKNAP)
        // Only the hour and minute are copied, so any change of date is dropped: at 23:50, a
        // 15-minute nap gives the alarm 00:05.
        val time = Calendar.getInstance().apply { add(Calendar.MINUTE, minutes) }
        alarm.nap = true
        alarm.doNotRepeat = true
        alarm.hour = time.get(Calendar.HOUR_OF_DAY)
        alarm.minutes = time.get(Calendar.MINUTE)
        alarm.label = alarm.label.ifEmpty { Clock.formatMinutes(app, R.plurals.minutes, minutes) }
        alarm.enable(app)
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, true)
        }
    }
}
