/*
 * Answers Tasker condition queries. It checks the action, reads the plugin bundle and its event
 * type (MANAGE_ALARM when none is given), validates the bundle with the BundleCodec check for that
 * type, and rejects unsupported types with code 18. Valid queries are then handled inside
 * AsyncReceiverHelper.launchAsync, whose block gets a nullable pendingResult. Night-mode and alarm
 * queries compare the flags set in the plugin bundle with the event flags from
 * TaskerBundleHelper.IntentReader.readBundle and answer 16 or 17. Variable queries write values
 * into the result extras. Rejections made before the async step call setResultCode directly; all
 * later outcomes go through pendingResult.
 */
package com.dorroro.adaptativealarm.tasker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.util.Locale
import logging.Logger
import receivers.AsyncReceiverHelper
import plugin.AlarmIntents
import plugin.BundleCodec
import plugin.BundleCodec.EventType

/**
 * The class has no fields, so each onReceive works only from its context and intent.
 */
class WakeMeUpTaskerQueryReceiver : BroadcastReceiver(){
    companion object {

    }
    // Result codes: 16 = condition satisfied, 17 = condition not satisfied, 18 = invalid/unknown
    override fun onReceive(context: Context, intent: Intent) {
        Logger.debug("cc:WKUQueryRcr", " received boradcast from tasker")
        // Any other action is logged and the method returns without setting a result code.
        if("com.twofortyfouram.locale.intent.action.QUERY_CONDITION" != intent.action){
            Logger.error("cc:WKUQueryRcr", String.format(
                Locale.US, "Received unexpected Intent action %s", intent.action))
            return
        }
        AlarmIntents.verify(intent)
        val intent_bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        // A query with no plugin bundle also returns without any result code.
        if(intent_bundle==null) return
        AlarmIntents.verifyBundle(intent_bundle)
        val eventTypeDefaultValue = EventType.MANAGE_ALARM.code()
        var eventTypeValue = eventTypeDefaultValue
        // If the key is absent, eventTypeValue stays at the MANAGE_ALARM code, so an untyped
        // bundle is validated and evaluated as an alarm query.
        if(intent_bundle.containsKey("com.dorroro.adaptativealarm.extra.INT_EVENT_TYPE")) eventTypeValue = intent_bundle.getInt(
            "com.dorroro.adaptativealarm.extra.INT_EVENT_TYPE"
        )
        // fromCode can return null for an unknown code, and the when below routes null to the
        // rejection branch.
        val eventType = EventType.fromCode(eventTypeValue)
        // The when lists every type plus null, so bundleCodecResult is a plain Boolean and each
        // rejected type leaves through the return in its branch.
        val bundleCodecResult = when(eventType){
            EventType.CREATE_ALARM, EventType.MANAGE_ALARM, EventType.POPULATE_VARIABLES ->
                BundleCodec.isAlarmBundleValid(intent, intent_bundle)
            EventType.MANAGE_NIGHT_MODE ->
                BundleCodec.isNightModeBundleValid(intent_bundle)
            EventType.STOP_STOPWATCH, EventType.START_STOPWATCH, EventType.SHOW_STOPWATCH, EventType.NEW_LAP_STOPWATCH, EventType.RESET_STOPWATCH ->
                BundleCodec.isStopwatchBundleValid(intent_bundle)
            null, EventType.SNOOZE_DISMISS, EventType.LAUNCH_TASKER_ALARM, EventType.ENABLE_DISABLE, EventType.DELETE_ALARM,
            EventType.CHANGE_NEXT, EventType.LAUNCH_NIGHT_MODE, EventType.SKIP_ALARM, EventType.SNOOZE_ALARM -> {
                Logger.error("cc:WKUQueryRcr", "Received invalid tasker request")
                setResultCode(18)
                return
            }
        }
        if(bundleCodecResult) {
            Logger.debug("cc:WKUQueryRcr", "query is valid")
            // A valid bundle is still rejected with 18 when no event type id can be read from the
            // intent (-1).
            val internal_event_type_id = TaskerBundleHelper.IntentReader.readEventTypeId(intent)
            if(internal_event_type_id==-1){
                setResultCode(18)
                return
            }
            // Everything below runs in the async block, so results must be set on pendingResult
            // rather than with setResultCode; each call is null-guarded with ?.
            AsyncReceiverHelper.launchAsync(this) { pendingResult ->
                when (eventType) {
                    EventType.MANAGE_NIGHT_MODE -> {
                        val nightmodeLaunched =
                            intent_bundle.getBoolean("com.dorroro.adaptativealarm.extra.BUNDLE_EXTRA_BOOL_NIGHT_MODE_LAUNCHED")
                        val nightmodeStopped =
                            intent_bundle.getBoolean("com.dorroro.adaptativealarm.extra.BUNDLE_EXTRA_BOOL_NIGHT_MODE_STOPPED")
                        val taskerBundle: Bundle? = TaskerBundleHelper.IntentReader.readBundle(intent)
                        // If readBundle returns null, this branch sets no result code.
                        if (taskerBundle != null) {
                            val nightModelaunchedEvent =
                                taskerBundle.getBoolean("com.dorroro.adaptativealarm.extra.BUNDLE_EXTRA_BOOL_NIGHT_MODE_EFFECTIVELY_LAUNCHED")
                            val nightModestoppedEvent =
                                taskerBundle.getBoolean("com.dorroro.adaptativealarm.extra.BUNDLE_EXTRA_BOOL_NIGHT_MODE_EFFECTIVELY_STOPPED")
                            // The answer is 17 only when both event flags differ from the
                            // requested ones. Example: requested launched=true, stopped=false and
                            // event launched=false, stopped=true gives 17. If the event were
                            // launched=true, the first comparison is false and the answer is 16.
                            if ((nightModelaunchedEvent != nightmodeLaunched) && (nightModestoppedEvent != nightmodeStopped)) {
                                Logger.debug("cc:WKUQueryRcr", "it's not ok $isOrderedBroadcast")
                                pendingResult?.setResultCode(17)
                            } else {
                                Logger.debug("cc:WKUQueryRcr", "it's ok $isOrderedBroadcast")
                                pendingResult?.setResultCode(16)
                            }
                        }
                    }
                    EventType.MANAGE_ALARM -> {
                        // Bundle.getLong returns 0 and getBoolean returns false for missing keys,
                        // so an unset flag never counts as requested.
                        val extraAlarmId = intent_bundle.getLong("com.dorroro.adaptativealarm.extra.INT_ALARM_ID")
                        val snooze = intent_bundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_SNOOZE")
                        val dismiss = intent_bundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_DISMISS")
                        val missed = intent_bundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_MISSED")
                        val enabled = intent_bundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_ENABLED")
                        val disabled = intent_bundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_DISABLED")
                        val fired = intent_bundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_FIRED")
                        val whenTimeChanged = intent_bundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_WHEN_TIME_CHANGED")
                        Logger.debug(
                            "cc:WKUQueryRcr",
                            "alarmid=$extraAlarmId, snooze=$snooze, dismiss=$dismiss, enabled=$enabled, disabled=$disabled, fired=$fired, whenTimeChanged=$whenTimeChanged"
                        )

                        val taskerBundle: Bundle? = TaskerBundleHelper.IntentReader.readBundle(intent)
                        // result starts false, so a missing event bundle answers 17 rather than
                        // leaving the code unset.
                        var result = false
                        if (taskerBundle != null) {
                            // A missing fired alarm id reads as 0.
                            val bundle_alarm_id =
                                taskerBundle.getLong("com.dorroro.adaptativealarm.extra.INT_FIRED_ALARM_ID")
                            val bundle_snooze =
                                taskerBundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_FIRED_SNOOZE")
                            val bundle_dismiss =
                                taskerBundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_FIRED_DISMISS")
                            val bundle_fired =
                                taskerBundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_FIRED_FIRED")
                            val bundle_missed =
                                taskerBundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_FIRED_MISSED")
                            val bundle_enabled =
                                taskerBundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_FIRED_ENABLED")
                            val bundle_disabled =
                                taskerBundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_FIRED_DISABLED")
                            val bundle_whenTimeChanged =
                                taskerBundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_FIRED_WHEN_TIME_CHANGED")
                            Logger.debug(
                                "cc:WKUQueryRcr",
                                "firedalarmid=$bundle_alarm_id, firedSnooze=$bundle_snooze, firedDismiss=$bundle_dismiss, firedEnabled=$bundle_enabled, firedDisabled=$bundle_disabled, firedFired=$bundle_fired, firedWhenTimeChanged=$bundle_whenTimeChanged"
                            )
                            // Satisfied when the alarm matches (or any alarm, -2) and at least one requested event fired
                            result = ((bundle_alarm_id == extraAlarmId) || (extraAlarmId == -2L)) &&
                                    ((bundle_dismiss == dismiss && dismiss) ||
                                    (bundle_snooze == snooze && snooze) ||
                                    (bundle_enabled == enabled && enabled) ||
                                    (bundle_disabled == disabled && disabled) ||
                                    (bundle_fired == fired && fired) ||
                                    (bundle_missed == missed && missed) ||
                                    (bundle_whenTimeChanged == whenTimeChanged && whenTimeChanged))
                        }
                        // Example: the query asks for alarm -2 with dismiss=true and the event has
                        // id 7 and dismiss=true, so the answer is 16. The same event checked
                        // against alarm 5 answers 17 whatever the flags are.
                        if (result) {
                            Logger.debug("cc:WKUQueryRcr", "it's ok")
                            pendingResult?.setResultCode(16)
                        } else {
                            Logger.debug("cc:WKUQueryRcr", "it's not ok")
                            pendingResult?.setResultCode(17)
                        }
                    }
                    EventType.POPULATE_VARIABLES -> {
                        Logger.debug("cc:WKUQueryRcr", "populating variables")
                        // Nothing is populated and no code is set when pendingResult is null.
                        // getResultExtras(true) creates the extras bundle if it is missing, so
                        // putVariables always gets a non-null target.
                        pendingResult?.also {
                            val populatedBundle = VariablePopulator.populate(context, intent)
                            TaskerBundleHelper.putVariables(
                                it.getResultExtras(true), populatedBundle
                            )
                        }
                    }
                    else -> {}
                }
            }
        } else {
            // Reached when the type is supported but its BundleCodec check returned false.
            Logger.error("cc:WKUQueryRcr", "Received invalid tasker request")
            setResultCode(18)
        }
    }
}
