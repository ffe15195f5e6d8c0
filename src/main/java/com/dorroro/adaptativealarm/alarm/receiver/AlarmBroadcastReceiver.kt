package com.dorroro.adaptativealarm.alarm.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.entity.getUriForInstance
import coroutines.launchAsync

/**
 * Passes received intents with a known action on to [AlarmStateManager].
 * Intents are expected to carry the alarm instance id as their data Uri.
 */
class AlarmBroadcastReceiver : BroadcastReceiver() {

    override
    /**
     * Handles the intent asynchronously and forwards it to
     * `AlarmStateManager` when its action is one of the handled ones.
     *
     * @param context application's context
     * @param intent to be filtered using its action field
     */
    fun onReceive(context: Context, intent: Intent) {
        launchAsync {

            val action = intent.action

            // Any other action, including a null one, is dropped without any handling.
            when (action) {
                "show_wakeup_reminder",
                "change_state",
                "ALARM_SKIP_NEXT_TAG",
                "ALARM_BACK_TO_PREVIOUS_TAG",
                "create_quicknap_action" -> {

                    AlarmStateManager.handleIntent(context, intent)
                }
            }
        }
    }

    companion object {

        /**
         * Creates an intent for this receiver with the given action and the
         * alarm instance id encoded into the data field of the Intent.
         *
         * @param context application's context
         * @param action to be stored in the intent's action field
         * @param instanceId to be encoded into the intent's data
         * @return the intent
         */
        fun createIntent(context: Context, action: String, instanceId: Long): Intent {
            // The explicit class means only this receiver gets the intent. The instance id in the
            // data Uri makes intents for different instances differ under Intent.filterEquals, so
            // PendingIntents built from them do not replace each other.
            return Intent(context, AlarmBroadcastReceiver::class.java)
                .setAction(action)
                .setData(getUriForInstance(instanceId))

        }
    }

}
