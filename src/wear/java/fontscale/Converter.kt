package fontscale

/**
 * A mapping from scale-independent pixels to density-independent pixels and back, as
 * FontScaleConverter implements it.
 */
interface Converter {
    fun spToDp(sp: Float): Float

    fun dpToSp(dp: Float): Float
}
