package com.dorroro.adaptativealarm.view.colorpicker

class ColorPickerDialog {
    companion object {
        const val SIZE_LARGE = 1

        /** The size of the colour swatches. */
        fun defaultSize() = SIZE_LARGE

        /** The palette type whose swatches are drawn large. */
        fun typePresets() = SIZE_LARGE
    }
}
