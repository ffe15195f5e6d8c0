/*
 * Runs as a WorkManager coroutine job that brings alarms in line with the device calendar each
 * time calendar content changes. With calendar permission, doWork runs four passes in a fixed
 * order. The first skips or restores instances that fall on events, the second moves prioritizable
 * alarms earlier for upcoming events, the third reschedules enabled alarms and drops skipped dates
 * whose event is gone, and the fourth rebuilds next instances for alarms tied to activating
 * calendars. All passes read and write the same alarm, instance and skipped-date stores through
 * AlarmDaoProvider, so each pass sees what the earlier ones wrote. If any pass reports a change,
 * the widget and notifications are refreshed, and the job then enqueues itself again with a
 * calendar content trigger.
 */
package com.dorroro.adaptativealarm.calendar

import states.AlarmState
import calendar.AlarmCalendar2
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.widget.Toast
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import calendar.CalendarEventReader
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.model.entity.SkippedAlarmInstanceDate
import com.dorroro.adaptativealarm.services.FireAlarmService
import com.dorroro.adaptativealarm.ui.widgets.alarmclock.AlarmClockWidgetProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import G5.ToastNotifier
import utils.AlarmDaoProvider
import utils.AlarmInstanceUtils
import utils.CalendarPermissions
import utils.DateFormatter
import utils.ForegroundInfoProvider
import java.util.Calendar

/**
 * WorkManager builds this worker from the class given in scheduleCalendarUpdates and passes the
 * context and parameters straight through to CoroutineWorker.
 */
