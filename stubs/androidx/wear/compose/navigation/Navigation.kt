/*
 * Stand-in for Wear Compose navigation (androidx.wear.compose:compose-navigation), which no registry
 * here serves: the swipe-to-dismiss controller and destinations, over androidx.navigation's Compose
 * navigation.
 */
package androidx.wear.compose.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable as navComposable
import androidx.navigation.compose.rememberNavController

@Composable
fun rememberSwipeDismissableNavController(): NavHostController = rememberNavController()

fun NavGraphBuilder.composable(route: String, content: @Composable (NavBackStackEntry) -> Unit) {
    navComposable(route) { content(it) }
}
