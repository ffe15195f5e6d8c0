package repositories

import android.content.Context
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import androidx.lifecycle.LiveData
import states.AlarmState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The stored occurrences of the alarms (alarm_instances).
 */
class AlarmInstanceDao(context: Context) {
    private val appContext = context.applicationContext
    private val dao by lazy { (appContext as WakeMeUpApplication).database.getAlarmInstanceDao() }

    suspend fun getAllInstances(): List<AlarmInstance> = withContext(Dispatchers.IO) { dao.getAll() }

    suspend fun getInstancesOfAlarm(alarmId: Long): List<AlarmInstance> = withContext(Dispatchers.IO) { dao.findByAlarmId(alarmId) }

    suspend fun getInstanceById(id: Long): AlarmInstance? = withContext(Dispatchers.IO) { dao.findById(id) }

    suspend fun findInstanceById(id: Long): AlarmInstance? = getInstanceById(id)

    suspend fun findAllByAlarmId(alarmId: Long): List<AlarmInstance> = getInstancesOfAlarm(alarmId)

    /** The alarm's occurrence that rings first. */
    suspend fun getNextInstance(alarmId: Long): AlarmInstance? = getInstancesOfAlarm(alarmId).minByOrNull { it.alarmTime.timeInMillis }

    /** The alarm's occurrence that rings last. */
    suspend fun getLastInstance(alarmId: Long): AlarmInstance? = getInstancesOfAlarm(alarmId).maxByOrNull { it.alarmTime.timeInMillis }

    /** The occurrence stored last, of any alarm. */
    suspend fun getLatestInstance(): AlarmInstance? = getAllInstances().maxByOrNull { it.id ?: 0 }

    /** The occurrence that is ringing now, if one is. */
    suspend fun getFiringInstance(): AlarmInstance? = getAllInstances().firstOrNull { it.alarmState == AlarmState.FIRED_STATE }

    /**
     * Follows one occurrence as it changes state.
     */
    fun observeInstance(id: Long): LiveData<AlarmInstance?> = dao.observeById(id)

    /**
     * Stores a new occurrence and gives it its id.
     */
    suspend fun insertInstance(instance: AlarmInstance): AlarmInstance = withContext(Dispatchers.IO) {
        if (instance.id != null && instance.id!! < 0) instance.id = null
        instance.id = dao.insert(instance)
        instance
    }

    suspend fun updateAll(vararg instances: AlarmInstance) = withContext(Dispatchers.IO) {
        instances.forEach { dao.update(it) }
    }

    suspend fun updateInstances(instances: Array<AlarmInstance>) = updateAll(*instances)

    suspend fun saveInstances(vararg instances: AlarmInstance) = updateAll(*instances)

    /** The occurrence is stored with the state it holds. */
    suspend fun setInstanceState(context: Context, instance: AlarmInstance) = updateAll(instance)

    /**
     * Removes [instance], an occurrence of [alarm], and its pending state change.
     */
    suspend fun deleteInstances(context: Context, alarm: Alarm, refresh: Boolean, instance: AlarmInstance) =
        withContext(Dispatchers.IO) {
            AlarmStateManager.unscheduleAlarmInstance(appContext, instance)
            dao.delete(instance)
        }

    suspend fun cancelInstances(context: Context, alarm: Alarm, refresh: Boolean, instance: AlarmInstance) =
        deleteInstances(context, alarm, refresh, instance)

    /**
     * Occurrences of one alarm that fire together with the one ringing: they are over too.
     */
    suspend fun handleConcurrentInstances(context: Context, instances: Array<AlarmInstance>) {
        for (instance in instances) {
            instance.alarmState = AlarmState.DISMISSED_STATE
            updateAll(instance)
        }
    }

    /**
     * The alarm's occurrences are removed and their pending state changes cancelled, so that the
     * next one is computed again; with [deleteInstances] false they are only cancelled.
     */
    suspend fun reschedule(alarm: Alarm, deleteInstances: Boolean) = withContext(Dispatchers.IO) {
        val id = alarm.id ?: return@withContext
        for (instance in dao.findByAlarmId(id)) {
            AlarmStateManager.unscheduleAlarmInstance(appContext, instance)
            if (deleteInstances) dao.delete(instance)
        }
    }
}
