/*
 * Robolectric and Compose tests of an alarm that rings, followed from the saved alarm to the fire
 * service, its notification and the alarm screen. The ring helper saves an alarm, lets
 * EngineTestSupport settle and deliver the scheduled alarms, then runs FireAlarmService from the
 * service start that this leaves behind. The screen helper opens whatever activity that
 * notification's full-screen intent names. Tests then act through the Compose tree, notification
 * actions, key events or NFC intents, and check the alarm's first instance, the one scheduled
 * alarm clock and the text shown. Before each test FireAlarmService is made bindable, and after
 * each test the engine is closed.
 */
package com.dorroro.adaptativealarm.ui.alarmscreen

import android.app.Activity
import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.os.Binder
import android.speech.tts.TextToSpeech
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.EngineTestSupport
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.AsyncRingtonePlayerData
import com.dorroro.adaptativealarm.model.Challenges
import com.dorroro.adaptativealarm.model.RingtoneType
import com.dorroro.adaptativealarm.model.VolumeButtonAction
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.services.FireAlarmService
import com.dorroro.adaptativealarm.ui.alarmscreen.activities.AlarmActivity
import com.dorroro.adaptativealarm.ui.alarmscreen.activities.PortraitAlarmActivity
import kotlinx.coroutines.runBlocking
import com.dorroro.adaptativealarm.waitFor
import com.dorroro.adaptativealarm.weather.WeatherUpdaterWorker
import forecast.ForecastProvider
import weatherserver.LocalWeatherServer
import kotlin.math.roundToInt
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import quotes.QuoteOfTheDayServer
import states.AlarmState
import utils.StringUtils

@RunWith(RobolectricTestRunner::class)
class RingingTest {
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()
    /**
     * Test helper whose alarms, instances and schedule the assertions read; it is closed after
     * each test.
     */
    private val engine = EngineTestSupport(app)

