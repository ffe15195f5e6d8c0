/*
 * Edits the snooze/dismiss action of a Locale-style plugin hosted by Tasker. It reads any
 * previously saved settings bundle from the launching intent, passes those values to a
 * SnoozeDismissViewModel through creation extras, and renders AlarmEditScreen. When the user
 * confirms, the view model's current alarms and action choices are encoded with BundleCodec and
 * paired with a readable blurb from buildBlurb, then returned as the activity result. Cancelling
 * sets the finishing flag so a confirmation still in flight returns nothing.
 */
package com.dorroro.adaptativealarm.tasker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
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
import editor.AlarmEditScreen
import editor.AlarmErrorDialog
import editor.SnoozeDismissViewModel
import keyguard.KeyguardHelper
import plugin.AlarmIntents
import plugin.BundleCodec
import premium.PremiumProviderLocal
import premium.RememberedState
import premium.ThemeProvider
import injection.InjectionHelper
import utils.AlarmDaoProvider
import androidx.appcompat.app.AppCompatActivity

@AndroidEntryPoint(AppCompatActivity::class)
class WakeMeUpTaskerEditSnoozeDismissActivity : Hilt_WakeMeUpTaskerEditSnoozeDismissActivity() {

    // Set once the user cancels, so a pending validation no longer returns a result.
    private var finishing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        InjectionHelper.inject(this)
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        KeyguardHelper.showOver(this)

        AlarmIntents.verify(intent)

        // The previously saved settings arrive under the Locale BUNDLE extra, and both
        // verifications run before any key is read from it.
        val editingBundle: Bundle? = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        AlarmIntents.verifyBundle(editingBundle)

        // These are the defaults for a new action: no action chosen, no single alarm (-1) and an
        // empty id set.
        var snooze = false
        var dismiss = false
        var alarmId = -1L
        val alarmIds = mutableSetOf<Long>()

        // Saved settings are decoded only on first creation and only when BundleCodec.isValid
        // accepts them. On recreation, these defaults are what go into the extras.
        if (savedInstanceState == null && editingBundle != null && BundleCodec.isValid(editingBundle)) {
            snooze = editingBundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_SNOOZE")
            dismiss = editingBundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_DISMISS")
            alarmId = editingBundle.getLong("com.dorroro.adaptativealarm.extra.INT_ALARM_ID", -1L)
            val multi = editingBundle.getString("com.dorroro.adaptativealarm.extra.INT_ALARM_MULTIPLE_ID", "")!!
            // The multiple-id field is a comma-separated list, so "3,7,3" yields the set {3, 7},
            // and an empty string leaves the set empty.
            if (multi.isNotEmpty()) {
                multi.split(Regex(",")).forEach { alarmIds.add(it.toLong()) }
            }
        }

