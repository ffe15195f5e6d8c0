/*
 * Checks the alarm list screen through MainActivity under Robolectric. Alarms are saved through
 * the application's repository before the activity starts. Helpers then wait for the card count,
 * and they find the list fragment and its child dialogs through the nav host. Drawer entries are
 * reached by pressing the toolbar home button and tapping an entry in the drawer dialog. The tests
 * check results in the repository, the settings, or the shadow's queues of started activities and
 * permission requests. The order of these steps matters: a start or a save must happen before each
 * check reads the state it changed.
 */
package com.dorroro.adaptativealarm.presentation

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.NightModeActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.alarmlist.dialog.ChangelogBottomSheetDialog
import com.dorroro.adaptativealarm.batteryoptim.SystemKilledDialog
import com.dorroro.adaptativealarm.alarmlist.dialog.DontKillMyAppDialog
import com.dorroro.adaptativealarm.model.AlarmListLayout
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.presentation.alarmslist.dialogs.DrawerDialogFragment
import com.dorroro.adaptativealarm.presentation.alarmslist.dialogs.SelectAlarmListLayoutDialog
import com.dorroro.adaptativealarm.presentation.alarmslist.fragment.AlarmsListFragment
import com.dorroro.adaptativealarm.texts
import com.dorroro.adaptativealarm.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivityManager

@RunWith(RobolectricTestRunner::class)
class AlarmsListTest {
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()

    /**
     * Builds an alarm with the given label and trigger mode and saves it at once. It returns the
     * same object, so callers can change it or read it after the save.
     */
    private fun save(label: String, mode: Alarm.TriggerMode = Alarm.TriggerMode.TIME) = Alarm().apply {
        this.label = label
        triggerMode = mode
        runBlocking { app.alarmRepository.saveAlarm(app, this@apply, false, null, false) }
    }

