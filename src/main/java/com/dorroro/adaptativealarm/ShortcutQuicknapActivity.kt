/*
 * An activity that shows the quick nap content as a full-screen Compose screen. onCreate calls
 * InjectionHelper.inject before super.onCreate, lets the window draw edge to edge, calls
 * KeyguardHelper.showOver, and then sets Compose content. That content renders nothing until the
 * app view model's state is a LoadedState. From that state it takes the theme and premium value,
 * provides the premium value through the ThemeProvider composition local, and draws
 * ShortcutQuicknapScreen, which places QuickNap inside a themed scaffold with finish as its
 * dismiss callback.
 */
package com.dorroro.adaptativealarm

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorroro.adaptativealarm.model.ApplicationTheme
import com.dorroro.adaptativealarm.ui.WMUAppViewModel
import dagger.hilt.android.AndroidEntryPoint
import injection.InjectionHelper
import keyguard.KeyguardHelper
import premium.PremiumProviderLocal
import premium.ThemeProvider
import theme.AppTheme
import widgets.AppSurface
import widgets.BottomSpacer
import widgets.LoadedState
import widgets.TopAppBar
import widgets.TopSpacer

/**
 * With an explicit base class, Hilt generates Hilt_ShortcutQuicknapActivity as a subclass of
 * AppCompatActivity, and this class extends that generated type.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class ShortcutQuicknapActivity : Hilt_ShortcutQuicknapActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        InjectionHelper.inject(this)

        super.onCreate(savedInstanceState)

        // Passing false lets content draw behind the system bars; the Scaffold padding and
        // consumeWindowInsets below keep the visible content clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        KeyguardHelper.showOver(this)

        setContent {
            val wmuViewModel: WMUAppViewModel = hiltViewModel()
            // The state is collected only while the lifecycle is at least STARTED, and each new
            // state triggers a recomposition.
            val appState by wmuViewModel.states().collectAsStateWithLifecycle()
            // Nothing is shown until the app state has been loaded
            val loadedState = appState as? LoadedState ?: return@setContent
            val theme = loadedState.settings.theme
            val premium = loadedState.premium

            val listTheme = ThemeProvider.local()

            // The local returned by ThemeProvider.local() receives a PremiumProviderLocal built
            // from the loaded premium value, so composables below it read that value.
            CompositionLocalProvider(
                listTheme provides PremiumProviderLocal(premium)) {

                // Passing ::finish means the activity closes when QuickNap calls its dismiss
                // callback.
                this@ShortcutQuicknapActivity.ShortcutQuicknapScreen(theme, ::finish)
            }
        }
    }

    @Composable
    private fun ShortcutQuicknapScreen(
        theme: ApplicationTheme,
        onDismissOverlay: () -> Unit
    ) {

        AppTheme(theme = theme) {
            Scaffold(
                topBar = {
                    TopAppBar(title = {},
                        navigationIcon = {
                            IconButton(onClick = ::finish) {
                                Icon(
                                    Popup.ButtonPositive.icon,
                                    stringResource(id = Popup.ButtonNegative.description)
                                )
                            }
                        }
                    )
                }
            ) { padding ->
                AppSurface(Modifier.fillMaxSize().padding(padding).consumeWindowInsets(padding)) {
                    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                        TopSpacer()
                        // weight(1f) gives the Box all of the column height that the two spacers
                        // leave, so QuickNap fills the space between them.
                        Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                            QuickNap(
                                onDismissOverlay = onDismissOverlay
                            )
                        }
                        BottomSpacer()
                    }
                }
            }
        }
    }
}
