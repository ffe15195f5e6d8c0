package com.dorroro.adaptativealarm.services

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import utils.AlarmDaoProvider

/**
 * Follows the state of the ringing occurrence, so that the fire service stops when it is snoozed,
 * missed or dismissed from anywhere.
 */
class WakefulListenerService(application: Application, alarmInstanceId: Long) : AndroidViewModel(application) {
    val stateLiveData: LiveData<AlarmInstance?> = AlarmDaoProvider.getInstanceDao(application).observeInstance(alarmInstanceId)

    class Factory(private val alarmInstanceId: Long, private val application: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = WakefulListenerService(application, alarmInstanceId) as T
    }
}
