/*
 * Turns an alarm's sound settings into LiveData for the sound section. loadRingtoneInfo sets the
 * spoken message at once. It then resolves the ringtone, the folder name and the music file's tags
 * on the IO dispatcher, in a coroutine tied to the ViewModel's lifetime. Each value is set back on
 * the main thread, in that order.
 */
package k6

import android.app.Application
import android.media.MediaMetadataRetriever
import android.media.Ringtone
import android.media.RingtoneManager
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.model.AudioFile
import com.dorroro.adaptativealarm.model.entity.Alarm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * What the sound section shows of the alarm's sounds: the ringtone, the music file, the music
 * folder and the spoken message.
 */
class EditAlarmRingtoneViewModel(application: Application) : AndroidViewModel(application) {
    /** A message to show, 0 for none. */
    val messageResource: LiveData<Int> = MutableLiveData(0)
    /**
     * Each mutable holder is private behind a read-only LiveData, so only this ViewModel writes
     * the values.
     */
    private val _ringtone = MutableLiveData<Ringtone?>()
    val ringtone: LiveData<Ringtone?> = _ringtone
    private val _directoryName = MutableLiveData<String>()
    val directoryName: LiveData<String> = _directoryName
    private val _musicFile = MutableLiveData<AudioFile?>()
    val musicFile: LiveData<AudioFile?> = _musicFile
    private val _ttsMessage = MutableLiveData<String>()
    val ttsMessage: LiveData<String> = _ttsMessage

    fun loadRingtoneInfo(alarm: Alarm, unused: Any?) {
        val app = getApplication<Application>()
        // Set directly through value, so the method must be called on the main thread; a null
        // message shows as empty text.
        _ttsMessage.value = alarm.ttsMessage ?: ""
        viewModelScope.launch {
            val ringtone = withContext(Dispatchers.IO) { alarm.ringtone?.let { RingtoneManager.getRingtone(app, it) } }
            _ringtone.value = ringtone
            // With no folder or no file, the matching LiveData keeps its previous value, while the
            // ringtone is always overwritten, with null when unset.
            alarm.musicDirectory?.let { dir ->
                _directoryName.value = withContext(Dispatchers.IO) { DocumentFile.fromTreeUri(app, dir)?.name ?: "" }
            }
            alarm.musicFile?.let { file ->
                _musicFile.value = withContext(Dispatchers.IO) {
                    // A file that cannot be read gives a null AudioFile rather than an exception;
                    // missing tags become empty strings.
                    runCatching {
                        MediaMetadataRetriever().run {
                            try {
                                setDataSource(app, file)
                                AudioFile(extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) ?: "",
                                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM) ?: "",
                                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE) ?: "")
                            } finally {
                                // Released in finally so the retriever is freed even when
                                // setDataSource throws.
                                release()
                            }
                        }
                    }.getOrNull()
                }
            }
        }
    }
}
