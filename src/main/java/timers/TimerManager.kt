package timers

import android.app.AlarmManager
import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.format.DateUtils
import androidx.core.app.NotificationCompat
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.AsyncRingtonePlayerData
import com.dorroro.adaptativealarm.model.entity.Timer
import com.dorroro.adaptativealarm.services.TimerService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import logging.Logger
import notifications.NotificationHelper
import s5.AndroidVersions
import scheduling.TimerManagerCallbacks
import y4.RingtonePlayer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Held by the application: the timers. It stores them, sets the alarm of the next one to end,
 * rings while one has ended, and shows their notifications.
 */
class TimerManager(private val app: WakeMeUpApplication) {
    private val dao get() = app.database.getTimerDao()
    private val listeners = CopyOnWriteArrayList<TimerManagerCallbacks>()
    private val helper = NotificationHelper(app)
    private val ringtonePlayer by lazy { RingtonePlayer(app) }
    private var ringing = false
    private var loaded: MutableList<Timer>? = null
    private val timersState = MutableStateFlow<List<Timer>>(emptyList())

    /** The timers, in the order they were added. */
    val timers: List<Timer> get() = synchronized(this) { list().toList() }

    /** The timers, as they change (for the screens that watch them). */
    val timersFlow: StateFlow<List<Timer>> get() { timers; return timersState }

    private fun list(): MutableList<Timer> =
        loaded ?: dao.getAll().toMutableList().also { loaded = it; timersState.value = it.toList() }

    fun getTimerById(id: Long): Timer? = timers.firstOrNull { it.id == id }

    /** The first timer named [label] (another program's timer action names it so). */
    fun findTimerByLabel(label: String): Timer? = timers.firstOrNull { it.label == label }

    /** The timers that run or ring. */
    fun getActiveTimers(): List<Timer> = timers.filter { it.isRunning() || it.isExpired() }

    fun addListener(listener: TimerManagerCallbacks) { listeners.add(listener) }

    fun removeListener(listener: TimerManagerCallbacks) { listeners.remove(listener) }

    /** A new timer of [length] ms, started at once. */
    suspend fun addTimer(length: Long, label: String, deleteAfterUse: Boolean): Timer {
        val timer = Timer(length = length, label = label, deleteAfterUse = deleteAfterUse)
        val stored = synchronized(this) { timer.copy(id = dao.insert(timer)).also { list().add(it) } }
        Logger.info(TAG, "timer ${stored.id} added: $length ms")
        return startTimer(stored)
    }

    /** An edited timer; one that ran goes on with its new length. */
    suspend fun updateTimer(timer: Timer): Timer {
        val before = timer.id?.let { getTimerById(it) }
        return save(if (before?.isRunning() == true && timer.isReset()) timer.start() else timer)
    }

    suspend fun startTimer(timer: Timer) = save(timer.start())

    /** A running timer pauses; an ended one is reset. */
    suspend fun pauseTimer(timer: Timer) = save(timer.pause())

    suspend fun addMinuteToTimer(timer: Timer) = save(timer.addMinute())

    /** Back to its length; an ended timer that was for one use only is deleted. */
    suspend fun resetTimer(timer: Timer) {
        if (timer.deleteAfterUse && (timer.isExpired() || timer.isMissed())) deleteTimer(timer)
        else save(timer.reset())
    }

    suspend fun deleteTimer(timer: Timer) {
        synchronized(this) {
            dao.delete(timer)
            list().removeAll { it.id == timer.id }
        }
        changed()
        listeners.forEach { it.onTimerRemoved(timer) }
    }

    /** The alarm of [timer] went off: it rings, unless it was moved later since. */
    suspend fun handleTimerExpired(context: Context, timer: Timer) {
        if (!timer.isRunning()) return
        if (timer.remainingTime() > DateUtils.SECOND_IN_MILLIS) {
            scheduleNextExpiry()
            return
        }
        Logger.info(TAG, "timer ${timer.id} expired")
        val expired = save(timer.expire())
        listeners.forEach { it.onTimerFinished(expired) }
    }

    suspend fun resetExpiredTimers() = timers.filter { it.isExpired() }.forEach { resetTimer(it) }

