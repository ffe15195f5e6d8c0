/*
 * Owned by the application, it keeps the single stored stopwatch, its laps and its notification in
 * step. The stopwatch is the first row of the stopwatch table. Each change comes from Stopwatch's
 * own start, pause or reset and is written back, and showStopwatch rebuilds the notification from
 * the stored row. The reboot and clock-change hooks rebase a running stopwatch's time marks so it
 * keeps counting. The laps passed in are expected newest first, as getLapsFor returns them.
 */
package helpers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Stopwatch
import com.dorroro.adaptativealarm.model.entity.StopwatchLap
import com.dorroro.adaptativealarm.services.StopwatchService
import logging.Logger
import notifications.NotificationHelper

/**
 * Held by the application: the queue of actions on the ringing alarms, and the stopwatch with its
 * laps and its notification.
 */
class AlarmActionQueue(private val app: WakeMeUpApplication) {
    /**
     * These are getters, so the DAOs are fetched from the database on each use.
     */
    private val stopwatchDao get() = app.database.getStopwatchDao()
    private val lapDao get() = app.database.getStopwatchLapDao()

    // The queued actions restart after a new version of the app, a reboot or a clock change; a
    // running stopwatch counts on from the wall clock after a reboot.
    fun onPackageReplaced() = Logger.info(TAG, "action queue: new version of the app")
    fun onBootCompleted() {
        Logger.info(TAG, "action queue: reboot")
        // Only the first stored stopwatch is considered, and only while it is running.
        val stopwatch = stopwatchDao.getAll().firstOrNull()?.takeIf { it.isRunning } ?: return
        val wall = System.currentTimeMillis()
        // elapsedRealtime restarts at boot, so the wall-clock gap since the last mark is added and
        // the monotonic start is reset to now. For example, a mark at 1,000,000 with 60,000
        // accumulated, read at 1,030,000, gives 90,000. A clock set back gives a negative gap,
        // which is clamped to 0.
        stopwatchDao.update(stopwatch.copy(accumulatedTime = stopwatch.accumulatedTime + maxOf(0, wall - stopwatch.lastWallClockTime),
            lastStartTime = SystemClock.elapsedRealtime(), lastWallClockTime = wall))
    }
    fun onTimeSet() {
        Logger.info(TAG, "action queue: clock change")
        val stopwatch = stopwatchDao.getAll().firstOrNull()?.takeIf { it.isRunning } ?: return
        // The monotonic start stays, and the wall mark moves to match the new clock: after 5,000
        // ms of elapsedRealtime with the clock now at T, the mark becomes T − 5,000.
        stopwatchDao.update(stopwatch.copy(lastWallClockTime = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - stopwatch.lastStartTime)))
    }

    /** The stopwatch, made on its first use. */
    fun getCurrentStopwatch(): Stopwatch? =
        stopwatchDao.getAll().firstOrNull() ?: Stopwatch().let { it.copy(id = stopwatchDao.insert(it)) }

    /** The laps, the last one first. */
    fun getLapsFor(stopwatchId: Long): List<StopwatchLap> = lapDao.getLapsFor(stopwatchId)

    /**
     * The state change comes from Stopwatch.start, and save writes it back and returns it.
     */
    fun startStopwatch(stopwatch: Stopwatch, laps: List<StopwatchLap>) = save(stopwatch.start())

    fun pauseStopwatch(stopwatch: Stopwatch, laps: List<StopwatchLap>) = save(stopwatch.pause())

    fun resetStopwatch(stopwatch: Stopwatch, laps: List<StopwatchLap>): Stopwatch {
        // The laps are deleted before the reset is saved. The id!! requires a stored stopwatch.
        lapDao.deleteLapsOf(stopwatch.id!!)
        return save(stopwatch.reset())
    }

    /** A lap ends now; only a running stopwatch counts laps. */
    fun addLap(stopwatch: Stopwatch, laps: List<StopwatchLap>): StopwatchLap? {
        // Re-reads the stored row, so a stale object from the caller cannot add a lap to a paused
        // stopwatch. If no row has that id, the passed object is used.
        val current = stopwatchDao.getAll().firstOrNull { it.id == stopwatch.id } ?: stopwatch
        if (!current.isRunning) return null
        val total = current.totalTime
        // The lap time is the total minus the newest lap's total. For example, a total of 95,000
        // with the newest lap at 60,000 gives 35,000, and a first lap's time equals the total.
        val lap = StopwatchLap(lapNumber = laps.size + 1, lapTime = total - (laps.firstOrNull()?.accumulatedTime ?: 0),
            accumulatedTime = total, stopwatchId = current.id!!)
        // The lap is returned with the id the DAO assigned.
        return lap.copy(id = lapDao.insert(lap))
    }

    /**
     * Writes the stopwatch and returns the same object, so callers keep the new state.
     */
    private fun save(stopwatch: Stopwatch): Stopwatch = stopwatch.also { stopwatchDao.update(it) }

    /** The notification of a started stopwatch, with its buttons; none once it is reset. */
    fun showStopwatch(stopwatch: Stopwatch, laps: List<StopwatchLap>) {
        val current = stopwatchDao.getAll().firstOrNull { it.id == stopwatch.id } ?: stopwatch
        // A reset stopwatch has no notification.
        if (current.isReset) {
            hideStopwatch()
            return
        }
        // When is set to now minus the total, so the chronometer, shown only while running, counts
        // on from the elapsed total.
        val builder = NotificationCompat.Builder(app, NotificationHelper.TIMERS_CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(app.getString(R.string.stopwatch))
            .setOngoing(true).setOnlyAlertOnce(true).setSilent(true)
            .setUsesChronometer(current.isRunning)
            .setWhen(System.currentTimeMillis() - current.totalTime)
            .setShowWhen(current.isRunning)
        // The subtext shows the number of laps, and only when there is at least one.
        if (laps.isNotEmpty()) builder.setSubText(app.getString(R.string.stopwatch_laps, laps.size))
        if (current.isRunning) {
            builder.addAction(0, app.getString(R.string.action_pause), action("PAUSE"))
                .addAction(0, app.getString(R.string.action_lap), action("LAP"))
        } else {
            // A paused stopwatch shows its frozen total as text, in seconds: 125,000 ms shows as
            // "2:05".
            builder.setContentText(app.getString(R.string.stopwatch_paused, android.text.format.DateUtils.formatElapsedTime(current.totalTime / 1000)))
                .addAction(0, app.getString(R.string.action_start), action("START"))
                .addAction(0, app.getString(R.string.action_reset), action("RESET"))
        }
        // The same id is used each time, so the posted notification is replaced rather than added.
        app.notificationManager.notify(NotificationHelper.STOPWATCH_ID, builder.build())
    }

    fun hideStopwatch() = app.notificationManager.cancel(NotificationHelper.STOPWATCH_ID)

    /**
     * Every button uses request code 0, but the intents differ by action string, so each button
     * keeps its own PendingIntent.
     */
    private fun action(name: String) = PendingIntent.getService(app, 0,
        Intent(app, StopwatchService::class.java).setAction("com.dorroro.adaptativealarm.action.${name}_STOPWATCH"),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    private companion object {
        const val TAG = "cc:ActionQueue"
    }
}
