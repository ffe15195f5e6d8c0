/*
 * Handles Locale/Tasker plug-in "fire setting" broadcasts and runs the alarm, night-mode or
 * stopwatch action named by the event type in the plug-in bundle. onReceive first checks the
 * action and reads the event type, both synchronously. It then passes one suspending block to
 * AsyncReceiverHelper.runAsync, and a premium check inside that block gates every event type. A
 * when over EventType dispatches to per-event code, and most branches first ask BundleCodec
 * whether the bundle is valid. parseHour and parseMinutes serve CREATE_ALARM and CHANGE_NEXT,
 * matchesAlarmId selects alarms for SNOOZE_DISMISS and ENABLE_DISABLE, and handleFireSetting is
 * reached only from POPULATE_VARIABLES.
 */
package com.dorroro.adaptativealarm.tasker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.NightModeActivity
import com.dorroro.adaptativealarm.PreferencesHelper
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.DefaultPreferencesAlarmType
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.services.FireAlarmService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import plugin.AlarmIntents
import plugin.BundleCodec
import plugin.BundleCodec.EventType
import receivers.AsyncReceiverHelper
import helpers.AlarmActionQueue
import settings.SettingsRepository
import utils.AlarmDaoProvider
import java.util.Calendar
import java.util.Locale

/**
 * Receives the Tasker / Locale "fire setting" broadcasts and performs the requested action
 * (alarm creation, snooze/dismiss, enable/disable, stopwatch control, ...).
 */
class WakeMeUpTaskerFireReceiver : BroadcastReceiver() {

    /**
     * Lives in the companion so it can be called without a receiver instance. The callers add
     * their own singleId == -2L test, so selecting everything with -2 happens outside this
     * function; here -2 is treated like any other single id.
     */
    companion object {
        /**
         * When no single id is given (-1), the alarm matches if its id is in [multipleIds];
         * otherwise it matches only the single id.
         */
        fun matchesAlarmId(databaseId: Long, singleId: Long, multipleIds: List<String>): Boolean {
            // The list holds the raw pieces of a comma split; each piece is trimmed before the
            // comparison, so "3, 4" matches 4. An empty string splits to [""], which matches no id.
            return if (singleId == -1L) multipleIds.any { it.trim() == databaseId.toString() } else databaseId == singleId
        }
    }

    /**
     * Parse an hour string from the bundle, applying AM/PM adjustment.
     * Returns -1 if the hour or minutes key is missing or the hour is unparsable.
     */
    private fun parseHour(localeCaseBundle: Bundle): Int {
        // -1 is the "no usable hour" value that CREATE_ALARM and CHANGE_NEXT test for. It survives
        // a missing key, a failed parse and the AM/PM step.
        var hour = -1
        // Both keys are required even though only the hour is read, so an hour given without
        // minutes yields -1.
        if (localeCaseBundle.containsKey("com.dorroro.adaptativealarm.extra.INT_TIME_MINUTES")
            && localeCaseBundle.containsKey("com.dorroro.adaptativealarm.extra.INT_TIME_HOUR")
        ) {
            // The hour is read as a string. Bundle.getString returns the default "-1" when the key
            // maps to null or to a value of another type, and that default then parses to -1.
            val tempHour = localeCaseBundle.getString("com.dorroro.adaptativealarm.extra.INT_TIME_HOUR", "-1")
            try {
                // Any integer is accepted here; this method does not check the 0..23 range.
                hour = Integer.parseInt(tempHour)
            } catch (t: Throwable) {
                // A parse failure, such as a non-numeric hour, leaves hour at -1 and only logs.
                Logger.e(
                    "cc:WMUTaskrFireRcv",
                    "Error while converting int $tempHour"
                )
            }

            val tempAmPm = localeCaseBundle.getString("com.dorroro.adaptativealarm.extra.INT_TIME_AMPM", "")
            // Only hours 0 to 11 are shifted, so a PM hour already written in 24-hour form stays
            // as given, and -1 is never turned into 11.
            if (hour in 0..11 && !TextUtils.isEmpty(tempAmPm)) {
                // Worked example: hour "7" with "PM" or "pm" gives 19. Hour "12" with "pm" stays
                // 12 because it is outside 0..11, and "am" or any other text leaves the hour
                // unchanged.
                if ("pm" == tempAmPm.lowercase(Locale.getDefault())) {
                    hour += 12
                }
            }
        }
        return hour
    }

