/*
 * Stand-in for Horologist's navigation scaffold (com.google.android.horologist:compose-layout), which
 * no registry here serves: a NavHost whose scrollable destinations get a column state.
 */
package com.google.android.horologist.compose.navscaffold

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.google.android.horologist.compose.layout.ScalingLazyColumnState

class ScaffoldContext(val columnState: ScalingLazyColumnState)

@Composable
fun WearNavScaffold(startDestination: String, navController: NavHostController, builder: NavGraphBuilder.() -> Unit) {
    /**
     * A plain NavHost with no time text or scroll indicator, unlike Horologist's scaffold.
     */
    NavHost(navController = navController, startDestination = startDestination, builder = builder)
}

fun NavGraphBuilder.scrollable(route: String, content: @Composable (ScaffoldContext) -> Unit) {
    composable(route) {
        val context = remember { ScaffoldContext(ScalingLazyColumnState()) }
        content(context)
    }
}
