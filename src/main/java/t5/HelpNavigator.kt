package t5

import android.app.Activity
import android.content.Intent

object HelpNavigator {
    /** Opens the help of the edit screen. */
    fun show(activity: Activity) =
        activity.startActivity(Intent().setClassName(activity, "com.dorroro.adaptativealarm.help.EditAlarmHelpActivity"))
}
