package alarmscreen

import M4.NfcTagHolder
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.Challenges
import com.dorroro.adaptativealarm.model.EditionTypes
import com.dorroro.adaptativealarm.model.VolumeButtonAction
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.ui.alarmscreen.activities.VolumeKeyState
import com.dorroro.adaptativealarm.ui.alarmscreen.challenges.MathChallengeViewModel
import com.dorroro.adaptativealarm.ui.alarmscreen.infos.AlarmScreenCalendarEventsViewModel
import com.dorroro.adaptativealarm.ui.alarmscreen.infos.AlarmScreenInfosQuoteOfTheDayViewModel
import forecast.ForecastProvider
import settings.SettingsRepository
import states.AlarmState
import uistate.CalendarEventsResult
import uistate.MathChallenge
import uistate.QuoteResult
import utils.StringUtils
import java.util.Calendar
import kotlin.math.roundToInt

private enum class Step { RINGING, MATH_CHALLENGE, NFC_CHALLENGE, INFOS }

/**
 * The screen of the ringing alarm: its time and label, snooze (unless the alarm forbids it or its
 * manual snoozes are used up) and dismiss, behind the alarm's challenge; after a dismiss, the
 * information the alarm asks for. The volume keys snooze or dismiss as the alarm sets them.
 * In test mode the alarm [alarmId] rings on an occurrence that is never stored, and snooze and
 * dismiss change nothing.
 */
@Composable
fun AlarmScreen(
    alarmId: Long,
    alarmInstanceId: Long,
    isTest: Boolean,
    showTime: Boolean,
    isFromAlarmManager: Boolean,
    endActivity: () -> Unit,
    onSnoozeClicked: (AlarmInstance) -> Int,
    onDismissClicked: (AlarmInstance) -> Unit,
    startNFC: () -> Unit,
    stopNFC: () -> Unit,
    nfcTagHolder: NfcTagHolder,
    volumeKeyState: VolumeKeyState,
    editionTypes: EditionTypes,
    onClose: () -> Unit
) {
    val app = LocalContext.current.applicationContext as WakeMeUpApplication
    var ringing by remember { mutableStateOf<Pair<Alarm, AlarmInstance>?>(null) }
    LaunchedEffect(alarmId, alarmInstanceId) {
        val loaded = if (isTest) {
            app.alarmRepository.getAlarmById(alarmId)?.let { it to it.createInstanceFromAlarmParameters(Calendar.getInstance()) }
        } else {
            app.reminderRepository.getInstanceById(alarmInstanceId)?.let { instance ->
                app.alarmRepository.getAlarmById(instance.alarmId ?: -1)?.let { it to instance }
            }
        }
        if (loaded == null) endActivity() else ringing = loaded
        if (isTest && loaded != null) app.sleepTracker.start(loaded.second)
    }
    val (alarm, instance) = ringing ?: return
    var step by remember { mutableStateOf(Step.RINGING) }
    if (!isTest) {
        // Snoozed, missed or dismissed from elsewhere (notification, Tasker...): the ring is over.
        val stored by remember { app.reminderRepository.observeInstance(alarmInstanceId).asFlow() }.collectAsState(instance)
        LaunchedEffect(stored?.alarmState) {
            if (step != Step.INFOS && stored?.alarmState != AlarmState.FIRED_STATE) endActivity()
        }
    }

    val snooze: () -> Unit = {
        if (!instance.shouldForbidSnooze()) {
            onSnoozeClicked(instance)
            onClose()
        }
    }
    val showsWeather = alarm.weather && app.settingsRepository.shouldShowWeather()
    val dismiss: () -> Unit = {
        onDismissClicked(instance)
        if (isTest) app.sleepTracker.stop(true, true)
        if (alarm.showCalendarEvents || alarm.quoteOfTheDay || showsWeather) step = Step.INFOS else onClose()
    }
    val askDismiss: () -> Unit = {
        when (instance.challenge) {
            Challenges.MATH -> step = Step.MATH_CHALLENGE
            Challenges.NFC -> step = Step.NFC_CHALLENGE
            else -> dismiss()
        }
    }

    DisposableEffect(step) {
        val action = VolumeButtonAction.fromCode(alarm.volumeButtonAction)
        if (step == Step.RINGING && action != VolumeButtonAction.DO_NOTHING) {
            val up = if (action == VolumeButtonAction.DISMISS_UP_SNOOZE_DOWN || action == VolumeButtonAction.DIMISS_UP_DOWN) askDismiss else snooze
            val down = if (action == VolumeButtonAction.SNOOZE_UP_DISMISS_DOWN || action == VolumeButtonAction.DIMISS_UP_DOWN) askDismiss else snooze
            volumeKeyState.handle(up, down)
        }
        onDispose { volumeKeyState.release() }
    }

    MaterialTheme {
        Surface(Modifier.fillMaxSize()) {
            Column(Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)) {
                Text(StringUtils.formatTime(app, instance.alarmTime), style = MaterialTheme.typography.displayLarge)
                Text(instance.getLabelOrDefault(app), style = MaterialTheme.typography.headlineSmall)
                when (step) {
                    Step.RINGING -> {
                        if (!instance.shouldForbidSnooze()) {
                            OutlinedButton(onClick = snooze) { Text(stringResource(R.string.alarm_screen_snooze)) }
                        }
                        Button(onClick = askDismiss) { Text(stringResource(R.string.alarm_screen_dismiss)) }
                    }
                    Step.MATH_CHALLENGE -> MathChallengeContent(dismiss)
                    Step.NFC_CHALLENGE -> NfcChallengeContent(instance, startNFC, stopNFC, nfcTagHolder, dismiss)
                    Step.INFOS -> {
                        if (showsWeather) WeatherContent(app.settingsRepository)
                        if (alarm.showCalendarEvents) CalendarEventsContent()
                        if (alarm.quoteOfTheDay) QuoteOfTheDayContent()
                        Button(onClick = onClose) { Text(stringResource(R.string.alarm_screen_close)) }
                    }
                }
            }
        }
    }
}

