/*
 * Checks the app's home-screen widgets end to end under Robolectric: each test places a widget
 * through the shadow AppWidgetManager, saves alarms or runs a widget action, then polls what the
 * widget shows or what its Glance state holds. place must come before any save, because the
 * widget's first refresh may run before its receiver is recorded. drawn reads the views the shadow
 * host builds, and state and setState read and write the widget's Preferences state through its
 * Glance id. The configure tests start a configuration activity for a placed id, drive its Compose
 * controls by semantics, and then check the activity's result and the stored state. Every id comes
 * from one shared counter, so no test reads another test's stored widget state.
 */
package com.dorroro.adaptativealarm.ui.widgets

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.datastore.preferences.core.Preferences
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.EngineTestSupport
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.ui.widgets.alarmclock.AlarmClockStateDefinition
import com.dorroro.adaptativealarm.ui.widgets.alarmclock.AlarmClockWidgetConfigure
import com.dorroro.adaptativealarm.ui.widgets.alarmclock.AlarmClockWidgetProvider
import com.dorroro.adaptativealarm.ui.widgets.alarmclock.GoToNextPageActionCallback
import com.dorroro.adaptativealarm.ui.widgets.nextalarm.SkipNextActionCallback
import com.dorroro.adaptativealarm.ui.widgets.nextalarm.WakeMeUpNextAlarmStateDefinition
import com.dorroro.adaptativealarm.ui.widgets.quicknap.CreateQuickNapActionCallback
import androidx.glance.action.actionParametersOf
import com.dorroro.adaptativealarm.ui.widgets.nextalarm.NextAlarmWidgetConfigure
import com.dorroro.adaptativealarm.ui.widgets.nextalarm.WakeMeUpNextAlarmWidgetProvider
import com.dorroro.adaptativealarm.ui.widgets.quicknap.QuickNapStateDefinition
import com.dorroro.adaptativealarm.ui.widgets.quicknap.QuickNapWidgetConfigure
import com.dorroro.adaptativealarm.ui.widgets.quicknap.QuickNapWidgetProvider
import com.dorroro.adaptativealarm.texts
import com.dorroro.adaptativealarm.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import utils.StringUtils
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    /**
     * The application object that every helper below uses for broadcasts, strings, repositories
     * and Glance calls.
     */
    private val app = ApplicationProvider.getApplicationContext<WakeMeUpApplication>()
    /**
     * Engine helper shared by the tests: it builds weekday alarms, settles queued work and must be
     * closed in tearDown.
     */
    private val engine = EngineTestSupport(app)
    /**
     * Shadow of the real AppWidgetManager, used to bind widget ids to providers and to read the
     * views drawn for an id.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() {
        // Glance's sessions are WorkManager work: they end here, not in the next test
        androidx.work.WorkManager.getInstance(app).cancelAllWork()
        // The engine is settled after the cancellation and only closed after that, so closing is
        // the last step of the teardown.
        engine.settle()
        engine.close()
    }

    /**
     * JUnit builds a new instance of the class for each test, so the counter lives in the
     * companion to keep counting across all tests of a run.
     */
    companion object {
        /** Each test's widget has an id of its own: the widgets' stored states outlive a test. */
        private var lastId = 0
    }

    /**
     * Saves through the same store call the app uses, then settles so that the widget refreshes
     * triggered by the save have run before the test goes on.
     */
    private fun save(alarm: Alarm) {
        runBlocking { AlarmStoreProvider.saveAlarmToStore(alarm, app, true, true, alarm.enabled) }
        engine.settle()
    }

    /**
     * Places a widget of [provider], which Android then asks to update. Robolectric hands an explicit
     * broadcast to every receiver whose filter takes its action too: the data keeps the other providers out.
     * The widget's first refresh may run before Glance has recorded its receiver, so the tests save their
     * alarms once it is placed, as a user does.
     */
    private fun place(provider: Class<out AppWidgetProvider>): Int {
        // Pre-increment, so the first widget placed in a run gets id 1, the next 2, and no id is
        // ever reused.
        val id = ++lastId
        // Binding the id to provider info that names this provider's component lets the manager's
        // lookups for this id resolve to that provider.
        widgets.addBoundWidget(id, AppWidgetProviderInfo().apply { this.provider = ComponentName(app, provider) })
        // EXTRA_APPWIDGET_IDS holds only the new id, so the provider is asked to update just this
        // widget.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, Uri.parse("widget:$id")).setClass(app, provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        engine.settle()
        return id
    }

    /** The texts that the widget [id] draws: the views its host builds from the widget's RemoteViews. */
    private fun drawn(id: Int): List<String> {
        // Glance composes on frames that the main looper's clock times
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The host may not have built a view for the id yet; orEmpty then returns an empty list,
        // so a waitFor on the texts keeps polling instead of failing.
        return widgets.getViewFor(id)?.let { texts(it) }.orEmpty()
    }

    /**
     * Builds the expected clock text with the app's own StringUtils.formatTime. Only the hour and
     * minute are set; the date stays today's.
     */
    private fun time(hour: Int, minutes: Int) =
        StringUtils.formatTime(app, Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minutes) })

    /**
     * Maps the AppWidgetManager id to the GlanceId that the state calls and the action callbacks
     * need.
     */
    private fun glanceId(id: Int) = GlanceAppWidgetManager(app).getGlanceIdBy(id)

    /**
     * Blocks until the widget's Preferences state is read, so waitFor can poll it like a plain
     * value.
     */
    private fun state(id: Int): Preferences = runBlocking { getAppWidgetState(app, PreferencesGlanceStateDefinition, glanceId(id)) }

    /**
     * Copies the stored preferences into a mutable copy, applies [change] to it and stores the
     * result as the widget's new state.
     */
    private fun setState(id: Int, change: (androidx.datastore.preferences.core.MutablePreferences) -> Unit) = runBlocking {
        updateAppWidgetState(app, PreferencesGlanceStateDefinition, GlanceAppWidgetManager(app).getGlanceIdBy(id)) {
            it.toMutablePreferences().apply(change)
        }
    }

    /** Android starts [screen] to configure the widget [id] just added. */
    private fun configure(screen: Class<out Activity>, id: Int): Activity =
        Robolectric.buildActivity(screen, Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()

    /**
     * Sets the progress of the index-th slider described as "red". The tests set it to 0 and then
     * expect Color.Cyan, whose red channel is 0, so green and blue must already be at full.
     */
    private fun red(index: Int, value: Float) = compose.onAllNodesWithContentDescription("red")[index]
        .performSemanticsAction(SemanticsActions.SetProgress) { it(value) }

    /**
     * The configure screen must finish with RESULT_OK and return the same widget id. The -1
     * default makes a missing extra fail the comparison instead of matching.
     */
    private fun assertOkWith(activity: Activity, id: Int) {
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }

    /**
     * Both widgets are placed before any alarm is saved, following place's rule, so the saves
     * reach both of them.
     */
    @Test
    fun nextAlarmAndAlarmClockWidgetsDrawTheEarlierAlarmThenTheOtherOnceItIsDisabled() {
        val next = place(WakeMeUpNextAlarmWidgetProvider::class.java)
        val clock = place(AlarmClockWidgetProvider::class.java)
        val work = engine.weekdayAlarm(7, 30)
        save(work)
        save(engine.weekdayAlarm(9, 15).apply { label = "Gym" })
        // The clock widget puts other text before the time, so only the end of each drawn text is
        // compared, with the space before the time included.
        waitFor { drawn(next).containsAll(listOf("Work", time(7, 30))) && drawn(clock).any { it.endsWith(" " + time(7, 30)) } }

        // The same Alarm object is changed and saved again, so the store updates the 7:30 alarm
        // instead of adding a third one.
        save(work.apply { enabled = false })
        waitFor { drawn(next).containsAll(listOf("Gym", time(9, 15))) && drawn(clock).any { it.endsWith(" " + time(9, 15)) } }
    }

    @Test
    fun nextAlarmWidgetSkipButtonTurnsItToTheOtherAlarm() {
        val id = place(WakeMeUpNextAlarmWidgetProvider::class.java)
        save(engine.weekdayAlarm(7, 30))
        save(engine.weekdayAlarm(9, 15).apply { label = "Gym" })
        // The test expects the default label of the 7:30 weekday alarm to be "Work". Waiting for
        // it also guarantees that alarmIdKey, read below, is already stored.
        waitFor { state(id)[WakeMeUpNextAlarmWidgetProvider.alarmLabelKey] == "Work" }

        // The skip button's action, with the parameters the widget gives it
        runBlocking { SkipNextActionCallback().onAction(app, glanceId(id),
            actionParametersOf(WakeMeUpNextAlarmStateDefinition.alarmIdKey to state(id)[WakeMeUpNextAlarmWidgetProvider.alarmIdKey]!!)) }
        // Settles the work that the skip queues before polling the widget state for the 9:15
        // alarm's label.
        engine.settle()
        waitFor { state(id)[WakeMeUpNextAlarmWidgetProvider.alarmLabelKey] == "Gym" }
    }

    @Test
    fun alarmClockWidgetNextPageActionShowsItsNextPage() {
        val id = place(AlarmClockWidgetProvider::class.java)
        // With the calendar-events flag on, the test expects the next page from page 0 to be page
        // 4, not page 1.
        setState(id) { it[AlarmClockWidgetProvider.displayCalendarEventsTodayKey] = true }

        runBlocking { GoToNextPageActionCallback().onAction(app, glanceId(id),
            actionParametersOf(AlarmClockStateDefinition.widgetIdKey to id, AlarmClockStateDefinition.currentPageKey to 0)) }
        // Polls because the callback writes the new page through Glance state, which may land
        // after onAction returns.
        waitFor { state(id)[AlarmClockWidgetProvider.currentPageKey] == 4 }
    }

    @Test
    fun quickNapWidgetActionCreatesANap() {
        val id = place(QuickNapWidgetProvider::class.java)
        // Calls the quick-nap action directly, with a 20-minute duration parameter, as the
        // widget's button would.
        runBlocking { CreateQuickNapActionCallback().onAction(app, glanceId(id), actionParametersOf(QuickNapStateDefinition.napDurationKey to 20)) }
        // Passes once any stored alarm carries the nap flag; the duration is not checked.
        waitFor { runBlocking { app.alarmRepository.getAlarms() }.any { it.nap } }
    }

    /**
     * A fixed tall phone size, so the configure screen's layout is the same on every run. The OK
     * button still needs a scroll below.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun nextAlarmConfigureSavesItsColourAndTimeSizeForItsWidget() {
        val id = place(WakeMeUpNextAlarmWidgetProvider::class.java)
        val screen = configure(NextAlarmWidgetConfigure::class.java, id)
        // Choosing the custom background option is what makes the colour sliders appear for red to
        // find.
        compose.onNodeWithText(app.getString(R.string.widget_configure_custom_background)).performSemanticsAction(SemanticsActions.OnClick)
        red(0, 0f)
        // Finds the time-size slider by its range info: value 2 in 0..4 with 3 steps, which allows
        // only the whole values 0 to 4. Setting it to 4 must store a size of 4.
        compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo(2f, 0f..4f, 3)))[0]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(4f) }
        // A real click needs the node on screen, so the button is scrolled into view and checked
        // as displayed first.
        compose.onNodeWithText(app.getString(android.R.string.ok)).performScrollTo().assertIsDisplayed().performClick()

        assertOkWith(screen, id)
        // The clock size is awaited first because the saves may land after the activity has
        // finished; the two assertions below then read the settled state.
        waitFor { state(id)[WakeMeUpNextAlarmWidgetProvider.clockSizeKey] == 4 }
        assertEquals(true, state(id)[WakeMeUpNextAlarmWidgetProvider.overrideBackgroundColorKey])
        assertEquals(Color.Cyan.toArgb(), state(id)[WakeMeUpNextAlarmWidgetProvider.overridenBackgroundColorKey])
    }

    @Test
    fun alarmClockConfigureSavesItsColourAndTextSizeForItsWidget() {
        val id = place(AlarmClockWidgetProvider::class.java)
        val screen = configure(AlarmClockWidgetConfigure::class.java, id)
        red(0, 0f)
        // Text-size slider found by value 14 in 10..30 with no steps, which makes it continuous.
        // Setting 20f must be stored as the Int 20.
        compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo(14f, 10f..30f, 0)))[0]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(20f) }
        compose.onNodeWithText(app.getString(R.string.widget_configure_save)).performSemanticsAction(SemanticsActions.OnClick)

        assertOkWith(screen, id)
        assertEquals(20, state(id)[AlarmClockWidgetProvider.nextAlarmTextSizeKey])
        assertEquals(Color.Cyan.toArgb(), state(id)[AlarmClockWidgetProvider.backgroundColorKey])
    }

    @Test
    fun quickNapConfigureSavesItsLengthAndColourForItsWidget() {
        val id = place(QuickNapWidgetProvider::class.java)
        val screen = configure(QuickNapWidgetConfigure::class.java, id)
        // Picks the 30 option through the same plural string the screen uses, so the test follows
        // the device's language.
        compose.onNodeWithText(app.resources.getQuantityString(R.plurals.times, 30, 30)).performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithText(app.getString(R.string.exact_time)).performSemanticsAction(SemanticsActions.OnClick)
        red(0, 0f)
        compose.onNodeWithText(app.getString(R.string.widget_configure_save)).performSemanticsAction(SemanticsActions.OnClick)

        assertOkWith(screen, id)
        // The widget's label must show the chosen length, which proves the setting reached the
        // drawn widget and not only the stored state.
        waitFor { app.getString(R.string.widget_quick_nap, 30) in drawn(id) }
        assertEquals(Color.Cyan.toArgb(), state(id)[QuickNapWidgetProvider.getBackgroundColorKey])
    }
}
