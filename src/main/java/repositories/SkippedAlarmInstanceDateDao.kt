/*
 * Stores and reads the skipped-date rows of alarms through a DAO taken from the application's
 * database on first use. `save` chooses between insert and update by the row's id. The reading
 * methods load every row of one alarm and filter them in memory.
 */
package repositories

import android.content.Context
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.SkippedAlarmInstanceDate
import utils.AlarmDaoProvider

/**
 * The skipped rows of the alarms.
 */
class SkippedAlarmInstanceDateDao(context: Context) {
    private val appContext = context.applicationContext
    /**
     * Cast fails unless the application is a WakeMeUpApplication.
     */
    private val dao by lazy { (appContext as WakeMeUpApplication).database.getSkippedDao() }

    fun getForAlarm(alarmId: Long): List<SkippedAlarmInstanceDate> = dao.findByAlarmId(alarmId)

    /**
     * Inserts a new row, updates a stored one.
     */
    fun save(value: SkippedAlarmInstanceDate) {
        if (AlarmDaoProvider.isNewId(value.id)) {
            // Cleared so the DAO generates the id, which is then written back into the row.
            value.id = null
            value.id = dao.insert(value)
        } else {
            dao.update(value)
        }
    }

    fun delete(value: SkippedAlarmInstanceDate) = dao.delete(value)

    fun deleteSkippedDate(value: SkippedAlarmInstanceDate) = delete(value)

    /**
     * Keeps only the rows whose reason has this code.
     */
    fun getSkippedDates(alarmId: Long, whyCode: Int) = getForAlarm(alarmId).filter { it.why.code == whyCode }

    /**
     * The alarm skips that time for another reason too.
     */
    fun isDateSkipped(date: SkippedAlarmInstanceDate, alarm: Alarm): Boolean = alarm.id?.let { id -> getForAlarm(id)
        .any { it.id != date.id && it.skippedAlarmTime.timeInMillis == date.skippedAlarmTime.timeInMillis } } ?: false
}
