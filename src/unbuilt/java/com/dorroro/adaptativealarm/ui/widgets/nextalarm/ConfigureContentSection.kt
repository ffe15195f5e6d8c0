/*
 * Draws the next-alarm widget configuration screen once its content state is loaded. It has a 300
 * dp preview on top, a scrolling column of options in the middle, and a centered row with finish
 * and save buttons at the bottom. The same LoadedState fields feed both the preview and the
 * options, so a new loaded state redraws both. Every option receives its current value plus a
 * setter object built from viewModel, and the buttons receive FinishAction and SaveSettingsAction.
 * Each of these is wrapped in remember, so recompositions hand the same instances down unless
 * their keys change.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

import V.k1_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorroro.adaptativealarm.R
import uikit.AdaptativeAlarmButton
import uikit.AdaptativeAlarmSecondaryButton
import uikit.LoadedState

/**
 * Holds the inputs for one render: state is read only through getContentStateStatic, configure
 * supplies the preview, options and finish behaviour, and index reaches only SaveSettingsAction.
 */
internal class ConfigureContentSection(
    private val state: k1_2<*>,
    private val configure: NextAlarmWidgetConfigure,
    private val viewModel: ConfigureViewModel,
    private val index: Int,
) {
    @Composable
    fun renderSection(asyncLoadedSection: ColumnScope) {
        val contentState = NextAlarmWidgetConfigure.getContentStateStatic(state)
        // Any content state that is not a LoadedState returns here, so this section emits nothing
        // until loading has finished.
        val loaded = contentState as? LoadedState ?: return
        // Remembered so the options column keeps its scroll position across recompositions.
        val scrollState = rememberScrollState()

        // Filling the whole size lets the weighted options column below take the height left after
        // the fixed 300 dp preview and the button row, and scroll when the options need more.
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Preview Component
            configure.showWidgetPreviewStatic(
                loaded.overrideTextColor,
                loaded.overridenTextColor,
                loaded.backgroundTransparency,
                loaded.overrideBackgroundColor,
                loaded.overridenBackgroundColor,
                loaded.alarmClockTextSize,
                loaded.displayAlarmLabel,
                loaded.labelTextSize,
                loaded.displayAlarmButtons,
                loaded.displayAlarmDate,
                loaded.alarmDateTextSize,
                Modifier.height(300.dp)
            )

            // Scrollable Options Component
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(scrollState)
                    .padding(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Makes configure the receiver so showWidgetOptionsComponentStatic is resolved
                // against it.
                with(configure) {
                    showWidgetOptionsComponentStatic(
                        overrideTextColor = loaded.overrideTextColor,
                        overrideTextColorSetter = remember(viewModel) {
                            // Keyed on viewModel, so the setter is rebuilt only when a different
                            // viewModel arrives; every setter below follows the same rule.
                            OverrideTextColorSetter(viewModel)
                        },
                        overridenTextColor = loaded.overridenTextColor,
                        overridenTextColorSetter = remember(viewModel) {
                            OverridenTextColorSetter(viewModel)
                        },
                        overrideBackgroundColor = loaded.overrideBackgroundColor,
                        overrideBackgroundColorSetter = remember(viewModel) {
                            OverrideBackgroundColorSetter(viewModel)
                        },
                        overridenBackgroundColor = loaded.overridenBackgroundColor,
                        overridenBackgroundColorSetter = remember(viewModel) {
                            OverridenBackgroundColorSetter(viewModel)
                        },
                        alarmClockTextSize = loaded.alarmClockTextSize,
                        alarmClockTextSizeSetter = remember(
                            viewModel,
                        ) { AlarmClockTextSizeSetter(viewModel) },
                        alarmLabelTextSize = loaded.labelTextSize,
                        alarmLabelTextSizeSetter = remember(
                            viewModel,
                        ) { AlarmLabelTextSizeSetter(viewModel) },
                        displayAlarmLabel = loaded.displayAlarmLabel,
                        displayAlarmLabelSetter = remember(viewModel) {
                            DisplayAlarmLabelSetter(viewModel)
                        },
                        displayAlarmButtons = loaded.displayAlarmButtons,
                        displayAlarmButtonsSetter = remember(viewModel) {
                            DisplayButtonsSetter(viewModel)
                        },
                        displayAlarmDate = loaded.displayAlarmDate,
                        displayAlarmDateSetter = remember(viewModel) { DisplayAlarmDateSetter(viewModel) },
                        alarmDateTextSize = loaded.alarmDateTextSize,
                        alarmDateTextSizeSetter = remember(viewModel) {
                            AlarmDateTextSizeSetter(viewModel)
                        },
                        backgroundTransparency = loaded.backgroundTransparency,
                        backgroundTransparencySetter = remember(viewModel) {
                            BackgroundTransparencySetter(
                                viewModel
                            )
                        }
                    )
                }
            }

            // Finish and save buttons
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // The finish action captures only configure, so that is its sole remember key.
                AdaptativeAlarmSecondaryButton(
                    text = R.string.on_finish_configure,
                    onClick = remember(configure) { FinishAction(configure) },
                )

                AdaptativeAlarmButton(
                    text = R.string.save,
                    modifier = Modifier
                        .padding(start = 16.dp),
                    onClick = remember(viewModel, index, configure) {
                        // Keyed on all three captured values, so a change of index or of either
                        // object builds a new save action instead of reusing one holding stale
                        // values.
                        SaveSettingsAction(
                            viewModel,
                            index,
                            configure
                        )
                    }
                )
            }
        }
    }
}
