/*
 * Checks the phone side of the watch link with two in-process nodes, "phone" and "watch", chosen
 * by the wearlink.node system property. setUp resets the link and declares the watch's
 * capabilities from the watch program's resources. watchItem and watchMessages read what the watch
 * would see without switching nodes, while fromWatch switches to the watch only to send a message
 * and then lets the phone deliver and handle it. ring takes an alarm all the way to the fired
 * state through FireAlarmService, and openWearSettings walks the real navigation from the alarm
 * list to the watch settings screen.
 */
package com.dorroro.adaptativealarm.wear

import android.content.ComponentName
import android.os.Binder
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.EngineTestSupport
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.presentation.alarmslist.dialogs.DrawerDialogFragment
import com.dorroro.adaptativealarm.presentation.alarmslist.fragment.AlarmsListFragment
import com.dorroro.adaptativealarm.presentation.settings.fragments.MainFragment
import com.dorroro.adaptativealarm.presentation.settings.fragments.SettingsWearFragment
import com.dorroro.adaptativealarm.services.FireAlarmService
import com.dorroro.adaptativealarm.choose
import com.dorroro.adaptativealarm.waitFor
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.material.switchmaterial.SwitchMaterial
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import states.AlarmState
import wearlink.Wearable

/**
 * The phone's side of the watch link: what reaches the watch through the link stand-in, and what
 * the phone does with the watch's messages.
 */
@RunWith(RobolectricTestRunner::class)
class WearLinkTest {
    /**
     * The application under test; the settings and alarm repositories are read from it.
     */
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()
    /**
     * Engine helper for alarms, instances and settling; tearDown closes it.
     */
    private val engine = EngineTestSupport(app)

    @Before
    fun setUp() {
        // Wearable.dir is emptied first, so the link starts each test without the items or
        // messages earlier tests left in it.
        Wearable.dir.deleteRecursively()
        // The watch program declares its capabilities in its resources
        val items = Regex("<item>(.+?)</item>").findAll(File("../src/wear/res/values/wear.xml").readText())
        // The watch node is declared with exactly the capability names found in that file, so the
        // phone finds the watch the same way it finds a real one.
        Wearable.declare("watch", items.map { it.groupValues[1] }.toList())
        // Binding FireAlarmService then returns an empty Binder, so the app's bindService calls
        // succeed under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, FireAlarmService::class.java), Binder())
    }

    @After
    fun tearDown() = engine.close()

    /**
     * What the watch reads of the phone's data item: data items are the same on both nodes, so it is
     * read without switching this process to the watch while the phone's own work may be running.
     */
    private fun watchItem(): DataMap? =
        Wearable.getDataClient(app).dataItems.result.firstOrNull { it.uri.path == "/wakemeupwear" }?.let { DataMapItem.fromDataItem(it).dataMap }

    /** The messages that reach the watch. */
    private fun watchMessages(): List<MessageEvent> {
        // Only messages delivered while the listener is attached are collected, so each call
        // returns a new batch and never repeats an earlier one.
        val got = mutableListOf<MessageEvent>()
        val listener = MessageClient.OnMessageReceivedListener { got += it }
        Wearable.getMessageClient(app).addListener(listener)
        // Read without switching this process to the watch: the phone may be sending meanwhile
        Wearable.deliver(app, "watch")
        Wearable.getMessageClient(app).removeListener(listener)
        return got
    }

    /** The watch sends [payload] on [path]; the phone's Play services hands it on. */
    private fun fromWatch(path: String, payload: String) {
        // Only the send runs as the watch; the node is switched back to the phone before delivery,
        // so the phone's handlers run as the phone.
        asWatch { Wearable.getMessageClient(app).sendMessage("phone", path, payload.toByteArray()) }
        // Delivers the pending message on the phone side, then settles the work its handler
        // queued.
        Wearable.deliver(app)
        engine.settle()
    }

    /**
     * Runs [block] as the watch. The finally block puts the node back to "phone" even if the block
     * throws, so every later call runs as the phone.
     */
    private fun <T> asWatch(block: () -> T): T {
        System.setProperty("wearlink.node", "watch")
        try { return block() } finally { System.setProperty("wearlink.node", "phone") }
    }

