/*
 * Runs the setup screen for the next-alarm home screen widget. onCreate reads the widget id from
 * the launching intent, puts it into the view model's creation extras, and sets Compose content
 * themed by the view model's theme flow. The content collects the view model's state and feeds it
 * to two places: a scaled preview that draws a sample widget, and a form of switches, sliders and
 * colour pickers whose callbacks write back into the view model. Each edit therefore flows from
 * the form to the view model, then to the state, and back to the preview. Pressing OK saves
 * through the view model and then runs ReturnResultAction; the activity result stays
 * RESULT_CANCELED until then.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

import states.AlarmState
import android.os.Bundle
import android.text.format.DateFormat
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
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
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import backgrounds.BackgroundSettings
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.ApplicationTheme
import com.dorroro.adaptativealarm.model.Background
import com.dorroro.adaptativealarm.model.Theme
import com.dorroro.adaptativealarm.model.WeatherPictureTheme
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.ui.widgets.quicknap.AsyncLoadedSection
import com.dorroro.adaptativealarm.locale.WMULocaleAwareCompatActivity
import com.dorroro.adaptativealarm.ui.widgets.alarmclock.AlarmClockStateDefinition
import com.dorroro.adaptativealarm.view.TextTime
import dagger.hilt.android.AndroidEntryPoint
import utils.DateFormatter
import logging.Logger
import common.AppDivider
import common.AppSurface
import settings.ColorPicker
import settings.SectionHeader
import settings.SectionSubHeader
import settings.Slider
import settings.SliderValueFormat
import settings.SwitchWithLabel
import themes.ThemeDefaults
import premium.RememberedState
import theme.AppTheme
import theme.previewBackgroundColor
import java.util.Calendar

/**
 *  The configuration screen for the next alarm widget.
 */
@AndroidEntryPoint(WMULocaleAwareCompatActivity::class)
class NextAlarmWidgetConfigure : Hilt_NextAlarmWidgetConfigure() {

    /**
     * Draws the whole configuration page for one widget id. The preview, the options form and the
     * OK button all read the same collected state snapshot, so an edit in the form shows up in the
     * preview on the next recomposition.
     */
    @Composable
    private fun NextAlarmConfigureContent(appWidgetId: Int, viewModel: ConfigureViewModel) {
        // Lifecycle-aware collection stops reading the state flow while the activity is below
        // STARTED, and resumes with the latest value when it starts again.
        val contentState by viewModel.state.collectAsStateWithLifecycle()

        // The preview, form and button are passed as AsyncLoadedSection's content lambda together
        // with the state, with scrolling turned on so the long options list fits on small screens.
        AsyncLoadedSection(
            contentState,
            scrollable = true,
        ) {
            // Gets the same display fields the form edits, so each switch or slider change is
            // mirrored here; the 200dp height bounds the square card that is drawn inside.
            WidgetPreview(
                showBackgroundColor = contentState.showBackgroundColor,
                backgroundColor = contentState.backgroundColor,
                opacity = contentState.opacity,
                showTextColor = contentState.showTextColor,
                textColor = contentState.textColor,
                timeTextSize = contentState.timeTextSize,
                showTitle = contentState.showTitle,
                titleTextSize = contentState.titleTextSize,
                showButtons = contentState.showButtons,
                showSubtitle = contentState.showSubtitle,
                subtitleTextSize = contentState.subtitleTextSize,
                modifier = Modifier.height(200.dp),
            )
            // Every callback is a ConfigureViewModel method reference. The time size callback
            // takes an Int, while the title and subtitle size callbacks take a Float;
            // NextAlarmWidgetOptionsComponent converts the time slider value before calling.
            NextAlarmWidgetOptionsComponent(
                showTextColor = contentState.showTextColor,
                onShowTextColorChange = viewModel::setShowTextColor,
                textColor = contentState.textColor,
                onTextColorChange = viewModel::setTextColor,
                showBackgroundColor = contentState.showBackgroundColor,
                onShowBackgroundColorChange = viewModel::setShowBackgroundColor,
                backgroundColor = contentState.backgroundColor,
                onBackgroundColorChange = viewModel::setBackgroundColor,
                timeTextSize = contentState.timeTextSize,
                onTimeTextSizeChange = viewModel::setTimeTextSize,
                titleTextSize = contentState.titleTextSize,
                onTitleTextSizeChange = viewModel::setTitleTextSize,
                showTitle = contentState.showTitle,
                onShowTitleChange = viewModel::setShowTitle,
                showButtons = contentState.showButtons,
                onShowButtonsChange = viewModel::setShowButtons,
                showSubtitle = contentState.showSubtitle,
                onShowSubtitleChange = viewModel::setShowSubtitle,
                subtitleTextSize = contentState.subtitleTextSize,
                onSubtitleTextSizeChange = viewModel::setSubtitleTextSize,
                opacity = contentState.opacity,
                onOpacityChange = viewModel::setOpacity,
            )
            // save must run before ReturnResultAction so the chosen settings are stored for this
            // appWidgetId before the result is handed back.
            Button(
                onClick = {
                    viewModel.save(appWidgetId)
                    ReturnResultAction(appWidgetId, this@NextAlarmWidgetConfigure)()
                }
            ) {
                Text(text = stringResource(android.R.string.ok))
            }
        }
    }

