package graphics

/** An ARGB colour held in a Long (its low 32 bits). */
@JvmInline
value class ColorValue(val argb: Long) {
    companion object {
        /** No colour given. */
        val Default = ColorValue(0)
    }
}

fun Int.toColorLong(): ColorValue = ColorValue(toLong() and 0xFFFFFFFFL)
