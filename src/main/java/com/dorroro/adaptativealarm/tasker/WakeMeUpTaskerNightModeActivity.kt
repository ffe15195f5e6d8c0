/*
 * Shows the alarm theme screen as a plugin host's night-mode action editor. Whenever the activity
 * finishes, it returns RESULT_OK with a default plugin bundle and a fixed blurb. Content appears
 * only once the shared view model emits a LoadedState, whose premium level and theme drive the
 * screen.
 */
package com.dorroro.adaptativealarm.tasker

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ui.WMUAppViewModel
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import dagger.hilt.android.AndroidEntryPoint
import injection.InjectionHelper
import keyguard.KeyguardHelper
import plugin.AlarmIntents
import plugin.BundleCodec
import premium.PremiumProviderLocal
import premium.ThemeProvider
import screens.AlarmThemeScreen
import widgets.LoadedState

@AndroidEntryPoint(AppCompatActivity::class)
class WakeMeUpTaskerNightModeActivity : Hilt_WakeMeUpTaskerNightModeActivity() {
    companion object {}

    /**
     * Because this runs on every finish call, including the one from the theme screen, this editor
     * never reports a cancel.
     */
    override fun finish() {
        val resultIntent = Intent()
        val bundle = BundleCodec.defaultBundle(this)
        resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle)
        val blurb = this.resources.getString(R.string.tasker_blurb_night_mode)
        resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb)
        setResult(RESULT_OK, resultIntent)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        InjectionHelper.inject(this)
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        KeyguardHelper.showOver(this)

        val alarmIntents = AlarmIntents
        alarmIntents.verify(intent)
        // The bundle may be null here; it is checked but not otherwise used.
        alarmIntents.verifyBundle(intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE"))

        setContent {
            val viewModel: BaseViewModel = hiltViewModel<WMUAppViewModel>()
            // Collected lifecycle-aware, so updates stop while the activity is stopped.
            val sharing by viewModel.states().collectAsStateWithLifecycle()
            // Nothing is shown until the sharing state is the Tasker one
            val taskerPolicy = sharing as? LoadedState ?: return@setContent
            CompositionLocalProvider(ThemeProvider.local() provides PremiumProviderLocal(taskerPolicy.premium)) {
                val applicationTheme = taskerPolicy.settings.theme
                // Remembered per activity instance so recomposition passes the same callback,
                // which leads to the overriding finish.
                AlarmThemeScreen(theme = applicationTheme, popEditAlarmScreen = remember(this) { this::finish })
            }
        }
    }
}
