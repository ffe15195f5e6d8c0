package ui.units

/**
 * Packs a text unit as TextUnit reads it: the unit type in bits 32 to 39, the float's raw bits in
 * the low 32 bits.
 */
internal fun packFloatUnit(unitType: Long, value: Float): TextUnit =
    TextUnit(unitType or (value.toRawBits().toLong() and 0xFFFFFFFFL))

/**
 * Packs a velocity as Velocity reads it: x in the high 32 bits, y in the low 32 bits.
 */
internal fun fromComponents(x: Float, y: Float): Velocity =
    Velocity((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL))
