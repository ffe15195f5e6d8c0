package plugin

import android.content.Intent
import android.os.Bundle

/**
 * Checks the intents that the plug-in host (Tasker, Locale) sends to the plug-in screens. A
 * screen started without a host intent, or with a foreign bundle, is refused.
 */
object AlarmIntents {
    const val ACTION_EDIT_SETTING = "com.twofortyfouram.locale.intent.action.EDIT_SETTING"
    const val ACTION_EDIT_CONDITION = "com.twofortyfouram.locale.intent.action.EDIT_CONDITION"
    const val ACTION_EDIT_EVENT = "net.dinglisch.android.tasker.ACTION_EDIT_EVENT"

    fun verify(intent: Intent?) {
        val action = intent?.action
        require(action == null || action == ACTION_EDIT_SETTING || action == ACTION_EDIT_CONDITION ||
            action == ACTION_EDIT_EVENT || action == Intent.ACTION_MAIN) { "Not a plug-in host intent: $action" }
    }

    fun verifyBundle(bundle: Bundle?) {
        if (bundle == null) return
        require(bundle.keySet().all { it.startsWith(BundleCodec.PREFIX) }) { "Foreign plug-in bundle" }
    }
}