    /**
     * Applies the ApplicationTheme from the view model, then a full-screen AppSurface, so
     * MaterialTheme.colorScheme (used for the preview's fallback surface colour) follows the app's
     * chosen theme.
     */
    @Composable
    private fun NextAlarmConfigureWidgetContent(
        appWidgetId: Int,
        theme: ApplicationTheme,
        viewModel: ConfigureViewModel,
    ) {
        AppTheme(theme) {
            AppSurface(modifier = Modifier.fillMaxSize()) {
                NextAlarmConfigureContent(appWidgetId, viewModel)
            }
        }
    }

    /**
     * Draws a static imitation of the widget from a NextAlarmWidgetState; backgroundPicture is a
     * drawable id that is shown only when the state's background type is picture-like and a next
     * alarm exists.
     */
    @Composable
    private fun NextAlarmWidgetComposablePreview(
        state: NextAlarmWidgetState,
        backgroundPicture: Int,
    ) {
        // The device's 12/24-hour setting picks the pattern later given to DateFormat.format, so
        // the sample time matches what the user sees elsewhere.
        val timeText: CharSequence =
            if (DateFormat.is24HourFormat(LocalContext.current)) {
                TextTime.format24Hours
            } else {
                TextTime.format12Hours
            }

        // Without a custom text colour, the state's textColor is forced fully opaque; a custom
        // colour is used as picked, including its own alpha.
        val textColor: Color =
            if (!state.useCustomTextColor) state.textColor.copy(alpha = 1f) else state.customTextColor

        // Priority is custom background colour, then the theme surface when no background is set,
        // then the background's own colour, falling back to the default theme's primary colour
        // when that colour is null.
        val composedBackgroundColor: Color =
            if (state.useCustomBackgroundColor) {
                state.customBackgroundColor
            } else if (state.background.type == Background.NOT_SET) {
                MaterialTheme.colorScheme.surface
            } else {
                state.background.color ?: Color(ThemeDefaults.defaultTheme.primaryColor)
            }

        // copy(alpha = state.opacity) replaces the colour's alpha rather than scaling it, so
        // opacity 0.5 gives alpha 0.5 whatever alpha the chosen colour had.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(composedBackgroundColor.copy(alpha = state.opacity)),
            contentAlignment = Alignment.Center,
        ) {
            // Only picture-like backgrounds show the sample picture behind the content
            val pictureShown = state.hasNextAlarm && state.background.type.let { type ->
                type != Background.NOT_SET && type != Background.SIMPLE_COLOR && type != Background.GRADIENT &&
                    (type == Background.PICTURE || type == Background.WEATHER || type == Background.ALBUM_ART)
            }
            // Drawn after the tinted background and cropped to fill the box, so the picture covers
            // the whole area behind the text.
            if (pictureShown) {
                Image(
                    painter = painterResource(backgroundPicture),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }

            // With no next alarm, only the background, the optional picture and the top-end icon
            // are drawn.
            if (state.hasNextAlarm) {
                val contentModifier = Modifier.fillMaxWidth()
                // When a picture is shown, the tinted colour is drawn again behind the full-width
                // content strip, so the text sits on a band of colour over the picture; otherwise
                // the strip stays transparent over the outer background.
                Box(
                    modifier = (if (pictureShown) {
                        contentModifier.background(composedBackgroundColor.copy(alpha = state.opacity))
                    } else {
                        contentModifier
                    }).padding(8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // The title uses the text colour at 0.54 alpha, dimmer than the time, and
                        // its size comes from titleFontSize with the SMALL base and the slider
                        // state.
                        if (state.showTitle) {
                            Text(
                                text = state.title,
                                style = TextStyle(
                                    color = textColor.copy(alpha = 0.54f),
                                    fontSize = titleFontSize(ApplicationFontSize.SMALL, state.titleTextSize),
                                    fontWeight = FontWeight.Medium,
                                ),
                            )
                        }
                        // A nextAlarmTime of -1L means no time is known and produces an empty
                        // string; any other value is formatted with the 12- or 24-hour pattern
                        // chosen above. maxLines = 1 keeps large time sizes on one line.
                        Text(
                            text = if (state.nextAlarmTime != -1L) {
                                DateFormat.format(timeText, state.nextAlarmTime).toString()
                            } else {
                                ""
                            },
                            modifier = Modifier.padding(vertical = 16.dp),
                            maxLines = 1,
                            style = TextStyle(
                                color = textColor,
                                fontSize = timeFontSize(ApplicationFontSize.SMALL, state.timeTextSize),
                                fontWeight = FontWeight.Bold,
                            ),
                        )

                        // The subtitle is indented 8dp and capped at two lines, using the full
                        // text colour at normal weight.
                        if (state.showSubtitle) {
                            Text(
                                text = state.subtitle,
                                modifier = Modifier.padding(start = 8.dp),
                                maxLines = 2,
                                style = TextStyle(
                                    color = textColor,
                                    fontSize = subtitleFontSize(ApplicationFontSize.SMALL, state.subtitleTextSize),
                                    fontWeight = FontWeight.Normal,
                                ),
                            )
                        }

                        // The button row is always placed, but it stays empty unless showButtons
                        // is set.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            // The alarm button always comes first. Every preview button has an
                            // empty onClick, so the preview cannot be interacted with. Container
                            // colours use the background colour, or black when it is null, forced
                            // opaque.
                            if (state.showButtons) {
                                Button(
                                    onClick = { },
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = (state.background.color ?: Color.Black).copy(alpha = 1f),
                                        contentColor = textColor,
                                    ),
                                ) {
                                    Icon(
                                        painter = painterResource(id = R.drawable.baseline_alarm_24),
                                        contentDescription = null,
                                    )
                                }

                                // The alarm state decides which extra buttons follow the alarm
                                // button; this mirrors the state groups listed below.
                                when (state.alarmState) {
                                    // For these idle or scheduled states, skip is shown only if
                                    // canSkip and dismiss only if canDismiss. The 16dp spacer goes
                                    // only before dismiss, so skip sits directly next to the alarm
                                    // button.
                                    AlarmState.CREATED_BUT_NOT_SCHEDULED,
                                    AlarmState.MISSED_STATE,
                                    AlarmState.DISMISSED_STATE,
                                    AlarmState.HIDE_WARNING_SILENT_STATE,
                                    AlarmState.HIDE_NOTIFICATION_STATE,
                                    AlarmState.SCHEDULED_STATE -> {
                                        if (state.canSkip) {
                                            Button(
                                                onClick = { },
                                                colors = ButtonDefaults.buttonColors(
                                                    containerColor = (state.background.color ?: Color.Black).copy(alpha = 1f),
                                                    contentColor = textColor,
                                                ),
                                            ) {
                                                Icon(
                                                    painter = painterResource(id = R.drawable.baseline_skip_next_24),
                                                    contentDescription = null,
                                                )
                                            }
                                        }
                                        if (state.canDismiss) {
                                            Spacer(modifier = Modifier.width(16.dp))
                                            Button(
                                                onClick = { },
                                                colors = ButtonDefaults.buttonColors(
                                                    containerColor = (state.background.color ?: Color.Black).copy(alpha = 1f),
                                                    contentColor = textColor,
                                                ),
                                            ) {
                                                Icon(
                                                    painter = painterResource(id = R.drawable.baseline_alarm_off_24),
                                                    contentDescription = null,
                                                )
                                            }
                                        }
                                    }
                                    // For snooze and notification states, only a dismiss button
                                    // follows, with no spacer before it.
                                    AlarmState.SNOOZE_STATE,
                                    AlarmState.HIGH_NOTIFICATION_STATE,
                                    AlarmState.LOW_NOTIFICATION_STATE -> {
                                        Button(
                                            onClick = { },
                                            colors = ButtonDefaults.buttonColors(
                                                containerColor = (state.background.color ?: Color.Black).copy(alpha = 1f),
                                                contentColor = textColor,
                                            ),
                                        ) {
                                            Icon(
                                                painter = painterResource(id = R.drawable.baseline_alarm_off_24),
                                                contentDescription = null,
                                            )
                                        }
                                    }
                                    // A fired alarm, an alarm dismissed before firing, and any
                                    // other state add no buttons beyond the alarm button.
                                    AlarmState.FIRED_STATE -> { }
                                    AlarmState.DISMISSED_BEFORE_BEING_FIRED_STATE -> { }
                                    else -> { }
                                }
                            }
                        }
                    }
                }
            }

