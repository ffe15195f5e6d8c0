package app.wear.ui

import alarm.screen.AlarmState
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.WakeMeUpWearApplication
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.CapabilityInfo
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The state of a watch screen: the alarm of the phone's data item, the id of the ringing alarm,
 * and (on a ringing screen) the watch's own sound and vibration.
 */
class ScreenViewModel(application: Application, private val screenType: ScreenType) :
    AndroidViewModel(application),
    DataClient.OnDataChangedListener,
    MessageClient.OnMessageReceivedListener,
    CapabilityClient.OnCapabilityChangedListener {

    private val app = application as WakeMeUpWearApplication
    private val alarmId = MutableStateFlow(-20L)
    private val mutableState = MutableStateFlow(AlarmState())
    private val mutableFinishRequested = MutableStateFlow(false)

    val state: StateFlow<AlarmState> = mutableState
    val finishRequested: StateFlow<Boolean> = mutableFinishRequested

    fun alarmId(): StateFlow<Long> = alarmId

    fun setAlarmId(id: Long) {
        alarmId.value = id
    }

    /** Shows the first data item's alarm (none: no alarm); a ringing screen rings as it says. */
    fun updateFromDataMaps(dataMaps: List<DataMap>) {
        viewModelScope.launch {
            val newState = mutableState.value.buildFromCard(app, dataMaps.firstOrNull())
            mutableState.value = newState
            if (screenType == ScreenType.ALARM_SCREEN && newState.hasAlarmSet) {
                app.stateHolder.start(app, newState.playSound, newState.vibrate,
                    newState.progressiveRingtone, newState.progressiveLength)
            }
        }
    }

    /** A refresh was asked of the phone: its data item comes through [onDataChanged]. */
    fun syncAlarms() {
        mutableState.value = mutableState.value.asSyncAsked()
    }

    fun setNeedSync() {
        mutableState.value = mutableState.value.asNeedSync()
    }

    fun reset() {
        mutableState.value = AlarmState()
        mutableFinishRequested.value = false
    }

    /** Stops the watch's ringing. */
    fun stop() {
        app.stateHolder.stop(app)
    }

    override fun onDataChanged(events: DataEventBuffer) {
        val maps = events.filter { it.type == DataEvent.TYPE_CHANGED }
            .map { DataMapItem.fromDataItem(it.dataItem).dataMap }
        updateFromDataMaps(maps)
    }

    /** The phone's messages to the watch open screens through WakefulListenerService. */
    override fun onMessageReceived(event: MessageEvent) {}

    /** No phone in reach any more: the alarm shown may be out of date. */
    override fun onCapabilityChanged(info: CapabilityInfo) {
        if (info.nodes.isEmpty()) setNeedSync()
    }

    override fun onCleared() {
        stop()
    }
}
