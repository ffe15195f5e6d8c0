package util

import android.app.Activity
import android.content.Context
import app.wear.MessageSender
import callback.AlarmCallback
import com.dorroro.adaptativealarm.WakeMeUpWearApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import wearlink.Wearable

object ColorUtils {
    /**
     * Asks the phone to create an alarm at [hour]:[minute] ("-20;C;<h>;<m>"); [activity] finishes
     * once it is sent, [callback] hears of a failure.
     */
    fun scheduleAlarm(context: Context, activity: Activity, hour: Int, minute: Int, callback: AlarmCallback) {
        val app = context.applicationContext as WakeMeUpWearApplication
        app.applicationScope.launch(Dispatchers.Main) {
            MessageSender.sendMessageToNodes(
                Wearable.getCapabilityClient(context),
                Wearable.getMessageClient(context),
                "-20;C;$hour;$minute".encodeToByteArray(),
                "/wakemeup_alarm_snooze_dismiss",
                activity::finish,
                callback::onError
            )
        }
    }
}
