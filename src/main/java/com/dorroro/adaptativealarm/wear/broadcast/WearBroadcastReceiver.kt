package com.dorroro.adaptativealarm.wear.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.model.entity.createIntentForInstance
import actions.AlarmActions
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger

class WearBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The action must be non-null: the !! throws before any work starts.
        Logger.e(logTag, "WearBroadcastReceiver started processing action : ${intent.action!!}")

        // goAsync keeps the broadcast alive after onReceive returns; the pending result must be
        // finished once the work is done, or the system keeps treating the broadcast as running.
        val pendingResult: PendingResult = goAsync()

        // the pending result is handed over to AlarmActions, which does the work in the background
        GlobalScope.launch {
            AlarmActions(context, intent, pendingResult).process()
        }
    }

    companion object {
        private val logTag = "dorroroWearBroadRcv"

        // INTENT FACTORY

        /**
         * create an intent for the BroadCasrReceiver
         * @param context
         * @return BroadcastReceiver Intent
         */
        fun createIntent(context: Context) : Intent{
            // Explicit component plus base action, so only this receiver gets it.
            return Intent(context, WearBroadcastReceiver::class.java).apply {
                action = AlarmActions.baseAction()
            }
        }

        /**
         * create and intent for the BroadCast receiver and identify the instance, if
         * no instance is found, record -1
         *
         * @param context
         * @param instance
         * @return BroadcastReceiver Intent
         */
        fun createInstanceIntent(context : Context, instance: AlarmInstance?) : Intent {

            // A null instance records -1; a non-null instance must already have an id, or !!
            // throws.
            val instanceId = if (instance == null) -1L else instance.id!!

            return createIntentForInstance(
                context,
                WearBroadcastReceiver::class.java,
                instanceId
            ).apply {
                // This action tells the receiver the intent carries an instance id.
                action = AlarmActions.instanceAction()
            }
        }

        /**
         * create an intent that records more information on:
         * - which instance this intent is for
         * - the id of a second instance (-1 if none)
         * - the value of a boolean extra
         *
         * @param context
         * @param instance the instance this intent is for
         * @param extendingInstance the second instance whose id is recorded
         * @param extraBoolean a boolean extra
         * @return BroadcastReceiver Intent
         */
        fun createExtendedIntent(
            context : Context,
            instance : AlarmInstance?,
            extendingInstance: AlarmInstance?,
            extraBoolean: Boolean) : Intent {

            // Same rule as createInstanceIntent: null gives -1, a non-null instance needs an id.
            val instanceId = if (instance == null) -1L else instance.id!!

            return createIntentForInstance(
                context,
                WearBroadcastReceiver::class.java,
                instanceId
            ).apply {
                action = AlarmActions.extendedAction()
                putExtra(AlarmActions.instanceIdExtra(), if (extendingInstance != null) extendingInstance.id else -1L)
                putExtra(AlarmActions.extraFlag(), extraBoolean)
            }
        }
    }
}
