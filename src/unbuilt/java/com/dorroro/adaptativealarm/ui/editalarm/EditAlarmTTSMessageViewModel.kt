/*
 * Edits one of two text-to-speech messages of an alarm, chosen by the ttsMessageType saved-state
 * argument. The same type drives the load and update use cases, and updateTtsMessage writes the
 * text both to the alarm and to each of its instances, so the two stay in step.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import usecase.TtsMessageLoadUseCase
import usecase.TtsMessageUpdateUseCase
import kotlinx.coroutines.flow.Flow

class EditAlarmTTSMessageViewModel(savedStateHandle: SavedStateHandle, application: WakeMeUpApplication) : EditAlarmBaseViewModel(
    savedStateHandle,
    application
) {

    companion object

    /**
     * Read once at construction; checkNotNull throws IllegalStateException when the argument is
     * absent, so this ViewModel cannot be built without it.
     */
    private val ttsMessageType = TtsMessageType.fromValue(checkNotNull(savedStateHandle.get<Int>("ttsMessageType")))

override fun createUpdateUseCase(): Flow<*> =
        TtsMessageUpdateUseCase(getApplication()).execute(alarmRepository, ttsMessageType)

    override fun createLoadUseCase(): Flow<*> =
        TtsMessageLoadUseCase(database).execute(alarmId, ttsMessageType)

    fun updateTtsMessage(ttsMessage: String, callback: () -> Unit) {
        updateWithInstances(false) { alarm, alarmInstances ->
            when(ttsMessageType) {
                TtsMessageType.RINGTONE_TTS -> {
                    alarm.ttsMsg = ttsMessage
                    alarmInstances.forEach {
                        it.tts = ttsMessage
                    }
                }
                TtsMessageType.AFTER_DISMISS_INFO_TTS -> {
                    alarm.ttsMsgAfterDismiss = ttsMessage
                    alarmInstances.forEach {
                        it.ttsAfterDismiss = ttsMessage
                    }
                }
                else -> {}
            }
            // Returned on every branch, including the else branch that leaves the alarm and its
            // instances untouched.
            return@updateWithInstances true
        }
        callback()
    }
}