            // This full-size overlay is composed last, so its icon is drawn on top of everything
            // else at the top-end corner, inset by 8dp.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp),
                contentAlignment = Alignment.TopEnd,
            ) {
                Image(
                    painter = painterResource(2131231004),
                    contentDescription = null,
                )
            }
        }
    }

    /**
     * Builds the options form. As a ColumnScope extension it can only be called inside a column
     * scope, which the AsyncLoadedSection content at its call site provides. Each control shows a
     * value passed in and reports changes through the matching callback; it keeps no state of its
     * own.
     */
    @Composable
    private fun ColumnScope.NextAlarmWidgetOptionsComponent(
        showTextColor: Boolean,
        onShowTextColorChange: (Boolean) -> Unit,
        textColor: Color,
        onTextColorChange: (Color) -> Unit,
        showBackgroundColor: Boolean,
        onShowBackgroundColorChange: (Boolean) -> Unit,
        backgroundColor: Color,
        onBackgroundColorChange: (Color) -> Unit,
        timeTextSize: NextAlarmSliderState,
        onTimeTextSizeChange: (Int) -> Unit,
        titleTextSize: NextAlarmSliderState,
        onTitleTextSizeChange: (Float) -> Unit,
        showTitle: Boolean,
        onShowTitleChange: (Boolean) -> Unit,
        showButtons: Boolean,
        onShowButtonsChange: (Boolean) -> Unit,
        showSubtitle: Boolean,
        onShowSubtitleChange: (Boolean) -> Unit,
        subtitleTextSize: NextAlarmSliderState,
        onSubtitleTextSizeChange: (Float) -> Unit,
        opacity: Float,
        onOpacityChange: (Float) -> Unit,
    ) {
        // A section header followed by the sub-header for the opacity slider.
        SectionHeader(2131952205)
        SectionSubHeader(2131951724)

        // Opacity is held as a 0..1 fraction but the slider works over 0..100, so it starts at
        // opacity × 100; for example, 0.75 starts the slider at 75.
        Slider(
            beginValuePercentage = opacity * 100f,
            type = SliderValueFormat.PERCENTAGE,
            valueRange = 0f..100f,
            showTicks = false,
            onValueChange = onOpacityChange,
        )

        // Turning this switch on reveals the background colour picker, which fades in and out with
        // the flag.
        SwitchWithLabel(
            label = stringResource(2131952742),
            checked = showBackgroundColor,
            onCheckedChange = onShowBackgroundColorChange,
        )
        // The picker stays composed only while visible, so its colour always comes from the
        // backgroundColor parameter rather than from state of its own.
        AnimatedVisibility(
            visible = showBackgroundColor,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            ColorPicker(backgroundColor, onBackgroundColorChange)
        }

        SectionSubHeader(2131952744)
        // Same pattern as the background colour: the switch flag controls whether the text colour
        // picker is visible.
        SwitchWithLabel(
            label = stringResource(2131952743),
            checked = showTextColor,
            onCheckedChange = onShowTextColorChange,
        )
        AnimatedVisibility(
            visible = showTextColor,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            ColorPicker(textColor, onTextColorChange)
        }

        SectionSubHeader(2131952748)
        // The time size slider runs over 0..4 and starts at the stored slider value.
        Slider(
            label = stringResource(2131952772),
            beginValuePercentage = timeTextSize.value,
            type = SliderValueFormat.NONE,
            valueRange = 0f..4f,
            steps = 3,
            showTicks = false,
            onValueChange = remember(onTimeTextSizeChange) {
                { value: Float -> onTimeTextSizeChange(value.toInt()) }
            },
        )

        SectionSubHeader(2131952747)
        // The title, subtitle and buttons switches all use the same label resource; they are told
        // apart by the sub-header placed above each one.
        SwitchWithLabel(
            label = stringResource(2131952746),
            checked = showTitle,
            onCheckedChange = onShowTitleChange,
        )
        AnimatedVisibility(
            visible = showTitle,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // Unlike the time slider, the title size slider passes its Float value straight to the
            // callback.
            Slider(
                beginValuePercentage = titleTextSize.value,
                type = SliderValueFormat.NONE,
                valueRange = 0f..4f,
                steps = 3,
                showTicks = false,
                onValueChange = onTitleTextSizeChange,
            )
        }

        SectionSubHeader(2131952745)
        SwitchWithLabel(
            label = stringResource(2131952746),
            checked = showSubtitle,
            onCheckedChange = onShowSubtitleChange,
        )
        AnimatedVisibility(
            visible = showSubtitle,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // The subtitle size slider also passes its raw Float, and it is hidden together with
            // the subtitle switch.
            Slider(
                beginValuePercentage = subtitleTextSize.value,
                type = SliderValueFormat.NONE,
                valueRange = 0f..4f,
                steps = 3,
                showTicks = false,
                onValueChange = onSubtitleTextSizeChange,
            )
        }

        SectionSubHeader(2131952749)
        // Only a switch is offered for the buttons; which buttons appear is decided in the preview
        // by the alarm state.
        SwitchWithLabel(
            label = stringResource(2131952746),
            checked = showButtons,
            onCheckedChange = onShowButtonsChange,
        )
    }

    /**
     * Builds a sample NextAlarmWidgetState that mixes fixed demo values with the user's current
     * choices, and frames the drawn widget between two dividers.
     */
    @Composable
    private fun WidgetPreview(
        showBackgroundColor: Boolean,
        backgroundColor: Color,
        opacity: Float,
        showTextColor: Boolean,
        textColor: Color,
        timeTextSize: NextAlarmSliderState,
        showTitle: Boolean,
        titleTextSize: NextAlarmSliderState,
        showButtons: Boolean,
        showSubtitle: Boolean,
        subtitleTextSize: NextAlarmSliderState,
        modifier: Modifier = Modifier,
    ) {
        val context = LocalContext.current

        // The sample alarm is set two days from now; that date feeds both the formatted subtitle
        // and the displayed time through previewDate.timeInMillis.
        val previewDate = Calendar.getInstance()
        previewDate.add(Calendar.DATE, 2)

        AppDivider(Modifier.fillMaxWidth(), false)

        // The supplied modifier (200dp high from the caller) is applied first, and then the
        // preview background colour and 4dp vertical padding are added on top.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .background(previewBackgroundColor())
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.Center,
        ) {
            // aspectRatio(1f, true) sizes from the height first, so a 200dp row minus 8dp of
            // padding gives a 192dp square card.
            ElevatedCard(
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f, true),
                elevation = CardDefaults.elevatedCardElevation(
                    defaultElevation = 6.dp
                ),
            ) {
                // The fixed part of the state is a WEATHER background with the blue-grey pastel
                // colour, the partly cloudy weather theme, a scheduled time-triggered alarm and a
                // subtitle built from a format string with the formatted day. The trailing
                // arguments pass the user's choices through in the order the state constructor
                // declares. Because WEATHER counts as picture-like, the drawable id passed last is
                // drawn whenever the state reports a next alarm.
                NextAlarmWidgetComposablePreview(
                    NextAlarmWidgetState(
                        0,
                        true,
                        true,
                        false,
                        stringResource(2131952418),
                        Color.White,
                        BackgroundSettings(
                            type = Background.WEATHER,
                            picture = null,
                            color = Color(Theme.BLUE_GREY_PASTEL.primaryColor),
                        ),
                        false,
                        false,
                        false,
                        resources.getString(2131952204, DateFormatter.formatDay(context, previewDate)),
                        previewDate.timeInMillis,
                        WeatherPictureTheme.PARTLY_CLOUDY_DAY,
                        AlarmState.SCHEDULED_STATE,
                        1L,
                        1L,
                        Alarm.TriggerMode.TIME.code,
                        showBackgroundColor,
                        backgroundColor,
                        showTextColor,
                        textColor,
                        opacity,
                        timeTextSize,
                        showTitle,
                        titleTextSize,
                        showSubtitle,
                        subtitleTextSize,
                        showButtons,
                    ),
                    2131231100,
                )
            }
        }

        AppDivider(Modifier.fillMaxWidth(), false)
    }

    /**
     * installSplashScreen is called before super.onCreate, as the splash screen library expects.
     * setDecorFitsSystemWindows(false) then lets the content draw edge to edge behind the system
     * bars.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val intent = intent
        // The id is looked up first under the key named by
        // AlarmClockStateDefinition.appWidgetIdKey, then under the plain "appWidgetId" extra; 0
        // means it was not found under either key.
        var appWidgetId = intent.getIntExtra(AlarmClockStateDefinition.appWidgetIdKey.name, 0)
        if (appWidgetId == 0) {
            appWidgetId = intent.extras?.getInt("appWidgetId", 0) ?: 0
            // If both lookups give 0, the error is logged and the activity is asked to finish.
            if (appWidgetId == 0) {
                Logger.error("cc:NAC", "Wrong app widget id")
                finish()
            }
        }
        Logger.debug("cc:NAC", "DEBUGWIDGETCONF mAppWidget = $appWidgetId")

        setContent {
            // The object passed as the view model factory is remembered, so recompositions reuse
            // one instance.
            val factory = remember { RememberedState() }

            // Hands the widget id to the view model through its creation extras
            val owner = LocalViewModelStoreOwner.current
            // Copies the owner's default creation extras, or starts from Empty when the owner
            // supplies none, so the standard entries stay alongside the added widget id.
            val extras = MutableCreationExtras(
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
            )
            // The widget id travels to ConfigureViewModel under its APP_WIDGET_ID_KEY rather than
            // through a constructor argument.
            extras[ConfigureViewModel.APP_WIDGET_ID_KEY] = appWidgetId

            // The view model is scoped to the current store owner, so the same instance is
            // returned on recomposition.
            val viewModel: ConfigureViewModel = viewModel(factory = factory, extras = extras)
            // The theme is collected separately from the content state, so the AppTheme wrapper
            // recomposes whenever the theme flow emits.
            val theme by viewModel.theme.collectAsStateWithLifecycle()

            NextAlarmConfigureWidgetContent(appWidgetId, theme, viewModel)
        }
        // The result is set to canceled once at creation; a widget host that receives
        // RESULT_CANCELED from a configuration activity does not add the widget, so leaving
        // without pressing OK abandons it.
        setResult(RESULT_CANCELED)
    }
}
