/*
 * Plays each Tasker plug-in screen through TaskerHost. It opens the edit activity, clicks Compose
 * nodes by their text, and reads back the result code, blurb and bundle. It then fires or queries
 * with that bundle and checks alarms, instances and scheduled entries through the repositories and
 * engine. One test shows that without premium a fired action changes nothing. Every other test
 * that fires sets premium first. Substituted values such as hour and name reach the app through
 * TaskerHost.fire replacing the variable names in the bundle.
 */
package com.dorroro.adaptativealarm.tasker

import android.app.Activity
import android.content.ComponentName
import android.os.Binder
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.EngineTestSupport
import com.dorroro.adaptativealarm.NightModeActivity
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.entity.Alarm
import states.AlarmState
import com.dorroro.adaptativealarm.services.FireAlarmService
import com.dorroro.adaptativealarm.tasker.TaskerEvents.TaskerEventType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import plugin.AlarmIntents

/**
 * Tests share one application, engine support and TaskerHost; the engine is closed after each.
 */
@RunWith(RobolectricTestRunner::class)
class TaskerPluginTest {
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()
    private val engine = EngineTestSupport(app)
    private val tasker = TaskerHost(app)

    /**
     * An empty compose rule launches nothing itself; it finds nodes in whatever Compose content
     * the activities built by TaskerHost show.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() = engine.close()

    /**
     * Saves a weekday alarm at hour:00 with this label and settles it. The screens list it as text
     * such as "Gym 06:00", which the tests click.
     */
    private fun saved(label: String, hour: Int) = engine.weekdayAlarm(hour, 0).apply { this.label = label }.also {
        runBlocking { AlarmStoreProvider.saveAlarmToStore(it, app, true, true, true) }
        engine.settle()
    }

    /**
     * Reads the alarm back from the repository, since firing does not update the local object; the
     * !! fails if the alarm was deleted.
     */
    private fun stored(alarm: Alarm) = runBlocking { app.alarmRepository.getAlarmById(alarm.id!!)!! }

    /**
     * onNodeWithText requires exactly one node with that text, so a screen showing it twice makes
     * this click fail.
     */
    private fun check(text: String) = compose.onNodeWithText(text).performClick()

    @Test
    fun disableActionConfiguredOnOneAlarmDisablesItOnlyWithPremium() {
        val work = saved("Work", 7)
        val gym = saved("Gym", 6)
        val screen = tasker.edit(WakeMeUpTaskerEditEnableDisableActivity::class.java).get()
        check("Gym 06:00")
        check("disable")
        compose.onNodeWithText("OK").performClick()
        val configured = tasker.result(screen)
        assertEquals(Activity.RESULT_OK, configured.resultCode)
        assertEquals("disable the alarm Gym", configured.blurb)

        // Unpaid, the plug-in does nothing.
        tasker.fire(configured.bundle!!)
        engine.settle()
        assertTrue(stored(gym).enabled)
        assertEquals(1, engine.instances(gym).size)

        app.settingsRepository.updatePremiumState(true)
        tasker.fire(configured.bundle!!)
        engine.settle()
        assertFalse(stored(gym).enabled)
        assertEquals(0, engine.instances(gym).size)
        assertTrue(stored(work).enabled)
        assertEquals(1, engine.instances(work).size)
        // After disabling Gym, the one scheduled entry left is Work's.
        assertEquals(1, engine.scheduled().size)
    }

