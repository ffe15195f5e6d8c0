package ui.units

/**
 * Unit type and value share one Long: bits 32 to 39 hold the unit type and the low 32 bits hold
 * the float's raw bits. For example, 1.5f in sp packs to 0x13FC00000.
 */
@JvmInline
value class TextUnit internal constructor(val packedValue: Long) {
    /**
     * Bits of [packedValue] that hold the unit type.
     */
    val unitBits: Long
        get() = packedValue and 0xFF00000000L

    /**
     * Only unit bits 0, 1 or 2 map to a type, because unitTypes has three entries.
     */
    val type: TextUnitType
        get() = unitTypes[(unitBits ushr 32).toInt()]

    val value: Float
        get() = Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())

    /**
     * For example, 1.5f in sp prints "1.5.sp".
     */
    override fun toString(): String {
        val unitType = type
        return when {
            unitType == TextUnitType.unspecified -> {
                "Unspecified"
            }

            unitType == TextUnitType.sp -> {
                "${value}.sp"
            }

            unitType == TextUnitType.em -> {
                "${value}.em"
            }

            else -> {
                "Invalid"
            }
        }
    }

    companion object {
        // Indexed by the unit bits shifted down by 32.
        private val unitTypes = arrayOf(TextUnitType.unspecified, TextUnitType.sp, TextUnitType.em)

        /**
         * Text unit without a unit type and with a NaN value (0L is the unspecified unit type).
         */
        val Unspecified = packFloatUnit(0L, Float.NaN)
    }
}
