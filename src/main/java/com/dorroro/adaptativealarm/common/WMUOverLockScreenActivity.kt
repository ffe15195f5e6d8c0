package com.dorroro.adaptativealarm.common

import android.os.Bundle
import com.dorroro.adaptativealarm.locale.WMULocaleAwareCompatActivity

/**
 * A screen shown over the lock screen, which turns the screen on. Subclasses hear when it is
 * shown, hidden and shown again.
 */
abstract class WMUOverLockScreenActivity : WMULocaleAwareCompatActivity() {

    open fun onOverlayStarted() {}
    open fun onOverlayStopped() {}
    open fun onOverlayRestarted() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setShowWhenLocked(true)
        setTurnScreenOn(true)
    }

    override fun onStart() {
        super.onStart()
        onOverlayStarted()
    }

    override fun onRestart() {
        super.onRestart()
        onOverlayRestarted()
    }

    override fun onStop() {
        onOverlayStopped()
        super.onStop()
    }
}
