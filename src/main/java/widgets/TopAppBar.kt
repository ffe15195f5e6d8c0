package widgets

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable

/** The top bar of the app's screens: Material 3's, with its title and navigation icon. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopAppBar(title: @Composable () -> Unit, navigationIcon: @Composable () -> Unit = {}) =
    androidx.compose.material3.TopAppBar(title = title, navigationIcon = navigationIcon)
