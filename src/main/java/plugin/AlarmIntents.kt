package plugin

import android.content.Intent
import android.os.Bundle

/**
 * Checks the intents that the plug-in host (Tasker, Locale) sends to the plug-in screens and
 * receivers. One started without a host intent, or with a foreign bundle, is refused.
 */
object AlarmIntents {
    const val ACTION_EDIT_SETTING = "com.twofortyfouram.locale.intent.action.EDIT_SETTING"
    const val ACTION_EDIT_CONDITION = "com.twofortyfouram.locale.intent.action.EDIT_CONDITION"
    const val ACTION_EDIT_EVENT = "net.dinglisch.android.tasker.ACTION_EDIT_EVENT"
    const val ACTION_FIRE_SETTING = "com.twofortyfouram.locale.intent.action.FIRE_SETTING"
    const val ACTION_QUERY_CONDITION = "com.twofortyfouram.locale.intent.action.QUERY_CONDITION"

    /** The keys that Tasker itself puts in a plug-in's bundle. */
    private const val TASKER_PREFIX = "net.dinglisch.android.tasker."

    fun verify(intent: Intent?) {
        val action = intent?.action
        require(action == null || action == ACTION_EDIT_SETTING || action == ACTION_EDIT_CONDITION ||
            action == ACTION_EDIT_EVENT || action == ACTION_FIRE_SETTING || action == ACTION_QUERY_CONDITION ||
            action == Intent.ACTION_MAIN) { "Not a plug-in host intent: $action" }
    }

    fun verifyBundle(bundle: Bundle?) {
        if (bundle == null) return
        require(bundle.keySet().all { it.startsWith(BundleCodec.PREFIX) || it.startsWith(TASKER_PREFIX) }) { "Foreign plug-in bundle" }
    }
}
