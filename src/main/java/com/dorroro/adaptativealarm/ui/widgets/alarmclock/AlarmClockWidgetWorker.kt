/*
 * Refreshes the app's home-screen widgets in the background from the next scheduled alarm. doWork
 * looks up the next alarm instance and its alarm. It then feeds them first to the alarm clock
 * widgets and then to the next-alarm widgets. Each refresh writes values into every widget's
 * Glance preferences state, and only afterwards asks Glance to re-render that widget family, so
 * rendering reads the fresh values. On an exception, a family's state is rewritten as if there
 * were no alarm, and the exception reaches doWork, which asks WorkManager to retry up to a bound.
 */
package com.dorroro.adaptativealarm.ui.widgets.alarmclock

import android.content.Context
import android.net.Uri
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.appwidget.updateAll
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.Background
import com.dorroro.adaptativealarm.model.WeatherPictureTheme
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.ui.widgets.nextalarm.WakeMeUpNextAlarmStateDefinition
import com.dorroro.adaptativealarm.ui.widgets.nextalarm.WakeMeUpNextAlarmWidgetProvider
import com.dorroro.adaptativealarm.weather.WeatherDayForecast
import com.dorroro.adaptativealarm.weather.WeatherHourlyForecast
import repository.AlarmRepository
import states.AlarmState
import calendar.CalendarEventReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import utils.AlarmDaoProvider
import utils.ForegroundInfoProvider
import utils.StringUtils
import logging.Logger
import forecast.ForecastProvider
import java.util.Calendar

/**
 * Runs as a coroutine worker so the suspend Glance and storage calls can be awaited directly.
 * WorkManager builds the instances, so the constructor keeps the (Context, WorkerParameters)
 * shape.
 */
