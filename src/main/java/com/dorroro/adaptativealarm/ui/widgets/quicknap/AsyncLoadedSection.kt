package com.dorroro.adaptativealarm.ui.widgets.quicknap

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorroro.adaptativealarm.ui.components.UIState

/** The size of the icon a widget shows. */
val widgetIconSize = 48.dp

/**
 * A section of a screen whose content is loaded: a progress circle until then, then the content,
 * which scrolls when [scrollable].
 */
@Composable
fun AsyncLoadedSection(uiState: Any?, scrollable: Boolean, content: @Composable ColumnScope.() -> Unit) {
    if (uiState == null || uiState == UIState.Loading) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        return
    }
    Column(if (scrollable) Modifier.fillMaxSize().verticalScroll(rememberScrollState()) else Modifier.fillMaxSize(), content = content)
}
