package com.dorroro.adaptativealarm

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.ui.graphics.vector.ImageVector

/** The buttons of the app's popups: the icon each shows and the text that describes it. */
enum class Popup(val icon: ImageVector, @StringRes val description: Int) {
    ButtonPositive(Icons.Default.Check, R.string.ok),
    ButtonNegative(Icons.Default.Close, R.string.cancel)
}
