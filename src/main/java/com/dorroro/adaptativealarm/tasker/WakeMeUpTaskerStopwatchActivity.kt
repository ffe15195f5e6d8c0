/*
 * Lets the user pick a stopwatch action for a plugin setting and hands that choice back to the
 * calling app. onCreate checks the incoming intent and bundle, works out the starting event, and
 * passes it to StopwatchViewModel through creation extras. It then renders StopwatchScreen from
 * the view model's theme, component and premium flows. On save, the view model's result becomes a
 * bundle plus a blurb in the result intent. If the screen is left first, isFinishRequested blocks
 * any later result.
 */
package com.dorroro.adaptativealarm.tasker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.dorroro.adaptativealarm.R
import nightmode.AlarmErrorDialog
import com.dorroro.adaptativealarm.ui.tasker.StopwatchEvent
import com.dorroro.adaptativealarm.ui.tasker.StopwatchScreen
import com.dorroro.adaptativealarm.ui.tasker.StopwatchViewModel
import dagger.hilt.android.AndroidEntryPoint
import injection.InjectionHelper
import keyguard.KeyguardHelper
import plugin.AlarmIntents
import plugin.BundleCodec
import premium.RememberedState
import premium.PremiumProviderLocal
import premium.ThemeProvider

@AndroidEntryPoint(ComponentActivity::class)
class WakeMeUpTaskerStopwatchActivity : Hilt_WakeMeUpTaskerStopwatchActivity() {

    // Set when the screen is left without saving, so no result is delivered afterwards.
    private var isFinishRequested = false

    companion object {
        /**
         * Checks the flags in a fixed order (show, start, stop, new lap) and returns the first
         * match. If all four are false it returns the reset blurb, so isReset itself is never
         * read. For example, isStart and isStop both true gives the start blurb.
         */
        fun blurbFor(
            context: Context,
            isShow: Boolean,
            isStart: Boolean,
            isStop: Boolean,
            isNewLap: Boolean,
            isReset: Boolean
        ): String = when {
            isShow -> context.resources.getString(R.string.tasker_show_stopwatch_blurb)
            isStart -> context.resources.getString(R.string.tasker_start_stopwatch_blurb)
            isStop -> context.resources.getString(R.string.tasker_stop_stopwatch_blurb)
            isNewLap -> context.resources.getString(R.string.tasker_record_lap_blurb)
            else -> context.resources.getString(R.string.tasker_reset_stopwatch_blurb)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        InjectionHelper.inject(this)
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        KeyguardHelper.showOver(this)
        // The intent is verified before its bundle extra is read and verified.
        AlarmIntents.verify(intent)
        
        // This is the plugin bundle extra, and it is null when the caller sends none.
        val arguments = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        AlarmIntents.verifyBundle(arguments)
        // The event stays SHOW unless this is a first creation (no saved state) with a bundle that
        // BundleCodec accepts. If the bundle lacks the event key, the SHOW_STOPWATCH code is used
        // instead.
        var initialEvent: StopwatchEvent = StopwatchEvent.SHOW
        if (savedInstanceState == null && arguments != null && BundleCodec.isValid(arguments)) {
            initialEvent = StopwatchEvent.fromInt(
                arguments.getInt(
                    "com.dorroro.adaptativealarm.extra.INT_EVENT_TYPE",
                    BundleCodec.EventType.SHOW_STOPWATCH.code()
                )
            )
        }
        
        setContent {
            // remember keeps one factory instance across recompositions instead of building a new
            // one each time.
            val factory = remember { RememberedState() }
            val owner = LocalViewModelStoreOwner.current
            // The extras start from the owner's default creation extras when it offers them,
            // otherwise from an empty set. The initial event is then added under the view model's
            // own key so the factory can read it.
            val defaultExtras = if (owner is androidx.lifecycle.HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                androidx.lifecycle.viewmodel.CreationExtras.Empty
            }
            val extras = MutableCreationExtras(defaultExtras)
            extras.set(StopwatchViewModel.initialEventKey(), initialEvent.value())
            // The view model is scoped to the current store owner, and composition fails with an
            // error if no owner is provided.
            val viewModel: StopwatchViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
                StopwatchViewModel::class.java,
                LocalViewModelStoreOwner.current
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
                null,
                factory,
                extras
            )
            // These flows are collected with lifecycle awareness, and each new value recomposes
            // the screen below.
            val theme by viewModel.themeFlow.collectAsStateWithLifecycle()
            val component by viewModel.componentFlow.collectAsStateWithLifecycle()
            val premiumType by viewModel.premiumTypeFlow.collectAsStateWithLifecycle()
            // The premium type from the view model is supplied through the theme composition local
            // for everything inside this block.
            CompositionLocalProvider(ThemeProvider.local() provides PremiumProviderLocal(premiumType)) {
                StopwatchScreen(
                    theme = theme,
                    component = component,
                    setEvent = viewModel::onEventChange,
                    setResult = {
                        viewModel.requestResult { result ->
                            if (!isFinishRequested) {
                                // The bundle and the blurb get the same five flags, and exactly
                                // one is true because each compares the result event to a
                                // different value. For example, STOP gives encode(false, false,
                                // true, false, false) and the stop blurb.
                                val resultIntent = Intent()
                                resultIntent.putExtra(
                                    "com.twofortyfouram.locale.intent.extra.BUNDLE",
                                    BundleCodec.encode(
                                        applicationContext,
                                        result.event() == StopwatchEvent.SHOW,
                                        result.event() == StopwatchEvent.START,
                                        result.event() == StopwatchEvent.STOP,
                                        result.event() == StopwatchEvent.NEW_LAP,
                                        result.event() == StopwatchEvent.RESET
                                    )
                                )
                                resultIntent.putExtra(
                                    "com.twofortyfouram.locale.intent.extra.BLURB",
                                    WakeMeUpTaskerStopwatchActivity.blurbFor(
                                        applicationContext,
                                        result.event() == StopwatchEvent.SHOW,
                                        result.event() == StopwatchEvent.START,
                                        result.event() == StopwatchEvent.STOP,
                                        result.event() == StopwatchEvent.NEW_LAP,
                                        result.event() == StopwatchEvent.RESET
                                    )
                                )
                                // The result is set before finishing so the caller receives
                                // RESULT_OK together with this intent.
                                setResult(Activity.RESULT_OK, resultIntent)
                                super.finish()
                            }
                        }
                    },
                    onFinished = {
                        isFinishRequested = true
                        finish()
                    }
                )
                // The error dialog is composed alongside the screen, and dismissing it calls
                // hideErrorDialog on the view model.
                AlarmErrorDialog(
                    viewModel = viewModel,
                    messageResId = R.string.error_for_stopwatch_label,
                    onDismiss = viewModel::hideErrorDialog
                )
            }
        }
    }
}
