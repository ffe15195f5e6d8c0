package keyguard

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import com.dorroro.adaptativealarm.WakeMeUpApplication

/**
 * Screens that are shown over the lock screen, and the premium state they read.
 */
object KeyguardHelper {
    /**
     * The activity shows over the lock screen and turns the screen on.
     */
    fun setup(activity: Activity) {
        activity.setShowWhenLocked(true)
        activity.setTurnScreenOn(true)
    }

    /**
     * Asks to take the lock screen away from in front of the activity.
     */
    fun dismissKeyguard(activity: Activity) {
        (activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).requestDismissKeyguard(activity, object : KeyguardManager.KeyguardDismissCallback() {})
    }

    /**
     * The activity shows over the lock screen without turning the screen on.
     */
    fun showOver(activity: Activity) {
        activity.setShowWhenLocked(true)
    }

    /**
     * Stores what billing reported, for the screens that read it later.
     */
    fun refreshBilling(app: WakeMeUpApplication, premiumByAds: Boolean) {
        app.settingsRepository.setPremiumByAds(premiumByAds)
    }
}
