/*
 * Activity that a plug-in host opens to collect variable values. onCreate checks the launch intent
 * and its bundle extra, then shows a Compose screen once the view model reports a loaded state.
 * The screen's onFinish callback leads into the overridden finish. finish builds the result intent
 * with the encoded bundle and a blurb, adds variable descriptions and a timeout only when the host
 * extras support them, and sets RESULT_OK before the activity closes.
 */
package com.dorroro.adaptativealarm.tasker

import androidx.activity.compose.setContent
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ui.WMUAppViewModel
import dagger.hilt.android.AndroidEntryPoint
import androidx.hilt.navigation.compose.hiltViewModel
import injection.InjectionHelper
import keyguard.KeyguardHelper
import androidx.compose.runtime.collectAsState
import plugin.AlarmIntents
import plugin.BundleCodec
import premium.PremiumProviderLocal
import premium.ThemeProvider
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import screens.TaskerPopulateVariablesScreen
import widgets.LoadedState

/**
 * This class is the Activity displayed when Locale plug-in wants to populate
 * variables.
 *
 */
@AndroidEntryPoint(AppCompatActivity::class)
class WakeMeUpTaskerPopulateVariablesActivity : Hilt_WakeMeUpTaskerPopulateVariablesActivity() {

    companion object {}

    /**
     * finish attaches a result only while this flag is false; it starts out false.
     */
    private var resultSent: Boolean = false

    /**
     * Overriding finish means the result is attached whenever finish runs, including through the
     * screen's onFinish callback.
     */
    override fun finish() {
        if (!resultSent) {
            // Return the status data back to Locale
            val intent = Intent().also {
                // The bundle under the host's BUNDLE key comes from BundleCodec.populateBundle
                // with this activity, and the blurb is the hello_world string resource.
                it.putExtra(
                    "com.twofortyfouram.locale.intent.extra.BUNDLE", BundleCodec.populateBundle(this)
                )
                it.putExtra(
                    "com.twofortyfouram.locale.intent.extra.BLURB",
                    resources.getString(R.string.hello_world)
                )
            }

            /*
         * If the host supports variable replacement, we should add the
         * variables to our result.
         */
            val hostExtras = this.intent?.extras
            // Variables are added only when the launching intent has extras that
            // TaskerBundleHelper recognises. Each entry holds three newline-separated parts: the
            // variable name, a label and a description. For example, "%wmunextalarmtemp" has the
            // label "Temperature".
            if (null != hostExtras && TaskerBundleHelper.isTaskerBundle(
                    hostExtras
                )
            ) {
                // Add variables for Tasker format.
                TaskerBundleHelper.addVariables(
                    intent, arrayOf(
                        "%wmunextalarmday\nNext alarm date\nThe date on which the next alarm set in Wake me up! will ring.",
                        "%wmunextalarmname\nNext alarm name\nThe name of the alarm that will go off next.",
                        "%wmunextalarmtime\nNext alarm time\nThe hour and minute on which the next alarm set in Wake me up! will ring.",
                        "%wmunextweathersummary\nWeather forecast summary\nA summary of the weather forecast that is related to the time on which the next alarm will ring.",
                        "%wmunextalarmlabeldate\nWeather forecast summary\nA text defining on which date the next alarm will ring (Eg. Today, Tomorrow...).",
                        "%wmunextalarmdelay\nNext alarm delay\nThe time before the next alarm will ring (eg. In 2 hours).",
                        "%wmunextalarmmaxtemp\nMax temperature\nThe maximum temperature on the day the alarm will ring.",
                        "%wmunextalarmmintemp\nMin temperature\nThe minimum temperature on the day the alarm will ring.",
                        "%wmunextalarmtemp\nTemperature\nThe temperature on the hour the alarm will ring.",
                        "%wmunextalarmsunrise\nSunrise\nThe time of the sunrise on the day the alarm will ring.",
                        "%wmunextalarmsunset\nSunset\nThe time of the sunset on the day the alarm will ring.",
                        "%wmunextalarmrain\nRain chance\nThe pourcentage of rain chance on the moment the alarm will ring.",
                        "%wmunextalarmrainday\nRain chance for the day\nThe pourcentage of rain chance on the day the alarm will ring.",
                    )
                )
            }

            /*
         * If the host supports timeouts, add a timeout of 3000 to the
         * result.
         */
            val timeoutExtras = this.intent?.extras
            // The extras are read again here. The timeout of 3000 is added only if the host's
            // extras declare timeout support; otherwise the result carries no timeout.
            val givingUp = (null != timeoutExtras
                    && TaskerBundleHelper.TaskerTimeoutHelper.hasTimeout(timeoutExtras))
            if (givingUp) {
                TaskerBundleHelper.TaskerTimeoutHelper.addTimeout(intent, 3000)
            }
            // setResult must come before super.finish, because the result is handed back to the
            // caller when the activity finishes.
            setResult(
                RESULT_OK,
                intent
            )
        }

        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate.
        InjectionHelper.inject(this)

        super.onCreate(savedInstanceState)

        // Draw behind the system bars
        WindowCompat.setDecorFitsSystemWindows(window, false)
        KeyguardHelper.showOver(this)

        val alarmIntents = AlarmIntents
        // Both the launch intent and the bundle stored under the same key that finish writes are
        // checked before any content is set. getBundleExtra returns null when that extra is
        // absent.
        alarmIntents.verify(intent)
        alarmIntents.verifyBundle(intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE"))

        setContent {
            val viewModel: WMUAppViewModel = hiltViewModel()
            // States from the view model are collected as Compose state, so each new emission
            // recomposes this block.
            val policy by viewModel.states().collectAsState()
            // Nothing is drawn until the policy is a LoadedState. The content is composed
            // again when the collected state changes.
            val data =
                when (val p = policy) { is LoadedState -> p; else -> return@setContent }
            // The premium value of the loaded state is wrapped in PremiumProviderLocal and
            // provided through ThemeProvider.local(), so composables below can read it.
            CompositionLocalProvider(
                ThemeProvider.local() provides PremiumProviderLocal(data.premium)
            ) {
                // The theme comes from the loaded settings. Passing ::finish routes the screen's
                // finish action through the override above, which builds the result.
                TaskerPopulateVariablesScreen(theme = data.settings.theme, onFinish = ::finish)
            }
        }
    }


}
