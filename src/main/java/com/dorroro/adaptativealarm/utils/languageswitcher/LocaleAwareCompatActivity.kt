package com.dorroro.adaptativealarm.utils.languageswitcher

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import localization.LocaleConfigHelper
import localization.LocaleHelper
import localization.LocaleHelperImpl
import java.util.Locale

/**
 * A [AppCompatActivity] implementation that is aware of the selected locale.
 */
open class LocaleAwareCompatActivity : AppCompatActivity() {

  /** The locale helper to make use of. */
  private val localeHelper: LocaleHelper = LocaleHelperImpl()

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
  override fun attachBaseContext(newBase: Context) = super.attachBaseContext(localeHelper.wrapBaseContext(newBase))

  /**
   * Contexts created from this activity for another configuration get the locale applied as well.
   */
  override fun createConfigurationContext(overrideConfiguration: Configuration) =
    LocaleConfigHelper.applyLocaleToContext(super.createConfigurationContext(overrideConfiguration))

  override fun getApplicationContext() = localeHelper.wrapApplicationContext(super.getApplicationContext())

  override fun getDelegate() = localeHelper.wrapDelegate(super.getDelegate())

  override fun onCreate(savedInstanceState: Bundle?) {
    // The delegate runs before super.onCreate here. WMULocaleAwareCompatActivity calls it
    // afterwards.
    localeHelper.onCreate(this)
    super.onCreate(savedInstanceState)
  }

  override fun onPause() {
    super.onPause()
    // The delegate is notified only after the framework has finished pausing.
    localeHelper.onPause()
  }

  override fun onResume() {
    super.onResume()
    // The delegate is notified only after the framework has finished resuming.
    localeHelper.onResume(this)
  }
}
