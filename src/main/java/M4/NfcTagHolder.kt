package M4

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The last NFC tag read while a screen waits for one.
 */
class NfcTagHolder {
    private val tagFlow = MutableStateFlow<String?>(null)
    val tag: StateFlow<String?> = tagFlow

    fun onTagRead(tag: String) {
        tagFlow.value = tag
    }

    fun clear() {
        tagFlow.value = null
    }
}
