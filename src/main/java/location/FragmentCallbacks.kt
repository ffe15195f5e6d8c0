package location

import android.content.Context

/**
 * The screen that asks for the location permission.
 */
interface FragmentCallbacks {
    fun getCallbackContext(): Context
}
