package repositories

import android.content.Context
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.AlarmCalendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import utils.AlarmDaoProvider

/**
 * The alarm_calendars rows of the alarms.
 */
class AlarmCalendarDao(context: Context) {
    private val appContext = context.applicationContext
    private val dao by lazy { (appContext as WakeMeUpApplication).database.getAlarmCalendarDao() }

    fun getForAlarm(alarmId: Long): List<AlarmCalendar> = dao.findByAlarmId(alarmId)

    /**
     * Inserts a new row, updates a stored one.
     */
    fun save(value: AlarmCalendar) {
        if (AlarmDaoProvider.isNewId(value.id)) {
            value.id = null
            value.id = dao.insert(value)
        } else {
            dao.update(value)
        }
    }

    fun delete(value: AlarmCalendar) = dao.delete(value)

    /** The calendars of every alarm, read once. */
    fun asAlarmCalendarSummariesTypeFlow(): Flow<List<AlarmCalendar>> = flow {
        emit(AlarmDaoProvider.getAlarmRepository(appContext).getAlarms().flatMap { getForAlarm(it.id ?: return@flatMap emptyList()) })
    }.flowOn(Dispatchers.IO)
}
