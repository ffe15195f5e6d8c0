/*
 * Renders the alarm screen for the watch as two navigation destinations: a scrollable start screen
 * showing a sync prompt or the alarm's details and controls, and a time picker for creating a new
 * alarm. alarmScreen watches the view model's finish request, builds the swipe-dismissable
 * scaffold and hands the start destination's column state to AlarmScreenContent.
 * AlarmScreenContent reads viewModel.state once per composition and decides which list items to
 * emit. User actions leave through the snooze, dismiss, launchANewSync and createAlarm lambdas,
 * and ambient mode removes most interactive controls and adds a caption instead.
 */
package alarm.screen

import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.wear.compose.material.Button
import androidx.wear.compose.material.Icon
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.compose.material.OutlinedButton
import androidx.wear.compose.material.Text
import androidx.wear.compose.navigation.composable
import androidx.wear.compose.navigation.rememberSwipeDismissableNavController
import app.wear.Logger
import app.wear.ui.ScreenViewModel
import com.google.android.horologist.composables.TimePicker
import com.google.android.horologist.composables.TimePickerWith12HourClock
import com.google.android.horologist.compose.focus.rememberActiveFocusRequester
import com.google.android.horologist.compose.layout.ScalingLazyColumn
import com.google.android.horologist.compose.layout.ScalingLazyColumnState
import com.google.android.horologist.compose.layout.fillMaxRectangle
import com.google.android.horologist.compose.navscaffold.WearNavScaffold
import com.google.android.horologist.compose.navscaffold.scrollable
import com.google.android.horologist.compose.rotaryinput.rotaryWithScroll
import java.time.LocalTime
import slider.AlarmSlider
import sync.SyncNeededMessage
import theme.AlarmTheme

// Filled button when enabled is true, outlined button otherwise
@Composable
private fun AdaptedButton(enabled: Boolean,
                          text: String,
                          onClick: () -> Unit,
                          modifier: Modifier = Modifier) {
    // enabled here only chooses the style; neither branch passes it on as the button's enabled
    // flag, so the outlined button still forwards clicks to onClick.
    if (enabled) {
        Button(onClick = onClick, modifier = modifier) {
            Text(text = text)
        }
    } else {
        OutlinedButton(onClick = onClick, modifier = modifier) {
            Text(text = text)
        }
    }
}

/**
 * navController defaults to a swipe-dismissable controller remembered in this composition; a
 * caller can pass its own to drive or observe navigation. createAlarm receives the picked time
 * plus a callback that returns to the start screen.
 */
