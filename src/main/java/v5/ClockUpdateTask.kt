package v5

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.service.dreams.DreamService
import android.widget.TextClock
import com.dorroro.adaptativealarm.R

/**
 * Keeps the clock's 12 or 24 hour format in line with the device, once a minute, on the night
 * clock screen or the screensaver.
 */
class ClockUpdateTask(private val context: Context, private val handler: Handler) : Runnable {
    override fun run() {
        val root = ((context as? Activity)?.window ?: (context as? DreamService)?.window)?.decorView
        val clock = root?.findViewById<TextClock?>(R.id.clock) ?: root?.findViewById(R.id.screenSaverTextClock)
        s5.AndroidVersions.setupClockView(context, clock)
        handler.postDelayed(this, 60_000L)
    }
}
