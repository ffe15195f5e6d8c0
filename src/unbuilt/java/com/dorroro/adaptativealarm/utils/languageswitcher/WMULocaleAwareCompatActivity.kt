/*
 * Base activity that routes locale handling through a LocaleHelperActivityDelegateImpl at each
 * lifecycle hook and gives subclasses the settings repository. The base context, the application
 * context, configuration contexts and the AppCompat delegate all pass through the helper, so
 * resources resolve with the chosen locale. In onCreate, appPreferences is set before
 * super.onCreate, so subclass code that runs after its own super.onCreate call can read it.
 */
package com.dorroro.adaptativealarm.utils.languageswitcher

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import backup.BackupStorage
import com.dorroro.adaptativealarm.WakeMeUpApplication
import localehelper.LocaleHelper
import localehelper.LocaleHelperActivityDelegateImpl
import logging.Logger
import settings.SettingsRepository

/**
 * A [AppCompatActivity] implementation that is aware of the selected locale.
 */

abstract class WMULocaleAwareCompatActivity : AppCompatActivity() {

  /** The locale helper to make use of. */
  private val localeHelper: LocaleHelperActivityDelegateImpl = LocaleHelperActivityDelegateImpl()

  /**
   * Wraps the base context with the selected locale; on failure the original context is kept.
   */
  override fun attachBaseContext(newBase: Context) {
    var contextBase = newBase
    try {
      contextBase = localeHelper.attachBaseContext(newBase)
    } catch (e: IllegalStateException) {
      Logger.d(TAG, "Error while attachOnBaseContext withLocaleHelper")
    }
    // super.attachBaseContext must run exactly once, with either the wrapped context or the
    // original one.
    super.attachBaseContext(contextBase)
  }

  /**
   * Contexts created from a configuration also get the locale applied, so resources loaded through
   * them match the activity.
   */
  override fun createConfigurationContext(overrideConfiguration: Configuration) =
      LocaleHelper.applyLocale(super.createConfigurationContext(overrideConfiguration))

  override fun getApplicationContext() = localeHelper.getApplicationContext(super.getApplicationContext())

  override fun getDelegate() = localeHelper.getAppCompatDelegate(super.getDelegate())

  override fun onCreate(savedInstanceState: Bundle?) {
    // This cast throws ClassCastException if the application is not a WakeMeUpApplication.
    appPreferences = (application as WakeMeUpApplication).getSettingsRepository()
    setAppComponent((application as WakeMeUpApplication).getBackupStorage())
    super.onCreate(savedInstanceState)
    // The helper's onCreate runs only after the AppCompat setup done in super.onCreate.
    localeHelper.onCreate(this)
  }

  override fun onPause() {
    super.onPause()
    localeHelper.onPaused()
  }

  companion object {
    private const val TAG = "dorroro:WMULocaleACA"
  }

  protected fun setAppComponent(storage: BackupStorage) {
  }

  /**
   * Reading this before onCreate has run throws UninitializedPropertyAccessException.
   */
  protected lateinit var appPreferences: SettingsRepository
}
