package com.dorroro.adaptativealarm.services

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.util.SparseArray
import app.wear.Logger
import com.dorroro.adaptativealarm.alarm.WearAlarmButtonsActivity
import com.dorroro.adaptativealarm.alarm.WearAlarmSlideActivity
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService

/**
 * The watch's listener of the phone's messages: "/wakemeup_alarm_launch" with "<id>|<isButtons>"
 * wakes the watch and opens the ringing screen of alarm <id>, with buttons or with the slider. The
 * screen releases the wake lock (releaseWakeLockFromIntent) once it is up.
 */
class WakefulListenerService : WearableListenerService() {

    override fun onMessageReceived(messageEvent: MessageEvent) {
        if (messageEvent.path != LAUNCH_PATH) return
        val payload = String(messageEvent.data, Charsets.UTF_8).split('|')
        val alarmId = payload[0].toLongOrNull() ?: return
        val isButtons = payload.getOrNull(1).toBoolean()
        Logger.debug("cc:WakefulListener", "launching alarm $alarmId buttons=$isButtons")
        val screen = if (isButtons) WearAlarmButtonsActivity::class.java else WearAlarmSlideActivity::class.java
        val intent = Intent(this, screen)
            .setData(ContentUris.withAppendedId(ALARMS_URI, alarmId))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startWakefulActivity(this, intent)
    }

    companion object {
        private const val LAUNCH_PATH = "/wakemeup_alarm_launch"
        private const val EXTRA_WAKE_LOCK_ID = "com.dorroro.adaptativealarm.wakelockid"
        private const val WAKE_LOCK_TIMEOUT = 60_000L
        private val ALARMS_URI: Uri = Uri.parse("content://com.dorroro.adaptativealarm/alarms")

        private val activeWakeLocks = SparseArray<PowerManager.WakeLock>()
        private var nextId = 1

        /** Holds a wake lock (at most a minute) until the started screen releases it. */
        private fun startWakefulActivity(context: Context, intent: Intent) {
            synchronized(activeWakeLocks) {
                val id = nextId++
                intent.putExtra(EXTRA_WAKE_LOCK_ID, id)
                val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                val wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakemeup:launch")
                wakeLock.setReferenceCounted(false)
                wakeLock.acquire(WAKE_LOCK_TIMEOUT)
                activeWakeLocks.put(id, wakeLock)
                context.startActivity(intent)
            }
        }

        /** Releases the wake lock held for [intent]; false when it holds none. */
        fun releaseWakeLockFromIntent(intent: Intent?): Boolean {
            val id = intent?.getIntExtra(EXTRA_WAKE_LOCK_ID, 0) ?: 0
            if (id == 0) return false
            synchronized(activeWakeLocks) {
                val wakeLock = activeWakeLocks.get(id) ?: return true
                wakeLock.release()
                activeWakeLocks.remove(id)
                return true
            }
        }
    }
}
