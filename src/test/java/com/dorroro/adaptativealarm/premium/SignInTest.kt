/*
 * Checks how the demo-mode status of a FirebaseAuthActivity follows the stored premium flag after
 * sign-in. A subclass calls checkDemoMode when sign-in completes. A first screen settles in
 * DEMO_MODE. After premium is stored as bought, a second screen settles in PURCHASED_MODE. Each
 * screen's status starts UNINITIALIZED and is polled until it changes.
 */
package com.dorroro.adaptativealarm.premium

import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.demo.DemoState.DemoModeState
import com.dorroro.adaptativealarm.firebase.FirebaseAuthActivity
import com.dorroro.adaptativealarm.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()

    /** A screen that waits for the sign-in, then asks for its edition, as the sign-in's screens do. */
    class WaitingScreen : FirebaseAuthActivity() {
        // Routes the sign-in callback straight into the demo check, which is what sets
        // demoModeStatus.
        override fun onSignInComplete() = checkDemoMode()
    }

    @Test
    fun anonymousSignInLetsTheScreenGoOnInTheDemoUntilPremiumIsBought() {
        val screen = Robolectric.buildActivity(WaitingScreen::class.java).setup().get()
        waitFor { screen.demoModeStatus == DemoModeState.DEMO_MODE }

        // Premium is stored before the second screen is built, so its own check sees the purchase.
        app.settingsRepository.updatePremiumState(true)
        val paid = Robolectric.buildActivity(WaitingScreen::class.java).setup().get()
        // The test waits only until the status leaves UNINITIALIZED, then asserts the exact value.
        // A wrong mode fails at once instead of timing out.
        waitFor { paid.demoModeStatus != DemoModeState.UNINITIALIZED }
        assertEquals(DemoModeState.PURCHASED_MODE, paid.demoModeStatus)
    }
}
