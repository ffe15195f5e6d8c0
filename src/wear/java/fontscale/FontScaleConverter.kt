package fontscale

import java.util.Arrays

// This class defines a piecewise mapping from SP to DP and its inverse for the
// purpose of scale adjustments. It is constructed with two arrays of equal length:
// the SP knots and the DP values they map to.
//
// The mapping, F, is the piecewise-linear interpolation of the input {(x, y)}
// points. The inverse G, is the interpolation of the {(y, x)} points. `spToDp`
// computes F and `dpToSp` computes G at the given point.
//
// Below the first knot the mapping interpolates from zero; beyond the last knot
// the value is scaled by the ratio of the last knot. A lookup takes O(log(N))
// in the number of knots.
class FontScaleConverter : Converter {

    private val fromSpValues: FloatArray
    private val toDpValues: FloatArray

    constructor(fromSpValues: FloatArray, toDpValues: FloatArray) {
        // Both arrays must also be sorted ascending, because binarySearch runs on each of them: on
        // fromSpValues for spToDp and on toDpValues for dpToSp.
        require(fromSpValues.size == toDpValues.size && fromSpValues.size != 0) { "Array lengths must match and be nonzero" }
        this.fromSpValues = fromSpValues
        this.toDpValues = toDpValues
    }

    override fun spToDp(sp: Float): Float = piecewiseLinear(sp, fromSpValues, toDpValues)

    /**
     * The inverse reuses the same lookup with the arrays swapped, so toDpValues must rise strictly
     * for dpToSp to give one answer.
     */
    override fun dpToSp(dp: Float): Float = piecewiseLinear(dp, toDpValues, fromSpValues)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null) {
            return false
        }
        if (other !is FontScaleConverter) {
            return false
        }
        return fromSpValues.contentEquals(other.fromSpValues) &&
                toDpValues.contentEquals(other.toDpValues)
    }

    /**
     * This is built from the same array contents that equals compares, so equal converters hash
     * alike.
     */
    override fun hashCode(): Int = 31 * fromSpValues.contentHashCode() + toDpValues.contentHashCode()

    override fun toString(): String =
        "FontScaleConverter{fromSpValues=${fromSpValues.contentToString()}, toDpValues=${toDpValues.contentToString()}}"

    companion object {
        private fun piecewiseLinear(mappedOut: Float, mappedIn: FloatArray, mappedOutValues: FloatArray): Float {
            // The lookup runs on the absolute value and then restores the sign, so F(-x) = -F(x)
            // and zero maps to zero.
            val offset = Math.abs(mappedOut)
            val sign = Math.signum(mappedOut)

            // A miss returns -(insertion point) - 1, so ceilIndex is the first knot larger than
            // offset.
            val outPosition = Arrays.binarySearch(mappedIn, offset)
            if (outPosition >= 0) {
                // Found an exact match
                return sign * mappedOutValues[outPosition]
            } else {
                // No exact match, compute the interpolation
                val ceilIndex = -outPosition - 1

                // This is true only when ceilIndex == size, meaning offset lies past every knot.
                if (ceilIndex - 1 >= mappedIn.size - 1) {
                    // Beyond the last knot
                    val lastSp = mappedIn[mappedIn.size - 1]
                    val lastDp = mappedOutValues[mappedOutValues.size - 1]

                    // This guards the division below when the last knot is zero.
                    if (lastSp == 0f) {
                        return 0f
                    }

                    // The signed input is used here, so no sign correction is needed. With a last
                    // knot of (100, 200), an input of 150 gives 300.
                    return mappedOut * (lastDp / lastSp)
                } else if (ceilIndex == 0) {
                    // Before the first knot, interpolate from zero
                    return sign * Interpolation.interpolate(
                        x = offset,
                        xLow = 0f,
                        xHigh = mappedIn[0],
                        yLow = 0f,
                        yHigh = mappedOutValues[0],
                    )
                } else {
                    // Inside the bounds, interpolate
                    return sign * Interpolation.interpolate(
                        x = offset,
                        xLow = mappedIn[ceilIndex - 1],
                        xHigh = mappedIn[ceilIndex],
                        yLow = mappedOutValues[ceilIndex - 1],
                        yHigh = mappedOutValues[ceilIndex],
                    )
                }
            }
        }
    }
}