    suspend fun resetUnexpiredTimers() = timers.filter { it.isRunning() || it.isPaused() }.forEach { resetTimer(it) }

    suspend fun resetMissedTimers() = timers.filter { it.isMissed() }.forEach { resetTimer(it) }

    /** After an update of the app: the alarm of the next timer is set again. */
    suspend fun rescheduleTimers() = changed()

    /**
     * After a reboot the running timers count on from the wall clock; those that ended while the
     * phone was off are missed.
     */
    suspend fun updateAfterReboot() {
        timers.forEach { timer ->
            val updated = timer.updateAfterReboot()
            if (updated.isRunning() && updated.remainingTime() <= 0) save(updated.miss(), notify = false)
            else if (updated != timer) save(updated, notify = false)
        }
        changed()
    }

    suspend fun updateAfterTimeSet() {
        timers.forEach { timer -> timer.updateAfterTimeSet().let { if (it != timer) save(it, notify = false) } }
        changed()
    }

    private suspend fun save(timer: Timer, notify: Boolean = true): Timer {
        synchronized(this) {
            dao.update(timer)
            val all = list()
            val i = all.indexOfFirst { it.id == timer.id }
            if (i >= 0) all[i] = timer
        }
        if (notify) {
            changed()
            listeners.forEach { it.onTimerChanged(timer) }
        }
        return timer
    }

    private fun changed() {
        timersState.value = timers
        scheduleNextExpiry()
        updateRinging()
        updateNotification()
    }

