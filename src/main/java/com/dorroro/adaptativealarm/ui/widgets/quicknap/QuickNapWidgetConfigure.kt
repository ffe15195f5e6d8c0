/*
 * Runs the configuration screen a widget host opens when a quick-nap widget is placed. It reads
 * the widget id from the launching intent, passes it to a QuickNapWidgetViewModel through creation
 * extras, and draws the view model's state with Compose. Option controls send background color,
 * text color and duration changes to the view model through callbacks, and each new state redraws
 * a square preview above the options. The activity result starts as canceled. RESULT_OK with the
 * widget id is set in one place only: the callback of a successful saveWidget, reached when the
 * duration is not -1.
 */
package com.dorroro.adaptativealarm.ui.widgets.quicknap

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ui.widgets.quicknap.AsyncLoadedSection
import com.dorroro.adaptativealarm.locale.WMULocaleAwareCompatActivity
import com.dorroro.adaptativealarm.ui.components.UIState
import com.godaddy.android.colorpicker.ClassicColorPicker
import com.godaddy.android.colorpicker.HsvColor
import common.AppDivider
import common.AppScaffold
import common.AppSurface
import common.PrimaryButton
import common.QuickNapWidgetState
import common.RadioOption
import common.SecondaryButton
import dagger.hilt.android.AndroidEntryPoint
import nightmode.AlarmErrorDialog
import premium.RememberedState
import settings.SectionSubHeader
import theme.AppTheme
import theme.previewBackgroundColor
import utils.ResourceUtils

/**
 * Hilt entry point; the annotation argument makes WMULocaleAwareCompatActivity the superclass of
 * Hilt_QuickNapWidgetConfigure, so this activity keeps that class's behaviour while receiving
 * injection.
 */
@AndroidEntryPoint(WMULocaleAwareCompatActivity::class)
class QuickNapWidgetConfigure : Hilt_QuickNapWidgetConfigure() {

