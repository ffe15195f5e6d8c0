/*
 * Robolectric tests that drive the settings screens as a user does. Each test builds a
 * MainActivity, opens the alarm list's drawer from the toolbar's home item, taps Settings and then
 * a menu row, and changes a value through the real views and dialogs. It then waits until the
 * application's settingsRepository holds that value. Most tests then build a fresh MainActivity
 * and reopen the same screen to check the value is shown again. The helpers start, host, screen,
 * open and pick carry the navigation; restoredAlarmIsSetAgain is one backup-and-restore flow run
 * against the Folder documents provider and against GoogleDriveHelper.
 */
package com.dorroro.adaptativealarm.presentation.settings

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.content.Intent
import android.content.pm.ProviderInfo
import android.media.RingtoneManager
import android.database.MatrixCursor
import android.graphics.Color
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.net.Uri
import android.provider.CalendarContract
import android.provider.DocumentsContract
import android.provider.DocumentsProvider
import android.util.TypedValue
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import android.widget.CheckBox
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.EngineTestSupport
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.alarmlist.create.CreateAlarmBottomSheetDialog
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.ApplicationTheme
import com.dorroro.adaptativealarm.model.TouchOption
import com.dorroro.adaptativealarm.presentation.alarmslist.dialogs.DrawerDialogFragment
import com.dorroro.adaptativealarm.presentation.alarmslist.fragment.AlarmsListFragment
import com.dorroro.adaptativealarm.presentation.settings.dialogs.ConfirmRestoreDialog
import com.dorroro.adaptativealarm.presentation.premium.PremiumActivity
import com.dorroro.adaptativealarm.presentation.settings.fragments.MainFragment
import com.dorroro.adaptativealarm.presentation.settings.fragments.SettingsAlarmFragment
import com.dorroro.adaptativealarm.presentation.settings.fragments.SettingsDisplayFragment
import com.dorroro.adaptativealarm.presentation.settings.fragments.SettingsNightFragment
import com.dorroro.adaptativealarm.presentation.settings.fragments.SettingsNotificationFragment
import com.dorroro.adaptativealarm.presentation.settings.fragments.SettingsTaskerFragment
import com.dorroro.adaptativealarm.presentation.settings.fragments.SettingsTimerFragment
import com.dorroro.adaptativealarm.choose
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dorroro.adaptativealarm.texts
import com.dorroro.adaptativealarm.waitFor
import gdrive.GoogleDriveHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