/**
 * A sum to solve: a wrong answer says so and keeps the alarm ringing.
 */
@Composable
private fun MathChallengeContent(onSolved: () -> Unit) {
    val viewModel: MathChallengeViewModel = viewModel()
    val challenge by viewModel.challenge.collectAsState()
    var wrong by remember { mutableStateOf(false) }
    val math = challenge as? MathChallenge ?: return
    Text(stringResource(R.string.alarm_screen_math_question, math.mathAdd1, math.mathAdd2),
        style = MaterialTheme.typography.headlineMedium)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        math.answers.forEach { answer ->
            OutlinedButton(onClick = { if (viewModel.isCorrectAnswer(answer)) onSolved() else wrong = true }) {
                Text(answer.toString())
            }
        }
    }
    if (wrong) Text(stringResource(R.string.alarm_screen_math_wrong), color = MaterialTheme.colorScheme.error)
}

/**
 * The alarm is dismissed when the tag read is the alarm's tag.
 */
@Composable
private fun NfcChallengeContent(instance: AlarmInstance, startNFC: () -> Unit, stopNFC: () -> Unit,
                                nfcTagHolder: NfcTagHolder, onSolved: () -> Unit) {
    val tag by nfcTagHolder.tag.collectAsState()
    DisposableEffect(Unit) {
        nfcTagHolder.clear()
        startNFC()
        onDispose { stopNFC() }
    }
    LaunchedEffect(tag) {
        if (tag != null && tag == instance.nfcTagDismiss) onSolved()
    }
    Text(stringResource(R.string.alarm_screen_scan_tag), style = MaterialTheme.typography.titleMedium)
}

@Composable
private fun CalendarEventsContent() {
    val viewModel: AlarmScreenCalendarEventsViewModel = viewModel()
    val result = viewModel.events.collectAsState().value as? CalendarEventsResult ?: return
    val context = LocalContext.current
    Text(stringResource(R.string.alarm_screen_events_title), style = MaterialTheme.typography.titleMedium)
    if (!result.events.hasAtLeastOneEvent()) Text(stringResource(R.string.alarm_screen_no_event))
    result.events.allDayEvents.forEach { Text(stringResource(R.string.alarm_screen_all_day) + "  " + it.label.orEmpty()) }
    result.events.events.forEach {
        Text(StringUtils.formatTime(context, it.startCalendarInCurrentTimezone()) + "  " + it.label.orEmpty())
    }
}

@Composable
private fun QuoteOfTheDayContent() {
    val viewModel: AlarmScreenInfosQuoteOfTheDayViewModel = viewModel()
    val result = viewModel.quote.collectAsState().value as? QuoteResult ?: return
    Text(stringResource(R.string.alarm_screen_quote_title), style = MaterialTheme.typography.titleMedium)
    Text(result.quote?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT).toString() }
        ?: stringResource(R.string.alarm_screen_quote_error))
}

/** The hour's forecast that the weather worker saved, as night mode shows it. */
@Composable
private fun WeatherContent(prefs: SettingsRepository) {
    val forecast = ForecastProvider.hourlyForecast(prefs, null)
    if (forecast.hasTemperature()) {
        Text(stringResource(R.string.night_mode_weather, forecast.summary, forecast.temperature.roundToInt()))
    }
}
