/*
 * Forwards a c_2 value to onColorChanged after converting it through h() and j0_2.i.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

import m0.j0_2
import N5.c_2

class NextAlarmColorSelectedLambda(
    private val onColorChanged: (Int) -> Unit
) {
    fun onColorSelected(pickerColor: c_2) {
        onColorChanged.invoke(j0_2.i(pickerColor.h()))
    }

}
