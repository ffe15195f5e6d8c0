package repositories

import android.content.Context
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.SkippedAlarmInstanceDate
import utils.AlarmDaoProvider

/**
 * The skipped rows of the alarms.
 */
class SkippedAlarmInstanceDateDao(context: Context) {
    private val appContext = context.applicationContext
    private val dao by lazy { (appContext as WakeMeUpApplication).database.getSkippedDao() }

    fun getForAlarm(alarmId: Long): List<SkippedAlarmInstanceDate> = dao.findByAlarmId(alarmId)

    /**
     * Inserts a new row, updates a stored one.
     */
    fun save(value: SkippedAlarmInstanceDate) {
        if (AlarmDaoProvider.isNewId(value.id)) {
            value.id = null
            value.id = dao.insert(value)
        } else {
            dao.update(value)
        }
    }

    fun delete(value: SkippedAlarmInstanceDate) = dao.delete(value)
}
