package widgets

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The background of a screen, in the theme's surface colour. */
@Composable
fun AppSurface(modifier: Modifier = Modifier, content: @Composable () -> Unit) = Surface(modifier, content = content)

/** Room for the status bar, on screens drawn behind the system bars. */
@Composable
fun TopSpacer() = Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))

/** Room for the navigation bar, on screens drawn behind the system bars. */
@Composable
fun BottomSpacer() = Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
