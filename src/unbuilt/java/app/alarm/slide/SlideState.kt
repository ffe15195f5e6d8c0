package app.alarm.slide

import K.f1_2
import K.k0_2

import b0.f_2
import b0.h_2

/**
 * Each field starts empty: not visible, all paddings zero, and no settle callback.
 */
class SlideState {
    private val visibleState: k0_2 = f1_2.i(false, null, 2, null)
    private val backgroundColorState: k0_2 = f1_2.i(f_2.d(f_2.b.c()), null, 2, null)
    private val onSettledState: k0_2 = f1_2.i(null, null, 2, null)
    private val dismissPaddingState: k0_2 = f1_2.i(h_2(0f, 0f, 0f, 0f), null, 2, null)
    private val iconPaddingState: k0_2 = f1_2.i(h_2(0f, 0f, 0f, 0f), null, 2, null)
    private val snoozePaddingState: k0_2 = f1_2.i(h_2(0f, 0f, 0f, 0f), null, 2, null)

    /**
     * The color is stored boxed in f_2 and unwrapped with x() on every read.
     */
    var backgroundColor: Long
        get() = (backgroundColorState.getValue() as f_2).x()
        set(value) {
            backgroundColorState.setValue(f_2.d(value))
        }
    var dismissPadding: h_2
        get() = dismissPaddingState.getValue() as h_2
        set(value) {
            dismissPaddingState.setValue(value)
        }
    var iconPadding: h_2
        get() = iconPaddingState.getValue() as h_2
        set(value) {
            iconPaddingState.setValue(value)
        }
    var snoozePadding: h_2
        get() = snoozePaddingState.getValue() as h_2
        set(value) {
            snoozePaddingState.setValue(value)
        }

    /**
     * Passing null clears the callback.
     */
    fun setOnSettled(onSettled: Function2<*, *, *>?) {
        onSettledState.setValue(onSettled)
    }

    fun setVisible(visible: Boolean) {
        visibleState.setValue(visible)
    }
}
