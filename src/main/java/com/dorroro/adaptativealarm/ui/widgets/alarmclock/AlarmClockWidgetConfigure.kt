/*
 * Hosts the configuration screen for an alarm clock home-screen widget. onCreate reads the widget
 * id from the launching intent and passes it to AlarmClockWidgetViewModel through the creation
 * extras. Compose then collects the view model's theme and premium flows and renders
 * AlarmClockConfigureScreen inside the app theme. The activity result starts as canceled and
 * becomes RESULT_OK only when the screen hands back a result intent.
 */
package com.dorroro.adaptativealarm.ui.widgets.alarmclock

import android.appwidget.AppWidgetManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorroro.adaptativealarm.model.ApplicationTheme
import com.dorroro.adaptativealarm.locale.WMULocaleAwareCompatActivity
import common.AppScaffold
import common.AppSurface
import dagger.hilt.android.AndroidEntryPoint
import logging.Logger
import premium.PremiumProviderLocal
import premium.RememberedState
import premium.ThemeProvider
import theme.AppTheme

@AndroidEntryPoint(WMULocaleAwareCompatActivity::class)
class AlarmClockWidgetConfigure : Hilt_AlarmClockWidgetConfigure() {

    @Composable
    private fun AlarmClockConfigureWidgetContent(widgetId: Int, theme: ApplicationTheme, viewModel: AlarmClockWidgetViewModel) {
        AppTheme(theme = theme) {
            AppSurface(modifier = Modifier.fillMaxWidth()) {
                AppScaffold(topBar = {}) {
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // onResult replaces the default canceled result with RESULT_OK and the
                        // screen's intent before finishing. onFinish closes the activity without
                        // setting a result, so the canceled result from onCreate is what the host
                        // receives.
                        AlarmClockConfigureScreen(
                            widgetId = widgetId,
                            viewModel = viewModel,
                            onResult = { resultValue ->
                                setResult(RESULT_OK, resultValue)
                                this@AlarmClockWidgetConfigure.finish()
                            },
                            onFinish = { this@AlarmClockWidgetConfigure.finish() }
                        )
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, which is the order the splash
        // screen library requires.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // The window is not fitted to the system bars, so the content is drawn edge to edge behind
        // them.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Get the appWidgetId from the intent, falling back to the standard
        // AppWidgetManager.EXTRA_APPWIDGET_ID extra.
        var appWidgetId = intent.getIntExtra(AlarmClockStateDefinition.appWidgetIdKey.name, AppWidgetManager.INVALID_APPWIDGET_ID)
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            appWidgetId = intent.extras?.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            ) ?: AppWidgetManager.INVALID_APPWIDGET_ID
            // When neither extra holds a valid id, the activity logs the problem and finishes.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                Logger.log("cc:ACWC", "Wrong app widget id")
                finish()
            }
        }

        Logger.log("cc:ACWC", "UGLANCE App widget Id is $appWidgetId")

        setContent {
            val remembered = remember { RememberedState() }
            // Any default creation extras from the store owner are copied, or an empty set is used
            // when there are none. The widget id is then added under the view model's key. The
            // factory is remembered, so recompositions reuse the same instance.
            val viewModel = viewModel<AlarmClockWidgetViewModel>(factory = remembered, extras = MutableCreationExtras((LocalViewModelStoreOwner.current as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty).apply { set(AlarmClockWidgetViewModel.key(), appWidgetId) })
            val theme = viewModel.applicationTheme().collectAsStateWithLifecycle()
            val premium = viewModel.premiumType().collectAsStateWithLifecycle()

            // The premium state is wrapped and provided to every composable below through
            // ThemeProvider's local.
            CompositionLocalProvider(ThemeProvider.local() provides PremiumProviderLocal(premium.value)) { AlarmClockConfigureWidgetContent(appWidgetId, theme.value, viewModel) }
        }

        // The canceled result is the default until the screen reports a result. If the user leaves
        // this screen without one, the host is told the widget was not configured.
        setResult(RESULT_CANCELED)
    }
}
