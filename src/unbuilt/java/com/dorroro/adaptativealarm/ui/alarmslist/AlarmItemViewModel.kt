/*
 * Backs the UI for a single alarm, identified by the "alarmId" saved-state entry. It exposes two
 * boolean StateFlows for a premium dialog and an upgrade banner, which the show and hide methods
 * set directly. Every alarm action runs in a coroutine on the application's scope with
 * Dispatchers.Default, so that work keeps going after this view model is cleared. Most actions
 * reload the alarm by id from the repository and stop quietly if it no longer exists. The
 * confirmed delete removes the alarm first, then hands the settings repository a confirmation with
 * one callback that restores the alarm and one that drops its cached picture.
 */
package com.dorroro.adaptativealarm.ui.alarmslist

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.DefaultPreferencesAlarmType
import com.dorroro.adaptativealarm.model.PremiumType
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import h4.TriggerModeChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import S4.AlarmMessage
import s5.AlarmDaoProvider
import s5.StringUtils

class AlarmItemViewModel(savedStateHandle: SavedStateHandle,application: Application) : BaseViewModel(application) {
    /**
     * checkNotNull throws IllegalStateException when the saved state has no "alarmId", so the view
     * model cannot be built without an id.
     */
    private var alarmId: Long = checkNotNull(savedStateHandle.get<Long>("alarmId"))

    /**
     * Private mutable flows are published read-only through asStateFlow, and both start false so
     * nothing is shown until a show method runs.
     */
    private val _premiumDialogState = kotlinx.coroutines.flow.MutableStateFlow(false)
    val premiumDialogStateFlow: kotlinx.coroutines.flow.StateFlow<Boolean> = _premiumDialogState.asStateFlow()

    private val _upgradeBannerState = kotlinx.coroutines.flow.MutableStateFlow(false)
    val upgradeBannerStateFlow: kotlinx.coroutines.flow.StateFlow<Boolean> = _upgradeBannerState.asStateFlow()

    private fun persistAlarm(alarm: Alarm) {
        (getApplication<Application>() as WakeMeUpApplication).applicationScope.launch(Dispatchers.Default) {
            AlarmStoreProvider.saveAlarmToStore(alarm, getApplication(), true, true, null)
        }
    }

    fun applyPremium(premium: Boolean, premiumType: PremiumType) {
        (getApplication<Application>() as WakeMeUpApplication).applicationScope.launch(Dispatchers.Default) {
            StringUtils.setPremium(getApplication(), alarmId, premium, premiumType)
        }
    }

    fun deleteAlarm() {
        val app = getApplication<WakeMeUpApplication>()
        app.applicationScope.launch(Dispatchers.Default) {
            val alarm = getApplication<WakeMeUpApplication>().alarmRepository.getAlarmById(alarmId, true, true, true, true)
            // A missing alarm, for example one already deleted, turns this into a no-op.
            if (alarm != null) {
                StringUtils.deleteAlarm(app, alarm)
            }
        }
    }

    fun confirmDeleteAlarm() {
        val app = getApplication<WakeMeUpApplication>()
        app.applicationScope.launch(Dispatchers.Default) {
            val alarm = getApplication<WakeMeUpApplication>().alarmRepository.getAlarmById(alarmId, true, true, true, true) ?: return@launch
            
            alarm.deletePermanently(getApplication())
            // The flag is reset and then set true only when the picture URI is non-null and equals
            // the default normal alarm's URI, or when the alarm is a nap; two null URIs do not
            // count as a match.
            alarm.doNotDeletePictureCache = false
            val defaultNormalAlarm: Alarm = AlarmDaoProvider.getSettingsRepository(app).getDefaultAlarm(DefaultPreferencesAlarmType.NORMAL)
            if (alarm.alarmCardPictureUri != null && alarm.alarmCardPictureUri == defaultNormalAlarm.alarmCardPictureUri
                || alarm.nap
            ) alarm.doNotDeletePictureCache = true

            getSettingsRepository().showConfirmation(
                R.string.delete_confirmation_question,
                R.string.delete_private_alarm_confirmation,
                { // saves the deleted alarm back, keeping its picture
                    // This forces the flag true whatever the check above decided, so the restored
                    // alarm keeps its picture.
                    alarm.doNotDeletePictureCache = true
                    persistAlarm(alarm)
                },
                { // drops the cached picture unless the alarm is a nap
                    if (!alarm.nap) {
                        alarm.deleteCachedPictureFile(app)
                    }
                },
                alarm.label
            )
        }
    }

    fun hidePremiumDialog() {
        _premiumDialogState.value = false
    }

    fun hideUpgradeBanner() {
        _upgradeBannerState.value = false
    }

    fun showPremiumDialog() {
        _premiumDialogState.value = true
    }

    fun showUpgradeBanner() {
        _upgradeBannerState.value = true
    }

    fun dismissAlarm() {
        val app = getApplication<WakeMeUpApplication>()
        app.applicationScope.launch(Dispatchers.Default) {
            val alarm = getApplication<WakeMeUpApplication>().alarmRepository.getAlarmById(alarmId, true, true, true, true)
            if (alarm != null) {
                AlarmStateManager.dismissAlarm(app, alarm)
            }
        }
    }

    fun updateCoupleInstance() {
        val app = getApplication<WakeMeUpApplication>()
        app.applicationScope.launch(Dispatchers.Default) {
            val alarm = getApplication<WakeMeUpApplication>().alarmRepository.getAlarmById(alarmId, true, true, true, true) ?: return@launch
            // A coupled trigger mode is required; for any other mode the instance is null and the
            // method ends without effect.
            val coupleAlarmInstance = if (!TriggerModeChecker.isCoupled(alarm.triggerMode)) null
            else AlarmStateManager.createCoupleInstance(app, alarm)

            if (coupleAlarmInstance != null) {
                coupleAlarmInstance.alarmInstance?.let { ai ->
                    val coupleTime = StringUtils.formatAlarmTime(app, ai.alarmTime.timeInMillis, R.string.twelve_hours_no_day_format)
                    getSettingsRepository().setCoupleTime(coupleTime)
                }

                // This check runs even when there is no alarm instance, so the message can appear
                // without a couple time being set.
                if (coupleAlarmInstance.alarm == null) {
                    // the alarm was deleted after its last repeat
                    getSettingsRepository().showMessage(AlarmMessage.ALARM_DELETED_AFTER_LAST_REPEAT)
                }
            }
        }
    }

    companion object
}