    @Test
    fun editScreenLeftWithoutAChoiceAnswersCanceled() {
        saved("Work", 7)
        val screen = tasker.edit(WakeMeUpTaskerEditEnableDisableActivity::class.java).get()
        compose.onNodeWithText("Cancel").performClick()
        assertEquals(Activity.RESULT_CANCELED, tasker.result(screen).resultCode)
        // Cancel both answers RESULT_CANCELED and finishes the screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun createAlarmActionCreatesAndSchedulesTheAlarmAtTheTimeTaskerGivesAndItsCancelSavesNothing() {
        app.settingsRepository.updatePremiumState(true)
        val left = tasker.edit(WakeMeUpCreateAlarmTaskerEditActivity::class.java)
        // Waits because the Compose content appears only after setup, not at once.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Cancel").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Cancel").performClick()
        assertEquals(Activity.RESULT_CANCELED, tasker.result(left.get()).resultCode)
        // The canceled screen is torn down so only the second screen's nodes remain for the text
        // lookups.
        left.pause().stop().destroy()

        val screen = tasker.edit(WakeMeUpCreateAlarmTaskerEditActivity::class.java).get()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("OK").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("OK").performClick()
        val configured = tasker.result(screen)
        // The blurb keeps the variable names because the real values only come from Tasker when
        // the action fires.
        assertEquals(listOf(Activity.RESULT_OK, "Create the alarm %wmualarmname at %wmualarmhour:%wmualarmminute %wmualarmampm"),
            listOf(configured.resultCode, configured.blurb))
        // Each variable name in the bundle is swapped for its value: hour "06", minute "45", and
        // an empty AM/PM, which reads as 06:45.
        tasker.fire(configured.bundle!!, mapOf("%wmualarmname" to "Run", "%wmualarmhour" to "06", "%wmualarmminute" to "45", "%wmualarmampm" to ""))
        engine.settle()
        val alarm = runBlocking { app.alarmRepository.getAlarms() }.single()
        assertEquals(listOf("Run", 6, 45, true, true), listOf(alarm.label, alarm.hour, alarm.minutes, alarm.enabled, alarm.tasker))
        assertEquals(6 to 45, engine.instances(alarm).single().let { it.alarmTime.get(java.util.Calendar.HOUR_OF_DAY) to it.alarmTime.get(java.util.Calendar.MINUTE) })
        // The created alarm gets one instance at 06:45 and one scheduled entry.
        assertEquals(1, engine.scheduled().size)

        // 12 PM is noon
        tasker.fire(configured.bundle!!, mapOf("%wmualarmname" to "Lunch", "%wmualarmhour" to "12", "%wmualarmminute" to "30", "%wmualarmampm" to "PM"))
        engine.settle()
        // With "12" and "PM" the stored hour stays 12 rather than becoming 24.
        assertEquals(12 to 30, runBlocking { app.alarmRepository.getAlarms() }.single { it.label == "Lunch" }.let { it.hour to it.minutes })
    }

    @Test
    fun eventConfiguredOnAnAlarmIsSatisfiedByThatEventJustSentAndNotByAnother() {
        // tasker is set on the local object after saving; that object is what sendTaskerEvent
        // receives below.
        val gym = saved("Gym", 6).apply { tasker = true }
        saved("Work", 7)
        val screen = tasker.edit(WakeMeUpTaskerEventEditActivity::class.java, AlarmIntents.ACTION_EDIT_EVENT).get()
        // Each option is scrolled into view first, since it may lie outside the shown area.
        for (text in listOf("Gym 06:00", "when it rings", "OK")) compose.onNodeWithText(text).performScrollTo().performClick()
        val configured = tasker.result(screen)
        assertEquals("Alarm Gym at 06:00, when it rings", configured.blurb)

        AlarmStateManager.sendTaskerEvent(app, gym, TaskerEventType.FIRED)
        // The query sends back the pass-through data of the last REQUEST_QUERY broadcast. The
        // answer follows the type of event just sent: 16 after FIRED, the type the screen was set
        // to wait for, and 17 after DISMISSED.
        assertEquals(16, tasker.query(configured.bundle!!))
        AlarmStateManager.sendTaskerEvent(app, gym, TaskerEventType.DISMISSED)
        assertEquals(17, tasker.query(configured.bundle!!))
    }

