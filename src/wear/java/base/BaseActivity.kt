package base

import androidx.fragment.app.FragmentActivity
import app.wear.Logger

/** The base of the watch's view screens. */
abstract class BaseActivity : FragmentActivity() {
    /** Called by a screen once its views are set up. */
    protected fun finishSetup() {
        Logger.debug("cc:BaseActivity", "${javaClass.simpleName} is set up")
    }
}
