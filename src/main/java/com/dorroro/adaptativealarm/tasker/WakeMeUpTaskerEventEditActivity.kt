/*
 * Lets the user configure which alarm events fire a plugin event, then returns that configuration
 * to the host app as a result. onCreate checks the launch intent and its plugin bundle, and on
 * first launch reads the saved flags and alarm id from that bundle. Those values are handed to
 * TaskerEventEditViewModel as creation extras, and the Compose screen edits them through the view
 * model. On save, the bundle is rebuilt with BundleCodec and a readable summary with buildBlurb,
 * and both go back with RESULT_OK.
 */
package com.dorroro.adaptativealarm.tasker

import utils.AlarmDaoProvider
import android.app.Activity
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
import entities.SetAlarm
import keyguard.KeyguardHelper
import logging.Logger
import plugin.AlarmIntents
import plugin.BundleCodec
import androidx.appcompat.app.AppCompatActivity
import premium.PremiumProviderLocal
import premium.ThemeProvider
import premium.RememberedState
import screens.AlarmErrorDialog
import screens.TaskerEventEditScreen
import injection.InjectionHelper

@AndroidEntryPoint(AppCompatActivity::class)
class WakeMeUpTaskerEventEditActivity : Hilt_WakeMeUpTaskerEventEditActivity() {

    /**
     * Set only by cancel; once true, any later save callback is ignored, so a result cannot be
     * produced after the user has backed out.
     */
    private var resultSaved: Boolean = false

