/*
 * Builds the list of ringtones a user can pick from and stores the choice for an alarm, an alarm's
 * smart wake-up sound or the timer. loadRingtones publishes Loading, then reads the system
 * ringtones, a default entry, an optional silent entry and the stored selection on the IO
 * dispatcher, and publishes a success state on the main thread. updateSelectedRingtone only
 * changes the selection held in that state. saveRingtone is the step that writes the choice to the
 * store matching the picker type and edition type. updateSelectedRingtone does nothing until a
 * load has finished.
 */
package com.dorroro.adaptativealarm.ui.components

import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import android.database.Cursor
import android.database.MatrixCursor
import android.media.RingtoneManager
import android.net.Uri

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.EditionTypes
import com.dorroro.adaptativealarm.ui.alarmslist.CreateAlarmViewModel

import provider.AlarmDaoProvider
import logging.Logger

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * ViewModel for the ringtone picker.
 */
class RingtonePickerViewModel(
        savedStateHandle: SavedStateHandle,
        application: WakeMeUpApplication
    ) : AndroidViewModel(application) {

    /**
     * A missing saved-state key falls back to the timer picker.
     */
    private val ringtonePickerType = RingtonePickerType.fromCode(
            savedStateHandle.get<Int>("ringtonePickerType") ?: RingtonePickerType.TIMER_RINGTONE.code
    )
    /**
     * checkNotNull throws if the key is absent, so construction fails without an alarm id even for
     * the timer picker, which never uses it.
     */
    private var alarmId: Long = checkNotNull(savedStateHandle.get<Long>("alarmId"))
    /**
     * A missing key means NORMAL, which makes saveRingtone write to the alarm itself instead of a
     * settings template.
     */
    private val editionType = EditionTypes.fromCode(
        savedStateHandle.get<Int>("editionType") ?: EditionTypes.NORMAL.code
    )
    private val alarmRepository = AlarmDaoProvider.alarmRepository(application)
    private val ringtoneRepository = AlarmDaoProvider.ringtoneRepository(application)
    private val mutableState = MutableStateFlow<RingtonePickerState>(RingtonePickerState.Loading)
    val state: StateFlow<RingtonePickerState> = mutableState

    /**
     * Load ringtones from system and determine selected ringtone.
     */
    fun loadRingtones() {
        // Reset first so a reload shows loading instead of the previous list while the background
        // work runs.
        mutableState.value = RingtonePickerState.Loading

        viewModelScope.launch(Dispatchers.IO) {
            val app = getApplication<WakeMeUpApplication>()

            // Get list of system ringtones
            val ringtones = mutableListOf<RingtoneItem>()
            // TYPE_ALL makes the cursor cover ringtone, notification and alarm sounds together.
            val ringtoneManager = RingtoneManager(app)
            ringtoneManager.setType(RingtoneManager.TYPE_ALL)

            // If reading the cursor throws, a column-less empty MatrixCursor takes its place, so
            // the loop below runs zero times and the list stays empty.
            val cursor: Cursor? = try {
                ringtoneManager.cursor
            } catch (e:Exception) {
                Logger.error("cc:RingtonePicker", "Could not get system ringtone cursor")
                MatrixCursor(emptyArray())
            }

            if (cursor != null) {
                cursor.moveToFirst()
                // The cursor position doubles as the index passed to getRingtoneUri, so each title
                // is paired with the URI of the same row.
                while (!cursor.isAfterLast) {
                    val title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)
                    val uri = ringtoneManager.getRingtoneUri(cursor.position)
                    ringtones.add(RingtoneItem(uri, title))
                    cursor.moveToNext()
                }
            }

            // Only the timer picker offers a silent choice.
            val addSilentRingtone = ringtonePickerType == RingtonePickerType.TIMER_RINGTONE
            // Both alarm picker types use the system default alarm URI, while the timer uses the
            // ringtone held by the sync manager.
            val defaultRingtone = when (ringtonePickerType) {
                RingtonePickerType.ALARM_RINGTONE -> RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
                RingtonePickerType.ALARM_SMARTWAKEUP_RINGTONE -> RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
                RingtonePickerType.TIMER_RINGTONE -> app.syncManager.getTimerRingtone()
            }
            val defaultRingtoneName = when (ringtonePickerType) {
                RingtonePickerType.TIMER_RINGTONE -> R.string.ringtone_maker_default
                else -> R.string.ringtone_alarm_default
            }
            // Get currently selected ringtone
            val selectedRingtone = when (ringtonePickerType) {
                RingtonePickerType.ALARM_RINGTONE -> alarmRepository.getRingtone(alarmId)
                RingtonePickerType.ALARM_SMARTWAKEUP_RINGTONE -> alarmRepository.getSmartWakeUpRingtone(alarmId)
                RingtonePickerType.TIMER_RINGTONE -> AlarmDaoProvider.timerRepository(app).getTimerRingtone()
            }

            // Silence is represented by Uri.EMPTY, which is the URI passed to saveRingtone when it
            // is chosen.
            val silentRingtone = if (addSilentRingtone) RingtoneItem(Uri.EMPTY, app.getString(R.string.ringtone_silent)) else null
            val defaultRingtoneItem = RingtoneItem(defaultRingtone, app.getString(defaultRingtoneName))

            // The finished state is published from the main thread in a single assignment, so
            // observers never see a partly built list.
            withContext(Dispatchers.Main) {
                mutableState.value =
                    RingtonePickerStateSuccess(
                        silentRingtone,
                        defaultRingtoneItem,
                        ringtones.toImmutableList(),
                        selectedRingtone
                    )
            }
        }
    }

    /**
     * Save selected ringtone.
     */
    fun saveRingtone(ringtoneUri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            when (ringtonePickerType) {
                RingtonePickerType.ALARM_RINGTONE -> {
                    // NORMAL edits one real alarm, so the alarm record and, through the ringtone
                    // repository, its instances with the same id are both updated.
                    when(editionType) {
                        EditionTypes.NORMAL -> {
                            alarmRepository.updateRingtone(alarmId, ringtoneUri)
                            ringtoneRepository.updateInstanceRingtone(alarmId, ringtoneUri)
                        }
                        else -> {
                            val settingsRepository = AlarmDaoProvider.settingsRepository(getApplication<WakeMeUpApplication>())
                            val alarmTypeForSetting = CreateAlarmViewModel.toAlarmSettingType(editionType)
                            val alarm = settingsRepository.getAlarmForType(alarmTypeForSetting)
                            alarm.ringtone = ringtoneUri
                            settingsRepository.saveAlarm(alarm, alarmTypeForSetting)
                        }
                    }
                }
                // Same split as above, but only the smart wake-up ringtone field changes.
                RingtonePickerType.ALARM_SMARTWAKEUP_RINGTONE -> {
                    when(editionType) {
                        EditionTypes.NORMAL -> {
                            alarmRepository.updateSmartWakeUpRingtone(alarmId, ringtoneUri)
                            ringtoneRepository.updateInstanceSmartWakeUpRingtone(alarmId, ringtoneUri)
                        }
                        else -> {
                            val settingsRepository = AlarmDaoProvider.settingsRepository(getApplication<WakeMeUpApplication>())
                            val alarmTypeForSetting = CreateAlarmViewModel.toAlarmSettingType(editionType)
                            val alarm = settingsRepository.getAlarmForType(alarmTypeForSetting)
                            alarm.smartWakeUpRingtone = ringtoneUri
                            settingsRepository.saveAlarm(alarm, alarmTypeForSetting)
                        }
                    }
                }
                RingtonePickerType.TIMER_RINGTONE -> {
                    // The timer choice goes to the application settings repository, ignoring
                    // alarmId and editionType.
                    getApplication<WakeMeUpApplication>().settingsRepository.setTimerRingtone(ringtoneUri)
                }
            }
        }
    }

    /**
     * Update selected ringtone state.
     */
    fun updateSelectedRingtone(ringtoneUri: Uri) {
        // Calls made while loading are dropped; the change stays in memory until saveRingtone is
        // called.
        if (state.value !is RingtonePickerStateSuccess) return
        mutableState.value = (mutableState.value as RingtonePickerStateSuccess).copy(
            selectedRingtone = ringtoneUri
        )
    }
}
