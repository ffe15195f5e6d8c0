/*
 * Holds a 2D velocity in pixels per second as two floats packed into one Long, with arithmetic
 * done per component and repacked through fromComponents.
 */
package ui.units

@JvmInline
value class Velocity internal constructor(val packedValue: Long) {

    override fun toString(): String {
        return "($x, $y) px/sec"
    }

    operator fun plus(other: Velocity): Velocity = fromComponents(x + other.x, y + other.y)

    operator fun minus(other: Velocity): Velocity = fromComponents(x - other.x, y - other.y)

    /**
     * Scales both components by the same factor; for example, (2, -3) times 0.5 gives (1, -1.5).
     */
    operator fun times(operand: Float): Velocity = fromComponents(x * operand, y * operand)

    // The high 32 bits hold x, the low 32 bits hold y.
    val x: Float
        get() = Float.fromBits((packedValue shr 32).toInt())

    val y: Float
        get() = Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())

    fun copy(x: Float = this.x, y: Float = this.y): Velocity =
        fromComponents(x, y)

    companion object {

        val zero = fromComponents(0.0f, 0.0f)
    }
}
