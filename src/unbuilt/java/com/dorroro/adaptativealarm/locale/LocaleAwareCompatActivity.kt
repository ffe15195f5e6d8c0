/*
 * Base activity that wraps its base context, configuration contexts, application context and
 * AppCompat delegate with one locale helper, and passes the create, pause and resume lifecycle
 * steps to that helper.
 */
package com.dorroro.adaptativealarm.locale

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import localization.LocaleConfigHelper
import localization.LocaleHelper
import localization.LocaleHelperImpl

open class LocaleAwareCompatActivity : AppCompatActivity() {
    private val localeHelper: LocaleHelper = LocaleHelperImpl()

    override fun attachBaseContext(newBase: Context) {
        // No fallback here, so an exception from wrapBaseContext propagates out of
        // attachBaseContext.
        super.attachBaseContext(localeHelper.wrapBaseContext(newBase))
    }

    override fun createConfigurationContext(overrideConfiguration: Configuration): Context {
        val context = super.createConfigurationContext(overrideConfiguration)
        return LocaleConfigHelper.applyLocaleToContext(context)
    }

    override fun getApplicationContext(): Context = localeHelper.wrapApplicationContext(super.getApplicationContext())

    override fun getDelegate(): AppCompatDelegate {
        return localeHelper.wrapDelegate(super.getDelegate())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The helper receives the activity before super.onCreate, before AppCompat sets up the
        // activity.
        localeHelper.onCreate(this)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        localeHelper.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Called after super.onResume, so the helper sees an activity that has already resumed.
        localeHelper.onResume(this)
    }

}
