package dao

import androidx.lifecycle.LiveData
import com.dorroro.adaptativealarm.model.entity.AlarmInstance

/**
 * The alarm_instances table: the next occurrences of the alarms. Implemented by
 * AlarmInstanceDao_Impl.
 */
interface AlarmInstanceDao {
    fun getAll(): List<AlarmInstance>
    fun findById(id: Long): AlarmInstance?
    fun observeById(id: Long): LiveData<AlarmInstance?>
    fun findByAlarmId(alarmId: Long): List<AlarmInstance>
    fun insert(value: AlarmInstance): Long
    fun update(value: AlarmInstance): Int
    fun delete(value: AlarmInstance): Int
}