        setContent {
            val rememberedState = remember { RememberedState() }

            val viewModel: SnoozeDismissViewModel = run {
                // Extras start from the store owner's default creation extras, or from Empty when
                // it offers none. They then gain the four decoded values, which the
                // rememberedState factory receives.
                val base = (LocalViewModelStoreOwner.current as? HasDefaultViewModelProviderFactory)
                    ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
                val extras = MutableCreationExtras(base).apply {
                    set(SnoozeDismissViewModel.keySnooze(), snooze)
                    set(SnoozeDismissViewModel.keyDismiss(), dismiss)
                    set(SnoozeDismissViewModel.keyAlarmId(), alarmId)
                    set(SnoozeDismissViewModel.keyAlarmIds(), alarmIds)
                }
                viewModel<SnoozeDismissViewModel>(
                   factory = rememberedState,
                   extras = extras
                )
            }

            // Each flow is collected with lifecycle awareness, so the screen recomposes whenever
            // the theme, UI state or premium type emits.
            val horodatedThemeUiState by viewModel.theme().collectAsStateWithLifecycle()
            val uiState by viewModel.uiState().collectAsStateWithLifecycle()
            val premiumState by viewModel.premiumType().collectAsStateWithLifecycle()

            // Premium state is provided to everything inside this block, including the error
            // dialog.
            CompositionLocalProvider(
                ThemeProvider.local() provides PremiumProviderLocal(premiumState)
            ) {
                AlarmEditScreen(
                    horodatedThemeUiState = horodatedThemeUiState,
                    themeUiState = uiState,
                    onSnoozeSelected = viewModel::onSnoozeSelected,
                    onDismissSelected = viewModel::onDismissSelected,
                    onSelectedAlarmIdChanged = viewModel::onSelectedAlarmIdChanged,
                    onActionValidationFails = {
                        viewModel.withAlarms { uiState ->
                            if (finishing) return@withAlarms

                            // This runs on the alarm state handed over by withAlarms, and only
                            // while the user has not cancelled.
                            val result = Intent()
                            val alarms = uiState.alarms.toList()

                            // With no alarm selected, the view model is notified and the activity
                            // stays open without setting a result.
                            if (alarms.isEmpty()) {
                                viewModel.noAlarmsSelected()
                            } else {
                                // Snooze is the default action when neither action is selected
                                val snoozeFixed = uiState.snoozeSelected || uiState.dismissSelected.not()
                                // The converted ids feed both the bundle and the blurb, so both
                                // describe the same alarms. The first alarm's label appears in the
                                // blurb only when there is a single id other than -2.
                                val ids = uiState.alarms.map { AlarmDaoProvider.toAlarmId(it.id) }
                                val label = alarms[0].label

                                result.putExtra(
                                    "com.twofortyfouram.locale.intent.extra.BUNDLE",
                                    BundleCodec.buildBundle(
                                        applicationContext,
                                        ids,
                                        snoozeFixed,
                                        uiState.dismissSelected
                                    )
                                )
                                result.putExtra(
                                    "com.twofortyfouram.locale.intent.extra.BLURB",
                                    buildBlurb(
                                        context = applicationContext,
                                        alarmIds = ids,
                                        name = label,
                                        snooze = snoozeFixed,
                                        dismiss = uiState.dismissSelected
                                    )
                                )
                                // The result is set before finishing so the host receives both the
                                // bundle and the blurb.
                                setResult(RESULT_OK, result)
                                super.finish()
                            }
                        }
                    },
                    onActionCancel = {
                        finishing = true
                        finish()
                    }
                )

                // The dialog uses the view model as its event source and hides itself through
                // hideErrorDialog.
                AlarmErrorDialog(
                    alarmErrorDialogEvent = viewModel,
                    hideDialog = viewModel::hideErrorDialog
                )
            }
        }
    }

    /**
     * buildBlurb lives in the companion object so it can be called without an activity instance.
     */
    companion object {

        /**
         * Build blurb shown in Tasker Action list
         */
        fun buildBlurb(
            context: Context,
            alarmIds: List<Long>,
            name: String?,
            snooze: Boolean,
            dismiss: Boolean
        ): String {
            var text = ""

            // Dismiss comes first. With both flags set, the text is the dismiss name, then the
            // and_tasker separator, then the snooze name. With neither flag set, it stays empty.
            if (dismiss) {
                text += context.resources.getString(R.string.wakemeup_dismiss_name)
            }
            if (snooze) {
                if (!TextUtils.isEmpty(text)) {
                    text += context.resources.getString(R.string.and_tasker)
                }
                text += context.resources.getString(R.string.wakemeup_snooze_name)
            }

            // The number of ids picks the format. No ids give an empty blurb, several ids use the
            // multiple format with only the action text, and a single -2 uses the next-alarm
            // format. Any other single id inserts the alarm name before the action text.
            val blurb = if (alarmIds.isNotEmpty()) {
                if (alarmIds.size > 1) {
                    context.resources.getString(R.string.wake_me_up_tasker_name_multiple, text)
                } else if (alarmIds[0] == -2L) {
                    context.resources.getString(R.string.wake_me_up_tasker_name_next_alarm, text)
                } else {
                    context.resources.getString(R.string.wakemeup_tasker_name, name, text)
                }
            } else {
                ""
            }

            return blurb
        }
    }
}
