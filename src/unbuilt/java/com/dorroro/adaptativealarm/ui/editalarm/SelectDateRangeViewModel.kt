/*
 * Records a holiday date range for an alarm only when the edition type is NORMAL, and any other
 * type makes the call a no-op. The range is stored as an AlarmHolidays row through the instance
 * repository and also appended to the alarm's holidays. Both flows are default state from
 * DefaultStateFactory.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import flow.Flow
import repository.AlarmInstanceRepository
import usecase.DefaultStateFactory
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.EditionTypes
import com.dorroro.adaptativealarm.model.entity.AlarmHolidays
import java.util.Calendar

class SelectDateRangeViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication,
) : EditAlarmBaseViewModel(savedStateHandle, application) {


    fun setDateRange(startDate: Calendar, endDate: Calendar) {
        if (getEditionType() == EditionTypes.NORMAL) {
            updateAlarm(true, alarmInstruction = { alarm ->
                val startTime: Calendar = startDate
                val endTime: Calendar = endDate

                val holiday = AlarmHolidays(startTime, endTime, getAlarmId())
                val repo: AlarmInstanceRepository = getAlarmInstanceRepository()
                val existing = repo.getHolidays(getAlarmId())
                // Skip the insert when the same range is already stored
                val existsSame = existing.any { h ->
                    h.startTime.timeInMillis == holiday.startTime.timeInMillis &&
                            h.endTime != null &&
                            h.endTime!!.timeInMillis == holiday.endTime!!.timeInMillis
                }
                if (!existsSame) {
                    // Duplicates match only on exact millisecond equality of both ends. A range
                    // that differs by one millisecond, or a stored holiday with a null end, is
                    // inserted as new. The repository insert and the in-memory add always happen
                    // together.
                    repo.insertHoliday(holiday)
                    alarm.holidays.add(holiday)
                }
                true
            })
        }
    }
    override fun createPrimaryRepository(): Flow {
        return DefaultStateFactory().create()
    }
    override fun createSecondaryRepository(): Flow {
        return DefaultStateFactory().create()
    }
}
