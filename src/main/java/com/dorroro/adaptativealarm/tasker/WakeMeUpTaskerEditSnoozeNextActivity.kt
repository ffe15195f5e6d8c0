/*
 * Lets the user pick an alarm for a plugin host's snooze action and returns that choice as a
 * plugin result. The alarm id comes from the incoming plugin bundle and reaches
 * SnoozeEditViewModel through creation extras. SnoozeAlarmEditor then renders the view model's
 * theme, state and premium flows. On save, the view model hands back a payload and alarm name,
 * which are packed into a result bundle and blurb. The isCancelled flag, set by cancel, keeps a
 * save callback that arrives afterwards from setting an OK result.
 */
package com.dorroro.adaptativealarm.tasker

import utils.AlarmDaoProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorroro.adaptativealarm.R
import dagger.hilt.android.AndroidEntryPoint
import injection.InjectionHelper
import keyguard.KeyguardHelper
import plugin.AlarmIntents
import plugin.BundleCodec
import premium.ThemeProvider
import premium.PremiumProviderLocal
import premium.RememberedState
import androidx.appcompat.app.AppCompatActivity
import screens.AlarmErrorDialog
import screens.SnoozeAlarmEditor
import screens.SnoozeEditViewModel

@AndroidEntryPoint(AppCompatActivity::class)
class WakeMeUpTaskerEditSnoozeNextActivity : Hilt_WakeMeUpTaskerEditSnoozeNextActivity() {
    companion object {
        /**
         * Builds the text the host shows for the action; for example id 7 with name "Work" is
         * formatted into snooze_editor_blurb.
         */
        fun buildBlurb(context: Context, alarmId: Long, alarmName: String): String {
            // -2 is a special alarm id that gets its own blurb without a name
            return if (alarmId == -2L) {
                context.resources.getString(R.string.snooze_editor_blurb_next_alarm)
            } else {
                context.resources.getString(R.string.snooze_editor_blurb, alarmName)
            }
        }
    }

    /**
     * Written only by the cancel callback and read in the save callback, both on the composition's
     * thread.
     */
    private var isCancelled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        InjectionHelper.inject(this)
        super.onCreate(savedInstanceState)
        // Lets the Compose content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        KeyguardHelper.showOver(this)

        val alarmIntents = AlarmIntents
        // Both checks run before any content is set.
        alarmIntents.verify(intent)
        val extraBundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        alarmIntents.verifyBundle(extraBundle)

        // The stored alarm id is only taken on a fresh start with a valid plugin bundle
        val latestExtraBundle = if (savedInstanceState == null && extraBundle != null && BundleCodec.isValid(extraBundle)) {
            extraBundle
        } else {
            null
        }
        // Android's getLong returns 0 for a missing key, so -1 appears only when no bundle was
        // taken, for example after a rotation.
        val alarmId =
            latestExtraBundle?.getLong("com.dorroro.adaptativealarm.extra.INT_ALARM_ID") ?: -1L

        setContent {
            val defaultRememberedState = remember { RememberedState() }
            val localOwner = LocalViewModelStoreOwner.current
            // Starts from the owner's default extras so they are kept, then adds the alarm id.
            val creationExtras = MutableCreationExtras(
                (localOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
            )
            creationExtras[SnoozeEditViewModel.alarmIdKey()] = alarmId
            // With a null key the same instance is returned for this owner while it lives, so the
            // factory and the -1 id after recreation are used only when no instance exists yet.
            val vm: SnoozeEditViewModel = viewModel(
                modelClass = SnoozeEditViewModel::class.java,
                viewModelStoreOwner = checkNotNull(localOwner) {
                    "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
                },
                key = null,
                factory = defaultRememberedState,
                extras = creationExtras
            )
            val theme by vm.theme.collectAsStateWithLifecycle()
            val uiState by vm.uiState.collectAsStateWithLifecycle()
            val premiumType by vm.premiumType.collectAsStateWithLifecycle()
            // Supplies the premium level to everything drawn inside this block.
            CompositionLocalProvider(ThemeProvider.local() provides PremiumProviderLocal(premiumType)) {
                SnoozeAlarmEditor(
                    theme = theme,
                    state = uiState,
                    onSelectedAlarmIdChanged = vm::onSelectedAlarmIdChanged,
                    onSaveRequested = {
                        vm.requestSave { payload, selectedAlarmName ->
                            if (!isCancelled) {
                                val result = Intent()
                                // If the alarm has gone, this returns before finishing, so the
                                // screen stays open for the error.
                                if (!AlarmDaoProvider.hasAlarm(payload.alarmId())) {
                                    vm.reportMissingAlarm()
                                    return@requestSave
                                }

                                result.putExtra(
                                    "com.twofortyfouram.locale.intent.extra.BUNDLE",
                                    BundleCodec.buildBundle(applicationContext, payload.alarmId())
                                )
                                result.putExtra(
                                    "com.twofortyfouram.locale.intent.extra.BLURB",
                                    buildBlurb(applicationContext, payload.alarmId(), selectedAlarmName)
                                )
                                // Skipped after cancel, leaving the default RESULT_CANCELED for
                                // the host.
                                setResult(RESULT_OK, result)
                            }
                            // Runs whether or not a result was set, closing the screen once the
                            // save completes.
                            super.finish()
                        }
                    },
                    onCancelRequested = {
                        isCancelled = true
                        finish()
                    }
                )
                // Drawn beside the editor and dismissed through the view model.
                AlarmErrorDialog(viewModel = vm, onDismiss = vm::hideErrorDialog)
            }
        }
    }
}
