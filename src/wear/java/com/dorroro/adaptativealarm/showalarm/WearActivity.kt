/*
 * Hosts the alarm screen on the watch: the Compose alarmScreen is shown in SHOW mode and gets this
 * activity's snooze, dismiss, finish, sync and create-alarm callbacks together with the shared
 * viewModel. The companion helpers turn a Calendar into a clock string and an upper-case day
 * label. Creating an alarm and refreshing alarms both send a byte payload to connected nodes
 * through MessageSender from a Default-dispatcher coroutine on the application scope. A refresh
 * then runs viewModel.syncAlarms on the main thread.
 */
package com.dorroro.adaptativealarm.showalarm

import alarm.screen.AlarmScreenMode
import alarm.screen.alarmScreen
import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import app.wear.DateFormats
import app.wear.MessageSender
import app.wear.ambient.AlarmWearActivity
import app.wear.ui.ScreenType
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpWearApplication
import java.time.LocalTime
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WearActivity : AlarmWearActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate, as the splash screen library requires.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        setContent {
            alarmScreen(
                AlarmScreenMode.SHOW,
                ambientCallbackImpl.mode,
                this::sendSnoozeMessage,
                this::sendDismissMessage,
                this::finish,
                viewModel,
                this::launchANewSyncIfNecessary,
                this::createAlarm
            )
        }
    }

    /**
     * Nothing extra is done after a snooze or dismiss on this screen.
     */
    override fun afterSnoozeOrDismissAction() {}

    override fun createAlarmRepository(): ScreenType = ScreenType.MAIN_SCREEN

    companion object {
        internal fun formatTime(calendar: Calendar, context: Context): CharSequence {
            // The pattern is "HH:mm" when the device uses 24-hour time; otherwise it is the
            // 12-hour pattern held in string resources.
            val timeFormat =
                if (DateFormat.is24HourFormat(
                        context
                    )
                ) "HH:mm" else context.resources.getString(R.string.time_format_12_hours)
            return DateFormat.format(timeFormat, calendar)
        }

        internal fun formatDayLabel(context: Context, calendar: Calendar): String {
            val resources = context.resources
            val label =
                if (isToday(calendar)) {
                    resources.getString(R.string.today_caps)
                } else if (isTomorrow(calendar)) {
                    resources.getString(R.string.tomorrow_caps)
                } else {
                    resources.getString(
                        R.string.on_date,
                        DateFormats.formatDate(context, calendar)
                    )
                }
            // Each label is upper-cased with the default locale, so the three branches read alike.
            return label.uppercase(Locale.getDefault())
        }

        internal fun isToday(calendar: Calendar): Boolean {
            val now = Calendar.getInstance()
            // Both day of year and year must match, so the same day one year earlier is not today.
            return now[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR] &&
                    now[Calendar.YEAR] == calendar[Calendar.YEAR]
        }

        internal fun isTomorrow(then: Calendar): Boolean {
            val now = Calendar.getInstance()
            // The first clause covers the year boundary: when now is December 31 and then is day 1
            // of the next year, the result is true, because day-of-year subtraction alone gives 1
            // - 365 there.
            return (now[Calendar.MONTH] == Calendar.DECEMBER && now[Calendar.DAY_OF_MONTH] == 31 &&
                    then[Calendar.DAY_OF_YEAR] == 1 && then[Calendar.YEAR] - now[Calendar.YEAR] == 1) ||
                    then[Calendar.DAY_OF_YEAR] - now[Calendar.DAY_OF_YEAR] == 1
        }
    }

    // Asks the phone to create an alarm at the given time; shows a toast when no phone is reachable
    private fun createAlarm(localTime: LocalTime, success: () -> Unit) {
        val app = applicationContext as WakeMeUpWearApplication
        val context = applicationContext
        app.applicationScope.launch(Dispatchers.Default) {
            // The success callback is passed through; the lambda below runs when no phone is
            // reached.
            MessageSender.sendMessageToNodes(
                sendClient,
                messageClient,
                ("-20;C;${localTime.hour};${localTime.minute}").encodeToByteArray(),
                "/wakemeup_alarm_snooze_dismiss",
                success,
                {
                    Toast.makeText(
                        context,
                        R.string.msg_no_phone_device_detected,
                        Toast.LENGTH_LONG
                    ).show()
                }
            )
        }
    }

    private fun launchANewSyncIfNecessary() {
        val app = applicationContext as WakeMeUpWearApplication
        app.applicationScope.launch(Dispatchers.Default) {
            // The payload "0" goes on the refresh path; if sending fails, viewModel is marked as
            // needing a sync.
            MessageSender.sendMessageToNodes(
                sendClient,
                messageClient,
                "0".encodeToByteArray(),
                "/wakemeup_refresh_alarms_path",
                {},
                viewModel::setNeedSync
            )
            // Runs after the send call returns; syncAlarms is called on the main dispatcher.
            withContext(Dispatchers.Main) {
                viewModel.syncAlarms()
            }
        }
    }
}