    /**
     * childCount counts the card views attached to the RecyclerView. For the few alarms used here,
     * that equals the number of cards shown.
     */
    private fun start(cards: Int): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { list(activity).childCount == cards }
        return activity
    }

    private fun list(activity: MainActivity) = activity.findViewById<RecyclerView>(R.id.alarm_cards_rv)

    /**
     * first throws when the nav host holds no AlarmsListFragment.
     */
    private fun fragment(activity: MainActivity): AlarmsListFragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments
            .first { it is AlarmsListFragment } as AlarmsListFragment

    /**
     * Dialogs shown by the list live in the list fragment's child manager. This returns null while
     * none of type T is there.
     */
    private inline fun <reified T : Fragment> shown(activity: MainActivity): T? =
        fragment(activity).childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /** Opens the drawer from the toolbar's menu button and taps an entry. */
    private fun drawer(activity: MainActivity, entry: Int) {
        shadowOf(activity).clickMenuItem(android.R.id.home)
        waitFor { shown<DrawerDialogFragment>(activity)?.view != null }
        shown<DrawerDialogFragment>(activity)!!.requireView().findViewById<View>(entry).performClick()
        // Gives the tapped entry's work a chance to run before the caller checks its result.
        waitFor { true }
    }

    @Test
    fun switchingAnAlarmOffIsStored() {
        val alarm = save("Work").apply { enabled = true }
        // Saved a second time, now with enabled set and the fourth argument true, before the
        // screen starts.
        runBlocking { app.alarmRepository.saveAlarm(app, alarm, false, true, false) }
        val activity = start(1)

        // findViewById on the RecyclerView returns the first card's switch. With one alarm, that
        // is the only one.
        list(activity).findViewById<CompoundButton>(R.id.card_switch).performClick()
        waitFor { runBlocking { app.alarmRepository.getAlarmById(alarm.id!!) }?.enabled == false }
    }

    @Test
    fun deletedAlarmComesBackWithUndo() {
        // A one-byte file is enough: the test only checks that the file still exists after the
        // alarm is restored.
        val picture = java.io.File(app.filesDir, "gym.jpg").apply { writeBytes(byteArrayOf(1)) }
        runBlocking { app.alarmRepository.saveAlarm(app, save("Gym").apply { alarmCardPictureUri = Uri.fromFile(picture) }, false, null, false) }
        val activity = start(1)

        list(activity).findViewById<View>(R.id.card_delete).performClick()
        // Deletion reaches the repository before the undo action is offered, so the list must
        // first become empty.
        waitFor { runBlocking { app.alarmRepository.getAlarms() }.isEmpty() }
        waitFor { activity.findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        waitFor { runBlocking { app.alarmRepository.getAlarms() }.map { it.label } == listOf("Gym") }
        // The alarm that came back keeps its picture
        waitFor { activity.findViewById<View>(com.google.android.material.R.id.snackbar_action) == null }
        assertTrue(picture.exists())
    }

    @Test
    fun filtersShowOnlyTheirAlarms() {
        save("Clock")
        save("Tasker", Alarm.TriggerMode.TASKER)
        val activity = start(2)

        // The time filter leaves one card, the TIME alarm "Clock". The sunday_waky entry shows
        // both alarms again.
        drawer(activity, R.id.time)
        waitFor { list(activity).childCount == 1 }
        assertTrue("Clock" in texts(list(activity)))
        drawer(activity, R.id.sunday_waky)
        waitFor { list(activity).childCount == 2 }
    }

    @Test
    @Config(qualifiers = "w400dp")
    fun chosenLayoutStaysAfterARestart() {
        save("Work")
        val activity = start(1)
        drawer(activity, R.id.action_switch_view)
        waitFor { shown<SelectAlarmListLayoutDialog>(activity)?.view != null }
        val dialog = shown<SelectAlarmListLayoutDialog>(activity)!!
        dialog.requireView().findViewById<View>(R.id.list_layout).performClick()
        dialog.requireView().findViewById<View>(R.id.confirm_button).performClick()
        waitFor { app.settingsRepository.alarmListLayout == AlarmListLayout.LIST }

        val again = start(1)
        val grid = list(again).layoutManager as GridLayoutManager
        // In LIST layout the grid keeps two spans, and the first card takes both, so it fills the
        // full width.
        assertEquals(2 to 2, grid.spanCount to grid.spanSizeLookup.getSpanSize(0))
    }

    @Test
    fun drawerEntriesOpenWhatTheyName() {
        val activity = start(0)
        drawer(activity, R.id.action_night_mode)
        assertEquals(NightModeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        drawer(activity, R.id.action_help)
        // The help entry's intent is the system request to ignore battery optimizations.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).nextStartedActivity.action)
        drawer(activity, R.id.action_about)
        // This intent is read from the application's shadow, not the activity's, because the
        // chooser is started through the application.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        drawer(activity, R.id.action_dontkillmyapp)
        waitFor { shown<DontKillMyAppDialog>(activity) != null }
    }

    @Test
    fun editedAlarmsAskForTheAutomaticBackup() {
        // Automatic backup is turned on before the start, so the screen asks for storage
        // permission at launch.
        app.settingsRepository.setAutoBackupEnabled(true)
        save("Work")
        val activity = start(1)
        // The permission request is made after the screen starts, so the test polls for it.
        waitFor { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions.single())
        // A refusal turns the automatic backup off
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // The setting is stored asynchronously after the denial, so the test waits for it.
        waitFor { !app.settingsRepository.isAutoBackupEnabled() }
    }

    @Test
    fun newVersionShowsItsChangelogOnce() {
        // The first start after the install shows the changelog. The second start, within the same
        // test, shares the stored state and must not show it again.
        val first = start(0)
        waitFor { shown<ChangelogBottomSheetDialog>(first) != null }
        val again = start(0)
        assertNull(shown<ChangelogBottomSheetDialog>(again))
    }

    @Test
    fun appStoppedByTheUserOffersToSetTheAlarmsAgainAlsoAfterARotation() {
        val work = save("Work")
        // Adds an exit record saying the user stopped the app, timed now, for the screen to find
        // at launch.
        shadowOf(app.getSystemService(ActivityManager::class.java)).addApplicationExitInfo(ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
            .setReason(ApplicationExitInfo.REASON_USER_REQUESTED).setTimestamp(System.currentTimeMillis()).build())
        // The controller is kept, not only the activity, so the activity can be recreated below.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { shown<SystemKilledDialog>(screen.get())?.dialog != null }
        screen.recreate()
        // After recreate, the dialog must be showing again, so the dialog survives the rotation.
        waitFor { shown<SystemKilledDialog>(screen.get())?.dialog?.isShowing == true }
        (shown<SystemKilledDialog>(screen.get())!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Tapping the positive button marks the saved alarm as toReschedule in the repository.
        waitFor { runBlocking { app.alarmRepository.getAlarmById(work.id!!)!!.toReschedule } }
    }

    @Test
    fun blockedNotificationsAreWarnedAbout() {
        // Notifications are blocked through the NotificationManager shadow before the screen
        // starts, so the warning card must appear.
        shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).setNotificationsEnabled(false)
        val activity = start(0)
        waitFor { activity.findViewById<View>(R.id.dnd_error_setting_layout).visibility == View.VISIBLE }
        assertTrue(app.getString(R.string.dnd_blocked_notifications) in texts(activity.window.decorView))
    }
}
