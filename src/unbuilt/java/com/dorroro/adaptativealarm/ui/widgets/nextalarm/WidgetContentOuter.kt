/*
 * Wraps the configure screen's async content in an AdaptativeAlarmSurface with the default
 * configure background, passing index and viewModel to AsyncHandlingContent.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

import androidx.compose.runtime.Composable
import uikit.AdaptativeAlarmSurface

internal class WidgetContentOuter(
    private val configure: NextAlarmWidgetConfigure,
    private val index: Int,
    private val viewModel: ConfigureViewModel
) {
    @Composable
    fun renderOuter() {
        AdaptativeAlarmSurface(
            backgroundColor = WidgetConfigureDefaults.backgroundColor(),
            content = { configure.AsyncHandlingContent(index, viewModel) }
        )
    }
}
