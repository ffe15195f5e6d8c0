/*
 * Implements the edit screen of a Locale/Tasker plug-in event where the user picks whether the
 * event reacts to the night mode being launched, stopped or both. On a fresh start, onCreate reads
 * the two saved booleans from the incoming plug-in bundle and forces at least one of them on. It
 * then seeds a NightModeViewModel with them through creation extras and renders NightModeForm with
 * Compose. On confirm, the view model hands back the results, which are encoded into a result
 * intent together with a blurb from buildBlurbText before the activity finishes.
 */
package com.dorroro.adaptativealarm.tasker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.dorroro.adaptativealarm.R
import dagger.hilt.android.AndroidEntryPoint
import nightmode.AlarmErrorDialog
import nightmode.NightModeForm
import nightmode.NightModeViewModel
import premium.RememberedState
import premium.PremiumProviderLocal
import premium.ThemeProvider
import plugin.AlarmIntents
import plugin.BundleCodec
import keyguard.KeyguardHelper
import injection.InjectionHelper

/**
 * This is the "Edit" activity for a Locale Plug-in. It lets the user choose whether the event
 * should fire when the night mode is launched and/or when the night mode is stopped.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class WakeMeUpTaskerNightModeLaunchedEventEditActivity : Hilt_WakeMeUpTaskerNightModeLaunchedEventEditActivity() {

    companion object

    /**
     * Set only by the cancel action; when true, the confirm callback skips building a result, so
     * the activity closes without RESULT_OK.
     */
    private var finishRequested = false

    /**
     * Creates a blurb string based on input. Input is of the form <some condition>, <another condition>
     * @param context A context
     * @param whenLaunched If the night mode launch is selected
     * @param whenStopped If the night mode stop is selected
     * @return A string that can be used as a blurb message
     */
    private fun buildBlurbText(
        context: Context,
        whenLaunched: Boolean,
        whenStopped: Boolean
    ): String {
        // Examples: both flags true gives "<launched text>, <stopped text>", only whenStopped
        // gives the stopped text alone, and both false gives an empty string.
        val blurbBuilder = StringBuilder()

        if (whenLaunched) {
            blurbBuilder.append(
                context.resources.getString(
                    R.string.blurb_tasker_night_mode_launched
                )
            )
        }

        // The separator is added only when both parts are present, so a single choice never
        // carries a stray comma.
        if (whenStopped && whenLaunched) {
            blurbBuilder.append(", ")
        }

        if (whenStopped) {
            blurbBuilder.append(
                context.resources.getString(
                    R.string.blurb_tasker_night_mode_stopped
                )
            )
        }
        return blurbBuilder.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        InjectionHelper.inject(this)
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        KeyguardHelper.showOver(this)
        AlarmIntents.verify(intent)
        val settingsBundle =
            intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        AlarmIntents.verifyBundle(settingsBundle)

        // Load saved preferences
        var whenLaunchedChecked = false
        var whenStoppedChecked = false
        // Saved values are read only on a first creation; on recreation the flags start false
        // here, and viewModel() returns the already stored instance, so the extras below are not
        // used again.
        if (savedInstanceState == null) {
            // A missing bundle or one rejected by BundleCodec.isValid leaves both flags false,
            // which the next step turns into the default.
            if (settingsBundle != null && BundleCodec.isValid(
                    settingsBundle
                )
            ) {
                whenLaunchedChecked =
                    settingsBundle.getBoolean("com.dorroro.adaptativealarm.extra.BUNDLE_EXTRA_BOOL_NIGHT_MODE_LAUNCHED")
                whenStoppedChecked =
                    settingsBundle.getBoolean("com.dorroro.adaptativealarm.extra.BUNDLE_EXTRA_BOOL_NIGHT_MODE_STOPPED")
            }
        }


        // Guarantees at least one choice is checked: a saved bundle with both flags false opens
        // with whenLaunched checked.
        if (!whenLaunchedChecked && !whenStoppedChecked) {
            // Default behaviour is to check if the night mode state has been launched.
            whenLaunchedChecked = true
        }

        setContent {
            val state = remember { RememberedState() }
            // Starts from the owner's default creation extras, or empty ones, so existing entries
            // are kept, then adds the two initial flags under the view model's own keys.
            val initialExtras = MutableCreationExtras(
                (LocalViewModelStoreOwner.current as? HasDefaultViewModelProviderFactory)
                    ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            ).apply {
                this[NightModeViewModel.whenLaunchedKey] = whenLaunchedChecked
                this[NightModeViewModel.whenStoppedKey] = whenStoppedChecked
            }


            val nightModeViewModel : NightModeViewModel = viewModel<NightModeViewModel>(
                factory = state,
                extras = initialExtras
            )
            // Each flow is collected with lifecycle awareness, so the form recomposes with the
            // latest theme, component state and premium type only while the activity is active.
            val theme by nightModeViewModel.themeFlow().collectAsStateWithLifecycle()
            val componentState by nightModeViewModel.componentStateFlow().collectAsStateWithLifecycle()
            val premiumType by nightModeViewModel.premiumTypeFlow().collectAsStateWithLifecycle()

            // Expose the user's premium type to the child compositions.
            CompositionLocalProvider(
                ThemeProvider.local() provides PremiumProviderLocal(premiumType)
            ) {

                NightModeForm(
                    storedTheme = theme,
                    sharingPolicy = componentState,
                    onWhenLaunchedChange = nightModeViewModel::onWhenLaunched,
                    onWhenStoppedChange = nightModeViewModel::onWhenStopped,
                    onConfirmAction = {
                        nightModeViewModel.confirm { results ->
                            if (!finishRequested) {
                                val returnIntent = Intent()

                                // An empty selection is refused: the error dialog is shown and
                                // returning from the lambda skips both setResult and super.finish,
                                // so the screen stays open.
                                if (!results.whenLaunched() && !results.whenStopped()) {
                                    // Display a warning to the user
                                    nightModeViewModel.showErrorDialog()
                                    return@confirm
                                }
                                // Stored under the same bundle extra key that onCreate reads, so
                                // reopening the editor restores these choices.
                                val bundle = BundleCodec.encode(
                                    applicationContext, results.whenLaunched(), results.whenStopped()
                                )
                                returnIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle)

                                val blurb =
                                    buildBlurbText(
                                        applicationContext,
                                        results.whenLaunched(),
                                        results.whenStopped()
                                    )
                                // The blurb is the short summary text the host app can show for
                                // this configured event.
                                returnIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb)
                                setResult(Activity.RESULT_OK, returnIntent)
                            }
                            // Runs after any result has been set; when finishRequested is true,
                            // the activity closes with no new result.
                            super.finish()
                        }
                    },
                    onCancelAction = {
                        finishRequested = true
                        finish()
                    }
                )

                // Declared after the form inside the same provider, so the dialog draws over it
                // and is dismissed through hideErrorDialog.
                AlarmErrorDialog(nightModeViewModel, R.string.dialog_instruction, nightModeViewModel::hideErrorDialog)
            }
        }
    }
}
