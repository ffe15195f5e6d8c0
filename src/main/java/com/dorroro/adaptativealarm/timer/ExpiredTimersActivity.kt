/*
 * Shows the expired-timer Compose screen edge to edge in an activity over the lock screen. The
 * screen closes the activity through finish, and keyguard dismissal is requested after the content
 * is set.
 */
package com.dorroro.adaptativealarm.timer

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import com.dorroro.adaptativealarm.common.WMUOverLockScreenActivity
import keyguard.KeyguardHelper
import timerscreen.ExpiredTimerScreen

class ExpiredTimersActivity : WMUOverLockScreenActivity() {
    /**
     * The lock-screen hooks are left empty, so showing, hiding or dismissing the screen does no
     * extra work here.
     */
    override fun onScreenShown() {

    }

    override fun onScreenHidden() {
    }

    override fun onUserDismissed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            ExpiredTimerScreen(onFinished = ::finish)
        }
        KeyguardHelper.dismissKeyguard(this)
    }
}
