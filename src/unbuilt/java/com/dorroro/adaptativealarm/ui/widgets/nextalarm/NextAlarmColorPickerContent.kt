/*
 * Lays out a full-width column, centered horizontally, that holds a single child built by b_2.a.
 * The stored Long color goes in through c_2.a, and each value that child reports back is passed
 * through h() and j0_2.i before onColorChanged gets the resulting Int.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import m0.j0_2
import N5.b_2
import N5.c_2

class NextAlarmColorPickerContent (
    private val color: Long,
    private val onColorChanged: (Int) -> Unit
) {

    @Composable
    fun content(scope: AnimatedVisibilityScope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The child takes half the column width and is square, with width constraints tried
            // first, so in a 300dp-wide column it measures 150dp by 150dp.
            b_2.a(
                Modifier
                    .fillMaxWidth(0.5f)
                    .aspectRatio(1f, false)
                    .align(Alignment.CenterHorizontally),
                c_2.a(color),
                false
            ) { pickerColor ->
                onColorChanged.invoke(j0_2.i(pickerColor.h()))
            }
        }
    }


}
