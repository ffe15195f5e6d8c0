package v5

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.service.dreams.DreamService
import android.view.View
import s5.AndroidVersions
import utils.AlarmDaoProvider

/**
 * Closes the night clock by itself, as its settings ask: once its timer has run out, or when the
 * battery falls to its threshold while the phone is not charging. It checks once a minute.
 */
class NightOptionTask(private val context: Context, private val handler: Handler) : Runnable {
    private val startTime = SystemClock.elapsedRealtime()

    fun bind(view: View) {}

    override fun run() {
        val prefs = AlarmDaoProvider.getPreferences(context)
        val battery = AndroidVersions.battery(context)
        val timerOver = prefs.isNightAutoquitTimer() &&
            SystemClock.elapsedRealtime() - startTime >= prefs.getNightAutoquitTimerLength() * 60_000L
        val batteryLow = battery != null && !battery.charging && battery.level <= prefs.getNightBatteryThreshold()
        if (timerOver || batteryLow) {
            (context as? Activity)?.finish()
            (context as? DreamService)?.finish()
        } else {
            handler.postDelayed(this, 60_000L)
        }
    }
}