class CalendarUpdaterWork(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * All work runs on Dispatchers.IO because every pass makes database and calendar provider
     * calls. The result is success whether or not permission was granted or anything changed.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // Without calendar permission every pass is skipped, but the job is still enqueued again
        // below, so it runs once more on the next calendar change.
        if (CalendarPermissions.hasPermission(applicationContext)) {
            // Because of the non-short-circuit or, every step runs on each pass, whatever the
            // earlier steps report.
            if (
                updateCalendarAlarmInstances(applicationContext) or
                prioritizeCalendarAlarms(applicationContext) or
                updateSkippedAlarmDates(applicationContext) or
                manageAlarmsConnectedToActivatingCalendars(applicationContext)
            ) {
                // Only runs when at least one pass returned true, so an unchanged calendar causes
                // no widget or notification refresh.
                val widgetIntent =
                    Intent(applicationContext, AlarmClockWidgetProvider::class.java).apply {
                        action =
                            "com.dorroro.adaptativealarm.widget.ACTION_ON_CALENDAR_CHANGE"
                    }
                // The custom action string is what AlarmClockWidgetProvider receives to know the
                // update came from a calendar change.
                applicationContext.sendBroadcast(widgetIntent)

                (applicationContext as WakeMeUpApplication).updateNotificationsSuspending()
            }
        }
        // A OneTimeWorkRequest fires its content URI trigger only once, so the job enqueues itself
        // again at the end of every run to keep listening for the next change.
        scheduleCalendarUpdates(applicationContext)
        Result.success()
    }

    /**
     * Gives WorkManager the foreground notification data it asks for when this work must run in
     * the foreground, built by ForegroundInfoProvider.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo = ForegroundInfoProvider.createForegroundInfo(applicationContext)

    /*
     * For alarms with the prioritize calendar option, moves the next instance earlier
     * when a calendar event starts before the alarm time (minus the alarm's prioritize offset),
     * or back to the alarm's own time when no such event remains.
     */
    private suspend fun prioritizeCalendarAlarms(context: Context): Boolean {

        // Becomes true as soon as one instance is moved, whether earlier or back to the alarm's
        // own time; doWork uses it to decide whether to refresh the widget.
        var instanceModified = false

        val alarmRepository = AlarmDaoProvider.getAlarmRepository(context)
        val alarmInstanceDao = AlarmDaoProvider.getAlarmInstanceDao(context)

        val now = Calendar.getInstance()

        for (alarm in alarmRepository.getPrioritizableAlarms()) {
            alarm.loadAlarmCalendarsIfNecessary(context)
            val nextInstance = alarmInstanceDao.getNextInstance(alarm.id!!)
            // Instances with hasBeenOverridden set are never moved by calendar priority, and
            // alarms without a next instance have nothing to move.
            if (nextInstance == null || nextInstance.hasBeenOverridden) {
                continue
            }

            val instanceDate = AlarmCalendar2(nextInstance.alarmTime)
            val alarmTimeWasPrioritized = nextInstance.hasBeenCalendarPrioritized
            // The -1 values are sentinels that can never equal a real hour or minute, so the
            // unchanged-time check below cannot match unless the instance was already prioritized.
            var oldInstanceHour = -1
            var oldInstanceMinutes = -1
            // A prioritized instance holds an earlier time. It is reset to the alarm's own hour
            // and minute so the event window is measured from the original time. For example, an
            // 08:00 alarm moved to 07:30 is compared again against 08:00, while 07:30 is kept in
            // oldInstanceHour and oldInstanceMinutes.
            if (nextInstance.hasBeenCalendarPrioritized) {
                oldInstanceHour = instanceDate.get(Calendar.HOUR_OF_DAY)
                oldInstanceMinutes = instanceDate.get(Calendar.MINUTE)
                instanceDate[Calendar.HOUR_OF_DAY] = alarm.hour
                instanceDate[Calendar.MINUTE] = alarm.minutes
            }
            // loads the calendar events for the instance date
            val userPreferences = AlarmDaoProvider.getUserPreferences(context)
            // Events are read for the date held in instanceDate, so only events from the
            // instance's day, as CalendarEventReader chooses them with the user preferences, are
            // candidates.
            val calendarEvents =
                CalendarEventReader.readCalendarEvents(context, instanceDate, userPreferences)
            var labelOfEventWithLongestDuration = ""
            // Stays null when no event qualifies. The two -1 ids are the values stored on the
            // instance when nothing was matched.
            var finalLongestEndTime: Calendar? = null
            var finalPrioritizingCalendarEventCalendarId: Long = -1
            var finalPrioritizingCalendarEventEventId: Long = -1
            // Ignores events that:
            // - are all day,
            // - or start (minus the prioritize offset) after the alarm's scheduled time
            // - or start (minus the prioritize offset) before now
            for (event in calendarEvents) {
                if (event.allDay) {
                    continue
                }
                // The candidate time is the event start minus the alarm's prioritize offset. For
                // example, an event at 09:00 with an offset of 1 h 30 gives 07:30. That beats an
                // 08:00 alarm if 07:30 is still in the future. An event at 10:00 gives 08:30,
                // which is not before 08:00 and is ignored.
                val potentialEventEnd = event.startCalendarInCurrentTimezone()
                potentialEventEnd.add(
                    Calendar.HOUR_OF_DAY,
                    alarm.prioritizeCalendarOverTimeHour * -1
                )
                potentialEventEnd.add(
                    Calendar.MINUTE,
                    alarm.prioritizeCalendarOverTimeMinutes * -1
                )

                //End must be before next alarm, if not it is not prioritizing
                //End must be after now, if not it already passed

                //keep the earliest matching time
                if (potentialEventEnd.before(instanceDate) && now.before(potentialEventEnd)
                    && (finalLongestEndTime == null || potentialEventEnd.before(finalLongestEndTime))) {
                    // When several events qualify, the one that gives the earliest wake time wins.
                    // Its label and calendar and event ids are kept together so the toast and the
                    // stored ids refer to the same event.
                    finalLongestEndTime = potentialEventEnd
                    labelOfEventWithLongestDuration = event.label!!
                    finalPrioritizingCalendarEventCalendarId = event.calendarId.toLong()
                    finalPrioritizingCalendarEventEventId = event.eventId.toLong()
                }
            }
            // Tells the branch below to clear the prioritized flags and show the priority-removed
            // message instead of the event message.
            var weUseAlarmAsNext = false
            // No matching event but the instance was prioritized before: go back to the alarm's own time
            if (finalLongestEndTime == null && nextInstance.hasBeenCalendarPrioritized) {
                instanceDate[Calendar.HOUR_OF_DAY] = alarm.hour
                instanceDate[Calendar.MINUTE] = alarm.minutes
                // instanceDate already holds the alarm's own hour and minute here from the reset
                // above, so reverting sets the instance back to the unprioritized time.
                finalLongestEndTime = instanceDate
                weUseAlarmAsNext = true
            }
            //the prioritized time has not changed, nothing to do
            if (finalLongestEndTime != null && alarmTimeWasPrioritized && oldInstanceHour == finalLongestEndTime[Calendar.HOUR_OF_DAY] && oldInstanceMinutes == finalLongestEndTime[Calendar.MINUTE]) {
                // For example, an instance already at 07:30 that again yields 07:30 is left
                // untouched, which avoids unscheduling, rescheduling and showing a toast on every
                // calendar change.
                finalLongestEndTime = null
            }
            //final selected time
            if (finalLongestEndTime != null) {
                // Unschedule old
                AlarmStateManager.unregisterInstance(context, alarm, nextInstance)
                // The instance is unregistered first, while it still holds its old time, and only
                // then given the new one.
                nextInstance.alarmTime = finalLongestEndTime
                if (weUseAlarmAsNext) {
                    ToastNotifier.show(
                        context,
                        context.resources.getString(
                            R.string.main_snack_bar_calendar_priority_removed,
                            alarm.label
                        ),
                        Toast.LENGTH_LONG
                    )
                    // The calendar and event ids go back to the -1 sentinel so no event stays
                    // linked to an instance that is no longer prioritized.
                    nextInstance.hasBeenCalendarPrioritized = false
                    nextInstance.hasBeenCalendarPrioritizedCalendarId = -1
                    nextInstance.hasBeenCalendarPrioritizedEventId = -1
                } else {
                    ToastNotifier.show(
                        context,
                        context.resources.getString(
                            R.string.calendar_priority_change_alarm_snack_bar,
                            labelOfEventWithLongestDuration,
                            DateFormatter.formatDateTime(
                                context,
                                finalLongestEndTime
                            ),
                            alarm.label,
                            DateFormatter.formatDate(
                                finalLongestEndTime,
                                context
                            )
                        ),
                        Toast.LENGTH_LONG
                    )
                    // Storing the winning event's calendar and event ids keeps a record on the
                    // instance of which event caused the move.
                    nextInstance.hasBeenCalendarPrioritized = true
                    nextInstance.hasBeenCalendarPrioritizedCalendarId = finalPrioritizingCalendarEventCalendarId
                    nextInstance.hasBeenCalendarPrioritizedEventId = finalPrioritizingCalendarEventEventId
                }
                // The state is set to scheduled before scheduleInstance registers the instance
                // with its new time.
                nextInstance.alarmState = AlarmState.SCHEDULED_STATE
                instanceModified = true
                AlarmStateManager.scheduleInstance(context, alarm, nextInstance, true)
            }
        }

        return instanceModified
    }

    /**
     * Skips or restores alarm instances depending on calendar events.
     * If the alarm does not repeat:
     *      A fired instance that falls on a calendar event is cancelled and its date is skipped,
     *      skipped dates that no longer fall on a calendar event are scheduled again
     * If the alarm does repeat:
     *      The next instance is dismissed and skipped if it falls on a calendar event,
     *      else a skipped date that no longer falls on a calendar event is removed and the next instance recreated
     */
    private suspend fun updateCalendarAlarmInstances(context: Context): Boolean {


        // Set whenever any instance is skipped, cancelled, rescheduled or recreated for any alarm;
        // a single change makes doWork refresh the widget.
        var needForAlarmUpdate = false
        val alarmRepository = AlarmDaoProvider.getAlarmRepository(context)
        val alarmInstanceDao = AlarmDaoProvider.getAlarmInstanceDao(context)
        val skippedAlarmInstanceDateDao = AlarmDaoProvider.getSkippedAlarmInstanceDateDao(context)

        for (alarm in alarmRepository.getAlarmsWithCalendars()) {
            alarm.loadAlarmCalendarsIfNecessary(context)
            val alarmId = alarm.id!!
            // One-time alarms can have several stored instances, so each one is checked. A
            // repeating alarm only has its next instance checked.
            if (alarm.doNotRepeat) {
                var skippedInstance = false
                for (alarmInstance in alarmInstanceDao.getInstancesOfAlarm(alarmId)) {
                    // isEventAtTime returns a nullable Boolean, and == true treats null as no
                    // event. The restore loop below uses != true, so a null result there counts as
                    // free and the date is scheduled again.
                    if (alarmInstance.alarmState.matches(AlarmState.FIRED_STATE)
                        && CalendarEventReader.isEventAtTime(
                            context,
                            alarm,
                            alarmInstance.alarmTime
                        ) == true
                    ) {
                        needForAlarmUpdate = true
                        // The flag is false only when the cancelled instance was
                        // CREATED_BUT_NOT_SCHEDULED. It is both passed to cancelInstances and used
                        // to decide whether the earliest fired instance is rescheduled below.
                        skippedInstance = AlarmState.CREATED_BUT_NOT_SCHEDULED != alarmInstance.alarmState
                        alarmInstanceDao.cancelInstances(context, alarm, skippedInstance, alarmInstance)
                        alarm.createASkippedDate(
                            context,
                            SkippedAlarmInstanceDate(
                                alarmInstance.alarmTime,
                                SkippedAlarmInstanceDate.WhySkipped.CALENDAR,
                                alarmInstance.alarmId
                            )
                        )
                        ToastNotifier.show(
                            context,
                            context.resources.getString(
                                R.string.calendar_skip_alarm_snack_bar,
                                alarm.label,
                                DateFormatter.formatDateTime(
                                    context,
                                    alarmInstance.alarmTime
                                )
                            ),
                            Toast.LENGTH_LONG
                        )
                        // Stops after the first fired instance found on an event, so at most one
                        // instance per one-time alarm is skipped in each run.
                        break
                    }
                }
                // Schedule again the calendar skipped dates that no longer fall on an event
                val skippedAlarmInstanceDates =
                    skippedAlarmInstanceDateDao.getSkippedDates(
                        alarmId,
                        SkippedAlarmInstanceDate.WhySkipped.CALENDAR.code
                    )
                for (skippedAlarmInstanceDate in skippedAlarmInstanceDates) {
                    // Dates for which isDateSkipped reports true are left as they are and are not
                    // restored by this loop.
                    if (skippedAlarmInstanceDateDao.isDateSkipped(skippedAlarmInstanceDate, alarm)) {
                        continue
                    }
                    if (CalendarEventReader.isEventAtTime(
                            context,
                            alarm,
                            skippedAlarmInstanceDate.skippedAlarmTime
                        ) != true
                    ) {
                        needForAlarmUpdate = true
                        // Forces the reschedule block below to run, so the earliest fired instance
                        // is the one put back in the scheduled state after a restore.
                        skippedInstance = true
                        AlarmInstanceUtils.scheduleAlarmAtTime(
                            context,
                            alarm,
                            skippedAlarmInstanceDate.skippedAlarmTime, true
                        )
                        // The restored instance is stored as CREATED_BUT_NOT_SCHEDULED, and its
                        // skipped date is deleted right after so it cannot be restored twice.
                        val futureInstance = alarm.createInstanceFromAlarmParameters(skippedAlarmInstanceDate.skippedAlarmTime)
                        futureInstance.alarmState = AlarmState.CREATED_BUT_NOT_SCHEDULED
                        alarmInstanceDao.insertInstance(futureInstance)
                        skippedAlarmInstanceDateDao.deleteSkippedDate(skippedAlarmInstanceDate)
                        ToastNotifier.show(
                            context, context.resources.getString(
                                R.string.main_snack_bar_alarm_skip_removed,
                                alarm.label,
                                DateFormatter.formatDateTime(
                                    context,
                                    futureInstance.alarmTime
                                )
                            ),
                            Toast.LENGTH_LONG
                        )
                    }
                }
                // For example, with fired instances on Monday 07:00 and Wednesday 07:00, both are
                // first set to CREATED_BUT_NOT_SCHEDULED. Monday is then promoted to
                // SCHEDULED_STATE, and all instances are saved in one call before only Monday is
                // registered.
                if (skippedInstance) {
                    // Only the earliest fired instance gets scheduled again
                    var latestCreatedAlarmInstance: AlarmInstance? = null
                    val alarmInstances = alarmInstanceDao.getInstancesOfAlarm(alarmId)
                    for (instance in alarmInstances) {
                        if (instance.alarmState.matches(AlarmState.FIRED_STATE)) {
                            instance.alarmState = AlarmState.CREATED_BUT_NOT_SCHEDULED
                            if (latestCreatedAlarmInstance == null
                                || latestCreatedAlarmInstance.alarmTime
                                    .after(instance.alarmTime)
                            ) {
                                latestCreatedAlarmInstance = instance
                            }
                        }
                    }
                    latestCreatedAlarmInstance?.alarmState = AlarmState.SCHEDULED_STATE
                    alarmInstanceDao.saveInstances(*alarmInstances.toTypedArray())
                    if (latestCreatedAlarmInstance != null)
                        AlarmStateManager.scheduleInstance(
                            context,
                            alarm,
                            latestCreatedAlarmInstance,
                            true
                        )
                }
            } else {
                // For repeating alarms only the single next instance is checked against the
                // calendar.
                val nextInstance = alarmInstanceDao.getNextInstance(alarmId)
                if (nextInstance != null && CalendarEventReader.isEventAtTime(
                        context,
                        alarm,
                        nextInstance.alarmTime
                    ) == true
                ) {
                    // SKIP
                    needForAlarmUpdate = true
                    // The false argument is passed as it stands to dismissAlarm. The date is then
                    // recorded as a CALENDAR skip, which later runs can restore once the event is
                    // gone.
                    FireAlarmService.dismissAlarm(context, nextInstance, false)//cancel
                    alarm.createASkippedDate(
                        context, SkippedAlarmInstanceDate(
                            nextInstance.alarmTime, SkippedAlarmInstanceDate.WhySkipped.CALENDAR,
                            alarm.id
                        )
                    )
                    ToastNotifier.show(
                        context, context.resources.getString(
                            R.string.calendar_skip_alarm_snack_bar,
                            alarm.label,
                            DateFormatter.formatDateTime(
                                context,
                                nextInstance.alarmTime
                            )
                        ),
                        Toast.LENGTH_LONG
                    )
                } else {

                    // NO SKIP: remove the first calendar skipped date that no longer falls on an event
                    var hasDeletedASkippingDate = false
                    // Runs both when no next instance exists and when it does not fall on an
                    // event. The loop stops at the first date that is free again, so at most one
                    // skipped date is removed per run.
                    val canceledDates =
                        skippedAlarmInstanceDateDao.getSkippedDates(
                            alarmId,
                            SkippedAlarmInstanceDate.WhySkipped.CALENDAR.code
                        )
                    for (skippedAlarmInstanceDate in canceledDates) {
                        if (skippedAlarmInstanceDateDao.isDateSkipped(
                                skippedAlarmInstanceDate,
                                alarm
                            )
                        ) {
                            continue
                        }
                        if (CalendarEventReader.isEventAtTime(
                                context,
                                alarm,
                                skippedAlarmInstanceDate.skippedAlarmTime
                            ) != true
                        ) {
                            hasDeletedASkippingDate = true
                            skippedAlarmInstanceDateDao.deleteSkippedDate(skippedAlarmInstanceDate)
                            break
                        }
                    }

                    // If nextInstance is null, a matching skipped date is still deleted, but no
                    // instance is recreated and no change is reported.
                    if (hasDeletedASkippingDate && nextInstance != null) {
                        alarmInstanceDao.cancelInstances(context, alarm, true, nextInstance)
                        // The old next instance is cancelled before a new one is created.
                        // createAndScheduleInstance can now pick the date that was just freed, and
                        // the !! below requires it to return an instance here.
                        val futureInstance = AlarmInstanceUtils.createAndScheduleInstance(
                            context, alarm, true
                        )
                        ToastNotifier.show(
                            context, context.resources.getString(
                                R.string.main_snack_bar_alarm_skip_removed,
                                alarm.label,
                                DateFormatter.formatDateTime(
                                    context,
                                    futureInstance!!.alarmTime
                                )
                            ),
                            Toast.LENGTH_LONG
                        )
                        needForAlarmUpdate = true
                    }
                }

            }
        }
        return needForAlarmUpdate
    }

    /**
     * Reschedules every enabled alarm and removes the skipped dates whose calendar event no longer exists.
     * @param context
     * @return true if an instance was created
     */
    private suspend fun updateSkippedAlarmDates(context: Context): Boolean {
        var needForUpdate = false
        val alarmRepository = AlarmDaoProvider.getAlarmRepository(context)
        val skippedAlarmInstanceDateDao = AlarmDaoProvider.getSkippedAlarmInstanceDateDao(context)
        // Passed as the third argument to createAndScheduleInstance for every enabled alarm; the
        // fourth argument stays false.
        val forceGoOff = true
        // All four flags are true, so every kind of enabled alarm is covered: repeating, one-time,
        // weekly and day-of-week alarms.
        val allEnabledAlarms = alarmRepository.getEnabledAlarms(
            repeating = true,
            oneTime = true,
            weekly = true,
            daysOfTheWeek = true
        )
        for (alarm in allEnabledAlarms) {
            // A non-null result counts as a change even when the created instance has the same
            // time as before.
            if (AlarmInstanceUtils.createAndScheduleInstance(context, alarm, forceGoOff, false) != null) needForUpdate = true
            // Remove skipped dates whose calendar event does not exist anymore
            for (skippedAlarmInstanceDate in alarm.skippedAlarmInstanceDateList) {
                val skippedCalendarId = skippedAlarmInstanceDate.skippedCalendarId
                val skippedEventId = skippedAlarmInstanceDate.skippedEventId
                // A skipped date is removed only when it holds both a calendar id and an event id
                // and getEvent finds no such event. Dates without ids are always kept.
                if (skippedCalendarId != null && skippedEventId != null && CalendarEventReader.getEvent(
                        context,
                        skippedCalendarId,
                        skippedEventId,
                        null
                    ) == null
                ) {
                    skippedAlarmInstanceDateDao.deleteSkippedDate(skippedAlarmInstanceDate)
                }
            }
        }
        return needForUpdate
    }

    /*
     * When the activating calendar feature is set.
     * We go through all the relevant alarms that might have a next instance that would depend
     * on being near an event the user set in her calendar
     */
    private suspend fun manageAlarmsConnectedToActivatingCalendars(context: Context): Boolean {

        Logger.info(
            "cc:CalJobSrv",
            "manageAlarmsConnectedToActivatingCalendars"
        )
        // Set only when the old and recomputed next-instance times differ. The alarm itself is
        // still written back for every alarm checked.
        var hasModifiedAnInstance = false
        val alarmRepository = AlarmDaoProvider.getAlarmRepository(context)
        val alarmInstanceDao = AlarmDaoProvider.getAlarmInstanceDao(context)
        for (alarm in alarmRepository.getAlarmsConnectedToActivatingCalendars()) {
            alarm.loadAlarmCalendarsIfNecessary(context)
            Logger.info(
                "cc:CalJobSrv",
                "manageAlarmsConnectedToActivatingCalendars : " + alarm.label
            )
            // The repository may return alarms for which hasActivatingCalendar is false; these are
            // skipped before any instance is touched.
            if (!alarm.hasActivatingCalendar()) continue

            Logger.info(
                "cc:CalJobSrv",
                "manageAlarmsConnectedToActivatingCalendars : " + alarm.hasActivatingCalendar()
            )
            val alarmId = alarm.id!!
            val oldNextInstance = alarmInstanceDao.getNextInstance(alarmId)
            // The next instance is recomputed with forced scheduling so the current calendar
            // events decide whether and when it goes off.
            val potentialNextInstance =
                AlarmInstanceUtils.createAndScheduleInstance(
                    context,
                    alarm,
                    forceScheduling = true
                )
            Logger.info(
                "cc:CalJobSrv",
                "manageAlarmsConnectedToActivatingCalendars : nextInstance=" + (if (oldNextInstance != null) DateFormatter.formatDateTime(
                    context,
                    oldNextInstance.alarmTime
                ) else null)
            )
            Logger.info(
                "cc:CalJobSrv",
                "manageAlarmsConnectedToActivatingCalendars : potentialInstance=" + if (potentialNextInstance != null) DateFormatter.formatDateTime(
                    context,
                    potentialNextInstance.alarmTime
                ) else null
            )
            // Times are compared as epoch millis. Two nulls count as equal, and a null against a
            // real time counts as a change. For example, an old instance at 07:00 and a new one at
            // 06:30 cause the old one to be cancelled and the new one to be scheduled.
            val potentialNextInstanceTime =
                potentialNextInstance?.alarmTime?.timeInMillis
            val nextInstanceTime =
                oldNextInstance?.alarmTime?.timeInMillis
            // if the time needs modification
            if (potentialNextInstanceTime != nextInstanceTime) {
                hasModifiedAnInstance = true
                // The old instance is cancelled before the new one is registered, so both are
                // never registered at the same time by this branch.
                if (oldNextInstance != null) {
                    Logger.info(
                        "cc:CalJobSrv",
                        "manageAlarmsConnectedToActivatingCalendars : unregistering nextInstance"
                    )
                    alarmInstanceDao.cancelInstances(context, alarm, true, oldNextInstance)
                }
                if (potentialNextInstance != null) {
                    Logger.info(
                        "cc:CalJobSrv",
                        "manageAlarmsConnectedToActivatingCalendars : registering potentialInstance"
                    )
                    AlarmStateManager.scheduleInstance(
                        context,
                        alarm,
                        potentialNextInstance,
                        true
                    )
                }
            } else {
                Logger.info(
                    "cc:CalJobSrv",
                    "manageAlarmsConnectedToActivatingCalendars : time are the same. Doing nothing"
                )
            }
            //update the alarm
            alarmRepository.setNextInstance(alarm, potentialNextInstance)
            alarmRepository.updateAlarm(alarm)
        }
        return hasModifiedAnInstance
    }

    companion object {
        /**
         * Each call builds a new one-time request and replaces any pending request under the same
         * unique name, so only one calendar trigger is queued at a time.
         */
        fun scheduleCalendarUpdates(context: Context) {
            Logger.debug("cc:CalJobSrv", "scheduling calendar updates N and more")
            // The content URI trigger with descendants set to true fires on changes anywhere under
            // CalendarContract.CONTENT_URI, which includes events and calendars.
            val workRequestBuilder = OneTimeWorkRequest.Builder(CalendarUpdaterWork::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .addContentUriTrigger(CalendarContract.CONTENT_URI, true)
                        .build()
                )
            val work = workRequestBuilder.build()
            WorkManager.getInstance(context).enqueueUniqueWork(
                "wakemeup_calendar_job",
                ExistingWorkPolicy.REPLACE,
                work
            )
        }
    }
}
