package common

import androidx.compose.ui.graphics.Color
import com.dorroro.adaptativealarm.ui.components.UIState

/** The quick-nap widget's configure screen: the chosen colours and nap length (-1: none yet). */
data class QuickNapWidgetState(
    val backgroundColor: Color,
    val textColor: Color,
    val duration: Int,
    val durations: List<Int>,
) : UIState
