package repositories

import android.content.Context
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.AlarmExceptionTime
import utils.AlarmDaoProvider

/**
 * The alarm_exception_time rows of the alarms.
 */
class AlarmExceptionRepository(context: Context) {
    private val appContext = context.applicationContext
    private val dao by lazy { (appContext as WakeMeUpApplication).database.getAlarmExceptionTimeDao() }

    fun getForAlarm(alarmId: Long): List<AlarmExceptionTime> = dao.findByAlarmId(alarmId)

    /**
     * Inserts a new row, updates a stored one.
     */
    fun save(value: AlarmExceptionTime) {
        if (AlarmDaoProvider.isNewId(value.id)) {
            value.id = null
            value.id = dao.insert(value)
        } else {
            dao.update(value)
        }
    }

    fun delete(value: AlarmExceptionTime) = dao.delete(value)
}
