/*
 * Base activity that applies the stored night mode and a locale-wrapped base context while
 * attaching, adds the locale to configuration contexts, and routes the AppCompat delegate and the
 * application context through one locale helper. onCreate sets appPreferences from the application
 * before the superclass runs, then starts the helper, and onPause tells the helper after the
 * superclass pauses.
 */
package com.dorroro.adaptativealarm.locale

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.dorroro.adaptativealarm.utils.languageswitcher.LocaleAwareCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.dorroro.adaptativealarm.WakeMeUpApplication
import settings.SettingsRepository
import theme.ThemeHelper
import logging.Logger
import localization.LocaleConfigHelper
import localization.LocaleHelperImpl

abstract class WMULocaleAwareCompatActivity : LocaleAwareCompatActivity() {

    /**
     * One helper per activity, shared by the attach, delegate, context and lifecycle overrides.
     */
    private val localeHelper = LocaleHelperImpl()
    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    protected lateinit var appPreferences: SettingsRepository

    override fun attachBaseContext(newBase: Context) {
        // The stored theme is set before AppCompat reads the night mode for this activity.
        ThemeHelper.applyNightMode(newBase)
        super.attachBaseContext(
            try{
                localeHelper.wrapBaseContext(newBase)
            }catch( e: IllegalStateException){
                // Fall back to the unwrapped context when the locale cannot be applied
                Logger.log("cc:WMULocaleACA","Error while attachOnBaseContext withLocaleHelper")
                // The activity then runs with the context it was given, without the locale
                // wrapping.
                newBase
            }
        )
    }

    override fun createConfigurationContext(overrideConfiguration: Configuration): Context {
        val context = super.createConfigurationContext(overrideConfiguration)
        // Each configuration context created here gets the locale too, so its resources match the
        // activity.
        return LocaleConfigHelper.applyLocaleToContext(context)
    }


    override fun getDelegate(): AppCompatDelegate {
        return localeHelper.wrapDelegate(super.getDelegate())
    }

    override fun getApplicationContext(): Context = localeHelper.wrapApplicationContext(super.getApplicationContext())

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so it is ready during the superclass's onCreate; the cast
        // throws ClassCastException if the application is not a WakeMeUpApplication.
        appPreferences = (application as WakeMeUpApplication).networkHelper
        super.onCreate(savedInstanceState)
        localeHelper.onCreate(this)
    }

    override fun onPause() {
        super.onPause()

        localeHelper.onPause()
    }

    companion object


}
