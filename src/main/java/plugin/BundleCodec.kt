package plugin

import android.content.Context
import android.os.Bundle

/**
 * The settings that a plug-in screen saves in the host's bundle.
 */
object BundleCodec {
    const val PREFIX = "com.dorroro.adaptativealarm.extra."
    const val NIGHT_MODE_LAUNCHED = PREFIX + "BUNDLE_EXTRA_BOOL_NIGHT_MODE_LAUNCHED"
    const val NIGHT_MODE_STOPPED = PREFIX + "BUNDLE_EXTRA_BOOL_NIGHT_MODE_STOPPED"
    const val VERSION_CODE = PREFIX + "BUNDLE_EXTRA_INT_VERSION_CODE"

    /**
     * A night-mode event bundle holds both flags and the version that wrote it.
     */
    fun isValid(bundle: Bundle) = bundle.containsKey(NIGHT_MODE_LAUNCHED) &&
        bundle.containsKey(NIGHT_MODE_STOPPED) && bundle.containsKey(VERSION_CODE)

    fun encode(context: Context, whenLaunched: Boolean, whenStopped: Boolean) = Bundle().apply {
        putInt(VERSION_CODE, context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toInt())
        putBoolean(NIGHT_MODE_LAUNCHED, whenLaunched)
        putBoolean(NIGHT_MODE_STOPPED, whenStopped)
    }
}
