package com.dorroro.adaptativealarm.ui.widgets.quicknap

import androidx.compose.ui.graphics.Color

/** What the quick-nap widget's preview shows. */
data class QuickNapWidgetOptions(val id: Int, val textColor: Color, val backgroundColor: Color, val duration: Int)
