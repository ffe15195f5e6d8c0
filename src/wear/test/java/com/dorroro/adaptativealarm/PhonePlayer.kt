package com.dorroro.adaptativealarm

import android.content.Context
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.PutDataMapRequest
import java.io.File
import java.util.Calendar
import wearlink.Wearable

/**
 * Plays the phone program, which does not run in the watch's tests: through the data layer's
 * stand-in it puts the next alarm's data item and the launch message for the watch as the phone's
 * WearUpdaterWorker and WearFireInstanceWorker do, and reads what the watch sent to the phone.
 */
class PhonePlayer(private val context: Context) {
    private fun <T> asPhone(block: () -> T): T {
        System.setProperty("wearlink.node", "phone")
        try {
            return block()
        } finally {
            System.setProperty("wearlink.node", "watch")
        }
    }

    /** The phone's next alarm, with the keys the watch reads. */
    fun putNextAlarm(label: String, time: Calendar, wear: Boolean = true) = asPhone {
        val request = PutDataMapRequest.create("/wakemeupwear")
        request.dataMap.putBoolean("empty", false)
        request.dataMap.putString("label", label)
        request.dataMap.putLong("alarmTime", time.timeInMillis)
        request.dataMap.putString("alarmTimeZone", time.timeZone.id)
        request.dataMap.putBoolean("is_wear", wear)
        request.dataMap.putInt("color", 0xFF3F51B5.toInt())
        Wearable.getDataClient(context).putDataItem(request.asPutDataRequest()).result
    }

    /** The phone tells the watch that alarm [id] rings, with buttons or with the slider. */
    fun launch(id: Long, isButtons: Boolean) = asPhone {
        Wearable.getMessageClient(context).sendMessage("watch", "/wakemeup_alarm_launch", "$id|$isButtons".toByteArray()).result
    }

    /** The messages that reached the phone, as "<path> <payload>". */
    fun received(): List<String> = asPhone {
        val messages = mutableListOf<String>()
        val listener = MessageClient.OnMessageReceivedListener { messages += "${it.path} ${String(it.data)}" }
        val client = Wearable.getMessageClient(context)
        client.addListener(listener)
        Wearable.deliver(context)
        client.removeListener(listener)
        messages
    }

    /** Empties the shared folder of the data layer, but for the capabilities that the phone program declares in its resources. */
    fun clear() {
        Wearable.dir.deleteRecursively()
        val items = Regex("<item>(.+?)</item>").findAll(File("../src/main/res/values/wear.xml").readText())
        Wearable.declare("phone", items.map { it.groupValues[1] }.toList())
    }
}
