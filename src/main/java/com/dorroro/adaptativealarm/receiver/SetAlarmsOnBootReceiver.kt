/*
 * Rebuilds scheduled work after the app is replaced, the device finishes booting or the clock is
 * set. onReceive takes a wake lock, then launches a coroutine that first calls rescheduleAlarms
 * and only afterwards runs the callbacks for the received action, on both the alarm action queue
 * and the application's syncManager. The wake lock is released in a finally block, so it is let go
 * even when one of these steps throws.
 */
package com.dorroro.adaptativealarm.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.refreshservices.RefreshServicesWork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import power.WakeLockHelper
import coroutines.launchAsync
import geofence.AlarmGeofences
import utils.AlarmDaoProvider

/**
 * [BroadcastReceiver] that is in charge of restarting the alarms in [AlarmManager]
 * after a reboot or an update of the application.
 */
class SetAlarmsOnBootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        // The cast requires the application object to be a WakeMeUpApplication; any other class
        // throws ClassCastException here, before the wake lock or coroutine exist.
        val timerManager = context.applicationContext.let {
            it as WakeMeUpApplication
        }.syncManager

        val action = intent.action
        val appContext = context.applicationContext

        Logger.info("cc:AlrmInitRecvr", "TIMEZONE AlarmInitReceiver $action")
        // The acquire below is given a 10000 ms timeout, so the lock is bounded in time even if
        // the coroutine never reaches its finally block.
        val wl = WakeLockHelper.createWakeLock(appContext)
        // TODO: be careful ! Is it really is necessary ?
        wl.acquire(10000)

        launchAsync {
            try {
                // The alarms are rescheduled first, before handling the specific action.
                Logger.info("cc:AlrmInitRecvr", "AlarmInitReceiver executing alarm scheduling")
                // Because this runs before the action checks, any broadcast delivered here
                // restores alarms, even one whose action matches none of the branches below.
                rescheduleAlarms(appContext)
                val alarmService = AlarmDaoProvider.alarmActionQueue(context)

                // At most one branch runs per broadcast, chosen by comparing the action string.
                if (action == Intent.ACTION_MY_PACKAGE_REPLACED) {
                    Logger.info("cc:AlrmInitRecvr", "the package is replaced")
                    alarmService.onPackageReplaced()
                    timerManager.rescheduleTimers()
                } else if (action == bootCompletedAction) {
                    alarmService.onBootCompleted()

                    Logger.info(
                        "cc:AlrmInitRecvr", "AlarmInitReceiver executing timer manager " +
                                "update after reboot"
                    )
                    timerManager.updateAfterReboot()
                    Logger.info(
                        "cc:AlrmInitRecvr", "AlarmInitReceiver executing timer manager " +
                                "update after reboot done"
                    )
                } else if (action == Intent.ACTION_TIME_CHANGED) {
                    alarmService.onTimeSet()

                    Logger.info(
                        "cc:AlrmInitRecvr", "AlarmInitReceiver executing timer manager " +
                                "update after time set"
                    )
                    timerManager.updateAfterTimeSet()
                    Logger.info(
                        "cc:AlrmInitRecvr", "AlarmInitReceiver executing timer manager " +
                                "update after time set done"
                    )
                }
            } finally {
                // The isHeld check skips release when the 10 second timeout has already dropped
                // the lock, since releasing an unheld wake lock throws.
                if (wl.isHeld) wl.release()
                Logger.debug("cc:AlrmInitRecvr", "initialisation finished")
            }
        }
    }

    companion object {

        private val bootCompletedAction = "android.intent.action.BOOT_COMPLETED"

        /**
         * Restores the alarms, then starts the refresh services work.
         */
        suspend fun rescheduleAlarms(context: Context) {
            // withContext suspends the caller until all three steps finish in order on an IO
            // thread, so onReceive's action callbacks see the restored alarms.
            withContext(Dispatchers.IO) {
                AlarmStateManager.restoreAlarms(context)
                AlarmGeofences.registerGeofences(context)
                RefreshServicesWork.enqueue(context.applicationContext, true)
            }
        }
    }
}
