package com.dorroro.adaptativealarm.presentation.settings.fragments

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SetAlarmEnabledAndDelayCoroutine(
    delay: Long,
    `this$0`: SettingsNightFragment,
) {
    // Both writes complete before the refresh, so the text shows the new delay.
    `this$0`.getSettings().setAutoquitEnabled(true);
    `this$0`.getSettings().setAutoquitDelay(delay);
    // The text refresh touches views, so it runs on the main thread
    withContext(Dispatchers.Main) {
        `this$0`.refreshAutoquitTimerText();
    }
}
