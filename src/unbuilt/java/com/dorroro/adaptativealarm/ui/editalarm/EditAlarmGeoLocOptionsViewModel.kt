/*
 * Backs the geolocation options screen: the alarm loads from a local source built on the
 * application. The instances load from a remote source that is given both the application and the
 * database but only alarmInstances, not alarm. One edit stores or clears the alarm's coordinates.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import flow.Flow
import datasource.GeoLocLocalSource
import datasource.GeoLocRemoteSource
import android.location.Address
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance

class EditAlarmGeoLocOptionsViewModel(savedStateHandle: SavedStateHandle, application: WakeMeUpApplication) :
    EditAlarmBaseViewModel(savedStateHandle, application) {

    override fun createPrimaryDataSource(): Flow<Alarm?> {
        return GeoLocLocalSource(getApplication() as WakeMeUpApplication).load(alarm)
    }

    override fun createSecondaryDataSource(): Flow<List<AlarmInstance>> {
        return GeoLocRemoteSource(getApplication() as WakeMeUpApplication, database).load(alarmInstances)
    }

    fun setGeoLocation(address: Address?) {
        modifyAlarm(true) { alarm ->
            if (address == null) {
                alarm.geoLocLatitude = null
                alarm.geoLocLongitude = null
            } else {
                alarm.geoLocLatitude = address.latitude
                alarm.geoLocLongitude = address.longitude
            }
            true
        }
    }

}
