package com.dorroro.adaptativealarm.tasker

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Tasker's side of the plug-in protocol: the extras that Tasker adds to the Locale intents
 * (variables, pass-through data of events, host capabilities, completion intent).
 */
object TaskerBundleHelper {
    const val EXTRA_VARIABLES = "net.dinglisch.android.tasker.extras.VARIABLES"
    const val EXTRA_PASS_THROUGH_DATA = "net.dinglisch.android.tasker.extras.PASS_THROUGH_DATA"
    const val MESSAGE_ID = "net.dinglisch.android.tasker.MESSAGE_ID"
    const val EXTRA_HOST_CAPABILITIES = "net.dinglisch.android.tasker.extras.HOST_CAPABILITIES"
    const val VARIABLE_REPLACE_KEYS = "net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS"
    const val EXTRA_COMPLETION_INTENT = "net.dinglisch.android.tasker.extras.COMPLETION_INTENT"
    const val EXTRA_RESULT_CODE = "net.dinglisch.android.tasker.extras.RESULT_CODE"

    const val EXTRA_RELEVANT_VARIABLES = "net.dinglisch.android.tasker.RELEVANT_VARIABLES"
    const val EXTRA_REQUESTED_TIMEOUT = "net.dinglisch.android.tasker.extras.REQUESTED_TIMEOUT"

    /** The host waits, up to a timeout, for the plug-in to say that the action is over. */
    const val CAPABILITY_SETTING_BLOCKING = 2
    /** The host fills Tasker variables in the bundle's string values before it fires the action. */
    const val CAPABILITY_SETTING_FIRE_VARIABLE_REPLACEMENT = 8
    /** The host lists the variables that a plug-in says it sets. */
    const val CAPABILITY_RELEVANT_VARIABLES = 16

    fun isTaskerBundle(hostExtras: Bundle) = hostExtras.getInt(EXTRA_HOST_CAPABILITIES, 0) and CAPABILITY_RELEVANT_VARIABLES != 0

    /** The variables the action sets, each "%name\nlabel\ndescription", for the host's list. */
    fun addVariables(result: Intent, variables: Array<String>) = result.putExtra(EXTRA_RELEVANT_VARIABLES, variables)

    fun copyExtras(resultExtras: Bundle, variables: Bundle) = putVariables(resultExtras, variables)

    /** The variables (%name -> value) go back to Tasker in the result extras. */
    fun putVariables(resultExtras: Bundle, variables: Bundle) = resultExtras.putBundle(EXTRA_VARIABLES, variables)

    /**
     * What Tasker hands back of an event: the data that the event's request carried and the id
     * it gave the request (-1 without one).
     */
    object IntentReader {
        fun readBundle(intent: Intent): Bundle? = intent.getBundleExtra(EXTRA_PASS_THROUGH_DATA)

        fun readEventTypeId(intent: Intent): Int = readBundle(intent)?.getInt(MESSAGE_ID, -1) ?: -1
    }

    object TaskerTimeoutHelper {
        fun isAvailable(activity: android.app.Activity) =
            activity.intent.getIntExtra(EXTRA_HOST_CAPABILITIES, 0) and CAPABILITY_SETTING_FIRE_VARIABLE_REPLACEMENT != 0

        /** Tasker fills in the variables of these keys' values before it fires the action. */
        fun addExtraKeys(bundle: Bundle, keys: Array<String>) = bundle.putString(VARIABLE_REPLACE_KEYS, keys.joinToString(" "))

        fun hasTimeout(hostExtras: Bundle) = hostExtras.getInt(EXTRA_HOST_CAPABILITIES, 0) and CAPABILITY_SETTING_BLOCKING != 0

        /** The host waits that long (ms) for the action to report that it is over. */
        fun addTimeout(result: Intent, timeoutMs: Int) = result.putExtra(EXTRA_REQUESTED_TIMEOUT, timeoutMs)

        fun shouldSanitize(bundle: Bundle) = bundle.containsKey(VARIABLE_REPLACE_KEYS)

        /** Values that Tasker filled in are read as plain texts, without the blanks around them. */
        fun sanitize(bundle: Bundle, keys: Array<String>) {
            for (key in keys) {
                @Suppress("DEPRECATION")
                val value = bundle.get(key) ?: continue
                bundle.putString(key, value.toString().trim())
            }
        }

        /**
         * Tells Tasker that the action is over, with its result code and variables, through the
         * completion intent that Tasker put in the fire intent.
         */
        fun fireSetting(context: Context, intent: Intent, resultCode: Int, variables: Bundle) {
            @Suppress("DEPRECATION")
            val completion = intent.getParcelableExtra<Intent>(EXTRA_COMPLETION_INTENT) ?: return
            context.sendBroadcast(Intent(completion).putExtra(EXTRA_RESULT_CODE, resultCode).putExtra(EXTRA_VARIABLES, variables))
        }
    }
}
