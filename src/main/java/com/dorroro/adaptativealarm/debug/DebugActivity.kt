/*
 * Answers the base activity's premium callbacks with a long toast each, and on creation logs how
 * it was started and then finishes in every case, so no screen stays open.
 */
package com.dorroro.adaptativealarm.debug

import android.os.Bundle
import android.widget.Toast
import com.dorroro.adaptativealarm.common.WakeMeUpBaseActivity
import com.dorroro.adaptativealarm.widget.toast.ToastHelper
import logging.Logger

/**
 * Debug Activity, does nothing in this build except closing itself
 */
class DebugActivity : WakeMeUpBaseActivity() {


    /**
     * Each of the three premium callbacks only shows a long toast naming the state.
     */
    override fun showNotPremiumContent() {
        ToastHelper.showToast(this, "Premium is not purchased", Toast.LENGTH_LONG)

    }

    override fun showAdsContent() {
        ToastHelper.showToast(this, "Premium by ads is purchased", Toast.LENGTH_LONG)

    }

    override fun showPremiumContent() {
        ToastHelper.showToast(this, "Premium is purchased", Toast.LENGTH_LONG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // callingActivity is null unless the activity was started for a result.
        val caller = this.callingActivity
        if (caller == null) {
            Logger.d(DEBUG_LOG, "Bad calling")
            finish()
        } else {
            val packageName = caller.getPackageName()

            // Only calls coming from the application's own package are accepted
            if (packageName.startsWith("com.dorroro.adaptativealarm")) {
                // Both package branches finish; only the log message differs.
                Logger.d(DEBUG_LOG, "Not debug build")

                finish()
            } else {
                Logger.d(DEBUG_LOG, "Bad calling")
                finish()

            }
        }
    }

    companion object {
        private const val DEBUG_LOG = "dorroro:Debug"


    }
}
