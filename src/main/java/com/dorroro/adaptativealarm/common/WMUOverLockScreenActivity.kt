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
    open fun onScreenShown() {}
    open fun onScreenHidden() {}
    open fun onUserDismissed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setShowWhenLocked(true)
        setTurnScreenOn(true)
    }

    override fun onStart() {
        super.onStart()
        onOverlayStarted()
        onScreenShown()
    }

    override fun onRestart() {
        super.onRestart()
        onOverlayRestarted()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        onUserDismissed()
    }

    override fun onStop() {
        onOverlayStopped()
        onScreenHidden()
        super.onStop()
    }
}