class AlarmClockWidgetWorker(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    companion object {

        /**
         * Doubles as the unique work name in enqueue, so every enqueue from anywhere in the app
         * targets the same single unit of work.
         */
        private val TAG: String = AlarmClockWidgetWorker::class.java.simpleName

        /**
         * Schedules one refresh. Because the work is unique by TAG with REPLACE, a burst of calls
         * collapses: a pending or running refresh is cancelled and replaced by the newest, so the
         * widgets end up reflecting the latest call instead of queueing repeated runs.
         */
        fun enqueue(context: Context) {
            val workManager = WorkManager.getInstance(context)

            val request: OneTimeWorkRequest = OneTimeWorkRequest.Builder(AlarmClockWidgetWorker::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .build()

            workManager.enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, request)
            Logger.log("cc:ACWW", "Enqueued request AlarmClockWidgetWorker")
        }
    }

    /**
     * Writes the alarm-clock widget fields derived from the alarm. The time is computed once,
     * outside the loop. -1 marks a missing alarm or a missing set time, and the icon type also
     * falls back to -1 when alarm is null.
     */
    private suspend fun pushAlarmTimes(glanceIds: List<GlanceId>, alarm: Alarm?) {
        // Copy the next alarm time into Glance widget state
        val nextAlarmTimeMillis = alarm?.calendarSetToDefinedTime?.timeInMillis
                ?: -1L

        for (glanceId in glanceIds) {
            // Maps the Glance id back to the platform app widget id so the stored state records
            // which widget it belongs to.
            val appWidgetId = GlanceAppWidgetManager(applicationContext).getAppWidgetId(glanceId)
            updateAppWidgetState(
                    applicationContext,
                    PreferencesGlanceStateDefinition,
                    glanceId
            ) { prefs ->
                Logger.log("cc:ACWW", "UGLANCE Updating for appWidgetId=$appWidgetId")
                // The lambda must return the new Preferences. Building a mutable copy and
                // returning it through apply leaves every key not set here as it was.
                prefs.toMutablePreferences().apply {
                    this[AlarmClockWidgetProvider.widgetIdKey] = appWidgetId
                    this[AlarmClockWidgetProvider.showNextAlarmDataKey] = AlarmDaoProvider.hasId(alarm?.id)
                    this[AlarmClockWidgetProvider.alarmIconTypeKey] =
                            alarm?.let { StringUtils.alarmIconType(it).code }
                                    ?: -1
                    this[AlarmClockWidgetProvider.nextAlarmTimeMillisKey] =
                            nextAlarmTimeMillis
                }
            }
        }
    }

    /**
     * Reads calendar events for forDate once and stores the resulting JSON text under
     * preferencesKey in every widget. The same helper therefore fills both the alarm-day slot and
     * the today slot, depending on the key passed. A null date stores an empty string and skips
     * the calendar read.
     */
    private suspend fun pushEventsJson(
            glanceIds: List<GlanceId>,
            forDate: Calendar?,
            preferencesKey: Preferences.Key<String>
    ) {
        val json = if (forDate == null) {
            ""
        } else {
            val userPreferences = AlarmDaoProvider.getUserPreferences(applicationContext)
            CalendarEventReader.readEvents(applicationContext, forDate, userPreferences)
                    .toJSON().toString()
        }
        Logger.log("cc:ACWW", "JSON: $json")

        for (glanceId in glanceIds) {
            updateAppWidgetState(
                    applicationContext,
                    PreferencesGlanceStateDefinition,
                    glanceId
            ) { prefs ->
                prefs.toMutablePreferences()
                        .apply {
                            this[preferencesKey] = json
                        }
            }
        }
    }

    /**
     * Fetches three forecasts before touching any widget: the alarm's day, the alarm's hour and
     * today. With a null alarm, the two alarm-based lookups receive a null Calendar. Each forecast
     * is stored as JSON text, because Preferences hold only simple types such as strings.
     */
    private suspend fun pushForecasts(
            glanceIds: List<GlanceId>,
            alarm: Alarm?
    ) {
        val preferences = AlarmDaoProvider.getUserPreferences(applicationContext)

        val weatherDayForecastNullable: WeatherDayForecast =
                ForecastProvider.dayForecast(preferences, alarm?.calendarSetToDefinedTime)
        val weatherHourlyForecastNullable: WeatherHourlyForecast =
                ForecastProvider.hourlyForecast(preferences, alarm?.calendarSetToDefinedTime)
        // Uses the current moment, independent of the alarm, so this slot is filled even when
        // there is no alarm.
        val weatherDailyForecastToday =
                ForecastProvider.dayForecast(preferences, Calendar.getInstance())

        for (glanceId in glanceIds) {
            updateAppWidgetState(
                    applicationContext,
                    PreferencesGlanceStateDefinition,
                    glanceId
            ) { prefs ->
                prefs.toMutablePreferences()
                        .apply {
                            this[AlarmClockWidgetProvider.weatherOnAlarmDayKey] =
                                    Json.encodeToString(
                                            WeatherDayForecast.serializer(),
                                            weatherDayForecastNullable
                                    )

                            this[AlarmClockWidgetProvider.weatherOnAlarmTimeKey] =
                                    Json.encodeToString(
                                            WeatherHourlyForecast.serializer(),
                                            weatherHourlyForecastNullable
                                    )

                            this[AlarmClockWidgetProvider.weatherDailyForecastTodayKey] =
                                    Json.encodeToString(
                                            WeatherDayForecast.serializer(),
                                            weatherDailyForecastToday
                                    )
                        }
            }
        }
    }

    /**
     * Refreshes the alarm clock widget family. All state writes finish before updateAll, so the
     * re-render sees alarm times, forecasts and both event lists together. When no such widget is
     * placed, nothing is fetched or written.
     */
    private suspend fun updateAllWidgets(
            widgetStateManager: GlanceAppWidgetManager,
            alarm: Alarm?
    ) {
        // Returns only widgets whose Glance class is AlarmClockStateDefinition, which keeps this
        // family separate from the next-alarm family handled later.
        val glanceIds: List<GlanceId> = widgetStateManager
                .getGlanceIds(AlarmClockStateDefinition::class.java)

        Logger.log("cc:ACWW", "Trying to update AlarmClockWidgets for ${glanceIds.size} widgets")
        if (glanceIds.isNotEmpty()) {
            try {
                pushAlarmTimes(glanceIds, alarm)
                pushForecasts(glanceIds, alarm)
                // Events for the alarm's date go to calendarEventsKey. With no alarm, the date is
                // null and the key gets an empty string.
                pushEventsJson(glanceIds, alarm?.calendarSetToDefinedTime,
                        AlarmClockWidgetProvider.calendarEventsKey)
                pushEventsJson(glanceIds, Calendar.getInstance(),
                        AlarmClockWidgetProvider.calendarEventsTodayKey)
                AlarmClockStateDefinition().updateAll(applicationContext)
            } catch (e: Exception) {
                Logger.log("cc:ACWW", "Failure work updateAlarmClockWidgets")
                // Rewrites the times and forecasts as for no alarm before rethrowing, so the
                // stored state does not keep the previous alarm's values while doWork decides
                // whether to retry.
                pushAlarmTimes(glanceIds, null)
                pushForecasts(glanceIds, null)
                throw e // Rethrow the exception
            }
        }
    }

    /**
     * Writes the complete next-alarm widget state for each widget. Every key gets a value even
     * when alarm or nextAlarmInstance is null, using fixed fallbacks such as an empty label, white
     * tints, Background.NOT_SET, gradient 0, time -1 and state CREATED_BUT_NOT_SCHEDULED. A widget
     * therefore never keeps fields from an earlier alarm once the alarm goes away.
     */
    private suspend fun updateWidgetStates(
            glanceIds: List<GlanceId>,
            alarm: Alarm?,
            nextAlarmInstance: AlarmInstance?,
            hasNextInstance: Boolean,
            hasPreviousInstance: Boolean,
            pictureUri: String?,
    ) {
        // Read once and reused for every widget's weather picture theme.
        val preferences = AlarmDaoProvider.getUserPreferences(applicationContext)

        for (glanceId in glanceIds) {
            val widgetStateSource = GlanceAppWidgetManager(applicationContext)
            val widgetId = widgetStateSource.getAppWidgetId(glanceId)
            updateAppWidgetState(
                    applicationContext,
                    PreferencesGlanceStateDefinition,
                    glanceId
            ) { prefs ->
                prefs.toMutablePreferences().apply {
                    this[WakeMeUpNextAlarmWidgetProvider.widgetIdKey] = widgetId
                    this[WakeMeUpNextAlarmWidgetProvider.alarmIdKey] =
                            AlarmDaoProvider.idOrMinusOne(alarm?.id)
                    this[WakeMeUpNextAlarmWidgetProvider.triggerModeCodeKey] =
                            alarm?.triggerMode?.code ?: -1
                    this[WakeMeUpNextAlarmWidgetProvider.alarmInstanceIdKey] =
                            AlarmDaoProvider.idOrMinusOne(nextAlarmInstance?.id)
                    this[WakeMeUpNextAlarmWidgetProvider.hasAlarmKey] = alarm != null
                    this[WakeMeUpNextAlarmWidgetProvider.hasNextAlarmKey] = hasNextInstance
                    this[WakeMeUpNextAlarmWidgetProvider.hasPreviousAlarmKey] = hasPreviousInstance
                    this[WakeMeUpNextAlarmWidgetProvider.alarmLabelKey] =
                            alarm?.label ?: ""
                    this[WakeMeUpNextAlarmWidgetProvider.alarmTintKey] =
                            alarm?.tintColor ?: Color.White.toArgb()
                    this[WakeMeUpNextAlarmWidgetProvider.alarmTextTintKey] =
                            alarm?.tintTextColor ?: Color.White.toArgb()
                    this[WakeMeUpNextAlarmWidgetProvider.backgroundTypeKey] =
                            alarm?.backgroundType?.code ?: Background.NOT_SET.code
                    this[WakeMeUpNextAlarmWidgetProvider.pictureUriKey] =
                            pictureUri ?: ""
                    this[WakeMeUpNextAlarmWidgetProvider.gradientKey] =
                            alarm?.gradient ?: 0
                    this[WakeMeUpNextAlarmWidgetProvider.smartWakeUpKey] =
                            alarm?.smartWakeUp ?: false
                    this[WakeMeUpNextAlarmWidgetProvider.hasBeenOverridenKey] =
                            alarm?.hasBeenOverriden ?: false
                    this[WakeMeUpNextAlarmWidgetProvider.isWhiteThemeKey] =
                            alarm?.let { StringUtils.isWhiteTheme(it) } ?: false
                    // Epoch milliseconds of the alarm's set time, or -1 when either the alarm or
                    // its calendar is missing; this is the same marker pushAlarmTimes uses.
                    this[WakeMeUpNextAlarmWidgetProvider.alarmTimeKey] =
                            alarm?.calendarSetToDefinedTime?.timeInMillis ?: -1L
                    this[WakeMeUpNextAlarmWidgetProvider.alarmDateKey] = if (alarm == null) ""
                    else StringUtils.getAlarmDateText(
                            applicationContext,
                            applicationContext.resources,
                            alarm
                                         )
                    this[WakeMeUpNextAlarmWidgetProvider.weatherPictureThemeKey] =
                            if (alarm == null) WeatherPictureTheme.NA.id
                            else StringUtils.getWeatherPictureTheme(
                                    alarm = alarm,
                                    preferences = preferences,
                                                       ).id
                    this[WakeMeUpNextAlarmWidgetProvider.alarmStateKey] =
                            nextAlarmInstance?.alarmState?.code
                                    ?: AlarmState.CREATED_BUT_NOT_SCHEDULED.code
                }
            }
        }

        // A single updateAll after the loop re-renders the next-alarm widgets once, after all of
        // them hold their new state.
        WakeMeUpNextAlarmStateDefinition().updateAll(
                applicationContext
                               )

    }

    /**
     * Refreshes the next-alarm widget family. It first works out the navigation flags and the
     * background picture, then prepares the background, then writes state through
     * updateWidgetStates. Any exception in these steps blanks the widgets and is rethrown.
     */
    private suspend fun updateNextAlarmWidgets(
            widgetStateManager: GlanceAppWidgetManager,
            alarm: Alarm?,
            nextAlarmInstance: AlarmInstance?,
    ) {
        val glanceIds: List<GlanceId> = widgetStateManager
                .getGlanceIds(WakeMeUpNextAlarmStateDefinition::class.java)

        Logger.log("cc:ACWW", "Trying to update NextAlarmWidgets for ${glanceIds.size} widgets")
        if (glanceIds.isNotEmpty()) {
            val preferences = AlarmDaoProvider.getUserPreferences(applicationContext)

            try {
                // A previous instance is looked up from the instance alone, while a next one needs
                // both the instance and its alarm. Each flag is false when its inputs are missing.
                val hasPreviousInstance = if (nextAlarmInstance == null) {
                    false
                } else {
                    StringUtils.hasPreviousInstance(applicationContext, nextAlarmInstance)
                }

                val hasNextInstance = if (nextAlarmInstance == null || alarm == null) {
                    false
                } else {
                    StringUtils.hasNextInstance(applicationContext, currentInstance = nextAlarmInstance, alarm = alarm)
                }

                // Has three outcomes: null when there is no alarm, an empty string when the alarm
                // yields no picture, and otherwise the URI text. Only the null case skips
                // prepareBackground below, and updateWidgetStates stores both null and empty as an
                // empty string.
                val pictureUri = if (alarm != null) {
                    StringUtils.getPictureUri(
                            applicationContext,
                            alarm,
                            true,
                            false,
                            preferences
                                 )?.toString() ?: ""
                } else {
                    null
                }

                // Called before the state write and the re-render that updateWidgetStates
                // performs.
                if (pictureUri != null && alarm != null) {
                    WakeMeUpNextAlarmStateDefinition.prepareBackground(
                            applicationContext,
                            alarm.backgroundType,
                            Uri.parse(pictureUri)
                                                                     )
                }

                updateWidgetStates(
                        glanceIds,
                        alarm,
                        nextAlarmInstance,
                        hasNextInstance,
                        hasPreviousInstance,
                        pictureUri
                                  )
            } catch (e: Exception) {
                Logger.log("cc:ACWW", "Failure work")
                // Writes a blank state with no alarm, no instance, no navigation and no picture.
                // The rethrow then lets doWork apply its retry rule.
                updateWidgetStates(
                        glanceIds,
                        null,
                        null,
                        false,
                        false,
                        null
                                  )
                throw e
            }
        }
    }

    /**
     * WorkManager calls this for expedited work when it has to run it as a foreground service, as
     * on Android versions before 12. The notification details come from ForegroundInfoProvider.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return ForegroundInfoProvider.createForegroundInfo(applicationContext)
    }

    /**
     * Runs the whole refresh on the IO dispatcher, because it reads stored alarms, calendar events
     * and forecasts. The alarm clock widgets are updated before the next-alarm widgets, so an
     * exception in the first family leaves the second untouched for that run.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        Logger.log("cc:ACWW", "Started work AlarmClockWidgetWorker")
        val widgetStateManager: GlanceAppWidgetManager = GlanceAppWidgetManager(applicationContext)

        return@withContext try {
            val alarmRepository: AlarmRepository = AlarmDaoProvider.getAlarmRepository(applicationContext)
            val nextAlarmInstance: AlarmInstance? = AlarmStateManager.getNextAlarmInstance(applicationContext)
            // With no next instance there is no alarm either, and both widget families then
            // receive their no-alarm state. The four false arguments are passed to the repository
            // unchanged.
            val alarm: Alarm? = nextAlarmInstance?.let {
                alarmRepository.getAlarmById(
                        AlarmDaoProvider.idOrMinusOne(it.alarmId),
                        false,
                        false,
                        false,
                        false
                                        )
            }

            // First update the alarm clock widgets.
            Logger.log("cc:ACWW", "Updating AlarmClockWidgets")
            updateAllWidgets(widgetStateManager, alarm)

            Logger.log("cc:ACWW", "Updating NextAlarmWidgets")

            updateNextAlarmWidgets(widgetStateManager, alarm, nextAlarmInstance)

            Logger.log("cc:ACWW", "Success work AlarmClockWidgetWorker")
            Result.success() // Indicate success
        } catch (e: Exception) {
            Logger.log("cc:ACWW", "Failure work AlarmClockWidgetWorker")
            // runAttemptCount starts at 0, so runs 0 through 9 ask for a retry, and the eleventh
            // run, with a count of 10, reports failure. A later enqueue creates a new request
            // whose count starts again at 0.
            if (runAttemptCount < 10) {
                Result.retry() // Retry if the maximum retry count hasn't been reached
            } else {
                Result.failure() // Indicate failure
            }
        }
    }

}
