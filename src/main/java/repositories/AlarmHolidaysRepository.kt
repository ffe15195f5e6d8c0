package repositories

import android.content.Context
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.AlarmHolidays
import utils.AlarmDaoProvider

/**
 * The alarm_holidays rows of the alarms.
 */
class AlarmHolidaysRepository(context: Context) {
    private val appContext = context.applicationContext
    private val dao by lazy { (appContext as WakeMeUpApplication).database.getAlarmHolidaysDao() }

    fun getForAlarm(alarmId: Long): List<AlarmHolidays> = dao.findByAlarmId(alarmId)

    /**
     * Inserts a new row, updates a stored one.
     */
    fun save(value: AlarmHolidays) {
        if (AlarmDaoProvider.isNewId(value.id)) {
            value.id = null
            value.id = dao.insert(value)
        } else {
            dao.update(value)
        }
    }

    fun delete(value: AlarmHolidays) = dao.delete(value)

    fun loadHolidays(alarmId: Long): List<AlarmHolidays> = getForAlarm(alarmId)
}
