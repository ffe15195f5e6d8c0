package dao

import androidx.lifecycle.LiveData
import com.dorroro.adaptativealarm.model.entity.Alarm

/**
 * The alarms table. Implemented by AlarmDao_Impl.
 */
interface AlarmDao {
    fun getAll(): List<Alarm>
    fun observeAll(): LiveData<List<Alarm>>
    fun findById(id: Long): Alarm?
    fun insert(value: Alarm): Long
    fun update(value: Alarm): Int
    fun delete(value: Alarm): Int
}