    /**
     * Stateless screen body: it reads everything from uiState and reports every edit through the
     * lambdas, so the view model stays the single owner of the settings.
     */
    @Composable
    private fun QuickNapConfigureContent(
        uiState: UIState,
        onBackgroundColorChange: (Color) -> Unit,
        onTextColorChange: (Color) -> Unit,
        onDurationChange: (Int) -> Unit,
        onSave: () -> Unit
    ) {
        // Scrolling is turned off on the section because the options column below scrolls itself,
        // and nesting two vertical scrolls in one direction is not allowed.
        AsyncLoadedSection(
            uiState,
            scrollable = false
        ) {
            // Nothing is shown until the widget settings are loaded
            val state = uiState as? QuickNapWidgetState ?: return@AsyncLoadedSection
            val scrollState = rememberScrollState()
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                WidgetPreview(
                    state.backgroundColor,
                    state.textColor,
                    state.duration,
                    Modifier.height(100.dp)
                )
                // weight(1f) gives the scrolling options all height left after the 100dp preview
                // and the button row, so the buttons stay on screen however long the options list
                // grows.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(scrollState)
                        .padding(16.dp)
                ) {
                    QuickNapWidgetOptionsComponent(
                        state.backgroundColor,
                        onBackgroundColorChange,
                        state.textColor,
                        onTextColorChange,
                        state.duration,
                        onDurationChange,
                        state.durations
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.End
                ) {
                    // Cancel only finishes, leaving the RESULT_CANCELED set in onCreate, so the
                    // host drops the widget.
                    SecondaryButton(2131951784, ::finish)
                    PrimaryButton(
                        2131952302,
                        onSave,
                        Modifier.padding(start = 16.dp)
                    )
                }
            }
        }
    }

    /**
     * Wires the view model to the screen and turns a successful save into the activity result
     * expected by the widget host.
     */
    @Composable
    private fun QuickNapConfigureWidgetContent(appWidgetId: Int) {
        // Starts from the owner's default creation extras when it offers them, otherwise empty
        // extras, then adds appWidgetId under APP_WIDGET_ID_KEY. remember keeps one factory
        // instance across recompositions.
        val viewModel: QuickNapWidgetViewModel = viewModel(
            factory = remember { RememberedState() },
            extras = MutableCreationExtras(
                (LocalViewModelStoreOwner.current as? HasDefaultViewModelProviderFactory)
                    ?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
            ).apply {
                set(QuickNapWidgetViewModel.APP_WIDGET_ID_KEY, appWidgetId)
            }
        )
        // Both flows are collected with lifecycle awareness, so collection pauses while the
        // activity is stopped.
        val theme by viewModel.applicationTheme.collectAsStateWithLifecycle()
        val uiState by viewModel.uiState.collectAsStateWithLifecycle()

        AppTheme(theme) {
            AppSurface(Modifier.fillMaxSize()) {
                AppScaffold(
                    topBar = {
                        Text(text = stringResource(id = R.string.app_name))
                    }
                ) {
                    Box(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        QuickNapConfigureContent(
                            uiState,
                            viewModel::setBackgroundColor,
                            viewModel::setTextColor,
                            viewModel::setDuration,
                            onSave = save@{
                                // uiState is a delegated local, so this read happens when the
                                // button is clicked and sees the latest state, not the state at
                                // composition time.
                                val state = uiState as? QuickNapWidgetState ?: return@save
                                // A duration of -1 counts as unset: the preview hides its label
                                // for it, and saving is refused with the error dialog.
                                if (state.duration != -1) {
                                    viewModel.saveWidget {
                                        // Confirm the widget placement to the host
                                        val resultValue = Intent()
                                        // The host needs its own widget id echoed back in the
                                        // result to accept the placement.
                                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                                        setResult(RESULT_OK, resultValue)
                                        finish()
                                    }
                                } else {
                                    viewModel.showErrorDialog()
                                }
                            }
                        )
                        // Composed next to the content inside the same Box so it can draw over it;
                        // the view model and hideErrorDialog are handed in as its state source and
                        // close action.
                        AlarmErrorDialog(
                            viewModel,
                            R.string.error,
                            viewModel::hideErrorDialog,
                        )
                    }
                }
            }
        }
    }

    /**
     * Draws the widget body itself: the tinted icon with an optional bold duration label, centered
     * on the chosen background.
     */
    @Composable
    private fun QuickNapWidgetComposablePreview(options: QuickNapWidgetOptions) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(options.backgroundColor),
            contentAlignment = Alignment.BottomCenter
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Equal-weight spacers above and below center the icon and label vertically inside
                // the padded column.
                Spacer(Modifier.weight(1f))
                Image(
                    painter = painterResource(2131231164),
                    contentDescription = "",
                    modifier = Modifier.size(widgetIconSize),
                    colorFilter = ColorFilter.tint(options.textColor)
                )
                // The label only appears for a set duration; it uses the plural form for that
                // count, e.g. 5 picks the quantity string for 5.
                if (options.duration != -1) {
                    Text(
                        ResourceUtils.quantityString(LocalContext.current, R.plurals.times, options.duration),
                        modifier = Modifier
                            .padding(top = 8.dp),
                        style = TextStyle(
                            color = options.textColor,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
                Spacer(Modifier.weight(1f))
            }
        }
    }

    /**
     * Settings composable
     */
    @Composable
    private fun ColumnScope.QuickNapWidgetOptionsComponent(
        backgroundColor: Color,
        onBackgroundColorChange: (Color) -> Unit,
        textColor: Color,
        onTextColorChange: (Color) -> Unit,
        selectedDuration: Int,
        onDurationChange: (Int) -> Unit,
        durations: List<Int>,
    ) {
        // The tab choice is plain remember state starting at 0, so the duration list shows first
        // and the choice resets after a configuration change.
        var selectedIndex by remember { mutableIntStateOf(0) }
        val options = listOf(
            stringResource(id = R.string.minute_interval),
            stringResource(id = R.string.exact_time)
        )
        ScrollableTabRow(
            selectedTabIndex = selectedIndex,
            modifier = Modifier.fillMaxWidth()
        ) {
            options.forEachIndexed { index, text ->
                Tab(
                    selected = selectedIndex == index,
                    onClick = { selectedIndex = index },
                    text = { Text(text) }
                )
            }
        }

        // Each duration gets one radio option, checked when it equals selectedDuration; tapping it
        // only reports the value and waits for the new state to move the check.
        if (selectedIndex == 0) {
            durations
                .forEach { duration ->
                    RadioOption(
                        ResourceUtils.quantityString(LocalContext.current, R.plurals.times, duration),
                        selectedDuration == duration,
                        onClick = { onDurationChange(duration) }
                    )
                }
        } else {
            SectionSubHeader(R.string.every)
            // The picker works in HSV, so the current Compose color is converted in and each
            // picked color converted back before reaching the callback.
            ClassicColorPicker(
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .aspectRatio(1f)
                    .align(Alignment.CenterHorizontally),
                color = HsvColor.from(backgroundColor),
                onColorChanged = { color -> onBackgroundColorChange(color.toColor()) }
            )
            SectionSubHeader(R.string.time_to)
            ClassicColorPicker(
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .aspectRatio(1f)
                    .align(Alignment.CenterHorizontally),
                color = HsvColor.from(textColor),
                onColorChanged = { color -> onTextColorChange(color.toColor()) }
            )
        }
    }

    /**
     * Shared composable for the content of the widget
     */
    @Composable
    private fun WidgetPreview(
        backgroundColor: Color,
        textColor: Color,
        duration: Int,
        modifier: Modifier = Modifier
    ) {
        // Dividers frame the preview strip above and below, apart from the options.
        AppDivider(Modifier.fillMaxWidth(), false)
        // With the 100dp height passed by the caller and 4dp vertical padding, the strip leaves
        // 92dp of content height.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .background(previewBackgroundColor())
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            // aspectRatio(1f, true) sizes from the height first, so the card is 92 by 92dp rather
            // than stretching to the strip width.
            ElevatedCard(
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f, true),
                elevation = CardDefaults.elevatedCardElevation(defaultElevation = 6.dp)
            ) {
                // The first argument is fixed at 0 for every preview; the colors and duration come
                // from the current state.
                QuickNapWidgetComposablePreview(
                    QuickNapWidgetOptions(0, textColor, backgroundColor, duration)
                )
            }
        }
        AppDivider(Modifier.fillMaxWidth(), false)
    }

    /**
     * Order matters here: the splash screen is installed before super.onCreate, content is set,
     * then the canceled result is recorded as the default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen library requires this call before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // The window draws edge to edge, so the Compose layout handles the system bar space
        // itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Find the widget id from the intent.
        val appWidgetId = intent.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID

        // A missing extras bundle or missing key both give INVALID_APPWIDGET_ID, which is still
        // passed on unchanged to the content and the view model.
        setContent {
            QuickNapConfigureWidgetContent(appWidgetId)
        }

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED)
    }

}
