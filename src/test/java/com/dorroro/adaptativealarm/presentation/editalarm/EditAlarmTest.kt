/*
 * Each test starts from the main screen's add button or an existing card, as a user would. It
 * edits values in the edit screen and its bottom-navigation sections, then reads the result.
 * Results come from the shared AlarmEditor view model, the repository, the engine's scheduled
 * instances, or the Robolectric shadows. Screens are found through the outer nav host and the
 * nested section nav host. The private idle and waitFor run the main looper between steps, and
 * most checks depend on that order.
 */
package com.dorroro.adaptativealarm.presentation.editalarm

import android.app.TimePickerDialog
import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.os.Looper
import android.text.format.DateFormat
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.EngineTestSupport
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.choose
import com.dorroro.adaptativealarm.searchPlace
import com.dorroro.adaptativealarm.alarmlist.create.CreateAlarmBottomSheetDialog
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.AlarmScreenLayout
import com.dorroro.adaptativealarm.model.Background
import com.dorroro.adaptativealarm.model.Gradient
import com.dorroro.adaptativealarm.model.Theme
import com.dorroro.adaptativealarm.presentation.editalarm.dialog.ConfirmCancelEditDialog
import com.dorroro.adaptativealarm.presentation.editalarm.dialog.SelectGradientDialog
import com.dorroro.adaptativealarm.tasker.TaskerBundleHelper
import com.dorroro.adaptativealarm.tasker.TaskerEventSender
import com.dorroro.adaptativealarm.presentation.editalarm.fragments.EditAlarmFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale
import viewmodels.AlarmEditor

/**
 * Creates and edits alarms as a user does: from the alarm list's add button, through the create
 * sheet, the edit screen and its sections.
 */
@RunWith(RobolectricTestRunner::class)
class EditAlarmTest {
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()
    /**
     * Closed in tearDown after the looper has been drained.
     */
    private val engine = EngineTestSupport(app)
    /**
     * A new MainActivity is set up for each test instance, before any test code runs.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Lets a dialog's pending layout run: left for the next test, it broke that test's activity recreation. */
    @After
    fun tearDown() {
        idle()
        engine.close()
    }