    /** One alarm, for the running timer that ends first. */
    private fun scheduleNextExpiry() {
        val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val next = timers.filter { it.isRunning() }.minByOrNull { it.expirationTime() }
        val operation = TimerService.createTimerExpiredPendingIntent(app, next)
        if (next == null) {
            alarmManager.cancel(operation)
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, next.expirationTime(), operation)
        }
    }

    /** The timers' ringtone, volume and vibration from the settings, while a timer has ended. */
    private fun updateRinging() {
        val expired = timers.any { it.isExpired() }
        if (expired && !ringing) {
            ringing = true
            val settings = app.settingsRepository
            val uri = settings.timerRingtone
            if (!AndroidVersions.isSilent(uri)) {
                ringtonePlayer.playRingtone(uri)
                ringtonePlayer.setVolume(settings.timerRingtoneVolume)
                if (settings.getProgressiveLength() > 0) ringtonePlayer.startCrescendo(AsyncRingtonePlayerData().apply {
                    isProgressiveRingtone = true; progressiveLength = settings.getProgressiveLength() }, settings.timerRingtoneVolume)
            }
            if (settings.timerVibrate) {
                vibrator().vibrate(VibrationEffect.createWaveform(VIBRATE_PATTERN, 0))
            }
        } else if (!expired && ringing) {
            ringing = false
            ringtonePlayer.stop(false)
            vibrator().cancel()
        }
    }

    // The timers' sound, as the timer settings screen reads and sets it
    val ringtoneUri: android.net.Uri get() = app.settingsRepository.timerRingtone
    val isSilent: Boolean get() = AndroidVersions.isSilent(ringtoneUri)
    val defaultRingtone: android.net.Uri get() = com.dorroro.adaptativealarm.utils.Clock.defaultRingtone()
    val ringtoneVolume: Int get() = app.settingsRepository.timerRingtoneVolume
    fun setRingtoneVolume(volume: Int) { app.settingsRepository.timerRingtoneVolume = volume }

    /** Seconds the ringing takes to rise to its volume; 0 when progressive volume is off. */
    val remainingSeconds: Int get() = app.settingsRepository.getProgressiveLength()
    fun startTimer(seconds: Int) = app.settingsRepository.setProgressiveVolume(seconds)

    private fun vibrator() = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    /**
     * A notification for each running or paused timer, with its buttons; one for the ended timers,
     * shown full screen; one for the missed ones.
     */
    fun updateNotification() {
        val notifications = app.notificationManager
        val all = timers
        val resetAll = all.count { it.isRunning() || it.isPaused() } > 1
        for (timer in all) {
            val id = helper.getNotificationId(timer.id ?: continue)
            if (timer.isRunning() || timer.isPaused()) notifications.notify(id, timerNotification(timer, resetAll))
            else notifications.cancel(id)
        }
        shown.filter { shownId -> all.none { it.id == shownId && (it.isRunning() || it.isPaused()) } }
            .forEach { notifications.cancel(helper.getNotificationId(it)) }
        shown = all.filter { it.isRunning() || it.isPaused() }.mapNotNull { it.id }

        val expired = all.filter { it.isExpired() }
        if (expired.isEmpty()) notifications.cancel(helper.getNotificationId())
        else notifications.notify(helper.getNotificationId(), expiredNotification(expired))

        val missed = all.filter { it.isMissed() }
        if (missed.isEmpty()) notifications.cancel(NotificationHelper.MISSED_TIMERS_ID)
        else notifications.notify(NotificationHelper.MISSED_TIMERS_ID, builder(missed.first())
            .setContentText(app.getString(R.string.timer_missed))
            .addAction(0, app.getString(R.string.timer_reset), service(0, TimerService.createResetMissedTimersIntent(app)))
            .build())
    }

    private var shown: List<Long> = emptyList()

    private fun label(timer: Timer) = timer.label.ifBlank { app.getString(R.string.timer_default_label) }

    private fun builder(timer: Timer) = NotificationCompat.Builder(app, NotificationHelper.TIMERS_CHANNEL)
        .setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(label(timer))
        .setContentIntent(TimerService.createTimerPendingIntent(app, timer))
        .setCategory(NotificationCompat.CATEGORY_ALARM)

    private fun service(requestCode: Int, intent: android.content.Intent) =
        android.app.PendingIntent.getService(app, requestCode, intent,
            android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE)

    /** [resetAll]: other timers are going too, so "Reset all" is offered. */
    private fun timerNotification(timer: Timer, resetAll: Boolean): android.app.Notification {
        val code = helper.getNotificationId(timer.id!!)
        val left = DateUtils.formatElapsedTime(maxOf(0, (timer.remainingTime() + 999) / 1000))
        val builder = builder(timer).setOngoing(true).setOnlyAlertOnce(true).setSilent(true)
        return if (timer.isRunning()) {
            builder.setContentText(app.getString(R.string.timer_running, left))
                .setUsesChronometer(true).setChronometerCountDown(true)
                .setWhen(System.currentTimeMillis() + timer.remainingTime())
                .addAction(0, app.getString(R.string.timer_pause), service(code * 4, TimerService.createPauseTimerIntent(app, timer)))
        } else {
            builder.setContentText(app.getString(R.string.timer_paused_left, left)).setShowWhen(false)
                .addAction(0, app.getString(R.string.timer_start), service(code * 4, TimerService.createStartTimerIntent(app, timer)))
        }.apply {
            // Android shows three buttons: with other timers going, "Reset all" takes the place of "+1:00"
            if (resetAll)
                addAction(0, app.getString(R.string.timer_reset_all), service(code * 4 + 3, TimerService.createResetUnexpiredTimersIntent(app)))
            else addAction(0, app.getString(R.string.timer_plus_1_min), service(code * 4 + 1, TimerService.createAddMinuteTimerIntent(app, timer)))
        }.addAction(0, app.getString(R.string.timer_reset), service(code * 4 + 2, TimerService.createResetTimerIntent(app, timer)))
            .build()
    }

    private fun expiredNotification(expired: List<Timer>): android.app.Notification {
        val builder = builder(expired.first())
            .setContentTitle(expired.joinToString { label(it) })
            .setContentText(app.getString(R.string.timer_times_up))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(TimerService.createFullscreenActivityPendingIntent(app, false))
            .setFullScreenIntent(TimerService.createFullscreenActivityPendingIntent(app, true), true)
        if (expired.size == 1) {
            builder.addAction(0, app.getString(R.string.timer_plus_1_min),
                service(helper.getNotificationId() + 1, TimerService.createAddMinuteTimerIntent(app, expired.first())))
        }
        return builder.addAction(0, app.getString(R.string.timer_stop),
            service(helper.getNotificationId() + 2, TimerService.createResetExpiredTimersIntent(app))).build()
    }

    private companion object {
        const val TAG = "cc:TimerManager"
        val VIBRATE_PATTERN = longArrayOf(500, 500)
    }
}