    /**
     * Parse a minutes string from the bundle.
     * Returns -1 if the minutes key is missing or unparsable.
     */
    private fun parseMinutes(localeCaseBundle: Bundle): Int {
        // Unlike parseHour, only the minutes key is needed, so CREATE_ALARM can receive minutes
        // alone and treat them as a delay.
        var minutes = -1
        if (localeCaseBundle.containsKey("com.dorroro.adaptativealarm.extra.INT_TIME_MINUTES")) {
            // As with the hour, the value is read as a string, and a null or differently typed
            // value falls back to "-1".
            val tempMinutes = localeCaseBundle.getString("com.dorroro.adaptativealarm.extra.INT_TIME_MINUTES", "-1")
            try {
                // Negative values and values over 59 pass through unchanged; callers do the range
                // check.
                minutes = Integer.parseInt(tempMinutes)
            } catch (t: Throwable) {
                Logger.e(
                    "cc:WMUTaskrFireRcv",
                    "Error while converting int $tempMinutes"
                )
            }
        }
        return minutes
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is logged and ignored, and no result code is set.
        if ("com.twofortyfouram.locale.intent.action.FIRE_SETTING" != intent.action) {
            val message = String.format(
                Locale.US,
                "Received unexpected Intent action %s",
                intent.action
            )
            Logger.e("cc:WMUTaskrFireRcv", message)
            return
        }
        Logger.d("cc:WMUTaskrFireRcv", " we received intent $intent")
        AlarmIntents.verify(intent)

        val localeCaseBundle =
            intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        AlarmIntents.verifyBundle(localeCaseBundle)
        // The event type falls back to -1 both when the bundle is absent and when it lacks the
        // event-type key, so the check below covers both cases.
        val eventTypeInt =
            localeCaseBundle?.getInt("com.dorroro.adaptativealarm.extra.INT_EVENT_TYPE", -1) ?: -1

        if (eventTypeInt == -1) {
            Logger.d("cc:WMUTaskrFireRcv", " we received a bad eventtype")
            // Guarded by isOrderedBroadcast because a result code only travels back to the sender
            // on an ordered broadcast.
            if (isOrderedBroadcast) {
                setResultCode(17)
            }
            return
        }

        val eventType = EventType.fromId(eventTypeInt)
        Logger.d("cc:WMUTaskrFireRcv", " we received eventtype $eventType")
        // A null bundle already produced -1 above, so the bundle test here mainly lets the
        // compiler treat localeCaseBundle as non-null inside the async block. An id that
        // EventType.fromId does not know returns silently, with no result code.
        if (eventType === null || localeCaseBundle === null) {
            return
        }

        // Everything below runs inside the block given to AsyncReceiverHelper.runAsync, which
        // receives the receiver's PendingResult (possibly null). The block can suspend, as its
        // withContext calls show, and each return@runAsync leaves only this block.
        AsyncReceiverHelper.runAsync(this) { result: BroadcastReceiver.PendingResult?  ->
            val queue: AlarmActionQueue = AlarmDaoProvider.alarmActionQueue(context)
            // The queue is used only by the stopwatch branches. The repository is used only by
            // ENABLE_DISABLE, LAUNCH_TASKER_ALARM, DELETE_ALARM and CHANGE_NEXT.
            val repo = AlarmDaoProvider.getAlarmRepository(context)
            val userPreferences  = PreferencesHelper.getUserPreferences(context)

            // Every event type, including the stopwatch and activity-launch ones, is gated on this
            // flag. When it is off, nothing is done, but result code 16 below is still set because
            // that line is outside the block.
            if (!userPreferences.premiumState.isPremiumOrAds) {
                Logger.w(
                    "cc:WMUTaskrFireRcv",
                    "Premium features need to be activated for the Tasker plugins to work."
                )

                return@runAsync
            }

            Logger.d("cc:WMUTaskrFireRcv", "Going async")
            // Most branches first ask BundleCodec whether the bundle holds what that event needs
            // and do nothing when it does not. SHOW_STOPWATCH and the four stopwatch controls skip
            // that check.
            when (eventType) {
                EventType.CREATE_ALARM -> {
                    if (BundleCodec.isCreateAlarmValid(localeCaseBundle)) {
                        Logger.d("cc:WMUTaskrFireRcv", " bundle is valid")
                        TaskerBundleHelper.TaskerTimeoutHelper.apply {
                            // The listed keys go to sanitize only when shouldSanitize says so.
                            // This happens before any of them is read, so the later getString
                            // calls see the bundle as sanitize left it.
                            if (shouldSanitize(localeCaseBundle)) {
                                sanitize(
                                    localeCaseBundle, arrayOf(
                                        "com.dorroro.adaptativealarm.extra.STRING_LABEL",
                                        "com.dorroro.adaptativealarm.extra.INT_TIME_AMPM",
                                        "com.dorroro.adaptativealarm.extra.INT_TIME_MINUTES",
                                        "com.dorroro.adaptativealarm.extra.INT_TIME_HOUR"
                                    )
                                )
                            }
                        }


                        var label: String  = localeCaseBundle.getString(
                            "com.dorroro.adaptativealarm.extra.STRING_LABEL",
                            ""
                        )
                        // An empty label, or the literal %wmualarmname, falls back to the label of
                        // the TASKER_CREATED default alarm.
                        if (TextUtils.isEmpty(label) or ("%wmualarmname" == label)) {
                            label = AlarmDaoProvider.getSettingsRepository(context)
                                .getDefaultAlarm(DefaultPreferencesAlarmType.TASKER_CREATED).label
                        }

                        // These are var because the minutes-only path below replaces both with the
                        // computed clock time.
                        var hours = parseHour(localeCaseBundle)
                        var minutes = parseMinutes(localeCaseBundle)

                        var shouldCreateAlarm = false

                        // Missing or unparsable minutes leave shouldCreateAlarm false whatever the
                        // hour is. When both values are given, the parsed hour and minutes are
                        // used as they are.
                        if (minutes != -1) {
                            shouldCreateAlarm = true
                            if(hours == -1){
                                // Only minutes given: the alarm goes off that many minutes from now
                                Logger.d("cc:WMUTaskrFireRcv",
                                    "Nous sommes dans le cas où nous ajoutons des minutes"
                                )
                                // Worked example: at 23:50 with minutes "15", Calendar rolls over
                                // to 00:05, so hours becomes 0 and minutes becomes 5. A zero or
                                // negative delay creates nothing.
                                if(minutes > 0){
                                    val cal = Calendar.getInstance()
                                    cal.add(Calendar.MINUTE, minutes)
                                    minutes = cal.get(Calendar.MINUTE)
                                    hours = cal.get(Calendar.HOUR_OF_DAY)

                                    Logger.d("cc:WMUTaskrFireRcv",
                                        "Nous sommes dans le cas où nous ajoutons des minutes : nous passons à $hours:$minutes"
                                    )
                                } else {
                                    shouldCreateAlarm = false
                                }
                            }
                        }
                        else {
                            Logger.e(
                                "cc:WMUTaskrFireRcv",
                                "Variable defining minutes missing."
                            )
                        }

                        // Only the minutes are range-checked here. Minutes of -1 also land in the
                        // error branch and log a second time, while minutes computed by Calendar
                        // are within 0..59.
                        val hours24H = minutes in 0..59
                        if (hours24H) {
                            if (shouldCreateAlarm) {
                                // Start from the default settings of a normal alarm
                                val alarm = AlarmDaoProvider.getSettingsRepository(context)
                                    .getDefaultAlarm(DefaultPreferencesAlarmType.NORMAL)
                                // Only the label, the time and the tasker flag are set on the
                                // object returned for the NORMAL default; every other setting
                                // keeps the default's value.
                                alarm.label = label
                                alarm.minutes = minutes
                                alarm.hour = hours
                                alarm.tasker = true

                                // The same three true arguments are passed when CHANGE_NEXT and
                                // ENABLE_DISABLE save, so created, rescheduled and re-enabled
                                // alarms are stored through the same call.
                                AlarmStoreProvider.saveAlarmToStore(
                                    alarm,
                                    context,
                                    true,
                                    true,
                                    true
                                )
                            }
                        } else {
                            Logger.e(
                                "cc:WMUTaskrFireRcv",
                                " alarm minutes erroneous $minutes"
                            )
                        }
                    }
                }

                EventType.SNOOZE_DISMISS -> {


                    if (BundleCodec.isSnoozeDismissValid(localeCaseBundle)) {
                        // asking for snooze or dismiss
                        val shouldSnooze =
                            localeCaseBundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_SNOOZE")
                        val shouldDismiss =
                            localeCaseBundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_DISMISS")

                        // -1 means no single id was given, so matchesAlarmId falls back to the
                        // list, and -2 selects every instance through the extra test in the
                        // filters. getLong is reached only when the key exists.
                        var singleAlarmId = -1L
                        var multipleAlarmIds: List<String> = listOf()

                        if (localeCaseBundle.containsKey("com.dorroro.adaptativealarm.extra.INT_ALARM_ID")) {
                            singleAlarmId =
                                localeCaseBundle.getLong("com.dorroro.adaptativealarm.extra.INT_ALARM_ID")
                        }
                        // When both keys are present the single id wins, because matchesAlarmId
                        // looks at the list only when singleAlarmId is -1. Example: "3, 4" with no
                        // single id selects the instances whose alarm id is 3 or 4.
                        if (localeCaseBundle.containsKey("com.dorroro.adaptativealarm.extra.INT_ALARM_MULTIPLE_ID")) {
                            val multipleAlarmIdsLong =
                                localeCaseBundle.getString("com.dorroro.adaptativealarm.extra.INT_ALARM_MULTIPLE_ID") ?: ""
                            multipleAlarmIds = multipleAlarmIdsLong.split(",".toRegex())
                        }

                        // All instances are read once, and snooze and dismiss both filter this
                        // same list. A request for both therefore snoozes the matching instances
                        // and then dismisses them.
                        val currentInstances =
                            AlarmDaoProvider.getAlarmInstanceDao(context).getAllInstances()
                        // An empty list ends the block early with an error log; the filters below
                        // would select nothing anyway.
                        if (currentInstances.isEmpty()) {
                            Logger.e(
                                "cc:WMUTaskrFireRcv",
                                "Tasker plugin : Snooze/Dismiss : there is no currently set alarm to go off"
                            )
                            return@runAsync
                        }
                        if (shouldSnooze) {
                            val ids =
                                currentInstances.filter { instance: AlarmInstance? ->
                                    val databaseId = AlarmDaoProvider.idValue(
                                        instance!!.alarmId
                                    )
                                    // Instances are matched by the id of their parent alarm,
                                    // converted through AlarmDaoProvider.idValue, not by the
                                    // instance's own id.
                                    matchesAlarmId(databaseId, singleAlarmId, multipleAlarmIds) ||
                                            singleAlarmId == -2L
                                }
                            for (instance: AlarmInstance? in ids) {
                                //Snooze the alarm
                                Logger.d(
                                    "cc:WMUTaskrFireRcv",
                                    "Snoozing the alarm from Tasker : instanceId = " + instance!!.id +
                                            " having " + context.applicationContext as? WakeMeUpApplication
                                )
                                FireAlarmService.snoozeAlarm(
                                    context,
                                    instance
                                )
                            }
                        }
                        if (shouldDismiss) {
                            val ids =
                                currentInstances.filter { instance: AlarmInstance? ->
                                    val databaseId = AlarmDaoProvider.idValue(
                                        instance!!.alarmId
                                    )
                                    matchesAlarmId(databaseId, singleAlarmId, multipleAlarmIds) ||
                                            singleAlarmId == -2L
                                }
                            for (instance: AlarmInstance? in ids) {
                                //Dismiss the alarm
                                Logger.d(
                                    "cc:WMUTaskrFireRcv",
                                    "Snoozing the alarm from Tasker : instanceId = " + instance!!.id +
                                            " having " + context.applicationContext as? WakeMeUpApplication
                                )
                                FireAlarmService.dismissAlarm(
                                    context,
                                    instance,
                                    false
                                )
                            }
                        }
                    }
                }

                EventType.LAUNCH_NIGHT_MODE -> {
                    if (BundleCodec.isNightModeValid(localeCaseBundle)) {
                        // NightModeActivity receives only this extra and action; the bundle
                        // contributes nothing beyond the validity check.
                        val dialogIntent = Intent(context, NightModeActivity::class.java)
                        dialogIntent.putExtra("from_main_activity", false)
                        dialogIntent.action = "fullscreen_activity"
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                        // non-activity context such as the application context used below.
                        // FLAG_ACTIVITY_NO_USER_ACTION keeps the launch from counting as a user
                        // action for the activity being paused.
                        dialogIntent.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_NO_USER_ACTION
                        )

                        context.applicationContext.startActivity(dialogIntent)
                    }
                }

                EventType.ENABLE_DISABLE -> {
                    if (BundleCodec.isEnableDisableValid(localeCaseBundle)) {
                        val shouldEnable = localeCaseBundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_ENABLED")
                        val shouldDisable = localeCaseBundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_DISABLED")

                        // Id selection follows the same rules as SNOOZE_DISMISS: the single id
                        // first, then the comma list, and -2 for every alarm. Here the ids are
                        // matched against the alarms' own ids.
                        var singleAlarmId =-1L
                        var multipleAlarmIds: List<String> = listOf()

                        if (localeCaseBundle.containsKey("com.dorroro.adaptativealarm.extra.INT_ALARM_ID")) {
                            singleAlarmId = localeCaseBundle.getLong("com.dorroro.adaptativealarm.extra.INT_ALARM_ID")
                        }
                        if (localeCaseBundle.containsKey("com.dorroro.adaptativealarm.extra.INT_ALARM_MULTIPLE_ID")) {
                            val multipleAlarmIdsLong = localeCaseBundle.getString("com.dorroro.adaptativealarm.extra.INT_ALARM_MULTIPLE_ID") ?: ""
                            multipleAlarmIds = multipleAlarmIdsLong.split(",".toRegex())
                        }

                        // The list is read once before both steps, so when both flags are set,
                        // disabling runs first and enabling then works on the same alarm objects.
                        val alarms = repo.getAlarms()

                        if (alarms.isEmpty()) {
                            return@runAsync
                        }

                        if (shouldDisable) {
                            val ids = alarms.filter {
                                matchesAlarmId(AlarmDaoProvider.idValue(it.id),
                                    singleAlarmId, multipleAlarmIds) || (singleAlarmId == -2L)
                            }

                            for (alarm in ids) {
                                // Only enabled alarms are disabled and only disabled ones are
                                // saved back, so an alarm already in the requested state gets no
                                // call.
                                if (alarm.enabled) {
                                    repo.disableAlarm(alarm, true)
                                }
                            }
                        }

                        if (shouldEnable) {
                            val ids = alarms.filter {
                                matchesAlarmId(AlarmDaoProvider.idValue(it.id),
                                    singleAlarmId, multipleAlarmIds) || (singleAlarmId == -2L)
                            }

                            for (alarm in ids) {
                                if (!alarm.enabled) {
                                    // Enabling goes through saveAlarmToStore, with the arguments
                                    // used for new alarms, rather than through a repository
                                    // method.
                                    AlarmStoreProvider.saveAlarmToStore(
                                        alarm,
                                        context,
                                        true,
                                        true,
                                        true
                                    )
                                }
                            }
                        }
                    }
                }

                EventType.POPULATE_VARIABLES -> {
                    if (BundleCodec.isPopulateValid(localeCaseBundle)) {
                        // The active instance is looked up and passed to handleFireSetting. An
                        // invalid bundle simply falls out of the when with no variables returned.
                        val instance = AlarmStateManager.findActiveInstance(context)
                        handleFireSetting(userPreferences, context, intent, result, instance)
                        return@runAsync
                    }
                }

                EventType.LAUNCH_TASKER_ALARM -> {
                    Logger.d(
                        "cc:WMUTaskrFireRcv",
                        "launching a tasker alarm"
                    )
                    if (BundleCodec.isLaunchAlarmValid(localeCaseBundle)) {
                        // Bundle.getLong returns 0 when the key is missing, and the id must pass
                        // AlarmDaoProvider.isValidAlarmId before any lookup.
                        val id = localeCaseBundle.getLong("com.dorroro.adaptativealarm.extra.INT_ALARM_ID")

                        Logger.d(
                            "cc:WMUTaskrFireRcv",
                            "launching a tasker alarm: its ID is $id"
                        )
                        if (AlarmDaoProvider.isValidAlarmId(id)) {
                            val a: Alarm? =
                                repo.getAlarmById(id)

                            // Only an existing, enabled alarm whose trigger mode is TASKER is
                            // launched this way. Anything else ends the block without logging.
                            if (a == null || !a.enabled || Alarm.TriggerMode.TASKER != a.triggerMode) {
                                return@runAsync
                            }

                            TaskerBundleHelper.TaskerTimeoutHelper.apply {
                                if (shouldSanitize(localeCaseBundle)) {
                                    sanitize(
                                        localeCaseBundle, arrayOf(
                                            "com.dorroro.adaptativealarm.extra.STRING_LABEL"
                                        )
                                    )
                                }
                            }

                            val label =
                                localeCaseBundle.getString("com.dorroro.adaptativealarm.extra.STRING_LABEL", "")

                            // oldLabel stays null unless the label was actually replaced; the
                            // restore step below depends on this.
                            var oldLabel: String? = null

                            // The label given by Tasker is only used while the alarm fires
                            if (AlarmDaoProvider.isValidName(label) && "%wmualarmname" != label) {
                                // Worked example: an alarm labelled Work, launched with label Gym,
                                // is saved as Gym, fired, then saved back as Work. With
                                // %wmualarmname, or a label that isValidName rejects, it stays
                                // Work and both updates are skipped.
                                oldLabel = a.label
                                a.label = label

                                repo.updateAlarm(a)
                            }

                            Logger.d(
                                "cc:WMUTaskrFireRcv",
                                "launching a tasker alarm: setting a fired state"
                            )
                            // The label update runs before this call, so the alarm carries the
                            // Tasker label when its fired state is set.
                            AlarmStateManager.setFiredState(context, a)

                            if (oldLabel != null) {
                                a.label = oldLabel
                                repo.updateAlarm(a)
                            }
                        }
                    }
                }

                EventType.DELETE_ALARM -> {
                    Logger.d("cc:WMUTaskrFireRcv", " action to delete an alarm")
                    if (BundleCodec.isDeleteValid(localeCaseBundle)) {
                        Logger.d("cc:WMUTaskrFireRcv", " bundle is valid")
                        TaskerBundleHelper.TaskerTimeoutHelper.apply {
                            if (shouldSanitize(localeCaseBundle)) {
                                sanitize(
                                    localeCaseBundle, arrayOf(
                                        "com.dorroro.adaptativealarm.extra.STRING_LABEL"
                                    )
                                )
                            }
                        }

                        // Without the key the label is the empty string. With the key, getString
                        // can return null, so the label stays nullable until isValidName accepts
                        // it.
                        val label =
                            if (localeCaseBundle.containsKey("com.dorroro.adaptativealarm.extra.STRING_LABEL"))
                                localeCaseBundle.getString("com.dorroro.adaptativealarm.extra.STRING_LABEL")
                            else ""

                        if (AlarmDaoProvider.isValidName(label)) {
                            Logger.d("cc:WMUTaskrFireRcv", " alarm name is ${label!!}")

                            // Labels are compared exactly, so every alarm with that label is
                            // deleted, and none is deleted when no label matches.
                            var alarms = repo.getAlarms().filter { it.label == label }

                            for (alarm: Alarm? in alarms) {
                                Logger.d(
                                    "cc:WMUTaskrFireRcv",
                                    " deleting the alarm with id " + alarm!!.id!!
                                )
                                alarm.deletePermanently(context)

                                // Keep the picture file when the default alarm still uses it
                                if (alarm.alarmCardPictureUri != null) {
                                    // The NORMAL default alarm is fetched again for each deleted
                                    // alarm that has a picture.
                                    val defaultPreferences = AlarmDaoProvider.getSettingsRepository(
                                        context
                                    )
                                        .getDefaultAlarm(DefaultPreferencesAlarmType.NORMAL)
                                    if (alarm.alarmCardPictureUri != defaultPreferences.alarmCardPictureUri) {
                                        alarm.deleteCachedPictureFile(context)
                                    }
                                }
                            }
                        }
                    }
                }

                EventType.CHANGE_NEXT -> {
                    if (BundleCodec.isChangeNextValid(localeCaseBundle)) {
                        val id = localeCaseBundle.getLong("com.dorroro.adaptativealarm.extra.INT_ALARM_ID")
                        val alarm: Alarm? =
                            repo.getAlarmById(id)
                        // Unlike CREATE_ALARM, this branch only edits an existing alarm, and only
                        // one in TIME trigger mode. Both checks run before the bundle is sanitized
                        // or read for the time.
                        if (alarm == null) {
                            Logger.e(
                                "cc:WMUTaskrFireRcv",
                                "Alarm does not exist anymore"
                            )
                            return@runAsync
                        }
                        if (alarm.triggerMode !== Alarm.TriggerMode.TIME) {
                            Logger.e(
                                "cc:WMUTaskrFireRcv",
                                "Alarm does not have the right trigger mode"
                            )
                            return@runAsync
                        }

                        TaskerBundleHelper.TaskerTimeoutHelper.apply {
                            if (shouldSanitize(localeCaseBundle)) {
                                sanitize(
                                    localeCaseBundle, arrayOf(
                                        "com.dorroro.adaptativealarm.extra.INT_TIME_HOUR",
                                        "com.dorroro.adaptativealarm.extra.INT_TIME_MINUTES",
                                        "com.dorroro.adaptativealarm.extra.INT_TIME_AMPM"
                                    )
                                )
                            }
                        }

                        val hour = parseHour(localeCaseBundle)
                        val minutes = parseMinutes(localeCaseBundle)

                        // Both parts are required here; a minutes-only value is not turned into a
                        // delay as it is in CREATE_ALARM.
                        val shouldUpdateAlarm = minutes != -1 && hour != -1

                        if (!shouldUpdateAlarm) {
                            Logger.e(
                                "cc:WMUTaskrFireRcv",
                                "Variables missing."
                            )
                        }
                        // Worked example: hour "8", minutes "30" and "PM" give 20:30, and the
                        // alarm is saved with that time. Minutes "75" log the error and change
                        // nothing, and missing values log twice because -1 is outside 0..59.
                        if (minutes in 0..59) {
                            if (shouldUpdateAlarm) {
                                alarm.minutes = minutes
                                alarm.hour = hour

                                AlarmStoreProvider.saveAlarmToStore(
                                    alarm,
                                    context,
                                    true,
                                    true,
                                    true
                                )
                            }
                        } else {
                            Logger.e(
                                "cc:WMUTaskrFireRcv",
                                "Minutes or Hour erroneous: $hour:$minutes"
                            )
                        }
                    }
                }

                EventType.SKIP_ALARM -> {
                    if (BundleCodec.isSkipValid(localeCaseBundle)) {
                        val alarmId = localeCaseBundle.getLong("com.dorroro.adaptativealarm.extra.INT_ALARM_ID")
                        // SKIP_ALARM and SNOOZE_ALARM pass the bundle's id straight to
                        // AlarmStateManager.
                        AlarmStateManager.skipAlarm(context, alarmId)
                    }
                }

                EventType.SNOOZE_ALARM -> {
                    if (BundleCodec.isSnoozeAlarmValid(localeCaseBundle)) {
                        val alarmId = localeCaseBundle.getLong("com.dorroro.adaptativealarm.extra.INT_ALARM_ID")
                        AlarmStateManager.snoozeAlarm(context, alarmId)
                    }
                }

                EventType.SHOW_STOPWATCH -> {
                    // The stopwatch is shown by starting MainActivity with the
                    // dorroro.show.stopwatch action, using the same launch flags as night mode.
                    val dialogIntent = Intent(context, MainActivity::class.java)
                    dialogIntent.action = "dorroro.show.stopwatch"
                    dialogIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_NO_USER_ACTION
                    )

                    context.applicationContext.startActivity(dialogIntent)
                }

                EventType.START_STOPWATCH -> {
                    // The four stopwatch branches share one shape: on the main dispatcher, fetch
                    // the current stopwatch, load its laps by id, then pass both to the queue.
                    // With no current stopwatch, nothing happens.
                    withContext(Dispatchers.Main) {
                        queue.getCurrentStopwatch()?.let { stopwatch ->
                            val laps = queue.getLapsFor(stopwatch.id!!)
                            queue.startStopwatch(stopwatch, laps)
                        }
                    }
                }

                EventType.STOP_STOPWATCH -> {
                    withContext(Dispatchers.Main) {
                        queue.getCurrentStopwatch()?.let { stopwatch ->
                            val laps = queue.getLapsFor(stopwatch.id!!)
                            queue.pauseStopwatch(stopwatch, laps)
                        }
                    }
                }

                EventType.NEW_LAP_STOPWATCH -> {
                    withContext(Dispatchers.Main) {
                        queue.getCurrentStopwatch()?.let { stopwatch ->
                            val laps = queue.getLapsFor(stopwatch.id!!)
                            queue.addLap(stopwatch, laps)
                        }
                    }
                }

                EventType.RESET_STOPWATCH -> {
                    withContext(Dispatchers.Main) {
                        queue.getCurrentStopwatch()?.let { stopwatch ->
                            val laps = queue.getLapsFor(stopwatch.id!!)
                            queue.resetStopwatch(stopwatch, laps)
                        }
                    }
                }

                else -> {}
            }
        }

        // Set right after the block is handed to runAsync, so this code does not depend on whether
        // the requested action ran or succeeded.
        if (isOrderedBroadcast) {
            setResultCode(16)
        }
    }

    /**
     * Computes the Tasker variables for [intent], copies them into the result extras of
     * [pendingResult] and fires the setting with them.
     */
    private suspend fun handleFireSetting(
        userPreferences: SettingsRepository,
        context: Context, intent: Intent,
        pendingResult: BroadcastReceiver.PendingResult?, instance: AlarmInstance?
    ) {
        // VariablePopulator builds the variables from the original intent. The same result is
        // written into the result extras and passed to fireSetting.
        val varReplaceKeys = VariablePopulator.populate(context, intent)
        // getResultExtras(true) creates an empty Bundle when none exists, so a null here only
        // comes from a null pendingResult.
        val resultExtras = pendingResult?.getResultExtras(true)
        if (resultExtras != null) {
            TaskerBundleHelper.copyExtras(resultExtras, varReplaceKeys)
        } else {
            Logger.e("cc:WMUTaskrFireRcv", "The resultextra is null!")
        }

        withContext(Dispatchers.Main) {
            // The variables still reach fireSetting when they could not be copied into the result
            // extras.
            TaskerBundleHelper.TaskerTimeoutHelper.fireSetting(
                context, intent, -1,
                varReplaceKeys
            )
        }
    }
}
