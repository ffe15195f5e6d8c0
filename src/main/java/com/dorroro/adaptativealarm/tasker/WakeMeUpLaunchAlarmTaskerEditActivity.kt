/*
 * Serves as the edit screen of a Tasker/Locale plugin that lets the user pick an alarm and returns
 * it to the host app. On first creation it reads a previously saved alarm id from the host's
 * bundle and hands it to TaskerEditViewModel through creation extras. The Compose chooser then
 * drives the view model. On validation the view model's submit callback builds a result intent
 * carrying a new bundle and a blurb, then finishes. Cancelling sets finishRequested and finishes
 * without setting a result.
 */
package com.dorroro.adaptativealarm.tasker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import chooser.AlarmChooserScreen
import chooser.AlarmErrorDialog
import com.dorroro.adaptativealarm.R
import keyguard.KeyguardHelper
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint
import premium.PremiumProviderLocal
import premium.RememberedState
import premium.ThemeProvider
import plugin.AlarmIntents
import plugin.BundleCodec
import com.dorroro.adaptativealarm.tasker.TaskerBundleHelper.TaskerTimeoutHelper

@AndroidEntryPoint(AppCompatActivity::class)
class WakeMeUpLaunchAlarmTaskerEditActivity : Hilt_WakeMeUpLaunchAlarmTaskerEditActivity() {

    /**
     * Set only by the cancel path; once true, a later submit callback still finishes the activity
     * but skips building and setting a result.
     */
    private var finishRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, the order the androidx
        // splashscreen library expects.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        // Lets the content draw behind the system bars instead of being inset by them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        KeyguardHelper.showOver(this)

        AlarmIntents.verify(intent)

        // This is the Locale plugin bundle key, the same key the result bundle is stored under
        // when the user validates; the extra may be absent, giving null.
        val incomingBundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        AlarmIntents.verifyBundle(incomingBundle)

        // The incoming id is used only on first creation and only for a bundle BundleCodec
        // accepts; otherwise -1L is passed, the same value the submit callback treats as no
        // selection.
        val initialAlarmId = if (savedInstanceState == null &&
            incomingBundle != null &&
            BundleCodec.isLaunchAlarmValid(incomingBundle)
        ) {
            incomingBundle.getLong("com.dorroro.adaptativealarm.extra.INT_ALARM_ID")
        } else -1L

        setContent {
            val factory = remember { RememberedState() }
            val owner = LocalViewModelStoreOwner.current
            val defaultExtras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
            // Copies the owner's default extras so they remain available to the factory alongside
            // the added alarm id.
            val extras = MutableCreationExtras(defaultExtras)
            extras[TaskerEditViewModel.ALARM_ID_KEY] = initialAlarmId
            val viewModel: TaskerEditViewModel = viewModel(factory = factory, extras = extras)
            val theme by viewModel.theme.collectAsStateWithLifecycle()
            val uiState by viewModel.uiState.collectAsStateWithLifecycle()
            val premium by viewModel.premium.collectAsStateWithLifecycle()

            CompositionLocalProvider(
                ThemeProvider.local() provides PremiumProviderLocal(premium),
            ){
                AlarmChooserScreen(
                    theme,
                    uiState,
                    alarmChosen = viewModel::onSelectedAlarmIdChanged,
                    onValidate = {
                        viewModel.submit { alarm, alarmName ->
                            if (!finishRequested) {
                                val resultIntent = Intent()
                                val alarmId = alarm.id

                                if (alarmId == -1L) {
                                    // No alarm selected: report it and keep the activity open
                                    viewModel.showNoAlarmError()
                                    // Returning here skips super.finish, so the screen stays open
                                    // for another choice.
                                    return@submit
                                }

                                val bundle = BundleCodec.createBundle(applicationContext, alarmId)
                                resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle)
                                resultIntent.putExtra(
                                    "com.twofortyfouram.locale.intent.extra.BLURB",
                                    getFormattedString(
                                        applicationContext,
                                        alarmName
                                    )
                                )

                                // The extra key is registered on the already attached bundle only
                                // when the helper reports it is available for this activity.
                                if (TaskerTimeoutHelper.isAvailable(this@WakeMeUpLaunchAlarmTaskerEditActivity)) {
                                    TaskerTimeoutHelper.addExtraKeys(
                                        bundle,
                                        arrayOf("com.dorroro.adaptativealarm.extra.STRING_LABEL")
                                    )
                                }
                                // RESULT_OK is set only on this path, after a real alarm id was
                                // encoded.
                                setResult(Activity.RESULT_OK, resultIntent)
                            }
                            super.finish()
                        }
                    },
                    onCancel = {
                        finishRequested = true
                        finish()
                    }
                )

                // Placed after the chooser inside the same provider so it receives the same
                // premium theme value.
                AlarmErrorDialog(
                    viewModel = viewModel,
                    hideErrorDialog = viewModel::hideErrorDialog
                )
            }
        }
    }

    /**
     * Kept in the companion so the blurb can be built from any Context without an activity
     * instance.
     */
    companion object {
        /**
         * @param context application context.
         * @param message the inner blurb String.
         * @return A blurb for display in Tasker.
         */
        fun getFormattedString(
            context: Context, message: String?
        ): String {
            // The alarm name is inserted as the format argument of the blurb string resource.
            return context.resources.getString(
                R.string.pref_tasker_plugin_almarm_blurb,
                message
            )
        }
    }
}
