/*
 * Covers premium buying against the billing client as the tests run it. A small subclass of the
 * purchasable base activity exposes the product query and records its completion callback. This
 * shows the store returns one in-app product and that loading it does not unlock premium. A second
 * test walks from the main screen's premium button, through the info bottom sheet, to
 * PremiumActivity. It taps buy, then backs out, and checks that the premium cache stays locked and
 * the result is RESULT_CANCELED.
 */
package com.dorroro.adaptativealarm.premium

import android.app.Activity
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.common.ActivityRequestCode
import com.dorroro.adaptativealarm.common.WMUInAppPurchasableActivity
import com.dorroro.adaptativealarm.model.CachedPremium
import com.dorroro.adaptativealarm.presentation.premium.PremiumActivity
import com.dorroro.adaptativealarm.texts
import com.dorroro.adaptativealarm.waitFor
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()

    /** A screen that sells the store's products. */
    class Shop : WMUInAppPurchasableActivity() {
        // Set only by the onSkusLoaded callback. The test polls it to learn that the asynchronous
        // query has finished.
        var loaded = false
        override fun onSkusLoaded() { loaded = true }
        // Gives the test a way to start the product query that the base class runs.
        fun load() = querySkuDetails2()
    }

    @Test
    fun aPurchasableScreenLoadsThePremiumPackFromTheBillingClientAndPremiumStaysLocked() {
        val shop = Robolectric.buildActivity(Shop::class.java).setup().get()
        shop.load()
        waitFor { shop.loaded }
        // The list must hold exactly one product, and it is of type "inapp".
        assertEquals(listOf("inapp"), shop.getSkuItems().map { it.type })
        // priceAmountMicros is in millionths of the currency unit, so 4_990_000 means 4.99.
        assertEquals(4_990_000L, shop.getSkuItems().single().skuDetails.priceAmountMicros)
        // Loading products alone must leave the stored premium flag off.
        assertFalse(app.settingsRepository.isPremium())
    }

    @Test
    fun getPremiumOpensThePremiumScreenWhoseBuyAnswersNotPurchased() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The button is waited for, because it may not be in the layout right after setup.
        waitFor { main.findViewById<Button>(R.id.get_premium_button) != null }
        main.findViewById<Button>(R.id.get_premium_button).performClick()

        // The info sheet explains premium and offers the premium pack.
        waitFor { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        val sheet = ShadowDialog.getLatestDialog().findViewById<android.view.ViewGroup>(android.R.id.content)
        assertTrue(texts(sheet).any { it.startsWith(app.getString(R.string.premium_activation_methods_explanation_1)) })
        // Among the sheet's touchable views, the button whose text equals the premium_pack string
        // is clicked. first throws if no such button exists.
        sheet.touchables.filterIsInstance<Button>().first { it.text == app.getString(R.string.premium_pack) }.performClick()

        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(PremiumActivity::class.java.name, started.intent.component!!.className)
        // The request code ties the premium screen's result back to the main activity's handler.
        assertEquals(ActivityRequestCode.BUY_PREMIUM_RC.code, started.requestCode)

        val premium = Robolectric.buildActivity(PremiumActivity::class.java, started.intent).setup().get()
        val buy = premium.findViewById<Button>(R.id.buy_button)
        // The buy label only gets its "Buy for " prefix once the price has arrived, so clicking
        // earlier would not test the purchase path.
        waitFor { buy.text.startsWith("Buy for ") }
        buy.performClick()
        waitFor { true }

        // Nothing is bought: premium stays locked.
        assertFalse(CachedPremium(app).isPremium)
        // A new CachedPremium is built for each read, so both flags come from what is stored and
        // not from one object's state.
        assertFalse(CachedPremium(app).isPremiumByAds)

        premium.onBackPressedDispatcher.onBackPressed()
        assertTrue(premium.isFinishing)
        // Leaving with back, and no purchase, must report RESULT_CANCELED to the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(premium).resultCode)
    }
}
