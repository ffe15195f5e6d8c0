package fontscale

/**
 * Linear interpolation between two knots, as FontScaleConverter uses it.
 */
object Interpolation {
    fun interpolate(x: Float, xLow: Float, xHigh: Float, yLow: Float, yHigh: Float): Float =
        yLow + (x - xLow) / (xHigh - xLow) * (yHigh - yLow)
}
