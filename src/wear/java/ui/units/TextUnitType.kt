package ui.units

/**
 * Defines text related units.
 */
@JvmInline
value class TextUnitType private constructor(@Suppress("unused") val packedValue: Long) {
    /**
     * Each packed value equals the unit bits TextUnit stores, so shifting it down by 32 gives
     * indices 0, 1 and 2 into TextUnit's unitTypes.
     */
    companion object {
        /**
         * Unspecified text unit.
         */
        val unspecified = TextUnitType(0x00000000L)

        /**
         * Specifies that this text unit is in scale independent pixels.
         */
        val sp = TextUnitType(0x0000000100000000L)

        /**
         * Specifies that this text unit is in em size.
         */
        val em = TextUnitType(packedValue = 0x0000000200000000L)
    }
    /**
     * Matches by packed value equality.
     */
    override fun toString(): String =
        when (this) {
            unspecified -> "Unspecified"
            sp -> "Sp"
            em -> "Em"
            else -> "Invalid"
        }
}
