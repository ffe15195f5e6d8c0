package v5

import android.app.Activity
import android.os.Handler
import android.widget.TextClock
import com.dorroro.adaptativealarm.R

/**
 * Keeps the clock's 12 or 24 hour format in line with the device, once a minute.
 */
class ClockUpdateTask(private val activity: Activity, private val handler: Handler) : Runnable {
    override fun run() {
        s5.AndroidVersions.setupClockView(activity, activity.findViewById<TextClock?>(R.id.clock))
        handler.postDelayed(this, 60_000L)
    }
}
