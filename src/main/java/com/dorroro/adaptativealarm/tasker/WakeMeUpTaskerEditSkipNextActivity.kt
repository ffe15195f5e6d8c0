/*
 * Hosts the configuration screen for a Tasker plugin action that skips an alarm's next occurrence.
 * onCreate verifies the launch intent and its plugin bundle, then reads the alarm id from it. The
 * id reaches TaskerEditViewModel through its creation extras, and the composed screen observes the
 * view model's theme, component state and premium type. When Add is pressed, the view model's
 * requestResult callback either returns a plugin bundle and blurb for a Tasker alarm or shows an
 * error and keeps the screen open. The resultSet flag is shared by the Add and Cancel handlers.
 */
package com.dorroro.adaptativealarm.tasker

import utils.AlarmDaoProvider
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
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
import com.dorroro.adaptativealarm.model.ApplicationTheme
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import dagger.hilt.android.AndroidEntryPoint
import editor.AlarmErrorDialog
import editor.TaskerEditScreen
import editor.TaskerEditViewModel
import injection.InjectionHelper
import keyguard.KeyguardHelper
import plugin.AlarmIntents
import plugin.BundleCodec
import premium.RememberedState
import premium.PremiumProviderLocal
import premium.ThemeProvider
import androidx.appcompat.app.AppCompatActivity

@AndroidEntryPoint(AppCompatActivity::class)
class WakeMeUpTaskerEditSkipNextActivity : Hilt_WakeMeUpTaskerEditSkipNextActivity() {

    /**
     * Only the cancel handler sets this to true. When it is true, the Add handler builds no result
     * and just finishes.
     */
    private var resultSet = false

    override fun onCreate(savedInstanceState: Bundle?) {
        InjectionHelper.inject(this)
        super.onCreate(savedInstanceState)
        // Lets the content draw behind the system bars, edge to edge.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        KeyguardHelper.showOver(this)

        // Both verification calls run before anything is read from the intent or its bundle.
        AlarmIntents.verify(intent)

        val args = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        AlarmIntents.verifyBundle(args)

        // The id is read only on first creation and only from a non-null bundle that BundleCodec
        // accepts; otherwise it is -1. For example, after a rotation savedInstanceState is
        // non-null, so -1 is passed, but viewModel() then returns the existing instance and
        // ignores the new extras.
        val alarmID = if (savedInstanceState == null && args != null && BundleCodec.isValid(args)) {
            args.getLong("com.dorroro.adaptativealarm.extra.INT_ALARM_ID")
        } else {
            -1L
        }

        setContent {

            // remember keeps the same factory instance across recompositions.
            val viewModelFactory = remember { RememberedState() }
            // the selected alarm id is handed to the view model through its creation extras
            val extras = MutableCreationExtras(
                (LocalViewModelStoreOwner.current as? HasDefaultViewModelProviderFactory)
                    ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            )
            // These extras are consulted only when the view model is first created.
            extras[TaskerEditViewModel.ALARM_ID_KEY] = alarmID
            val viewModel: TaskerEditViewModel = viewModel(
                factory = viewModelFactory,
                extras = extras
            )

            // These collections pause while the lifecycle is below STARTED.
            val theme = viewModel.theme.collectAsStateWithLifecycle()
            val componentState = viewModel.componentState.collectAsStateWithLifecycle()
            val premiumTypeState by viewModel.premiumType.collectAsStateWithLifecycle()

            // expose the premium type to the composition
            CompositionLocalProvider(
                ThemeProvider.local() provides PremiumProviderLocal(
                    premiumType = premiumTypeState
                )
            ) {
                // ---- MAIN SCREEN ----------------------------------------------------------
                TaskerEditScreen(
                    theme = getApplicationTheme(theme),
                    componentState = getComponentState(componentState),
                    onSelectedAlarmIdChanged = viewModel::onSelectedAlarmIdChanged,
                    onAddClicked = {
                        viewModel.requestResult { payload, selectedAlarmName ->
                            if (!isResultSet()) {
                                val resultIntent = Intent()

                                // Only Tasker alarms produce a result. For any other id the error
                                // dialog is shown, and the return skips finishActivity, so the
                                // user stays on the screen to pick again.
                                if (AlarmDaoProvider.isTaskerAlarm(payload.alarmId)) {
                                    // RESULT: Tasker‑friendly bundle
                                    val bundle = BundleCodec.skipBundle(
                                        context = applicationContext,
                                        alarmID = payload.alarmId
                                    )
                                    resultIntent.putExtra(
                                        "com.twofortyfouram.locale.intent.extra.BUNDLE",
                                        bundle
                                    )

                                    // Blurb shown inside Tasker
                                    resultIntent.putExtra(
                                        "com.twofortyfouram.locale.intent.extra.BLURB",
                                        buildBlurb(applicationContext, payload.alarmId, selectedAlarmName)
                                    )

                                    // The host reads the bundle and blurb from this OK result when
                                    // the activity finishes.
                                    setResult(Activity.RESULT_OK, resultIntent)
                                } else {
                                    viewModel.showInvalidAlarmError()
                                    return@requestResult
                                }
                            }
                            // This is reached after a result has been set, or directly when
                            // resultSet was already true.
                            finishActivity()
                        }
                    },
                    onCancelClicked = {
                        setResultSet(true)
                        finish()
                    },
                )
                // The error dialog is composed next to the screen, and dismissing it clears the
                // view model's error state.
                AlarmErrorDialog(
                    viewModel = viewModel,
                    onDismiss = viewModel::hideErrorDialog
                )
            }
        }
    }

    private fun finishActivity() {
        super.finish()
    }

    companion object {

        /**
         * An id of -2 yields the unselected header text. Any other id fills the selected-header
         * template with the alarm name; for example, id 5 and name "Work" give the template
         * formatted with "Work".
         */
        fun buildBlurb(
            context: Context,
            alarmID: Long,
            selectedAlarmName: String
        ): String {
            return if (alarmID == -2L) {
                context.resources.getString(R.string.tasker_edit_header_unselected)
            } else {
                selectedAlarmName.let {
                    context.resources.getString(
                        R.string.tasker_edit_header_selected_template,
                        selectedAlarmName
                    )
                }
            }

        }

    }
    private fun isResultSet(): Boolean = resultSet
    private fun setResultSet(value: Boolean) {
        resultSet = value
    }

    /**
     * Reading State.value from inside the composition subscribes the screen, so it recomposes when
     * the value changes.
     */
    private fun getApplicationTheme(state: State<ApplicationTheme>) = state.value
    private fun getComponentState(state: State<SharingPolicy>) = state.value

}
