/*
 * Activity that edits one saved plugin action which enables and/or disables alarms. onCreate
 * checks the launch intent and reads the incoming settings bundle, but only on first creation. It
 * passes the enable and disable flags, the single alarm id and the id set to AlarmEditViewModel as
 * creation extras. It then shows AlarmEditScreen. On validation it waits for the view model's
 * final selection and returns RESULT_OK with a save bundle and a text blurb built by buildBlurb.
 * Cancelling sets finishRequested so a late selection callback cannot set a result.
 */
package com.dorroro.adaptativealarm.tasker

import alarmedit.AlarmEditScreen
import alarmedit.AlarmEditViewModel
import alarmedit.AlarmErrorDialog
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
import keyguard.KeyguardHelper
import plugin.AlarmIntents
import plugin.BundleCodec
import androidx.appcompat.app.AppCompatActivity
import injection.InjectionHelper
import premium.PremiumProviderLocal
import premium.RememberedState
import premium.ThemeProvider
import utils.AlarmDaoProvider

@AndroidEntryPoint(AppCompatActivity::class)
class WakeMeUpTaskerEditEnableDisableActivity : Hilt_WakeMeUpTaskerEditEnableDisableActivity() {

    /**
     * Written only by onCancel and read only inside the requestSelection callback, where a true
     * value stops a result intent from being built after the user cancelled.
     */
    private var finishRequested = false

    companion object {

        /**
         * Builds the summary text for a saved action; an empty alarmIds list returns an empty
         * string whatever the flags say.
         */
        fun buildBlurb(
            context: Context,
            alarmIds: List<Long>,
            alarmLabelShown: String?,
            hasBoolEnabled: Boolean,
            hasBoolDisabled: Boolean
        ): String {
            var blurb = ""
            var status = ""
            // Disable text is added before enable text, so with both flags true the status reads
            // disable, then the "or" string, then enable; with neither flag the status stays
            // empty.
            if (hasBoolDisabled) {
                status = context.resources.getString(R.string.alarm_disable)
            }
            if (hasBoolEnabled) {
                if (!TextUtils.isEmpty(status)){
                    status += context.resources.getString(R.string.or)
                }
                status += context.resources.getString(R.string.alarm_enable)
            }

            if (alarmIds.isNotEmpty()) {
                // With two or more ids the label is ignored and only the status is formatted into
                // the generic string.
                blurb = if (alarmIds.size > 1) {
                    context.resources.getString(R.string.blurb_set_alarm_status, status)
                }else{
                    // -2 is the id used for a random alarm
                    if (alarmIds[0] == (-2).toLong()) {
                        context.resources.getString(R.string.blurb_set_random_alarm_status, status)
                    } else {
                        context.resources.getString(
                            R.string.blurb_set_alarm_status_especific,
                            alarmLabelShown,
                            status
                        )
                    }
                }
            }
            return blurb
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so injected members exist before any lifecycle work
        // starts.
        InjectionHelper.inject(this)
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // The intent is checked first, and the bundle right after it is read, before anything is
        // drawn.
        AlarmIntents.verify(intent)

        val args: Bundle? = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")

        AlarmIntents.verifyBundle(args)
        KeyguardHelper.showOver(this)

        var enabled = false
        var disabled = false
        var selectedId: Long = -1L
        val alarmIds = mutableSetOf<Long>()
        // On recreation savedInstanceState is non-null, so these locals keep their defaults
        // (false, false, -1, empty set) and are passed as extras in that state.
        if (savedInstanceState == null && args != null && BundleCodec.isValidBundle(args)) {
            disabled = args.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_DISABLED")
            enabled = args.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_ENABLED")
            selectedId = args.getLong("com.dorroro.adaptativealarm.extra.INT_ALARM_ID", -1L)
            // A value such as "3,7" yields {3, 7}; the set drops repeated ids, and toLong throws
            // on any piece that is not a plain number.
            val idsRaw = args.getString("com.dorroro.adaptativealarm.extra.INT_ALARM_MULTIPLE_ID", "")!!
            if (idsRaw.isNotEmpty()) {
                for (id in idsRaw.split(Regex(","))) {
                    alarmIds.add(id.toLong())
                }
            }
        }

        setContent {
            val factory = remember { RememberedState() }
            // Starts from the owner's default extras when it provides them, or from empty extras,
            // then adds the four keys the view model reads.
            val extras = MutableCreationExtras(
                (LocalViewModelStoreOwner.current as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
            ).apply {
                set(AlarmEditViewModel.DISABLED_KEY, disabled)
                set(AlarmEditViewModel.ENABLED_KEY, enabled)
                set(AlarmEditViewModel.ALARM_ID_KEY, selectedId)
                set(AlarmEditViewModel.ALARM_IDS_KEY, alarmIds)
            }
            // Uses the RememberedState factory kept across recompositions together with the extras
            // built above.
            val vm: AlarmEditViewModel = viewModel(factory = factory, extras = extras)
            val theme by vm.theme.collectAsStateWithLifecycle()
            val uiState by vm.uiState.collectAsStateWithLifecycle()
            val premium by vm.premiumType.collectAsStateWithLifecycle()

            CompositionLocalProvider(ThemeProvider.local() provides PremiumProviderLocal(premium)) {
                AlarmEditScreen(
                    theme = theme,
                    uiState = uiState,
                    onEnableToggled = vm::onEnableSelected,
                    onDisableToggled = vm::onDisableSelected,
                    onAlarmSelected = vm::onSelectedAlarmIdChanged,
                    onValidate = {
                        vm.requestSelection { finalState ->
                            if (finishRequested) return@requestSelection

                            val resultIntent = Intent()
                            // An empty selection shows the empty-selection error and returns
                            // without setting a result, so the activity stays open.
                            val currentAlarms = finalState.alarms.toList()
                            if (currentAlarms.isEmpty()) {
                                vm.showEmptySelection()
                                return@requestSelection
                            }

                            // With neither option chosen, enabling is assumed
                            val enable = finalState.enabled || (!finalState.enabled && !finalState.disabled)
                            val idsToSave = finalState.alarms.map { AlarmDaoProvider.toAlarmId(it.id) }
                            // Only the first alarm's label is kept; buildBlurb uses it only when
                            // exactly one id is saved.
                            val labelToShow = currentAlarms[0].label

                            // Worked case: enabled=false and disabled=false give enable=true and
                            // disabled=false, so the save bundle and the blurb both describe
                            // enabling.
                            val saveBundle = BundleCodec.buildSaveBundle(applicationContext, idsToSave, enable, finalState.disabled)
                            resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", saveBundle)
                            resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", buildBlurb(applicationContext, idsToSave, labelToShow, enable, finalState.disabled))
                            setResult(RESULT_OK, resultIntent)
                            // super.finish() is called straight after setResult, so the result is
                            // attached as the activity closes.
                            super.finish()
                        }
                    },
                    onCancel = {
                        finishRequested = true
                        finish()
                    }
                )
                // Shown alongside the screen inside the same theme provider, and dismissed through
                // the view model's hideErrorDialog.
                AlarmErrorDialog(vm, onDismiss = vm::hideErrorDialog)
            }
        }
    }

}