    private fun save(alarm: Alarm) {
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, alarm.enabled) }
        engine.settle()
    }

    /**
     * Returns the id of the instance that reached FIRED_STATE; single throws if no instance or
     * more than one fired.
     */
    private fun ring(alarm: Alarm): Long {
        save(alarm)
        // Hands the engine's next scheduled alarm on three times before the app's started service
        // is built.
        repeat(3) { engine.deliverNextAlarm() }
        // Takes the service intent the app asked to start and runs FireAlarmService's onCreate and
        // then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(FireAlarmService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        waitFor { engine.instances(alarm).any { it.alarmState == AlarmState.FIRED_STATE } }
        return engine.instances(alarm).single { it.alarmState == AlarmState.FIRED_STATE }.id!!
    }

    @Test
    fun withTheWatchOptionOnTheEarlierOfTwoAlarmsReachesTheWatch() {
        // Turns on the app-wide watch option; the 7:30 alarm is saved first, then the earlier one.
        app.settingsRepository.setWear(true)
        save(engine.weekdayAlarm(7, 30))
        val early = engine.weekdayAlarm(6, 15).apply { label = "Early" }
        save(early)
        // The 6:15 alarm is earlier than 7:30, so the item must end up with its label. The wait
        // also allows for an item that first held the 7:30 alarm.
        waitFor { watchItem()?.getString("label") == "Early" }
        val item = watchItem()!!
        // The item carries the time and id of the alarm's first instance, not the alarm's own id.
        assertEquals(engine.instances(early).first().alarmTime.timeInMillis, item.getLong("alarmTime"))
        assertEquals(engine.instances(early).first().id, item.getLong("alarm_instance_id"))
    }

    @Test
    fun noNextAlarmDeletesTheWatchItem() {
        app.settingsRepository.setWear(true)
        val alarm = engine.weekdayAlarm(7, 30)
        save(alarm)
        waitFor { watchItem() != null }
        save(alarm.apply { enabled = false })
        // Once the only alarm is disabled there is no next alarm, and the item must disappear
        // instead of keeping the old alarm.
        waitFor { watchItem() == null }
    }

    @Test
    fun withTheWatchOptionOffNothingIsSent() {
        // The alarm itself has wear set, but the app-wide option is left off, so neither an item
        // nor any message starting with "/wakemeup" may reach the watch.
        val alarm = engine.weekdayAlarm(7, 30).apply { wear = true }
        ring(alarm)
        assertEquals(null, watchItem())
        assertTrue(watchMessages().none { it.path.startsWith("/wakemeup") })
    }

    @Test
    fun aRingingAlarmSendsTheLaunchMessageToTheWatch() {
        app.settingsRepository.setWear(true)
        val id = ring(engine.weekdayAlarm(7, 30).apply { wear = true })
        val got = mutableListOf<MessageEvent>()
        // Each watchMessages call returns only new messages, so the batches are added up until the
        // launch message turns up.
        waitFor { got += watchMessages(); got.any { it.path == "/wakemeup_alarm_launch" } }
        val launch = got.single { it.path == "/wakemeup_alarm_launch" }
        // The launch payload is the fired instance's id followed by "|true".
        assertEquals("$id|true", String(launch.data))
    }

    @Test
    fun dismissFromTheWatchDismissesTheRingingAlarm() {
        app.settingsRepository.setWear(true)
        val alarm = engine.weekdayAlarm(7, 30).apply { wear = true }
        val id = ring(alarm)
        // The payload is the fired instance's id followed by ";D".
        fromWatch("/wakemeup_alarm_snooze_dismiss", "$id;D")
        waitFor { engine.instances(alarm).none { it.alarmState == AlarmState.FIRED_STATE } }
        // The instance with that id must be either gone or in DISMISSED_STATE.
        assertTrue(engine.instances(alarm).none { it.id == id && it.alarmState != AlarmState.DISMISSED_STATE })
    }

    @Test
    fun refreshRequestFromTheWatchSendsTheNextAlarmAgain() {
        app.settingsRepository.setWear(true)
        save(engine.weekdayAlarm(7, 30))
        waitFor { watchItem() != null }
        // Because data items are the same on both nodes, deleting the item as the watch also
        // removes the phone's copy, so only the refresh message can bring it back.
        asWatch { Wearable.getDataClient(app).deleteDataItems(android.net.Uri.parse("wear:/wakemeupwear")) }
        fromWatch("/wakemeup_refresh_alarms_path", "")
        // The test expects the 7:30 weekday alarm's default label, "Work".
        waitFor { watchItem()?.getString("label") == "Work" }
    }

    @Test
    fun createFromTheWatchAddsThatAlarmOnThePhone() {
        app.settingsRepository.setWear(true)
        // After this payload the phone is expected to hold an enabled alarm at 6:50, as checked
        // below.
        fromWatch("/wakemeup_alarm_snooze_dismiss", "-20;C;6;50")
        waitFor { runBlocking { app.alarmRepository.getAlarms() }.any { it.hour == 6 && it.minutes == 50 } }
        val created = runBlocking { app.alarmRepository.getAlarms() }.single { it.hour == 6 && it.minutes == 50 }
        assertTrue(created.enabled)
        // The created alarm becomes the next alarm, so its id must show up in the watch item as
        // alarm_id.
        waitFor { watchItem()?.getLong("alarm_id") == created.id }
    }

    private fun host(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /**
     * The primary navigation fragment is the screen currently shown in the nav host.
     */
    private fun screen(activity: MainActivity): Fragment? = host(activity).childFragmentManager.primaryNavigationFragment

    /** From the alarm list's drawer: Settings, then the watch row. */
    private fun openWearSettings(): Fragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { screen(activity) is AlarmsListFragment && screen(activity)?.view != null }
        val list = screen(activity)!!
        // The home button of the alarm list's toolbar opens the drawer as a DrawerDialogFragment
        // inside the list's child fragment manager.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        waitFor { list.childFragmentManager.fragments.filterIsInstance<DrawerDialogFragment>().firstOrNull()?.view != null }
        list.childFragmentManager.fragments.filterIsInstance<DrawerDialogFragment>().first()
            .requireView().findViewById<View>(R.id.action_settings).performClick()
        waitFor { screen(activity) is MainFragment && screen(activity)?.view != null }
        // The row with the id preferencescreen_troubleshooting is the one that leads to
        // SettingsWearFragment, as the next wait checks.
        screen(activity)!!.requireView().findViewById<View>(R.id.preferencescreen_troubleshooting).performClick()
        waitFor { screen(activity) is SettingsWearFragment && screen(activity)?.view != null }
        return screen(activity)!!
    }

    @Test
    fun wearSettingsRowSavesItsSwitchAndSendsTheNextAlarm() {
        save(engine.weekdayAlarm(7, 30))
        val screen = openWearSettings()
        // Clicking the row toggles the option from off to on, which must both save it and send the
        // next alarm to the watch.
        screen.requireView().findViewById<View>(R.id.wear_activate).performClick()
        waitFor { app.settingsRepository.getWear() }
        waitFor { watchItem()?.getString("label") == "Work" }
        // The ringing screen's list offers both choices, whichever is set
        choose(screen.requireView().findViewById(R.id.wear_type_num), app.getString(R.string.wear_type_slide))
        // Choosing the slide type stores false; the button type stores true, as checked further
        // down.
        waitFor { !app.settingsRepository.getWearType() }
        // A new activity shows the screen again, so the switch and the type text must come from
        // the saved settings, not from the old views.
        val again = openWearSettings().requireView()
        assertTrue(again.findViewById<SwitchMaterial>(R.id.wear_activate_switch).isChecked)
        assertEquals(app.getString(R.string.wear_type_slide), again.findViewById<TextView>(R.id.wear_type_num).text.toString())
        choose(again.findViewById(R.id.wear_type_num), app.getString(R.string.wear_type_button))
        waitFor { app.settingsRepository.getWearType() }
        // A second click turns the option off, and the watch item must be deleted as well.
        again.findViewById<View>(R.id.wear_activate).performClick()
        waitFor { !app.settingsRepository.getWear() && watchItem() == null }
    }
}
