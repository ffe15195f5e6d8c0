package com.dorroro.adaptativealarm.view.colorpicker

object ColorPickerDialog {
    const val SIZE_LARGE = 1
    const val SIZE_SMALL = 2

    /** The size of the colour swatches. */
    fun defaultSize() = SIZE_LARGE
}
