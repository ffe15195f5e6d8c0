package app.alarm.slide

import F1.J_2

import K.l_2
import K.o_2
import K.p1_2

import W.i_2

import Z.j_2

import u0.f_2

/**
 * Dismiss label, drawn at scale 1.2 while selected and 1 otherwise.
 */
internal class DismissContent(private val textColor: Long, private val fontSize: Long) : (y.b_2, Boolean, l_2, Int) -> Unit {
    private fun readScale(state: p1_2): Float {
        return (state.getValue() as Number).toFloat()
    }

    override fun invoke(receiver: y.b_2, selected: Boolean, composer: l_2, flags: Int) {
        var flags = flags
        if (flags and 0x70 == 0) {
            // If the caller left the bits for selected unset, composer.c(selected) fills them: 32
            // when changed, 16 when not.
            flags = flags or if (composer.c(selected)) 32 else 16
        }
        if (flags and 0x2d1 == 144 && composer.B()) {
            composer.e()
        } else {
            if (o_2.G()) {
                o_2.S(-132556057, flags, -1, "com.example.adaptativealarm.ui.alarm.SnoozeAndDismissDraggable.<anonymous>.<anonymous>.<anonymous> (AlarmWithSlide.kt:95)")
            }
            // The label's scale moves toward 1.2 or 1 and is read on every pass.
            val p1_2 = u.c_2.c(if (selected) 1.2f else 1f, null, 0f, null, null, composer, 0, 30)
            J_2.b(f_2.b(2131886110, composer, 6), j_2.a(i_2.a_5, readScale(p1_2)), textColor, fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131056)
            if (o_2.G()) {
                o_2.R()
            }
        }
    }
}
