package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The NFC tags that the activity reads, for the screen waiting for one.
 */
class NfcReaderViewModel : ViewModel() {
    private val message = MutableLiveData<String>()

    fun messageLiveData(): LiveData<String> = message

    fun onTagRead(tag: String) { message.value = tag }
}
