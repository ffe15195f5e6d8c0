/*
 * Applies a start, pause or reset action from an intent to one timer held by calls.timerManager.
 * The timer is found first, from the id extra (either the all-timers id or a single timer's id) or
 * else from the label extra, and each failed lookup sets an error string instead. With no timer,
 * that error is shown as a toast, logged, and the timer screen is started. Otherwise the action
 * runs on the timer, and a feedback string is shown and logged before the timer screen is started.
 * Any action other than these three throws IllegalArgumentException.
 */
package com.dorroro.adaptativealarm

import android.content.Intent
import com.dorroro.adaptativealarm.model.entity.Timer
import com.dorroro.adaptativealarm.services.TimerService
import utils.AlarmDaoProvider
import logging.Logger
import z5.Toaster

class TimerActionCoroutine(
    private val intent: Intent,
    private val calls: HandleWakeMeUpApiCalls
) {

    suspend operator fun invoke() {
        var targetTimer: Timer? = null
        var error: String? = null

        val action = intent.action
        // Find the timer targeted by id or label
        val id = intent.getLongExtra("com.dorroro.adaptativealarm.action.extra.TIMER_ID", -1L)
        val label = intent.getStringExtra("com.dorroro.adaptativealarm.action.extra.TIMER_LABEL")

        // The id checks come before the label check, so the label is used only when the id matches
        // neither the all-timers id nor a timer id.
        when {
            AlarmDaoProvider.isAllTimersId(id) -> {
                val timers = calls.timerManager.timers

                when {
                    timers.isEmpty() ->
                        error = calls.getString(R.string.no_timers_set)

                    // This branch is reached only with a non-empty list, so it means exactly one
                    // timer, and that timer becomes the target even though no id named it.
                    timers.size <= 1 ->
                        targetTimer = timers[0]

                    else ->
                        error = calls.getString(R.string.multiple_timers_set)
                }
            }
            AlarmDaoProvider.isTimerId(id) -> {
                val t = calls.timerManager.getTimerById(id)
                targetTimer = t
                if (t == null) error = calls.getString(R.string.no_timer_found)
            }
            AlarmDaoProvider.isTimerLabel(label) -> {
                val t = calls.timerManager.findTimerByLabel(label ?: "")
                targetTimer = t
                if (t == null) error = calls.getString(R.string.no_timer_found)
            }
        }

        if (targetTimer == null) {
            Toaster.show(calls, error!!)
            Logger.info("cc:WMUHandleCalls", error!!)
            TimerService.start(calls.applicationContext, null)
            return
        }

        val feedbackString: String
        when (action) {
            "com.dorroro.adaptativealarm.action.START_TIMER" -> {
                calls.timerManager.startTimer(targetTimer)
                feedbackString = calls.getString(R.string.timer_started)
            }
            "com.dorroro.adaptativealarm.action.PAUSE_TIMER" -> {
                calls.timerManager.pauseTimer(targetTimer)
                feedbackString = calls.getString(R.string.timer_paused)
            }
            "com.dorroro.adaptativealarm.action.RESET_TIMER" -> {
                calls.timerManager.resetTimer(targetTimer)
                feedbackString =
                    if (targetTimer!!.isExpired() && targetTimer!!.deleteAfterUse) {
                        calls.getString(R.string.timer_deleted)
                    } else {
                        calls.getString(R.string.timer_reset)
                    }
            }
            else ->
                throw IllegalArgumentException("unknown timer action: ${action!!}")
        }

        // Timer Feedback to the user
        Toaster.showError(calls, feedbackString)
        Logger.info("cc:WMUHandleCalls", feedbackString)

        // The timer screen is started after a successful action, just as it is after a failed
        // lookup.
        TimerService.start(calls.applicationContext, null)

    }
}
