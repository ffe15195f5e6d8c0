/*
 * Follows two paths out of the main screen to secondary activities. One goes through the create
 * sheet to the edit screen's help button. The other goes through the toolbar drawer to the debug
 * entry. Fragments are looked up again at each step through the nav host, because navigation
 * replaces its children. Each started intent is then fed into a real activity, to check the help
 * toolbar title and that the debug activity finishes itself during creation.
 */
package com.dorroro.adaptativealarm.premium

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.alarmlist.create.CreateAlarmBottomSheetDialog
import com.dorroro.adaptativealarm.debug.DebugActivity
import com.dorroro.adaptativealarm.help.EditAlarmHelpActivity
import com.dorroro.adaptativealarm.presentation.alarmslist.dialogs.DrawerDialogFragment
import com.dorroro.adaptativealarm.presentation.editalarm.fragments.EditAlarmFragment
import com.dorroro.adaptativealarm.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpAndDebugTest {
    /**
     * JUnit makes a new instance for each test, so each test runs against its own freshly set-up
     * MainActivity.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Looked up on every call, because the nav host's child fragments change as the test
     * navigates.
     */
    private fun host() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    @Test
    fun editScreenHelpButtonOpensTheHelpPage() {
        main.findViewById<View>(R.id.add_alarm_button).performClick()
        // The create sheet is a child of the nav host, not of the activity's own fragment manager.
        waitFor { host().childFragmentManager.fragments.any { it is CreateAlarmBottomSheetDialog } }
        host().childFragmentManager.fragments.filterIsInstance<CreateAlarmBottomSheetDialog>().single()
            .requireView().findViewById<View>(R.id.create_alarm_time_button).performClick()
        // Both conditions are needed. The edit fragment can already be the primary navigation
        // fragment before its help button has been inflated into the activity.
        waitFor { host().childFragmentManager.primaryNavigationFragment is EditAlarmFragment && main.findViewById<View>(R.id.help_button) != null }

        main.findViewById<View>(R.id.help_button).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(EditAlarmHelpActivity::class.java.name, started.component!!.className)
        val help = Robolectric.buildActivity(EditAlarmHelpActivity::class.java, started).setup().get()
        assertEquals("Help", help.findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun drawerDebugEntryStartsTheDebugScreenWhichClosesItself() {
        // Clicking android.R.id.home presses the toolbar's navigation button, which opens the
        // drawer.
        shadowOf(main).clickMenuItem(android.R.id.home)
        // Captured once, because the drawer dialog is added as a child of this list fragment.
        val list = host().childFragmentManager.primaryNavigationFragment!!
        waitFor { list.childFragmentManager.fragments.filterIsInstance<DrawerDialogFragment>().firstOrNull()?.view != null }
        list.childFragmentManager.fragments.filterIsInstance<DrawerDialogFragment>().first()
            .requireView().findViewById<View>(R.id.action_debug).performClick()

        // The debug screen is started for a result, so it is read from the for-result queue and
        // not from nextStartedActivity.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(DebugActivity::class.java.name, started.intent.component!!.className)
        // Only create() is run, not setup(), so the check shows the activity calls finish while it
        // is being created.
        val debug = Robolectric.buildActivity(DebugActivity::class.java, started.intent).create().get()
        assertTrue(debug.isFinishing)
    }
}
