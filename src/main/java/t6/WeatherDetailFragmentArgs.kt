package t6

import android.os.Bundle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Alarm
import kotlinx.coroutines.runBlocking
import utils.AlarmDaoProvider

/**
 * The arguments of the weather detail, in the form that Navigation's Safe Args gives them. The
 * alarm travels as its id and is read back from the alarm store.
 */
class WeatherDetailFragmentArgs(val alarm: Alarm) {
    fun toBundle() = Bundle().apply { putLong("alarmId", alarm.id ?: -1L) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = WeatherDetailFragmentArgs(runBlocking {
            AlarmDaoProvider.getAlarmRepository(WakeMeUpApplication.appContext()).getAlarmById(bundle.getLong("alarmId", -1L))
        } ?: throw IllegalArgumentException("no stored alarm ${bundle.getLong("alarmId", -1L)}"))
    }
}
