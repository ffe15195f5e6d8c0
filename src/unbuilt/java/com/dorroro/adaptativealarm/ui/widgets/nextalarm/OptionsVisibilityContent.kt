/*
 * Shows one centered square element, half the column width, built by b_2.a from colorValue. Each
 * value it reports is forwarded to onColorPicked as an Int.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

import N5.b_2
import N5.c_2
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import m0.j0_2

internal class OptionsVisibilityContent(
    private val colorValue: Long,
    private val onColorPicked: (Int) -> Unit,
) {

    @Composable
    fun renderOptions(scope: AnimatedVisibilityScope) {

        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Recomputed from colorValue on every recomposition of this column.
            val initialColor = c_2.e.a(colorValue)

            // The callback is remembered on onColorPicked, so it changes only with it; each
            // reported c_2 is turned into an Int through h() and j0_2.i before being passed on.
            b_2.a(
                Modifier
                    .fillMaxWidth(0.5f)
                    .aspectRatio(1f)
                    .align(Alignment.CenterHorizontally),
                initialColor,
                false,
                remember(onColorPicked) {
                    { newColor: c_2 ->
                        onColorPicked(j0_2.i(newColor.h()))
                    }
                }
            )

        }

    }

}
