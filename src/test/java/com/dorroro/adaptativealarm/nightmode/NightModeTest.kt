/*
 * Tests the night clock screen, its closing rules, the ringing screen's brightness, and the
 * screensaver and widget entry points. Battery state comes from a sticky ACTION_BATTERY_CHANGED
 * broadcast, set to 80 percent before each test. Time moves by idling the main looper for whole
 * minutes. Tests that need a ringing alarm save one, deliver its three platform alarms and start
 * FireAlarmService with the intent the ring started. The screensaver test puts a proxy in the
 * dream service's manager field, captures the intent for the dream window and builds that
 * DreamActivity.
 */
package com.dorroro.adaptativealarm.nightmode

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.BatteryManager
import android.os.Binder
import android.os.Bundle
import android.os.IRemoteCallback
import android.os.Looper
import android.service.dreams.DreamActivity
import android.service.dreams.DreamService
import android.service.dreams.IDreamManager
import android.service.dreams.IDreamService
import android.view.View
import android.widget.TextClock
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.EngineTestSupport
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.NightModeActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.WakeMeUpDreamService
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.presentation.alarmslist.dialogs.DrawerDialogFragment
import com.dorroro.adaptativealarm.presentation.alarmslist.fragment.AlarmsListFragment
import com.dorroro.adaptativealarm.services.FireAlarmService
import com.dorroro.adaptativealarm.ui.alarmscreen.activities.PortraitAlarmActivity
import com.dorroro.adaptativealarm.texts
import com.dorroro.adaptativealarm.waitFor
import com.dorroro.adaptativealarm.weather.WeatherHourlyForecast
import com.dorroro.adaptativealarm.widget.WakeMeUpNightModeWidgetProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.text.DateFormatSymbols
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NightModeTest {
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()
    private val engine = EngineTestSupport(app)

    @After
    fun tearDown() = engine.close()

    /** Android's last battery broadcast: [level] percent, on battery unless [plugged]. */
    private fun battery(level: Int, plugged: Int = 0) = app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged))

    @Before
    fun charged() = battery(80)

    /**
     * Opens the night screen directly with an explicit intent, without going through the drawer.
     */
    private fun nightMode() = Robolectric.buildActivity(NightModeActivity::class.java, Intent(app, NightModeActivity::class.java)).setup().get()

    /**
     * Runs the main looper's tasks that fall due within the given minutes, moving its clock
     * forward by that much.
     */
    private fun minutes(count: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(count))

    /** The clock shows hours and minutes. */
    private fun showsTime(clock: TextClock) = clock.isShown && clock.text.matches(Regex("\\d{1,2}:\\d{2}\\D*"))

    @Test
    fun nightModeFromTheDrawerShowsTheTimeAndNextAlarmAndClosesWhenTheAlarmRings() {
        // Lets FireAlarmService bind once the alarm rings.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, FireAlarmService::class.java), Binder())
        val alarm = engine.weekdayAlarm(7, 30)
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, true) }
        engine.settle()

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The list fragment is found among the child fragments of the navigation host.
        val list = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments
            .first { it is AlarmsListFragment }
        // Tapping home opens the drawer dialog as a child fragment of the list.
        shadowOf(main).clickMenuItem(android.R.id.home)
        // The dialog appears asynchronously, so this waits until it exists and has a view before
        // tapping night mode.
        waitFor { list.childFragmentManager.fragments.filterIsInstance<DrawerDialogFragment>().firstOrNull()?.view != null }
        list.childFragmentManager.fragments.filterIsInstance<DrawerDialogFragment>().first()
            .requireView().findViewById<View>(R.id.action_night_mode).performClick()
        // The night screen is built from the intent that the drawer tap started.
        val night = Robolectric.buildActivity(NightModeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        val clock = night.findViewById<TextClock>(R.id.clock)
        assertTrue(clock.text.toString(), showsTime(clock))
        val next = night.findViewById<TextView>(R.id.next_alarm)
        waitFor { next.visibility == View.VISIBLE }
        // shortWeekdays is indexed by Calendar day constant, so engine.monday picks Monday's short
        // name.
        assertTrue(next.text.toString(), next.text.contains(DateFormatSymbols().shortWeekdays[engine.monday]))
        // A substring test, so it matches both 7:30 and 07:30.
        assertTrue(next.text.toString(), next.text.contains("7:30"))

        // The alarm reaches its time: the fire service that its ring starts closes the night clock
        repeat(3) { engine.deliverNextAlarm() }
        Robolectric.buildService(FireAlarmService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // Closing happens asynchronously after the service starts, so this polls.
        waitFor { night.isFinishing }
    }

    @Test
    fun nightModeShowsTheWeatherAndBatteryLinesItsSettingsAskFor() {
        val settings = app.settingsRepository
        settings.setWeatherEnabled(true)
        settings.setNightWeatherForecast(true)
        // One hourly forecast stamped a minute ago. Its 12.4 degrees is expected to show rounded
        // as 12°.
        settings.saveForecasts(emptyList(), listOf(WeatherHourlyForecast(summary = "Clear", temperature = 12.4f, timestamp = System.currentTimeMillis() - 60_000)))
        settings.setNightDisplayBattery(true)

        val shown = texts(nightMode().findViewById(R.id.background))
        // The shown texts are the failure message, so a failure lists what the screen actually
        // showed.
        assertTrue(shown.toString(), "Clear, 12°" in shown && "Battery 80%" in shown)
    }

    @Test
    fun nightModeClosesWhenItsTimerRunsOut() {
        app.settingsRepository.setNightStopAuto(true)
        app.settingsRepository.setNightAutoquitTimer(true)
        app.settingsRepository.setNightAutoquitTimerLength(30)
        val night = nightMode()
        // At 29 minutes the screen is still open. Two more minutes make 31, past the 30-minute
        // length.
        minutes(29)
        assertFalse(night.isFinishing)
        minutes(2)
        assertTrue(night.isFinishing)
    }

    @Test
    fun nightModeClosesAtItsBatteryThresholdUnlessCharging() {
        app.settingsRepository.setNightStopAuto(true)
        app.settingsRepository.setNightBatteryThreshold(15)
        val night = nightMode()
        // 10 percent is below the 15 threshold, but while plugged in by USB the screen stays open
        // for 2 minutes.
        battery(10, BatteryManager.BATTERY_PLUGGED_USB)
        minutes(2)
        assertFalse(night.isFinishing)
        // The same level on battery: the screen closes within a minute.
        battery(10)
        minutes(1)
        assertTrue(night.isFinishing)
    }

    @Test
    fun ringingScreenBrightensProgressively() {
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, FireAlarmService::class.java), Binder())
        val alarm = engine.weekdayAlarm(7, 30).apply { progressiveBrightness = true; progressiveBrightnessDuration = 20 }
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, true) }
        engine.settle()
        repeat(3) { engine.deliverNextAlarm() }
        val service = Robolectric.buildService(FireAlarmService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        engine.settle()
        // The ringing screen is opened with the intent saved in the full-screen PendingIntent of
        // the service's foreground notification.
        val intent = shadowOf(shadowOf(service.get()).lastForegroundNotification!!.fullScreenIntent).savedIntent
        val screen = Robolectric.buildActivity(PortraitAlarmActivity::class.java, intent).setup().get()

        // First waits for the brightness to start low, between 0 and 0.2.
        waitFor { screen.window.attributes.screenBrightness in 0f..0.2f }
        val start = screen.window.attributes.screenBrightness
        // Sleeps 2 s in real time and also advances the looper 2 s, so the brightening moves on
        // whichever clock it follows. It must rise by more than 0.05.
        Thread.sleep(2_000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(screen.window.attributes.screenBrightness > start + 0.05f)
    }

    @Test
    fun screensaverStartedByAndroidShowsTheNightClockUntilAnAlarmRings() {
        val dream = Robolectric.buildService(WakeMeUpDreamService::class.java).create().get()
        // Android's dream manager, which opens the dream's window in a DreamActivity
        var window: Intent? = null
        // The proxy returns null for every call and records only the intent passed to
        // startDreamActivity.
        val dreamManager = Proxy.newProxyInstance(IDreamManager::class.java.classLoader, arrayOf(IDreamManager::class.java)) { _, method, args ->
            if (method.name == "startDreamActivity") window = args[0] as Intent
            null
        }
        // Replaces the dream service's private manager by reflection, so its request to open a
        // window reaches the proxy.
        DreamService::class.java.getDeclaredField("mDreamManager").apply { isAccessible = true }.set(dream, dreamManager)
        // Binds the service as Android does and attaches it with a new token and an empty
        // callback. Attaching is what leads it to ask the manager for its window.
        IDreamService.Stub.asInterface(dream.onBind(Intent(DreamService.SERVICE_INTERFACE))).attach(Binder(), false, false, object : IRemoteCallback.Stub() {
            override fun sendResult(data: Bundle?) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        // Builds the dream window from the intent the proxy captured.
        val dreamWindow = Robolectric.buildActivity(DreamActivity::class.java, window).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val clock = dream.findViewById<TextClock>(R.id.screenSaverTextClock)
        assertTrue(clock.isAttachedToWindow)
        assertTrue(clock.text.toString(), showsTime(clock))
        // Not interactive: a touch ends the dream instead of reaching the clock.
        assertFalse(dream.isInteractive)

        // What the fire service sends as an alarm starts ringing
        app.sendBroadcast(Intent("com.dorroro.adaptativealarm.widget.ALARM_KILL_NIGHT_MODE"))
        waitFor { dreamWindow.isFinishing }
    }

    @Test
    fun widgetTapOpensNightMode() {
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        // A night mode widget using the widget_quicknap layout. Its quick_nap_button is what opens
        // night mode.
        val id = manager.createWidget(WakeMeUpNightModeWidgetProvider::class.java, R.layout.widget_quicknap)
        manager.getViewFor(id).findViewById<View>(R.id.quick_nap_button).performClick()

        val tap = shadowOf(app).nextStartedActivity
        assertEquals(NightModeActivity::class.java.name, tap.component!!.className)
        val night = Robolectric.buildActivity(NightModeActivity::class.java, tap).setup().get()
        // The night screen opened from the widget must show the time.
        assertTrue(showsTime(night.findViewById(R.id.clock)))
    }
}