    /**
     * An empty rule launches no activity, so the Compose lookups see whatever screen the test
     * builds.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Registers a Binder for FireAlarmService so that binding to it succeeds under Robolectric.
     */
    @Before
    fun bindable() = shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, FireAlarmService::class.java), Binder())

    @After
    fun tearDown() = engine.close()

    @Test
    fun savedAlarmReachingItsTimeRingsWithItsNotificationAndScreen() {
        val alarm = engine.weekdayAlarm(7, 30)
        val service = ring(alarm)
        assertEquals(AlarmState.FIRED_STATE, instance(alarm).alarmState)
        assertEquals("Work", notification(service).extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // For this alarm, the screen that opens is the portrait activity.
        assertTrue(screen(service).get() is PortraitAlarmActivity)
        see(StringUtils.formatTime(app, instance(alarm).alarmTime))
        see("Work")
    }

    @Test
    fun alarmWithAMessageSpeaksItWhenItRings() {
        val alarm = engine.weekdayAlarm(7, 30).apply { ringtoneType = RingtoneType.TTS_THEN_RINGTONE; ttsMessage = "Time to get up" }
        ring(alarm)
        // The last TextToSpeech created is read, and its init listener is called here with SUCCESS
        // before the spoken text is checked.
        val engineTts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        engineTts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("Time to get up", engineTts.lastSpokenText)
    }

    @Test
    fun snoozeFromTheScreenRingsAgainAfterTheSnoozeLength() {
        val alarm = engine.weekdayAlarm(7, 30).apply { snoozeTime = 5 }
        screen(ring(alarm))
        click("Snooze")
        assertEquals(AlarmState.SNOOZE_STATE, instance(alarm).alarmState)
        // The wait is rounded up to whole minutes, so 4.6 min counts as 5; the 1.0 delta allows a
        // minute either way.
        assertEquals(5.0, minutesToRing(), 1.0)
        assertEquals("5 minutes", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun snoozedAgainFromTheNotificationAddsTheSettingsSnoozeLength() {
        app.settingsRepository.setMinutes(7)
        // The alarm's own snooze is 10 minutes; the settings give 7.
        val snooze = notification(ring(engine.weekdayAlarm(7, 30).apply { snoozeTime = 10 }))
            .actions.first { it.title.toString() == "Snooze" }.actionIntent
        // The first tap snoozes for the alarm's 10 minutes and the second adds the settings' 7, so
        // the ring is 10 + 7 = 17 minutes away.
        snooze.send()
        engine.settle()
        snooze.send()
        engine.settle()
        assertEquals(17.0, minutesToRing(), 1.0)
    }

    @Test
    fun notificationSnoozeShortensTheNextSnoozeAndStopsAtTheManualLimit() {
        // A 10-minute snooze that gets 4 minutes shorter each time, with one manual snooze
        // allowed.
        val alarm = engine.weekdayAlarm(7, 30).apply { snoozeTime = 10; snoozeDegressiveLength = 4; maxManualSnooze = 1 }
        notification(ring(alarm)).actions.first { it.title.toString() == "Snooze" }.actionIntent.send()
        engine.settle()
        assertEquals(10.0, minutesToRing(), 1.0)
        // The next snooze will be 10 − 4 = 6 minutes.
        assertEquals(6, instance(alarm).snoozeLength)

        // When the snoozed alarm rings again, its one manual snooze is used up, so only Dismiss is
        // left on the notification and the screen.
        engine.deliverNextAlarm()
        val again = fireService()
        assertEquals(listOf("Dismiss"), notification(again).actions.map { it.title.toString() })
        screen(again)
        see("Dismiss")
        assertTrue(compose.onAllNodesWithText("Snooze").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun volumeKeyDismissesAsTheAlarmSetsAndTheNextOccurrenceIsSet() {
        val alarm = engine.weekdayAlarm(7, 30).apply { volumeButtonAction = VolumeButtonAction.DISMISS_UP_SNOOZE_DOWN.code }
        val activity = screen(ring(alarm)).get()
        see("Work")
        // Down then up make one full press of volume up, which this alarm maps to dismiss.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP))
        engine.settle()
        // Once dismissed, the next occurrence is the engine's tuesday at 7 × 60 + 30 = 450
        // minutes.
        assertEquals(engine.tuesday to 7 * 60 + 30, engine.at(instance(alarm).alarmTime))
    }

    @Test
    fun mathChallengeDismissesOnlyOnTheRightAnswer() {
        val alarm = engine.weekdayAlarm(7, 30).apply { challenge = Challenges.MATH }
        screen(ring(alarm))
        // With a challenge set, Dismiss opens the math question and the alarm keeps ringing.
        click("Dismiss")
        see(" = ?")
        // Takes the two addends from the question text; for example, "12 + 7" gives a = 12, b = 7
        // and an answer of 19.
        val (a, b) = Regex("(\\d+) \\+ (\\d+)").find(text(" = ?"))!!.destructured
        // Each clickable node whose text is a whole number counts as an answer choice.
        val answers = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString()?.toIntOrNull() }
        // A choice other than the sum must show Wrong answer and leave the alarm fired.
        click(answers.first { it != a.toInt() + b.toInt() }.toString())
        see("Wrong answer")
        assertEquals(AlarmState.FIRED_STATE, instance(alarm).alarmState)
        click((a.toInt() + b.toInt()).toString())
        assertEquals(engine.tuesday to 7 * 60 + 30, engine.at(instance(alarm).alarmTime))
    }

    @Test
    fun nfcChallengeDismissesWithTheAlarmsTagOnly() {
        // The alarm accepts only the tag whose id is 04A1B2.
        val alarm = engine.weekdayAlarm(7, 30).apply { challenge = Challenges.NFC; nfcTagDismiss = "04A1B2" }
        val screen = screen(ring(alarm))
        click("Dismiss")
        see("Scan your NFC tag")
        // A tag with another id leaves the alarm in the fired state.
        screen.newIntent(tag("FFFFFF"))
        engine.settle()
        assertEquals(AlarmState.FIRED_STATE, instance(alarm).alarmState)
        screen.newIntent(tag("04A1B2"))
        compose.waitForIdle()
        engine.settle()
        assertEquals(engine.tuesday to 7 * 60 + 30, engine.at(instance(alarm).alarmTime))
    }

    @Test
    fun dismissShowsTheDaysEventsAndTheQuoteOfTheDay() = QuoteOfTheDayServer().use {
        val alarm = engine.weekdayAlarm(7, 30).apply { showCalendarEvents = true; quoteOfTheDay = true }
        screen(ring(alarm))
        click("Dismiss")
        see("No event today")
        // Only the part of the quote before " <i>" is matched against the screen.
        see(QuoteOfTheDayServer.quoteOfToday().substringBefore(" <i>"))
    }

    @Test
    fun dismissShowsTheHoursWeatherWhenTheAlarmAsksForIt() = LocalWeatherServer(0).start().let { server ->
        try {
            // Points the app at the local server's port.
            app.settingsRepository.weatherServerUrl = "http://127.0.0.1:${server.port}"
            app.settingsRepository.setWeatherEnabled(true)
            app.settingsRepository.setWeatherLocation(false, "Lyon", "France", 45.75, 4.85)
            // Runs the weather worker and waits until hourly forecasts are stored, so the screen
            // shown after dismissing has data.
            WeatherUpdaterWorker.schedule(app, true)
            waitFor { app.settingsRepository.hourlyForecasts.isNotEmpty() }
            screen(ring(engine.weekdayAlarm(7, 30).apply { weather = true }))
            click("Dismiss")
            // The expected line comes from the stored forecasts, with the temperature rounded, so
            // 18.6 shows as 19°.
            val hour = ForecastProvider.hourlyForecast(app.settingsRepository, null)
            see("${hour.summary}, ${hour.temperature.roundToInt()}°")
        } finally {
            // In finally, so the server stops even when an assertion fails.
            server.stop()
        }
    }

    @Test
    fun alarmLeftRingingIsMissedAndSnoozesItself() {
        // Up to two automatic snoozes, of 5 minutes each.
        val alarm = engine.weekdayAlarm(7, 30).apply { autoSnooze = true; maxAutoSnooze = 2; snoozeTime = 5 }
        val screen = screen(ring(alarm))
        see("Work")
        // The next delivered alarm ends the unanswered ring. The screen finishes, the alarm
        // snoozes, and one of its two automatic snoozes is used, leaving 1.
        engine.deliverNextAlarm()
        compose.waitForIdle()
        assertTrue(screen.get().isFinishing)
        assertEquals(AlarmState.SNOOZE_STATE, instance(alarm).alarmState)
        assertEquals(1, instance(alarm).maxAutoSnooze)
        assertEquals(5.0, minutesToRing(), 1.0)
    }

    @Test
    fun testModeRingsAndLeavesNoTrace() {
        val alarm = engine.weekdayAlarm(7, 30)
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, true) }
        engine.settle()
        // A snapshot of the alarm's instances and the count of scheduled alarms, to compare once
        // the test ring is over.
        val before = engine.instances(alarm).toString() to engine.scheduled().size
        // The screen is opened straight from this intent with the test flag; dismissing it must
        // leave the snapshot unchanged.
        val intent = AlarmActivity.createIntent(app, alarm).putExtra("ALARM_ACTIVITY_INTENT_EXTRA_IS_TEST", true)
        val screen = Robolectric.buildActivity(PortraitAlarmActivity::class.java, intent).setup()
        see("Work")
        click("Dismiss")
        assertTrue(screen.get().isFinishing)
        assertEquals(before, engine.instances(alarm).toString() to engine.scheduled().size)
    }

    @Test
    fun secondFireOfTheRingingOccurrenceIsIgnoredAndAnotherAlarmIsMissed() {
        val alarm = engine.weekdayAlarm(7, 30)
        val service = ring(alarm)
        // The same occurrence is fired again as start id 2 and must not ring a second time.
        service.withIntent(FireAlarmService.createFireIntent(app, alarm, instance(alarm), 1)).startCommand(0, 2)
        val other = engine.weekdayAlarm(7, 30).apply { label = "Other" }
        runBlocking { AlarmStoreProvider.saveAlarmToStore(other, app, true, true, true) }
        engine.settle()
        // Another alarm is fired as start id 3 while the first still rings.
        service.withIntent(FireAlarmService.createFireIntent(app, other, instance(other), 2)).startCommand(0, 3)
        engine.settle()
        // Across the three starts, only one alert broadcast is sent.
        assertEquals(1, shadowOf(app).broadcastIntents.count { it.action == "com.dorroro.adaptativealarm.managers.ALARM_ALERT" })
        assertEquals(AlarmState.FIRED_STATE, instance(alarm).alarmState)
        assertTrue(engine.instances(other).any { it.alarmState == AlarmState.MISSED_STATE })
    }

    @Test
    fun progressiveRingtoneWithoutLengthRisesOverTenSeconds() {
        // A progressive ringtone with no length set.
        val crescendo = AsyncRingtonePlayerData().apply { isProgressiveRingtone = true }
        val now = System.currentTimeMillis()
        val end = crescendo.computeCrescendoStopTimeInMillis()
        // The rise must stop 10_000 ms from now, within 200 ms.
        assertEquals(10_000.0, (end - now).toDouble(), 200.0)
        // At the start of the rise, the volume must be no more than 0.1.
        assertFalse(crescendo.computeProgressiveVolume(app, now, end) > 0.1f)
    }

    /** Saves [alarm], lets it reach its time and runs the fire service that its ring starts. */
    private fun ring(alarm: Alarm): ServiceController<FireAlarmService> {
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, true) }
        engine.settle()
        // The next scheduled alarm is delivered three times before the fire service is run.
        repeat(3) { engine.deliverNextAlarm() }
        return fireService()
    }

    /**
     * nextStartedService removes and returns the oldest service start the app made. That start is
     * delivered as start id 1, and the engine settles afterwards.
     */
    private fun fireService() = Robolectric.buildService(FireAlarmService::class.java, shadowOf(app).nextStartedService)
        .create().startCommand(0, 1).also { engine.settle() }

    private fun instance(alarm: Alarm) = engine.instances(alarm).first()

    /**
     * The last notification the service put in the foreground; throws if there is none.
     */
    private fun notification(service: ServiceController<FireAlarmService>) = shadowOf(service.get()).lastForegroundNotification!!

    /** The alarm screen, opened by the full-screen intent of the ringing notification. */
    @Suppress("UNCHECKED_CAST")
    private fun screen(service: ServiceController<FireAlarmService>): ActivityController<Activity> {
        // Builds whichever activity class the intent's component names.
        val intent = shadowOf(notification(service).fullScreenIntent).savedIntent
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    // Occurrence times keep whole minutes, so the wait is rounded up to the minute it rings in.
    private fun minutesToRing() = Math.ceil((engine.scheduled().single().alarmClockInfo!!.triggerTime - System.currentTimeMillis()) / 60_000.0)

    /**
     * An intent with one NDEF message that holds a text/plain record of the id's bytes, in the
     * form an NFC scan delivers.
     */
    private fun tag(id: String) = Intent().putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
        arrayOf(NdefMessage(NdefRecord.createMime("text/plain", id.toByteArray()))))

    /**
     * Waits up to 5_000 ms until some node contains the text, and fails if none does.
     */
    private fun see(text: String) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * The full text of the first node that contains part, with its pieces joined.
     */
    private fun text(part: String) = compose.onAllNodesWithText(part, substring = true).fetchSemanticsNodes()
        .first().config[SemanticsProperties.Text].joinToString()

    /**
     * onNodeWithText needs exactly one node with the whole text. After the click, the UI and the
     * engine are settled, so state checks see the click's effect.
     */
    private fun click(text: String) {
        see(text)
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
        engine.settle()
    }
}
