package com.dorroro.adaptativealarm

import android.content.Intent
import android.provider.AlarmClock
import android.text.TextUtils
import com.dorroro.adaptativealarm.model.entity.Timer
import com.dorroro.adaptativealarm.services.TimerService
import logging.Logger

class StartTimerFromIntentCoroutine(
    private val intent: Intent,
    private val calls: HandleWakeMeUpApiCalls
){
    suspend operator fun invoke() {

        // No length? Show the timer setup screen
        if (!intent.hasExtra(AlarmClock.EXTRA_LENGTH)) {
            TimerService.start(calls.applicationContext, null)
            Logger.info("cc:WMUHandleCalls", "HandleWakeMeUpApiCalls showing timer setup")
            return
        }

        // EXTRA_LENGTH is in seconds. Multiplying by a Long literal avoids Int overflow: 90
        // becomes 90000 ms. A missing or non-int value reads as 0 and is dropped below.
        val lengthMillis = intent.getIntExtra(AlarmClock.EXTRA_LENGTH, 0) * 1000L

        // Less than a second? Don't bother starting the timer.
        if (lengthMillis < 1000L) {
            return
        }

        val message = calls.timerLabelOf(intent)
        val skipUi: Boolean = intent.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false)

        // First check if there is exists an identical timer
        // If it exists and is reset, start it
        // else, start with a new timer
        var timer: Timer? = calls.timerManager
            .timers
            .firstOrNull { t: Timer -> t.isReset() && t.length == lengthMillis && TextUtils.equals(message, t.label) }

        if (timer == null) {
            // skipUi only affects a newly created timer. A reused timer keeps its own setting.
            timer = calls.timerManager.addTimer(lengthMillis, message, skipUi)
        }

        // Now start the timer
        calls.timerManager.startTimer(timer)

        // Show the timer screen unless the UI should be skipped
        if (!skipUi) {
            TimerService.start(calls.applicationContext, null)
        }
    }
}
