/*
 * Sets or clears the location that disables an alarm. Both edits run through applyToAlarm and
 * change only the three disablingGeoLoc fields. The alarm flow comes from GeoLocAlarmFlowProvider
 * and the UI state from GeoLocsFlowProvider, keyed by alarmId.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import android.location.Address
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.ui.components.UiState
import kotlinx.coroutines.flow.Flow
import provider.GeoLocAlarmFlowProvider
import provider.GeoLocsFlowProvider
import util.orDefault

class EditAlarmActivateDeactivateGeoLocViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication
) : EditAlarmBaseViewModel(savedStateHandle, application) {

    fun setGeoLocation(address: Address?) {
        applyToAlarm(true) { entity ->
            entity.disablingGeoLocActivate = address?.run { true } == true
            entity.disablingGeoLocLongitude = address?.longitude.orDefault()
            entity.disablingGeoLocLatitude = address?.latitude.orDefault()
            true
        }
    }

    fun clearGeoLocation() {
        applyToAlarm(true) { entity ->
            entity.disablingGeoLocActivate = false
            // Clearing writes the literal -1.0 for both coordinates rather than orDefault's value.
            entity.disablingGeoLocLongitude = -1.0
            entity.disablingGeoLocLatitude = -1.0
            true
        }
    }

    override fun createAlarmFlow(): Flow<Alarm?> =
        GeoLocAlarmFlowProvider(getApplication()).create(alarmSource)

    override fun createUiStateFlow(): Flow<UiState> =
        GeoLocsFlowProvider(getApplication(), alarmRepository).create(alarmId)
}