/** The settings, reached from the alarm list's drawer entry "Settings" as a user does. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * One application object serves every activity a test builds, so what one activity saves in
     * settingsRepository is what the next activity reads; the "shown again" checks depend on this.
     */
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()

    /**
     * Each call builds a new MainActivity and runs it through setup, so it is created, started and
     * resumed before it is returned.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The cast throws if the fragment at nav_host_fragment is not a NavHostFragment.
     */
    private fun host(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /**
     * The current navigation destination; it is null while the host has no primary fragment, which
     * is why callers test it with is or a safe call.
     */
    private fun screen(activity: MainActivity): Fragment? = host(activity).childFragmentManager.primaryNavigationFragment

    /** Opens the drawer from the toolbar's menu button, taps "Settings", then the menu's [row]. */
    private fun open(activity: MainActivity, row: Int? = null): Fragment {
        // The home item is clicked only once the list and its view exist, so the drawer opens from
        // the list rather than from an earlier screen.
        waitFor { screen(activity) is AlarmsListFragment && screen(activity)?.view != null }
        val list = screen(activity)!!
        shadowOf(activity).clickMenuItem(android.R.id.home)
        // The drawer is a DrawerDialogFragment in the list's own child fragment manager, not the
        // activity's, so it is looked up there.
        waitFor { list.childFragmentManager.fragments.filterIsInstance<DrawerDialogFragment>().firstOrNull()?.view != null }
        list.childFragmentManager.fragments.filterIsInstance<DrawerDialogFragment>().first()
            .requireView().findViewById<View>(R.id.action_settings).performClick()
        waitFor { screen(activity) is MainFragment && screen(activity)?.view != null }
        if (row != null) {
            screen(activity)!!.requireView().findViewById<View>(row).performClick()
            // Any destination other than the menu is accepted, so the caller gets whatever screen
            // the row opens and checks its type itself where that matters.
            waitFor { screen(activity) !is MainFragment && screen(activity)?.view != null }
        }
        // With no row this is the settings menu (MainFragment); with a row it is the screen that
        // row opened.
        return screen(activity)!!
    }

    /**
     * Finds the dropdown by id in the screen's view and hands it to choose with the visible item
     * text.
     */
    private fun pick(screen: Fragment, dropdown: Int, item: String) = choose(screen.requireView().findViewById(dropdown), item)

    @Test
    fun menuRowsOpenTheirScreensAndBackReturns() {
        val activity = start()
        val menu = open(activity)
        // The menu is expected to show a line beginning with "Version ".
        assertTrue(texts(menu.requireView()).any { it.startsWith("Version ") })
        // The row ids are paired with the screen class each one is expected to open; the pairs are
        // exactly what is asserted, whatever the ids are called.
        for ((row, screenClass) in listOf(R.id.preferencescreen_alarm to SettingsAlarmFragment::class.java,
            R.id.preferencescreen_notifications to SettingsNotificationFragment::class.java,
            R.id.preferencescreen_display to SettingsDisplayFragment::class.java,
            R.id.preferencescreen_permissions to SettingsTaskerFragment::class.java,
            R.id.preferencescreen_snooze to SettingsNightFragment::class.java,
            R.id.preferencescreen_sound to SettingsTimerFragment::class.java)) {
            screen(activity)!!.requireView().findViewById<View>(row).performClick()
            waitFor { screenClass.isInstance(screen(activity)) && screen(activity)?.view != null }
            // back_ib must return to the menu before the next row is clicked, because every row is
            // looked up in the menu's view.
            screen(activity)!!.requireView().findViewById<View>(R.id.back_ib).performClick()
            waitFor { screen(activity) is MainFragment && screen(activity)?.view != null }
        }
    }

    @Test
    fun addedQuickNapShowsInTheCreateSheetAndTheLimitIsKept() {
        val activity = start()
        val screen = open(activity, R.id.preferencescreen_alarm)
        pick(screen, R.id.duration_input, "20 minutes")
        screen.requireView().findViewById<View>(R.id.add_quick_nap_button).performClick()
        // The expected list has 20 between 15 and 30, so the saved minutes are expected in
        // ascending order, not in the order they were added.
        waitFor { app.settingsRepository.getQuickNapMinutes(false).toList() == listOf(15, 20, 30, 45, 60) }

        // A second activity reads the stored list, so the create sheet shows "20 minutes" only if
        // the value was saved.
        val again = start()
        waitFor { screen(again) is AlarmsListFragment && screen(again)?.view != null }
        again.findViewById<View>(R.id.add_alarm_button).performClick()
        waitFor { host(again).childFragmentManager.fragments.filterIsInstance<CreateAlarmBottomSheetDialog>().firstOrNull()?.view != null }
        val sheet = host(again).childFragmentManager.fragments.filterIsInstance<CreateAlarmBottomSheetDialog>().first()
        assertTrue("20 minutes" in texts(sheet.requireView()))

        // Writes 18 minutes, 1 through 18, straight into the stored comma-separated list, so the
        // screen opens with the list already at the limit.
        app.settingsRepository.putString("preferences_quicknap_custom_length_key", (1..18).joinToString(","))
        val full = open(start(), R.id.preferencescreen_alarm)
        full.requireView().findViewById<View>(R.id.add_quick_nap_button).performClick()
        // No wait comes before this: the limit toast, formatted with 18, is expected as soon as
        // the add button is clicked.
        assertEquals(app.getString(R.string.quicknap_5_limit, 18), ShadowToast.getTextOfLatestToast())
        // The list still has 18 entries, so the add at the limit stored nothing.
        assertEquals(18, app.settingsRepository.getQuickNapMinutes(false).size)
    }

    @Test
    fun snoozeLengthIsSavedAndShownAgain() {
        val screen = open(start(), R.id.preferencescreen_notifications)
        pick(screen, R.id.settingsdisplaynotification_snooze_time_chooser, "7 minutes")
        // The choice "7 minutes" is expected to be stored as the number 7 in minutes.
        waitFor { app.settingsRepository.minutes == 7 }

        val again = open(start(), R.id.preferencescreen_notifications)
        assertEquals("7 minutes", again.requireView()
            .findViewById<AutoCompleteTextView>(R.id.settingsdisplaynotification_snooze_time_chooser).text.toString())
    }

    @Test
    fun nightTouchOptionAndTimerLengthAreSavedAndShownAgain() {
        val screen = open(start(), R.id.preferencescreen_snooze)
        pick(screen, R.id.night_touch_spinner, "A touch shows the clock")
        waitFor { app.settingsRepository.getNightTouchOption() == TouchOption.SHOW }
        // autoquit_timer_activate is expected to become visible only after
        // stop_nightmode_auto_activate is tapped, hence the wait before clicking it.
        screen.requireView().findViewById<View>(R.id.stop_nightmode_auto_activate).performClick()
        waitFor { screen.requireView().findViewById<View>(R.id.autoquit_timer_activate).visibility == View.VISIBLE }
        screen.requireView().findViewById<View>(R.id.autoquit_timer_activate).performClick()
        // The timer dialog is found by its tag "TimerNight" in the screen's child fragment
        // manager.
        waitFor { screen.childFragmentManager.findFragmentByTag("TimerNight")?.view != null }
        val dialog = screen.childFragmentManager.findFragmentByTag("TimerNight")!!.requireView()
        dialog.findViewById<EditText>(R.id.input).setText("45")
        dialog.findViewById<View>(R.id.ok_button).performClick()
        // Both the length (a Long, 45L) and the on flag must be saved; the length alone does not
        // satisfy the wait.
        waitFor { app.settingsRepository.getNightAutoquitTimerLength() == 45L && app.settingsRepository.isNightAutoquitTimer() }

        val again = open(start(), R.id.preferencescreen_snooze).requireView()
        assertEquals("A touch shows the clock", again.findViewById<AutoCompleteTextView>(R.id.night_touch_spinner).text.toString())
        // The row's text is expected to read the saved length back as "Closes after 45 minutes".
        assertEquals("Closes after 45 minutes", again.findViewById<TextView>(R.id.autoquit_timer_activate).text.toString())
    }

    @Test
    fun taskerSwitchIsLockedUntilPaidThenSavedAndShownAgain() {
        val activity = start()
        val locked = open(activity, R.id.preferencescreen_permissions)
        // Without premium the Tasker switch is shown disabled.
        assertFalse(locked.requireView().findViewById<SwitchMaterial>(R.id.bind_all_tasker_sw).isEnabled)
        locked.requireView().findViewById<View>(R.id.bind_all_tasker_activate).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // Tapping the locked row is expected to start PremiumActivity for a result instead of
        // changing the setting.
        assertEquals(PremiumActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)

        // Premium is set in the repository, and the next activity built is expected to read the
        // row as unlocked.
        app.settingsRepository.updatePremiumState(true)
        open(start(), R.id.preferencescreen_permissions).requireView().findViewById<View>(R.id.bind_all_tasker_activate).performClick()
        waitFor { app.settingsRepository.isTaskerEnabled() }
        // A third activity shows the switch checked, so the saved Tasker state is read back on a
        // fresh screen.
        assertTrue(open(start(), R.id.preferencescreen_permissions).requireView().findViewById<SwitchMaterial>(R.id.bind_all_tasker_sw).isChecked)
    }

    @Test
    fun timerRingtoneProgressiveVolumeAndVibrationAreSavedAndShownAgain() {
        val activity = start()
        val screen = open(activity, R.id.preferencescreen_sound).requireView()
        screen.findViewById<View>(R.id.timer_ringtone_activate).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        // The tap opens the system ringtone picker; the intent it sends is taken from the shadow
        // so the test can answer it.
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.action)
        val picked = Uri.parse("content://media/internal/audio/media/7")
        // Answers the picker with RESULT_OK and the chosen URI in EXTRA_RINGTONE_PICKED_URI, as
        // the picker returns it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked))
        screen.findViewById<View>(R.id.volume_progressive_rb).performClick()
        screen.findViewById<View>(R.id.timer_vibrate_activate).performClick()
        // One tap on the progressive option is expected to store 10 as the length, and one tap on
        // vibration to leave timerVibrate false.
        waitFor { app.settingsRepository.timerRingtone == picked && app.settingsRepository.getProgressiveLength() == 10 && !app.settingsRepository.timerVibrate }

        val again = open(start(), R.id.preferencescreen_sound).requireView()
        // The stored length of 10 is shown as "10 seconds".
        assertEquals("10 seconds", again.findViewById<TextView>(R.id.volume_progressive_picker).text.toString())
        assertFalse(again.findViewById<SwitchMaterial>(R.id.vibrate_switch).isChecked)
    }

    /**
     * Two alarms saved as the edit screen does are backed up by [backup], one is deleted, and the
     * backup restored by [restoreButton], the confirmation and [pickBackup]: it is back and set
     * again, the screen shows the backup's date, and the list, still open, shows both and follows
     * a later delete.
     */
    private fun restoredAlarmIsSetAgain(backup: (MainActivity, Fragment) -> Unit, restoreButton: Int,
                                        pickBackup: (MainActivity) -> Unit) {
        // The engine is closed in the finally block, so it is released even when an assertion or
        // wait fails.
        val engine = EngineTestSupport(app)
        try {
            val alarm = engine.weekdayAlarm(7, 30)
            runBlocking {
                // Saved through saveAlarmToStore, with empty callbacks, as the edit screen saves;
                // runBlocking keeps the save finished before the backup starts.
                AlarmStoreProvider.saveAlarmToStore(engine.weekdayAlarm(9, 0).apply { label = "Gym" }, app, false, { _, _, _ -> }, {})
                AlarmStoreProvider.saveAlarmToStore(alarm, app, false, { _, _, _ -> }, {})
            }
            // Settled after the saves, so the scheduled count taken later includes both alarms.
            engine.settle()
            // Storage permissions are granted before the activity starts, so the backup screen
            // finds them already held.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            val activity = start()
            val screen = open(activity, R.id.preferencescreen_backup)
            backup(activity, screen)
            val lastBackup = screen.requireView().findViewById<TextView>(R.id.last_backup_date)
            val backupDate = lastBackup.text.toString()
            // The date line must differ from its "-" form, proving the backup recorded a date;
            // that text is kept to compare after the restore.
            assertNotEquals(app.getString(R.string.last_backup_date, "-"), backupDate)

            val scheduled = engine.scheduled().size
            // The alarm's instances are deleted before the alarm itself, then the engine settles,
            // so fewer alarms are scheduled than before.
            runBlocking { app.alarmRepository.deleteInstances(alarm); app.alarmRepository.delete(alarm) }
            engine.settle()
            assertTrue(engine.scheduled().size < scheduled)

            screen.requireView().findViewById<View>(restoreButton).performClick()
            waitFor { screen.childFragmentManager.fragments.filterIsInstance<ConfirmRestoreDialog>().firstOrNull()?.view != null }
            screen.childFragmentManager.fragments.filterIsInstance<ConfirmRestoreDialog>().first()
                .requireView().findViewById<View>(R.id.positive).performClick()
            // After the confirmation, pickBackup supplies the backup to restore; each caller does
            // this in its own way.
            pickBackup(activity)
            // Restore is complete once both labels are back; they are sorted first because the
            // order from getAlarms is not asserted.
            waitFor { runBlocking { app.alarmRepository.getAlarms() }.map { it.label }.sorted() == listOf("Gym", "Work") }
            engine.settle()
            // The scheduled count returns to its value before the delete, so the restored alarm
            // was set again, not only stored.
            assertEquals(scheduled, engine.scheduled().size)
            // The restore must leave the date line showing the backup's date, not the time of the
            // restore.
            waitFor { lastBackup.text.toString() == backupDate }

            // Two back presses leave the backup screen and then the settings menu to reach the
            // list.
            repeat(2) { activity.onBackPressedDispatcher.onBackPressed(); waitFor { true } }
            waitFor { screen(activity) is AlarmsListFragment }
            // This list belongs to the activity that has stayed open throughout, so the count of
            // two shows it took in the restored alarm.
            val list = activity.findViewById<RecyclerView>(R.id.alarm_cards_rv)
            waitFor { list.childCount == 2 }
            // Deleting a card here must drop the count to one, showing the open list follows later
            // deletes too.
            list.getChildAt(0).findViewById<View>(R.id.card_delete).performClick()
            waitFor { list.childCount == 1 }
        } finally {
            engine.close()
        }
    }

    @Test
    fun localBackupShowsItsDateAndRestoredBringsADeletedAlarmBackSetAgain() {
        // DocumentsProvider refuses to attach unless the provider is exported, grants URI
        // permissions and uses MANAGE_DOCUMENTS for both read and write permission, so
        // ProviderInfo sets all of these.
        val folder = Robolectric.buildContentProvider(Folder::class.java).create(ProviderInfo().apply {
            authority = Folder.AUTHORITY; exported = true; grantUriPermissions = true
            readPermission = Manifest.permission.MANAGE_DOCUMENTS; writePermission = Manifest.permission.MANAGE_DOCUMENTS
        }).get()
        restoredAlarmIsSetAgain({ activity, screen ->
            screen.requireView().findViewById<View>(R.id.local_backup).performClick()
            waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
            val pickFolder = shadowOf(activity).nextStartedActivityForResult
            // The local backup is expected to ask for a folder with ACTION_OPEN_DOCUMENT_TREE.
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pickFolder.intent.action)
            // The answer is the tree URI of Folder's root document, so the backup is written into
            // Folder's temporary directory.
            shadowOf(activity).receiveResult(pickFolder.intent, Activity.RESULT_OK,
                Intent().setData(DocumentsContract.buildTreeDocumentUri(Folder.AUTHORITY, Folder.ROOT)))
            // The backup counts as written once backup.zip there holds at least one byte.
            waitFor { File(folder.dir, "backup.zip").length() > 0 }
        }, R.id.local_restore) { activity ->
            waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
            // The restore is expected to start a file picker after the confirmation; any intent is
            // accepted, and it is answered with backup.zip's document URI inside the same tree.
            val pickFile = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(pickFile.intent, Activity.RESULT_OK, Intent().setData(
                DocumentsContract.buildDocumentUriUsingTree(DocumentsContract.buildTreeDocumentUri(Folder.AUTHORITY, Folder.ROOT), "backup.zip")))
        }
    }

    @Test
    fun onlineBackupRestoredBringsADeletedAlarmBackSetAgain() {
        // This flow's pickBackup does nothing: unlike the local case, no file is chosen after the
        // confirmation.
        GoogleDriveHelper.connect(app)
        restoredAlarmIsSetAgain({ _, screen ->
            screen.requireView().findViewById<View>(R.id.gdrive_backup).performClick()
            // The online backup is done once the helper reports a backup.zip with bytes in it and
            // the date line has left its "-" form.
            waitFor { (GoogleDriveHelper.file(app, "backup.zip")?.length() ?: 0L) > 0 }
            waitFor { screen.requireView().findViewById<TextView>(R.id.last_backup_date).text.toString() != app.getString(R.string.last_backup_date, "-") }
        }, R.id.gdrive_restore) {}
    }

    /** The folder picked for the backup: a documents provider over a temporary folder. */
    class Folder : DocumentsProvider() {
        /**
         * Each provider instance makes its own temporary directory, so no backup carries over from
         * one instance to the next.
         */
        val dir: File = Files.createTempDirectory("backup").toFile()

        override fun onCreate() = true

        /**
         * Only the root holds documents; every file is treated as a direct child of ROOT.
         */
        override fun isChildDocument(parentDocumentId: String, documentId: String) = parentDocumentId == ROOT

        /**
         * A document's id is also its display name; the root is a directory and any other id is a
         * zip, and every row allows both creating children and writing.
         */
        private fun row(cursor: MatrixCursor, id: String) = cursor.addRow(arrayOf<Any?>(id, id,
            if (id == ROOT) DocumentsContract.Document.MIME_TYPE_DIR else "application/zip",
            DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE or DocumentsContract.Document.FLAG_SUPPORTS_WRITE))

        /**
         * The four columns here must match the four values row adds, or MatrixCursor.addRow
         * throws.
         */
        private fun cursor() = MatrixCursor(arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_FLAGS))

        /**
         * No root rows are returned; documents are reached only through the tree URIs the test
         * builds.
         */
        override fun queryRoots(projection: Array<out String>?) = MatrixCursor(arrayOf(DocumentsContract.Root.COLUMN_ROOT_ID))

        override fun queryDocument(documentId: String, projection: Array<out String>?) = cursor().also { row(it, documentId) }

        override fun queryChildDocuments(parentDocumentId: String, projection: Array<out String>?, sortOrder: String?) =
            cursor().also { c -> dir.list()!!.forEach { row(c, it) } }

        /**
         * The display name becomes both the file name and the returned document id; createNewFile
         * keeps a file that already exists, so a second backup.zip reuses the same file.
         */
        override fun createDocument(parentDocumentId: String, mimeType: String, displayName: String): String {
            File(dir, displayName).createNewFile()
            return displayName
        }

        /**
         * The id is a file name within dir, and the mode string (for example "r" or "w") is
         * converted by parseMode.
         */
        override fun openDocument(documentId: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(dir, documentId), ParcelFileDescriptor.parseMode(mode))

        companion object {
            const val AUTHORITY = "test.backup.folder"
            const val ROOT = "root"
        }
    }

    @Test
    fun calendarChoiceIsSavedAndShownAgain() {
        app.settingsRepository.updatePremiumState(true)
        // Registered under CalendarContract.AUTHORITY, so calendar queries made through the
        // content resolver reach Calendars.
        Robolectric.setupContentProvider(Calendars::class.java, CalendarContract.AUTHORITY)
        fun boxes(screen: Fragment): Map<String, CheckBox> {
            val list = screen.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            // The list is expected to hold three rows, each a CheckBox; they are keyed by their
            // text, so of two boxes with the same text only the last would be kept.
            waitFor { list.childCount == 3 }
            return (0 until 3).map { list.getChildAt(it) as CheckBox }.associateBy { it.text.toString() }
        }
        // The screen asks Android for the calendar; the calendars show once it is granted
        val first = start()
        val screen = open(first, R.id.preferencescreen_calendar)
        val asked = shadowOf(first).lastRequestedPermission
        // Opening the calendar screen is expected to request READ_CALENDAR and nothing else.
        assertEquals(listOf(Manifest.permission.READ_CALENDAR), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        // The permission result is delivered to the activity by hand, with the request code and
        // permissions it asked for, after the grant is recorded.
        first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        boxes(screen).getValue("Work").performClick()
        waitFor { app.settingsRepository.selectedCalendarIds == "1" }

        val again = boxes(open(start(), R.id.preferencescreen_calendar))
        assertEquals(listOf(true, false), listOf(again.getValue("Home").isChecked, again.getValue("Work").isChecked))
    }

    /** The device's calendars: two of one account. */
    class Calendars : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply {
                addRow(arrayOf<Any>(1L, "Home", 0, "me"))
                addRow(arrayOf<Any>(2L, "Work", 0, "me"))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun generalSettingsAreSavedAndShownAgainAndTheLanguageRecreatesTheScreen() {
        fun flipDialog(screen: Fragment): View {
            // The flip setting is edited in a dialog tagged "movementforflip" in the screen's
            // child fragment manager; the helper opens it and returns its view.
            screen.requireView().findViewById<View>(R.id.movement_z_activate).performClick()
            waitFor { screen.childFragmentManager.findFragmentByTag("movementforflip")?.view != null }
            return screen.childFragmentManager.findFragmentByTag("movementforflip")!!.requireView()
        }
        val screen = open(start(), R.id.preferencescreen_general)
        // One tap on the haptic row is expected to turn haptic feedback off.
        screen.requireView().findViewById<View>(R.id.haptic_feedback_activate).performClick()
        val dialog = flipDialog(screen)
        dialog.findViewById<EditText>(R.id.input).setText("25")
        dialog.findViewById<View>(R.id.ok).performClick()
        waitFor { !app.settingsRepository.isHapticFeedbackEnabled && app.settingsRepository.flipMovementValue == 25 }

        // The controller is kept because after a recreate its get() is expected to return a
        // different activity, which is how the language change is detected.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val first = controller.get()
        val again = open(first, R.id.preferencescreen_general)
        assertFalse(again.requireView().findViewById<SwitchMaterial>(R.id.haptic_feedback_switch).isChecked)
        // Reopening the dialog on a fresh activity must prefill 25 from the stored value.
        assertEquals("25", flipDialog(again).findViewById<EditText>(R.id.input).text.toString())

        val languages = again.requireView().findViewById<Spinner>(R.id.language_spinner)
        // Picks the index whose adapter item is "Français"; first throws if no item matches.
        languages.setSelection((0 until languages.adapter.count).first { languages.adapter.getItem(it) == "Français" })
        waitFor { controller.get() !== first }
        // The recreated activity's configuration must use the French locale.
        assertEquals("fr", controller.get().resources.configuration.locales[0].language)
        val shown = open(start(), R.id.preferencescreen_general).requireView().findViewById<Spinner>(R.id.language_spinner)
        assertEquals("Français", shown.selectedItem)
        shown.setSelection(0)
        // Index 0 is expected to clear the stored language to null instead of storing a language.
        waitFor { app.settingsRepository.selectedLanguage == null }
    }

    @Test
    fun darkThemeMakesTheListAndSettingsDarkAndLightMakesThemLight() {
        fun isDark(screen: Fragment?): Boolean {
            // The theme's colorBackground is resolved with references followed, so data holds the
            // color itself.
            val background = TypedValue().also { screen!!.requireContext().theme.resolveAttribute(android.R.attr.colorBackground, it, true) }
            // Dark means a background with luminance below 0.5 and title text above 0.5; a theme
            // must satisfy both.
            return Color.luminance(background.data) < 0.5f && Color.luminance(screen!!.requireContext().getColor(R.color.text_title)) > 0.5f
        }
        fun pickTheme(theme: Int, dark: Boolean) {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val first = controller.get()
            pick(open(first, R.id.preferencescreen_display), R.id.theme_spinner, app.getString(theme))
            // A theme choice is expected to recreate the activity, so the check waits for a
            // different instance with a view.
            waitFor { controller.get() !== first && screen(controller.get())?.view != null }
            assertEquals(dark, isDark(screen(controller.get())))
            val again = start()
            waitFor { screen(again) is AlarmsListFragment && screen(again)?.view != null }
            // A newly started activity must already use the saved theme on the alarm list, not
            // only the screen where it was picked.
            assertEquals(dark, isDark(screen(again)))
            // The display screen of that activity shows the chosen theme's name in its dropdown.
            assertEquals(app.getString(theme), open(again, R.id.preferencescreen_display)
                .requireView().findViewById<AutoCompleteTextView>(R.id.theme_spinner).text.toString())
        }
        pickTheme(R.string.dark_theme_always_dark, true)
        // The dark choice is stored as ApplicationTheme.DARK.
        assertEquals(ApplicationTheme.DARK, app.settingsRepository.applicationTheme)
        // Light is chosen after dark, so this checks that switching back is also saved and
        // applied.
        pickTheme(R.string.dark_theme_always_light, false)
    }
}
