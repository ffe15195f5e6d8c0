/*
 * Runs the screen through which a plugin host configures the action that changes an alarm's next
 * time. The screen is drawn edge to edge and passed to KeyguardHelper.showOver. On a fresh launch
 * it reads the alarm id from the incoming bundle and hands it to AlarmSelectionViewModel as its
 * initial selection. On confirm it builds a reply with the encoded bundle and a blurb, sets
 * RESULT_OK and finishes. An invalid id shows an error dialog and keeps the screen open, while
 * cancelling finishes without a result.
 */
package com.dorroro.adaptativealarm.tasker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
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
import plugin.AlarmIntents
import plugin.BundleCodec
import premium.PremiumProviderLocal
import premium.RememberedState
import premium.ThemeProvider
import androidx.appcompat.app.AppCompatActivity
import injection.InjectionHelper
import keyguard.KeyguardHelper
import alarmselection.AlarmErrorDialog
import alarmselection.AlarmSelectionScreen
import alarmselection.AlarmSelectionViewModel
import utils.AlarmDaoProvider
import com.dorroro.adaptativealarm.tasker.TaskerBundleHelper.TaskerTimeoutHelper

/**
 * Hilt generates the base class Hilt_WakeMeUpTaskerChangeNextTimeActivity, which extends
 * AppCompatActivity.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class WakeMeUpTaskerChangeNextTimeActivity : Hilt_WakeMeUpTaskerChangeNextTimeActivity() {
    // Set when the user cancels, so no result is returned to Tasker
    private var finishRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        InjectionHelper.inject(this)
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        KeyguardHelper.showOver(this)

        intent.also {
            AlarmIntents.verify(it)
            val bundle = it.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
            AlarmIntents.verifyBundle(bundle)

            // The initial id falls back to -1L when the activity is being recreated, when the
            // bundle is null, or when BundleCodec rejects it. For example, a fresh launch whose
            // valid bundle holds 5 yields 5, while the same intent after a rotation yields -1.
            val firstAlarmId = if (savedInstanceState == null)
                bundle?.run {
                    if (BundleCodec.isValid(this)) {
                        this.getLong("com.dorroro.adaptativealarm.extra.INT_ALARM_ID")
                    } else {
                        -1L
                    }
                } ?: -1L
            else
                -1L

            setContent {
                val remembered = remember { RememberedState() }

                // The default creation extras are copied so the ViewModel keeps whatever the owner
                // normally supplies, with the initial id added under KeyInitialSaveAlarmId. The
                // extras only matter when the ViewModel is first created, because viewModel()
                // returns an existing instance from the store unchanged.
                val viewModel: AlarmSelectionViewModel = viewModel(
                    factory = remembered,
                    extras = MutableCreationExtras(
                        (LocalViewModelStoreOwner.current as? HasDefaultViewModelProviderFactory)
                            ?.defaultViewModelCreationExtras
                            ?: CreationExtras.Empty
                    ).apply {
                        set(AlarmSelectionViewModel.KeyInitialSaveAlarmId, firstAlarmId)
                    }
                )

                // These flows are collected only while the lifecycle is at least STARTED, so the
                // screen recomposes from their latest values.
                val themeState = viewModel.theme().collectAsStateWithLifecycle()
                val componentState = viewModel.component().collectAsStateWithLifecycle()
                val premiumState = viewModel.premium().collectAsStateWithLifecycle()

                // The premium value is wrapped and provided through the theme composition local,
                // so both the selection screen and the error dialog below see it.
                CompositionLocalProvider(
                    ThemeProvider.local() provides PremiumProviderLocal(premiumState.value)
                ) {
                    AlarmSelectionScreen(
                        state = themeState.value,
                        componentState = componentState.value,
                        onAlarmSelected = viewModel::onSelectedAlarmIdChanged,
                        onConfirmAlarm = {
                            viewModel.confirmAlarm { us, selectedAlarmName ->
                                if (!finishRequested) {
                                    val replyIntent = Intent()

                                    run {
                                        // An invalid id shows the error and returns from the
                                        // confirm callback. This skips both setResult and
                                        // super.finish, so the user stays on the screen and can
                                        // pick another alarm.
                                        if (!AlarmDaoProvider.isValidAlarmId(us.payload())) {
                                            viewModel.showError()
                                            return@confirmAlarm
                                        }


                                        // The bundle returned to the host encodes the selected
                                        // payload, which a later launch decodes at the initial-id
                                        // step above.
                                        val bundleTasker = BundleCodec.generateBundle(applicationContext, us.payload())

                                        replyIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundleTasker)
                                        // The blurb is the text the host displays for this action,
                                        // built from the selected alarm's name.
                                        replyIntent.putExtra(
                                            "com.twofortyfouram.locale.intent.extra.BLURB",
                                            getAlarmNameString(applicationContext, selectedAlarmName)
                                        )

                                        // When the host replaces variables, the hour, minute and
                                        // AM/PM keys are marked for Tasker to fill in.
                                        if (TaskerTimeoutHelper.isAvailable(this)) {
                                            TaskerTimeoutHelper.addExtraKeys(
                                                bundleTasker,
                                                arrayOf(
                                                    "com.dorroro.adaptativealarm.extra.INT_TIME_HOUR",
                                                    "com.dorroro.adaptativealarm.extra.INT_TIME_MINUTES",
                                                    "com.dorroro.adaptativealarm.extra.INT_TIME_AMPM"
                                                )
                                            )
                                        }

                                        // RESULT_OK is only set once the id has passed validation
                                        // and the reply is fully assembled.
                                        setResult(RESULT_OK, replyIntent)
                                    }
                                }

                                // This call is reached after a valid result, or when cancel
                                // already set finishRequested, in which case the activity closes
                                // without a result.
                                super.finish()
                            }
                        },
                        onCancel = {
                            finishRequested = true
                            finish()
                        },
                    )
                    // The dialog's visibility is driven by the ViewModel: showError opens it, and
                    // dismissing calls hideErrorDialog.
                    AlarmErrorDialog(
                        viewModel = viewModel,
                        onDismiss = viewModel::hideErrorDialog,
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Inserts alarmName as the format argument of the tasker_following_alarm_will_be_changed
         * string in the context's current resources.
         */
        fun getAlarmNameString(context: Context, alarmName: String): String {
            return context.resources.getString(
                R.string.tasker_following_alarm_will_be_changed,
                alarmName
            )
        }
    }
}