@Composable
fun alarmScreen(
    alarmScreenType: AlarmScreenMode,
    ambientState: AmbientState,
    snooze: () -> Unit,
    dismiss: () -> Unit,
    finish: () -> Unit,
    viewModel: ScreenViewModel,
    launchANewSync: () -> Unit,
    createAlarm: (LocalTime, () -> Unit) -> Unit,
    navController: NavHostController = rememberSwipeDismissableNavController()
) {
    // Only the Ambient subtype counts as ambient; any other AmbientState value is treated as
    // interactive.
    val isAmbient = ambientState is AmbientState.Ambient

    AlarmTheme {
        // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so a
        // finish request made while the screen is hidden is seen once it becomes visible again.
        val shouldFinish by viewModel.finishRequested.collectAsStateWithLifecycle()

        // Close the screen once the view model asks for it
        LaunchedEffect(shouldFinish) {
            // The effect restarts each time shouldFinish changes, so finish is called once per
            // change to true; a value that stays true does not call it again.
            if (shouldFinish) {
                finish()
            }
        }

        // The route strings used for startDestination, the two destinations and the navigate call
        // must match exactly, or navigation to the create screen fails.
        WearNavScaffold(
            startDestination = "START_SCREEN",
            navController = navController
        ) {
            // The scrollable destination provides a column state that the scaffold also uses, so
            // passing it to AlarmScreenContent keeps the list and the scaffold in sync about
            // scroll position.
            scrollable("START_SCREEN") {
                AlarmScreenContent(
                    it.columnState,
                    viewModel,
                    isAmbient,
                    alarmScreenType,
                    snooze,
                    dismiss,
                    { navController.navigate("CREATE_ALARM_SCREEN") },
                    launchANewSync
                )
            }

            composable("CREATE_ALARM_SCREEN") {
                Box {
                    // The device's 12/24-hour setting is read from the current context on each
                    // composition. The 24-hour picker hides seconds, and both pickers confirm
                    // through the same createAlarm call.
                    if (DateFormat.is24HourFormat(LocalContext.current)) {
                        // The completion callback pops this destination and returns to
                        // START_SCREEN; the picker stays on screen until createAlarm invokes it.
                        TimePicker(
                            onTimeConfirm = { createAlarm(it) { navController.popBackStack() } },
                            showSeconds = false
                        )
                    } else {
                        TimePickerWith12HourClock(
                            onTimeConfirm = { createAlarm(it) { navController.popBackStack() } }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds the start screen. needSync wins over noAlarmSynched, which wins over hasAlarmSet. If none
 * of the three is true, the column has no items.
 */
@Composable
private fun AlarmScreenContent(
    columnState: ScalingLazyColumnState,
    viewModel: ScreenViewModel,
    isAmbient: Boolean,
    alarmScreenType: AlarmScreenMode,
    snooze: () -> Unit,
    dismiss: () -> Unit,
    onCreateAlarm: () -> Unit,
    launchANewSync: () -> Unit
) {
    // Every field read below comes from this one state snapshot, and each new emission recomposes
    // the whole list.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val backgroundColor = MaterialTheme.colors.background
    val contentColor = MaterialTheme.colors.onBackground

    // This runs on every recomposition of AlarmScreenContent, not only when the screen first
    // appears.
    Logger.d(
        "cc:alarmScreen",
        "Alarm is ${state.alarmLabel} with background=false and bitmap=${state.bitmap != null} and gradient=${state.gradient.isActive}"
    )

    // fillMaxRectangle limits the box to a rectangle that fits inside the screen, and the
    // background is painted only over that area.
    Box(modifier = Modifier.fillMaxRectangle().background(backgroundColor)) {
        // rotaryWithScroll ties crown rotation to this column's scroll. The focus requester gives
        // the list focus so that rotary events reach it.
        ScalingLazyColumn(
            columnState = columnState,
            modifier = Modifier
                .fillMaxSize()
                .rotaryWithScroll(columnState, rememberActiveFocusRequester())
        ) {
            if (state.needSync) {
                item {
                    // Code inside an item block runs only when the lazy column composes that item,
                    // so this log line follows the item's visibility rather than every outer
                    // recomposition.
                    Logger.d("cc:alarmScreen", "screenType=$alarmScreenType needSync")
                    SyncNeededMessage(contentColor)
                }
            } else if (state.noAlarmSynched) {
                item {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // A null contentDescription means accessibility services skip the icon and
                        // announce only the text below it.
                        Icon(painterResource(2131230927), null, tint = contentColor)
                        Text(
                            text = stringResource(2131886292),
                            color = contentColor,
                            style = MaterialTheme.typography.title3
                        )
                    }
                    // Start a sync unless one is already running
                    LaunchedEffect(Unit) {
                        // Keyed on Unit, so this runs once each time the item enters composition,
                        // using newSyncAlreadyAsked as it is at that moment. Later changes to newSyncAlreadyAsked
                        // do not start another sync while the item stays shown.
                        if (!state.newSyncAlreadyAsked) {
                            launchANewSync()
                        }
                    }
                }
            } else if (state.hasAlarmSet) {
                Logger.d("cc:alarmScreen", "screenType=$alarmScreenType hasAlarmSet")
                // Top controls need both conditions. For example, BUTTONS mode while ambient shows
                // no buttons at all, only the ambient caption and the label.
                if (!isAmbient && alarmScreenType != AlarmScreenMode.SHOW) {
                    item { Spacer(modifier = Modifier.height(8.dp)) }
                    item {
                        when (alarmScreenType) {
                            AlarmScreenMode.BUTTONS -> {
                                // Dismiss is always first. Snooze follows after a 4dp gap only
                                // when forbidSnooze is false, so a snooze-forbidden alarm gets a
                                // single-button row.
                                Row(modifier = Modifier.fillMaxWidth()) {
                                    Button(onClick = dismiss) {
                                        Icon(Icons.Default.Close, null)
                                    }
                                    if (!state.forbidSnooze) {
                                        Spacer(modifier = Modifier.width(4.dp))
                                        Button(onClick = snooze) {
                                            Icon(Icons.Default.Notifications, null)
                                        }
                                    }
                                }
                            }
                            AlarmScreenMode.SLIDE -> {
                                // The slider gets forbidSnooze and the bitmap itself. Any
                                // snooze-off layout is handled inside AlarmSlider, not here.
                                AlarmSlider(
                                    backgroundColor,
                                    contentColor,
                                    state.forbidSnooze,
                                    state.bitmap,
                                    snooze,
                                    dismiss
                                )
                            }
                            AlarmScreenMode.SHOW -> {}
                            else -> {}
                        }
                    }
                }
                // The ambient caption is added in every mode, including SHOW, as long as the
                // device is ambient.
                if (isAmbient) {
                    item {
                        Text(
                            text = stringResource(2131886115),
                            modifier = Modifier.padding(top = 4.dp),
                            color = contentColor,
                            style = MaterialTheme.typography.caption1
                        )
                    }
                }
                // Example for SHOW mode, not ambient, wear true and forbidSnooze false: the items
                // are title, day/time line, label, spacer, dismiss, snooze, spacer, prompt, add
                // button and spacer, ten in all.
                if (alarmScreenType == AlarmScreenMode.SHOW) {
                    item {
                        Text(
                            text = stringResource(2131886293),
                            modifier = Modifier,
                            color = contentColor,
                            style = MaterialTheme.typography.title1
                        )
                    }
                    item {
                        // alarmDay and alarmTime are passed as format arguments in that order, so
                        // the format string's placeholders must follow the same order.
                        Text(
                            text = stringResource(2131886204, state.alarmDay, state.alarmTime),
                            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                            color = contentColor,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.caption1
                        )
                    }
                }
                // The label item is emitted in every hasAlarmSet case, whatever the mode or
                // ambient state.
                item {
                    Text(
                        text = state.alarmLabel,
                        color = contentColor,
                        style = MaterialTheme.typography.title3
                    )
                }
                item { Spacer(modifier = Modifier.height(8.dp)) }
                // Dismiss and snooze as list buttons appear only in SHOW mode, only when not
                // ambient, and only when state.wear is true. Other modes already
                // placed their controls at the top.
                if (!isAmbient) {
                    when (alarmScreenType) {
                        AlarmScreenMode.SHOW -> {
                            if (state.wear) {
                                item {
                                    // Passing false selects the outlined style; clicks still go
                                    // straight to dismiss.
                                    AdaptedButton(
                                        false,
                                        stringResource(2131886110),
                                        dismiss,
                                        Modifier.fillMaxWidth()
                                    )
                                }
                                // The rule matches the BUTTONS row: snooze is offered only when
                                // forbidSnooze is false, and it always comes after dismiss.
                                if (!state.forbidSnooze) {
                                    item {
                                        AdaptedButton(
                                            false,
                                            stringResource(2131886111),
                                            snooze,
                                            Modifier.fillMaxWidth()
                                        )
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                }
                // This block is not gated by isAmbient, so in SHOW mode the prompt and the add
                // button appear even while ambient.
                if (alarmScreenType == AlarmScreenMode.SHOW) {
                    item { Spacer(modifier = Modifier.height(8.dp)) }
                    item {
                        Text(
                            text = stringResource(2131886315),
                            modifier = Modifier,
                            color = contentColor,
                            style = MaterialTheme.typography.title3
                        )
                    }
                    item {
                        // onCreateAlarm navigates to CREATE_ALARM_SCREEN, where the picked time is
                        // handed to createAlarm.
                        Button(onClick = onCreateAlarm) {
                            Icon(Icons.Default.Add, null)
                        }
                    }
                    item { Spacer(modifier = Modifier.height(8.dp)) }
                }
            }
        }
    }
}
