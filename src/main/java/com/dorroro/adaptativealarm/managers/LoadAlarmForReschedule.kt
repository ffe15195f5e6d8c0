/*
 * Schedules an alarm instance for a given alarm id. When the id is -2, it uses the latest stored
 * instance and that instance's alarm instead. Scheduling happens only when both an instance and
 * its alarm were found.
 */
package com.dorroro.adaptativealarm.managers

import repository.AlarmRepository
import kotlinx.coroutines.CoroutineScope
import android.content.Context
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import states.AlarmState
import utils.AlarmDaoProvider

class LoadAlarmForReschedule (
        private val context : Context,
        private val id : Long
){

    suspend operator fun invoke(scope : CoroutineScope){

        val instanceDao = AlarmDaoProvider.getAlarmInstanceDao(context);
        val repo : AlarmRepository = AlarmDaoProvider.getAlarmRepository(context);

        var alarm : Alarm?
        var instance : AlarmInstance?
        // -2 means no specific alarm was given: the latest instance is used instead
        if (id != -2L)
        {
             alarm = repo.getAlarmById(id,true,true,true,
                     true)
             instance = instanceDao.getNextInstance(id)
        }
        else
        {
            alarm = null
             instance = instanceDao.getLatestInstance()
            instance?.run{
                // An instance still in CREATED_BUT_NOT_SCHEDULED leaves alarm null, so nothing is
                // scheduled below.
                if (AlarmState.CREATED_BUT_NOT_SCHEDULED != alarmState){
                    alarm = repo.getAlarmById(
                             AlarmDaoProvider.toAlarmId(alarmId),
                            true,
                            true,
                            true,
                            true)
                }
            }
        }

        if (instance != null && alarm != null){
            // alarm is assigned inside the run lambda, so the compiler cannot smart-cast it after
            // the null check. That is why the !! operators are needed.
            AlarmStateManager.scheduleInstance(context, alarm!!, instance!!, true)
        }
    }
}
