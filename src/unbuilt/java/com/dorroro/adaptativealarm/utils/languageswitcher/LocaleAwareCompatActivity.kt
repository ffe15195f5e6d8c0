package com.dorroro.adaptativealarm.utils.languageswitcher

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import localehelper.LocaleHelper
import localehelper.LocaleHelperActivityDelegate
import localehelper.LocaleHelperActivityDelegateImpl
import java.util.Locale

/**
 * A [AppCompatActivity] implementation that is aware of the selected locale.
 */
open class LocaleAwareCompatActivity : AppCompatActivity() {

  /** The locale helper to make use of. */
  private val localeHelper: LocaleHelperActivityDelegate = LocaleHelperActivityDelegateImpl()

  /**
   * Apply the given [locale].
   *
   * @param locale To be applied to the context.
   */
  fun setLocale(locale: Locale) = localeHelper.setLocale(this, locale)

  /**
   * The delegate wraps the base context before it is attached, so resources resolve with the
   * selected locale.
   */
  override fun attachBaseContext(newBase: Context) = super.attachBaseContext(localeHelper.attachBaseContext(newBase))

  /**
   * Contexts created from this activity for another configuration get the locale applied as well.
   */
  override fun createConfigurationContext(overrideConfiguration: Configuration) =
    LocaleHelper.applyLocale(super.createConfigurationContext(overrideConfiguration))

  override fun getApplicationContext() = localeHelper.getApplicationContext(super.getApplicationContext())

  override fun getDelegate() = localeHelper.getAppCompatDelegate(super.getDelegate())

  override fun onCreate(savedInstanceState: Bundle?) {
    // The delegate runs before super.onCreate here. WMULocaleAwareCompatActivity calls it
    // afterwards.
    localeHelper.onCreate(this)
    super.onCreate(savedInstanceState)
  }

  override fun onPause() {
    super.onPause()
    // The delegate is notified only after the framework has finished pausing.
    localeHelper.onPaused()
  }

  override fun onResume() {
    super.onResume()
    // The delegate is notified only after the framework has finished resuming.
    localeHelper.onResumed(this)
  }
}
