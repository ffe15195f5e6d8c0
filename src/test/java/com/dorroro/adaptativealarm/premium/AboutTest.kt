/*
 * Checks the about screen's rows under Robolectric. It builds the activity from an explicit intent
 * and checks the version text. It then taps each row in turn. Rows that start another activity are
 * checked by reading the shadow's queue of started intents, one read per tap, so each read must
 * follow its own click. The changelog row adds a dialog fragment instead. The licences intent is
 * replayed into a real OssLicensesMenuActivity to find the billing library among its list rows.
 */
package com.dorroro.adaptativealarm.premium

import android.content.Intent
import android.view.View
import android.widget.ListView
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.about.AboutActivity
import com.dorroro.adaptativealarm.alarmlist.dialog.ChangelogBottomSheetDialog
import com.dorroro.adaptativealarm.texts
import com.dorroro.adaptativealarm.waitFor
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()

    @Test
    fun aboutShowsItsRowsAndEachOpensItsPage() {
        val about = Robolectric.buildActivity(AboutActivity::class.java, Intent(app, AboutActivity::class.java)).setup().get()
        assertTrue(texts(about.findViewById(R.id.main)).contains("Version 1.0"))

        about.findViewById<View>(R.id.changelog_tv).performClick()
        // The dialog is added through the fragment manager and is found by its tag, so the check
        // sits inside waitFor rather than running once right after the click.
        waitFor { about.supportFragmentManager.findFragmentByTag("changelogDialog") is ChangelogBottomSheetDialog }

        about.findViewById<View>(R.id.store_iv).performClick()
        // Robolectric's nextStartedActivity takes the oldest started intent off the queue, so this
        // read only sees the intent from the store tap.
        assertEquals("market://details?id=com.dorroro.adaptativealarm", shadowOf(about).nextStartedActivity.dataString)
        about.findViewById<View>(R.id.contact_us_tv).performClick()
        assertEquals(Intent.ACTION_SENDTO, shadowOf(about).nextStartedActivity.action)

        about.findViewById<View>(R.id.licences_tv).performClick()
        val licences = shadowOf(about).nextStartedActivity
        assertEquals(OssLicensesMenuActivity::class.java.name, licences.component!!.className)
        val list = Robolectric.buildActivity(OssLicensesMenuActivity::class.java, licences).setup().get()
        // The ListView is read as the first child of the licences screen's content root. Its
        // adapter items are compared as plain strings.
        val rows = list.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        assertTrue((0 until rows.adapter.count).any { rows.adapter.getItem(it) == "com.android.billingclient:billing:7.1.1" })
    }
}