    @Test
    fun taskerTriggeredAlarmRingsWhenTheLaunchActionFires() {
        app.settingsRepository.updatePremiumState(true)
        // The alarm is saved with TASKER as its trigger mode, and its row is listed by label
        // alone.
        val nap = engine.weekdayAlarm(0, 0).apply { label = "Nap"; triggerMode = Alarm.TriggerMode.TASKER }
        runBlocking { AlarmStoreProvider.saveAlarmToStore(nap, app, true, true, true) }
        engine.settle()
        val screen = tasker.edit(WakeMeUpLaunchAlarmTaskerEditActivity::class.java).get()
        check("Nap")
        compose.onNodeWithText("OK").performClick()
        tasker.fire(tasker.result(screen).bundle!!)
        engine.settle()
        // Firing the launch action gives the alarm one instance; delivering it must start
        // FireAlarmService.
        assertEquals(1, engine.instances(nap).size)
        engine.deliverNextAlarm()
        assertEquals(FireAlarmService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun nightModeScreenSavesItsActionWhenLeftAndTheFiredActionOpensTheNightClock() {
        app.settingsRepository.updatePremiumState(true)
        val screen = tasker.edit(WakeMeUpTaskerNightModeActivity::class.java).get()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("OK").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("OK").performClick()
        val configured = tasker.result(screen)
        assertEquals(listOf(Activity.RESULT_OK, "Launch the night clock"), listOf(configured.resultCode, configured.blurb))
        tasker.fire(configured.bundle!!)
        engine.settle()
        // nextStartedActivity consumes the recorded intent, which must target NavHost's night
        // clock screen, NightModeActivity.
        assertEquals(NightModeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun deleteActionRemovesEveryAlarmWithTheLabelTaskerGivesAndItsCancelSavesNothing() {
        app.settingsRepository.updatePremiumState(true)
        val gym = saved("Gym", 6)
        // A second alarm with the same label, so the delete must remove every match, not just the
        // first.
        saved("Gym", 8)
        val work = saved("Work", 7)
        val left = tasker.edit(WakeMeUpDeleteAlarmTaskerEditActivity::class.java)
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Cancel").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Cancel").performClick()
        assertEquals(Activity.RESULT_CANCELED, tasker.result(left.get()).resultCode)
        left.pause().stop().destroy()

        val screen = tasker.edit(WakeMeUpDeleteAlarmTaskerEditActivity::class.java).get()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("OK").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("OK").performClick()
        val configured = tasker.result(screen)
        assertEquals(listOf(Activity.RESULT_OK, "Delete the alarms named %wmualarmname"), listOf(configured.resultCode, configured.blurb))
        tasker.fire(configured.bundle!!, mapOf("%wmualarmname" to "Gym"))
        engine.settle()
        // Only Work survives; both Gym alarms are gone with their instances, and one scheduled
        // entry remains.
        assertEquals(listOf(work.id), runBlocking { app.alarmRepository.getAlarms() }.map { it.id })
        assertEquals(0, engine.instances(gym).size)
        assertEquals(1, engine.scheduled().size)
    }

    @Test
    fun snoozeDismissActionConfiguredOnTheRingingAlarmSnoozesIt() {
        app.settingsRepository.updatePremiumState(true)
        // Lets a bindService call for FireAlarmService succeed in Robolectric with a plain Binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, FireAlarmService::class.java), Binder())
        val gym = saved("Gym", 6)
        repeat(3) { engine.deliverNextAlarm() }
        // Robolectric only records started services, so the recorded intent is run by hand through
        // buildService before the state is checked.
        Robolectric.buildService(FireAlarmService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        engine.settle()
        assertEquals(AlarmState.FIRED_STATE, engine.instances(gym).single().alarmState)

        val screen = tasker.edit(WakeMeUpTaskerEditSnoozeDismissActivity::class.java).get()
        for (text in listOf("Gym 06:00", "snooze", "OK")) check(text)
        val configured = tasker.result(screen)
        assertEquals(listOf(Activity.RESULT_OK, "snooze the alarm Gym"), listOf(configured.resultCode, configured.blurb))
        tasker.fire(configured.bundle!!)
        engine.settle()
        assertEquals(AlarmState.SNOOZE_STATE, engine.instances(gym).single().alarmState)
    }

    @Test
    fun snoozeNextActionAsksForAnAlarmThenSnoozesTheNextOccurrenceOfTheOneChosen() {
        app.settingsRepository.updatePremiumState(true)
        val gym = saved("Gym", 6)
        val work = saved("Work", 7)
        val screen = tasker.edit(WakeMeUpTaskerEditSnoozeNextActivity::class.java).get()
        check("OK")
        // OK with no alarm chosen shows this message in a dialog and keeps the screen open.
        compose.onNodeWithText("Pick an alarm.").assertExists()
        assertFalse(screen.isFinishing)
        // Two "OK" nodes exist now, so the dialog's button is picked by its dialog ancestor.
        compose.onNode(hasText("OK") and hasAnyAncestor(isDialog())).performClick()
        check("Gym 06:00")
        check("OK")
        val configured = tasker.result(screen)
        assertEquals(listOf(Activity.RESULT_OK, "Snooze the next alarm Gym"), listOf(configured.resultCode, configured.blurb))
        tasker.fire(configured.bundle!!)
        engine.settle()
        assertEquals(AlarmState.SNOOZE_STATE, engine.instances(gym).single().alarmState)
        // Only the chosen alarm is snoozed; Work stays scheduled.
        assertEquals(AlarmState.SCHEDULED_STATE, engine.instances(work).single().alarmState)
    }

    @Test
    fun changeNextActionMovesTheChosenAlarmToTheTimeTaskerGives() {
        app.settingsRepository.updatePremiumState(true)
        val gym = saved("Gym", 6)
        val screen = tasker.edit(WakeMeUpTaskerChangeNextTimeActivity::class.java).get()
        for (text in listOf("Gym 06:00", "OK")) check(text)
        val configured = tasker.result(screen)
        assertEquals(listOf(Activity.RESULT_OK, "Change the time of the alarm Gym"), listOf(configured.resultCode, configured.blurb))
        // A one-digit hour "8" is accepted; both the stored alarm and its instance move to 08:15.
        tasker.fire(configured.bundle!!, mapOf("%wmualarmhour" to "8", "%wmualarmminute" to "15", "%wmualarmampm" to ""))
        engine.settle()
        assertEquals(8 to 15, stored(gym).let { it.hour to it.minutes })
        assertEquals(8 to 15, engine.instances(gym).single().let { it.alarmTime.get(java.util.Calendar.HOUR_OF_DAY) to it.alarmTime.get(java.util.Calendar.MINUTE) })
    }

    @Test
    fun populateActionHandsTaskerTheNextAlarmsVariables() {
        app.settingsRepository.updatePremiumState(true)
        saved("Gym", 6)
        val screen = tasker.edit(WakeMeUpTaskerPopulateVariablesActivity::class.java).get()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("OK").fetchSemanticsNodes().isNotEmpty() }
        check("OK")
        val configured = tasker.result(screen)
        assertEquals(listOf(Activity.RESULT_OK, "Fill in the next alarm's variables"), listOf(configured.resultCode, configured.blurb))
        tasker.fire(configured.bundle!!)
        engine.settle()
        // The variables come from the result extras of the ordered fire broadcast, which
        // TaskerHost keeps.
        assertEquals("Gym", tasker.variables?.getString("%wmunextalarmname"))
    }

    @Test
    fun stopwatchActionConfiguredToStartStartsTheStopwatch() {
        app.settingsRepository.updatePremiumState(true)
        val screen = tasker.edit(WakeMeUpTaskerStopwatchActivity::class.java).get()
        for (text in listOf("Start the stopwatch", "OK")) check(text)
        val configured = tasker.result(screen)
        assertEquals(listOf(Activity.RESULT_OK, "Start the stopwatch"), listOf(configured.resultCode, configured.blurb))
        tasker.fire(configured.bundle!!)
        engine.settle()
        // The stopwatch in mediaPlayerManager must exist and be running after the fire.
        assertTrue(app.mediaPlayerManager.getCurrentStopwatch()!!.isRunning)
    }

    @Test
    fun skipNextActionSkipsTheNextRingOfTheChosenAlarm() {
        app.settingsRepository.updatePremiumState(true)
        val gym = saved("Gym", 6)
        val first = engine.instances(gym).single().alarmTime
        val screen = tasker.edit(WakeMeUpTaskerEditSkipNextActivity::class.java).get()
        for (text in listOf("Gym 06:00", "OK")) check(text)
        val configured = tasker.result(screen)
        assertEquals(listOf(Activity.RESULT_OK, "Skip the next ring of Gym"), listOf(configured.resultCode, configured.blurb))
        tasker.fire(configured.bundle!!)
        engine.settle()
        // Skipping moves the single instance to a later time than its first one, rather than
        // adding a second instance.
        assertTrue(engine.instances(gym).single().alarmTime.after(first))
    }
}
