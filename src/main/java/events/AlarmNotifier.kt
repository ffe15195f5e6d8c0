package events

import androidx.annotation.StringRes
import logging.Logger

/**
 * The record of what the user does (the app's analytics): an action on a screen, named by its
 * string resources.
 */
object AlarmNotifier {
    fun notifyAction(@StringRes action: Int, @StringRes label: Int) =
        Logger.info("cc:AlarmNotifier", "action $action on $label")
}
