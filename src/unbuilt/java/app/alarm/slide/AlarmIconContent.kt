package app.alarm.slide

import C.g_2

import K.Q0_2
import K.e_2
import K.l_2
import K.o_2
import K.u1_2

import W.i_2

import androidx.compose.foundation.layout.d_2
import androidx.compose.foundation.layout.f_2
import androidx.compose.foundation.layout.n_2

import p0.q_2

/**
 * The dragged icon is a circle containerSize across holding an icon iconSize across. The call site
 * passes 32 and 24, and the scrim color as tint.
 */
internal class AlarmIconContent(private val modifier: i_2?, private val circleColor: Long, private val containerSize: Float, private val iconSize: Float, private val tint: Long) : (l_2, Int) -> Unit {
    override fun invoke(composer: l_2, flags: Int) {
        if (flags and 0xb == 2 && composer.B()) {
            composer.e()
        } else {
            if (o_2.G()) {
                o_2.S(1416298750, flags, -1, "com.example.adaptativealarm.ui.alarm.SnoozeAndDismissDraggable.<anonymous>.<anonymous>.<anonymous> (AlarmWithSlide.kt:111)")
            }
            // The caller's modifier is the base here, so the modifier resolved for the whole
            // component also shapes this circle.
            val boxModifier = n_2.h(androidx.compose.foundation.c_2.a(modifier, circleColor, g_2.d()), containerSize)
            composer.f(733328855)
            val alignments = W.c_2.a
            val measurePolicy = d_2.g(alignments.j(), false, composer, 0)
            // Each composer.f call here is closed by one G or H call at the end, in reverse order.
            // Adding or dropping one breaks that pairing.
            composer.f(-1323940314)
            val currentCompositeKeyHash = K.i_2.a(composer, 0)
            val localMap = composer.q()
            val nodeFactory = r0.g_2.s
            val factory = nodeFactory.a()
            val skippableUpdate = q_2.a(boxModifier)
            if (composer.J() !is e_2) {
                K.i_2.c()
            }
            composer.A()
            if (composer.o()) {
                composer.N(factory)
            } else {
                composer.t()
            }
            val updater = u1_2.a(composer)
            u1_2.b(updater, measurePolicy, nodeFactory.c())
            u1_2.b(updater, localMap, nodeFactory.e())
            val setCompositeKeyHash = nodeFactory.b()
            if (updater.o() || updater.g() != currentCompositeKeyHash) {
                updater.y(currentCompositeKeyHash)
                updater.R(currentCompositeKeyHash, setCompositeKeyHash)
            }
            skippableUpdate.invoke(Q0_2.a(Q0_2.b(composer)), composer, 0)
            composer.f(2058660585)
            val boxScope = f_2.a
            // No content description is given (null).
            F1.q_2.a(u0.c_2.d(2131230927, composer, 6), null, boxScope.a(n_2.h(i_2.a_5, iconSize), alignments.b()), tint, composer, 56, 0)
            composer.G()
            composer.H()
            composer.G()
            composer.G()
            if (o_2.G()) {
                o_2.R()
            }
        }
    }
}
