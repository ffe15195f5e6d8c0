package S4

import m0.ColorSpec

/** One band of a gradient: the colour at its top half and at its bottom half. */
data class GradientStop(val topAndHalfColor: ColorSpec, val bottomAndHalfColor: ColorSpec)
