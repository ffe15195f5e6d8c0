package injection

import android.app.Activity
import com.dorroro.adaptativealarm.WakeMeUpApplication

/**
 * Activities that Android may start before the application has set up its state (a plug-in host
 * starts them directly) make sure it is ready.
 */
object InjectionHelper {
    fun inject(activity: Activity) {
        (activity.application as WakeMeUpApplication).database
    }
}