    override fun onCreate(savedInstanceBundle: Bundle?) {
        // Injection runs before the superclass onCreate, so injected members are ready before any
        // lifecycle work the superclass does.
        InjectionHelper.inject(this)
        super.onCreate(savedInstanceBundle)
        // Let the content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val intent = intent
        // Both the intent and the plugin bundle are checked before any value is read from them.
        AlarmIntents.verify(intent)

        val bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        AlarmIntents.verifyBundle(bundle)

        KeyguardHelper.showOver(this)

        //We need to get the alarm ID
        var snooze: Boolean = false
        // These defaults are used whenever nothing is read below: on a recreated activity, or when
        // the bundle is missing or fails BundleCodec.isValid.
        var dismiss: Boolean = false
        var enabled: Boolean = false
        var disabled: Boolean = false
        var fired: Boolean = false
        var missed: Boolean = false
        var timeChanged: Boolean = false
        var alarmId: Long = -1L
        // The bundle is read only on first creation; after recreation the existing view model
        // already holds the edited state.
        if (savedInstanceBundle == null) {
            Logger.log("cc:TskEvtEd", " saved instance is null")

            if (bundle != null) {
                if (BundleCodec.isValid(bundle)) {
                    snooze = bundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_SNOOZE")
                    dismiss = bundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_DISMISS")
                    enabled = bundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_ENABLED")
                    disabled = bundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_DISABLED")
                    fired = bundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_FIRED")
                    missed = bundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_MISSED")
                    timeChanged = bundle.getBoolean("com.dorroro.adaptativealarm.extra.BOOL_WHEN_TIME_CHANGED")
                    // Bundle.getLong returns 0 when the key is absent, so a valid bundle without
                    // an id yields 0, not -1.
                    alarmId = bundle.getLong("com.dorroro.adaptativealarm.extra.INT_ALARM_ID")
                }
            }
        }

        setContent {
            // Remembered so the same factory object is reused across recompositions.
            val viewModelFactory = remember { RememberedState() }
            val viewModelStoreOwner = LocalViewModelStoreOwner.current
            // Falls back to empty extras when the owner offers no default ones, so the extras
            // below are still delivered.
            val creationExtras = (viewModelStoreOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            val extras = MutableCreationExtras(creationExtras).apply {
                set(TaskerEventEditViewModel.snooze(), snooze)
                set(TaskerEventEditViewModel.dismiss(), dismiss)
                set(TaskerEventEditViewModel.enabled(), enabled)
                set(TaskerEventEditViewModel.disabled(), disabled)
                set(TaskerEventEditViewModel.fired(), fired)
                set(TaskerEventEditViewModel.missed(), missed)
                set(TaskerEventEditViewModel.timeChanged(), timeChanged)
                set(TaskerEventEditViewModel.alarmId(), alarmId)
            }

            // viewModel returns the instance already stored for this owner if there is one, so the
            // extras only matter when it is first created.
            val viewModel: TaskerEventEditViewModel = viewModel(factory = viewModelFactory, extras = extras)
            val theme by viewModel.theme.collectAsStateWithLifecycle()
            val componentState by viewModel.componentState.collectAsStateWithLifecycle()
            val premiumType by viewModel.premiumType.collectAsStateWithLifecycle()
            // Supplies the premium type to everything composed inside, including the error dialog.
            CompositionLocalProvider(
                ThemeProvider.local() provides PremiumProviderLocal(premiumType)
            ) {
                TaskerEventEditScreen(
                    theme = theme,
                    state = componentState,
                    onWhenSnoozeChanged = viewModel::onSnoozeChanged,
                    onWhenDismissChanged = viewModel::onDismissChanged,
                    onWhenEnabledChanged = viewModel::onEnabledChanged,
                    onWhenDisabledChanged = viewModel::onDisabledChanged,
                    onWhenFiredChanged = viewModel::onFiredChanged,
                    onWhenMissedChanged = viewModel::onMissedChanged,
                    onWhenTimeChangedChanged = viewModel::onTimeChangedChanged,
                    onWhenAlarmChanged = viewModel::onSelectedAlarmIdChanged,
                    onSaveClick = {
                        viewModel.save { setAlarm: SetAlarm, alarmChoosen: String, alarmTime: String ->
                            if (!resultSaved) {
                                //Prepare Tasker plugin
                                val intent = Intent()
                                val alarmId = setAlarm.alarmId
                                // An alarm id that fails AlarmDaoProvider.isValidId produces no
                                // result; the user stays on the screen and sees an error.
                                if (AlarmDaoProvider.isValidId(alarmId) ) {
                                    // The bundle is rebuilt from the saved SetAlarm rather than
                                    // from the launch bundle, so it holds the edited choices.
                                    intent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", BundleCodec.build(applicationContext,
                                        alarmId,
                                        setAlarm.snooze,
                                        setAlarm.dismiss,
                                        setAlarm.enabled,
                                        setAlarm.disabled,
                                        setAlarm.fired,
                                        setAlarm.missed,
                                        setAlarm.timeChanged
                                    ))
                                    // The blurb is the text the host shows for this event, built
                                    // from the same flags as the bundle.
                                    intent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB",
                                        buildBlurb(applicationContext,
                                            alarmChoosen,
                                            alarmTime,
                                            setAlarm.snooze,
                                            setAlarm.dismiss,
                                            setAlarm.enabled,
                                            setAlarm.disabled,
                                            setAlarm.fired,
                                            setAlarm.missed,
                                            setAlarm.timeChanged
                                        )
                                        )
                                    // The result is set before finishing so it is delivered with
                                    // the finish.
                                    setResult(Activity.RESULT_OK, intent)
                                    // Finishes directly through the superclass, right after the
                                    // result has been set.
                                    super.finish()
                                } else {
                                    // The alarm id is invalid.
                                    // So we stay where we are and show an error
                                    viewModel.showInvalidAlarm()
                                }
                            }
                        }
                    },
                    onCancelClick = {
                        resultSaved = true
                        finish()
                    }
                )
                // Shown alongside the screen; the view model decides when it is visible, and
                // dismissing it calls hideErrorDialog.
                AlarmErrorDialog(viewModel, onDismiss = viewModel::hideErrorDialog)
            }
        }
    }

    /**
     * Kept on the companion so the summary can be built from a Context alone, without an activity
     * instance.
     */
    companion object {

        // Builds the text Tasker shows for the configured event.
        fun buildBlurb(
            context: Context,
            choosenAlarm: String?,
            alarmTime: String?,
            snooze: Boolean,
            dismiss: Boolean,
            enabled: Boolean,
            disabled: Boolean,
            fired: Boolean,
            missed: Boolean,
            timeChanged: Boolean
        ): String {
            // Clauses are added in a fixed order: dismiss, snooze, enabled, disabled, fired,
            // missed, time changed.
            var type = ""
            if (dismiss) {
                type += context.resources.getString(R.string.when_dismiss)
            }
            if (snooze) {
                // The separator is added only when a clause is already present, so it never leads
                // the text. With dismiss and fired set, the result is when_dismiss + and_string +
                // when_fired.
                if (!TextUtils.isEmpty(type)) {
                    type += context.resources.getString(R.string.and_string)
                }
                type += context.resources.getString(R.string.when_snooze)
            }
            if (enabled) {
                if (!TextUtils.isEmpty(type)) {
                    type += context.resources.getString(R.string.and_string)
                }
                type += context.resources.getString(R.string.when_enabled)
            }
            if (disabled) {
                if (!TextUtils.isEmpty(type)) {
                    type += context.resources.getString(R.string.and_string)
                }
                type += context.resources.getString(R.string.when_disabled)
            }
            if (fired) {
                if (!TextUtils.isEmpty(type)) {
                    type += context.resources.getString(R.string.and_string)
                }
                type += context.resources.getString(R.string.when_fired)
            }
            if (missed) {
                if (!TextUtils.isEmpty(type)) {
                    type += context.resources.getString(R.string.and_string)
                }
                type += context.resources.getString(R.string.when_missed)
            }
            if (timeChanged) {
                if (!TextUtils.isEmpty(type)) {
                    type += context.resources.getString(R.string.and_string)
                }
                type += context.resources.getString(R.string.when_time_changed)
            }
            // When alarmTime is null or empty, the short format is used and choosenAlarm is
            // ignored. If no flag is set, type stays empty and is still passed into the format.
            return if (TextUtils.isEmpty(alarmTime)) {
                context.resources.getString(R.string.add_wake_me_up_when_x, type)
            } else {
                context.resources.getString(
                    R.string.add_wake_me_up_when_x_alarm_y_z,
                    choosenAlarm,
                    alarmTime,
                    type
                )
            }
        }
    }
}