    @Test
    fun addButtonOpensTheEditScreenOnANewTimeAlarm() {
        addTimeAlarm()
        val alarm = editedAlarm()
        assertEquals(Alarm.TriggerMode.TIME, alarm.triggerMode)
        assertTrue(alarm.enabled && alarm.id == null)
        val now = Calendar.getInstance()
        // Minutes from now to the alarm, wrapping midnight. For example, 00:02 against 23:59 gives
        // (2 − 1439 + 1440) % 1440 = 3. The added 1440 keeps the left operand of % from going
        // negative.
        val minutesAhead = (alarm.hour * 60 + alarm.minutes - now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE) + 1440) % 1440
        assertTrue(minutesAhead in 1..5)
        assertEquals(time(alarm.hour, alarm.minutes), text(R.id.trigger_time_schedule_value))
    }

    @Test
    fun newWeekdayAlarmIsSavedShownAndScheduledThenReopenedAndChanged() {
        addTimeAlarm()
        view<EditText>(R.id.label_tv).setText("Work")
        pickTime(7, 30)
        // Taps five day toggles, one for each engine.day offset from −4 to 0.
        for (offset in -4..0) dayView(engine.day(offset)).performClick()
        section(R.id.missedSnoozeSection)
        choose(view(R.id.snooze_minutes_picker_dropdown), "5 minutes")
        save()

        val saved = runBlocking { app.alarmRepository.getAlarms() }.single()
        assertEquals(listOf("Work", 7, 30, 5), listOf(saved.label, saved.hour, saved.minutes, saved.snoozeTime))
        // Compares the sorted enabled day numbers, read from 1 to 7, with the days that were
        // tapped.
        assertEquals((-4..0).map { engine.day(it) }.sorted(), (1..7).filter { saved.daysOfWeek.isDayEnabled(it) })
        // Exactly one instance is scheduled, at engine.monday and minute 450 (7 × 60 + 30).
        assertEquals(engine.monday to 7 * 60 + 30, engine.at(engine.instances(saved).single().alarmTime))
        val list = activity.findViewById<RecyclerView>(R.id.alarm_cards_rv)
        waitFor { list.childCount == 1 }
        assertTrue(texts(list).containsAll(listOf("Work", time(7, 30))))

        // Reopened from its card, the alarm shows its values; a new time is saved and set again
        list.getChildAt(0).performClick()
        waitFor { activity.findViewById<EditText?>(R.id.label_tv)?.text.toString() == "Work" }
        assertEquals(time(7, 30), text(R.id.trigger_time_schedule_value))
        // Changes the time to 08:15, which is minute 495 in the check below.
        pickTime(8, 15)
        save()
        val changed = runBlocking { app.alarmRepository.getAlarmById(saved.id!!) }!!
        assertEquals(8 to 15, changed.hour to changed.minutes)
        assertEquals(engine.monday to 8 * 60 + 15, engine.at(engine.instances(changed).single().alarmTime))
    }

    @Test
    fun backWithUnsavedChangesAsksFirst() {
        addTimeAlarm()
        view<EditText>(R.id.label_tv).setText("Nap")
        // A changed label makes back open a confirm dialog, tagged "dialog", instead of leaving.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        val confirm = editScreen().childFragmentManager.findFragmentByTag("dialog") as ConfirmCancelEditDialog
        confirm.requireView().findViewById<View>(R.id.confirm_button).performClick()
        idle()
        assertTrue(currentScreen() !is EditAlarmFragment)
        // Confirming leaves the edit screen, and nothing is saved.
        assertTrue(runBlocking { app.alarmRepository.getAlarms() }.isEmpty())
    }

    @Test
    fun missedDurationPickerSetsMinutes() {
        addTimeAlarm()
        section(R.id.missedSnoozeSection)
        view<View>(R.id.alarm_missed_after_value_tv).performClick()
        idle()
        // The picker sheet is a child of the current section screen, under the tag
        // "selectMissedDuration".
        val sheet = sectionScreen().childFragmentManager.findFragmentByTag("selectMissedDuration")!!.requireView()
        choose(sheet.findViewById(R.id.amount), "3")
        sheet.findViewById<View>(R.id.dialog_title_validate).performClick()
        // Picking 3 stores 3 * 60, which is 180.
        assertEquals(3 * 60, editedAlarm().durationForMissed)
    }

    @Test
    fun skinGradientPickerSetsTheBackground() {
        addTimeAlarm()
        section(R.id.skinSection)
        view<View>(R.id.background_gradient).performClick()
        idle()
        val dialog = sectionScreen().childFragmentManager.findFragmentByTag("selectGradient") as SelectGradientDialog
        val gradients = dialog.requireView().findViewById<RecyclerView>(R.id.gradient_list)
        // The view holder for position 1 is created and bound by hand, with view type 0, rather
        // than waiting for layout. Clicking it selects that gradient.
        gradients.adapter!!.let { adapter -> adapter.createViewHolder(gradients, 0).also { adapter.bindViewHolder(it, 1) } }.itemView.performClick()
        dialog.requireView().findViewById<View>(R.id.positive_button).performClick()
        assertEquals(Background.GRADIENT to Gradient.ANIM_BARBIEPINK_PINKSALMON.code, editedAlarm().let { it.backgroundType to it.gradient })
    }

    @Test
    fun skinSwatchPickerSetsTheColourFromItsSnakingGrid() {
        addTimeAlarm()
        section(R.id.skinSection)
        view<View>(R.id.color_value).performClick()
        idle()
        val sheet = sectionScreen().childFragmentManager.findFragmentByTag("selectSwatch")!!.requireView()
        val grid = sheet.findViewById<android.view.ViewGroup>(R.id.swatches_text_picker)
        // Seven a row, every other row reversed: the second row starts with the 14th colour
        (grid.getChildAt(1) as android.view.ViewGroup).getChildAt(0).performClick()
        // Index 13 is the 14th colour. The second row holds colours 7 to 13 reversed, so its first
        // child is colour 13.
        assertEquals(Theme.values()[13].primaryColor, editedAlarm().paletteSwatch)
    }

    @Test
    fun skinPictureAsksForStorageThenOpensThePicker() {
        addTimeAlarm()
        section(R.id.skinSection)
        // Taps the picture option and checks that only READ_EXTERNAL_STORAGE was requested. It
        // then replies to the request with the given result.
        fun answer(result: Int) {
            view<View>(R.id.background_picture).performClick()
            idle()
            val asked = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(result))
            idle()
        }
        // Drains the for-result queue until it returns null, so each call sees only the intents
        // started since the previous call.
        fun started() = generateSequence { shadowOf(activity).nextStartedActivityForResult }.map { it.intent.action }.toList()
        answer(PackageManager.PERMISSION_DENIED)
        assertTrue(texts(activity.window.decorView).contains(app.getString(R.string.storage_needs_permission_granted)))
        assertTrue(Intent.ACTION_OPEN_DOCUMENT !in started())
        // The permission is also granted in the shadow, so a later check of it by the screen
        // passes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        answer(PackageManager.PERMISSION_GRANTED)
        assertTrue(Intent.ACTION_OPEN_DOCUMENT in started())
    }

    @Test
    fun skinLayoutSheetStoresTheChosenLayout() {
        addTimeAlarm()
        section(R.id.skinSection)
        view<View>(R.id.layout_value).performClick()
        idle()
        val sheet = sectionScreen().childFragmentManager.findFragmentByTag("selectLayout")!!.requireView()
        val layouts = sheet.findViewById<RecyclerView>(R.id.layouts_recycler_view)
        // One layout at a time: the user scrolls to the third
        layouts.scrollToPosition(AlarmScreenLayout.values().indexOf(AlarmScreenLayout.CRESCENTO))
        // Waits until the scrolled-to item has been laid out with its label.
        waitFor { app.getString(R.string.alarim_screen_layout_crescento) in texts(layouts) }
        layouts.children.first { (it as TextView).text == app.getString(R.string.alarim_screen_layout_crescento) }.performClick()
        val ok = sheet.findViewById<View>(R.id.confirm_button)
        // The confirm button must be laid out with a width and be visible before it is clicked.
        assertTrue(ok.width > 0 && ok.isShown)
        ok.performClick()
        assertEquals(AlarmScreenLayout.CRESCENTO.code, editedAlarm().alarmScreenLayout)
    }

    @Test
    fun taskerTestSendsTheEventOfASavedAlarm() {
        // The alarm is saved before opening, so it has an id for the event to carry.
        val alarm = Alarm().apply { label = "Gym"; hour = 6; minutes = 45 }
        runBlocking { app.alarmRepository.saveAlarm(app, alarm, false, null, false) }
        val list = activity.findViewById<RecyclerView>(R.id.alarm_cards_rv)
        waitFor { list.childCount == 1 }
        list.getChildAt(0).performClick()
        waitFor { activity.findViewById<EditText?>(R.id.label_tv)?.text.toString() == "Gym" }
        section(R.id.advancedSection)
        view<View>(R.id.tasker_test_fired).performClick()
        idle()
        // Takes the latest REQUEST_QUERY broadcast and reads its pass-through bundle.
        val event = shadowOf(app).broadcastIntents.last { it.action == TaskerEventSender.REQUEST_QUERY }
            .getBundleExtra(TaskerBundleHelper.EXTRA_PASS_THROUGH_DATA)!!
        assertEquals(alarm.id to true, event.getLong(TaskerEventSender.ALARM_ID) to event.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_FIRED_FIRED"))
    }

    @Test
    fun geolocPlaceFieldIsFilledThroughThePlaceSearch() {
        // Both location permissions are granted before the GEOLOC alarm's edit screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        runBlocking { app.alarmRepository.saveAlarm(app, Alarm().apply { label = "Home"; triggerMode = Alarm.TriggerMode.GEOLOC }, false, null, false) }
        val list = activity.findViewById<RecyclerView>(R.id.alarm_cards_rv)
        waitFor { list.childCount == 1 }
        list.getChildAt(0).performClick()
        waitFor { activity.findViewById<View?>(R.id.address_disclaimer_tv) != null }
        view<View>(R.id.address_disclaimer_tv).performClick()
        // The place search returns this address. Its latitude and longitude are expected to be
        // copied into the alarm.
        searchPlace(activity, Address(Locale.FRANCE).apply {
            featureName = "Rue de Rivoli"; latitude = 48.8566; longitude = 2.3522; setAddressLine(0, "Rue de Rivoli, Paris") })
        idle()
        assertEquals(48.8566 to 2.3522, editedAlarm().geoLocLatitude to editedAlarm().geoLocLongitude)
    }

    /**
     * Opens the create sheet from the list, picks a time alarm, then waits for the edit screen and
     * its time field.
     */
    private fun addTimeAlarm() {
        activity.findViewById<View>(R.id.add_alarm_button).performClick()
        idle()
        val sheet = host().childFragmentManager.fragments.filterIsInstance<CreateAlarmBottomSheetDialog>().single()
        sheet.requireView().findViewById<View>(R.id.create_alarm_time_button).performClick()
        waitFor { currentScreen() is EditAlarmFragment && activity.findViewById<View>(R.id.trigger_time_schedule_value) != null }
    }

    /**
     * Sets the time in the latest TimePickerDialog and confirms it with its positive button.
     */
    private fun pickTime(hour: Int, minute: Int) {
        view<View>(R.id.trigger_time_schedule_value).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(hour, minute) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Waits for the edit screen to close, then lets the engine finish the scheduling work the save
     * started.
     */
    private fun save() {
        view<View>(R.id.save_button).performClick()
        waitFor { currentScreen() !is EditAlarmFragment }
        engine.settle()
    }

    /**
     * Selecting a bottom-navigation item switches the nested section screen.
     */
    private fun section(id: Int) {
        view<BottomNavigationView>(R.id.navigation).selectedItemId = id
        idle()
    }

    /**
     * Finds the one of the seven day views whose content description is that weekday's name.
     * DateFormatSymbols.weekdays is indexed by Calendar day numbers 1 to 7. single throws unless
     * exactly one view matches.
     */
    private fun dayView(day: Int) = (0..6).map { view<TextView>(resId("scheduling_edit_day$it")) }
        .single { it.contentDescription == DateFormatSymbols.getInstance().weekdays[day] }

    /**
     * getIdentifier returns 0 when no id of that name exists.
     */
    private fun resId(name: String) = app.resources.getIdentifier(name, "id", app.packageName)

    private fun host() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private fun currentScreen(): Fragment? = host().childFragmentManager.primaryNavigationFragment
    private fun editScreen() = currentScreen() as EditAlarmFragment
    /**
     * The sections have their own nav host inside the edit fragment. Its current child is the open
     * section.
     */
    private fun sectionScreen() = (editScreen().childFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!
    /**
     * Reads the alarm being edited from the activity-scoped AlarmEditor. It throws if no edit
     * state has been set yet.
     */
    private fun editedAlarm() = ViewModelProvider(activity)[AlarmEditor::class.java].editState.value!!.item

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun text(id: Int) = view<TextView>(id).text.toString()

    /**
     * Formats with the device's 12- or 24-hour setting, so the text matches what the screen shows.
     */
    private fun time(hour: Int, minutes: Int) = DateFormat.getTimeFormat(app).format(
        Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minutes) }.time)

    /**
     * Collects text from every TextView in the tree, EditText and Button included, depth first.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Runs every task queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls for up to 10 seconds, running the looper and sleeping 20 ms between tries. The
     * condition is checked once more at the end, so one that becomes true at the deadline still
     * passes.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }
}
