package scroll

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Whether the alarm list is at rest, shared by the screens of the activity.
 */
class ScrollViewModel : ViewModel() {
    val canScroll = MutableLiveData(true)
}
