package app.alarm.slide

import K.E0_2
import K.O0_2
import K.Q0_2
import K.e_2
import K.f1_2
import K.k0_2
import K.l_2
import K.o_2
import K.u1_2

import K0.h_2
import K0.u_2

import L3.K_2

import W.i_2

import android.graphics.Bitmap

import androidx.compose.foundation.layout.k_2
import androidx.compose.foundation.layout.n_2

import c0.o0_2

import kotlinx.coroutines.delay

import p0.q_2

import r0.g_2

import y.E_2
import y.f_2

/**
 * Draws a draggable alarm icon between a "Dismiss" target and, unless dismissOnly is set, a
 * "Snooze" target. Each callback fires 250 ms after its flag turns true.
 */
fun SnoozeAndDismissDraggable(color1: Long, color2: Long, dismissOnly: Boolean, bitmap: Bitmap?, onSnooze: (() -> Unit), onDismiss: (() -> Unit), modifier: i_2?, composer: l_2, changed: Int, defaults: Int) {
    val composer = composer.w(-530119910)
    // Bit 0x40 of the defaults mask selects the default modifier.
    val resolvedModifier: i_2? = if (defaults and 0x40 != 0) i_2.a_5 else modifier
    if (o_2.G()) {
        o_2.S(-530119910, changed, -1, "com.example.adaptativealarm.ui.alarm.SnoozeAndDismissDraggable (AlarmWithSlide.kt:34)")
    }
    val outerPadding = h_2.j(8f)
    val rowHeight = h_2.j(32f)
    val fontSize = u_2.d(8)
    val edgePadding = h_2.j(8f)
    val iconContainerSize = h_2.j(32f)
    val iconSize = h_2.j(24f)
    val columnModifier = k_2.k(n_2.f(resolvedModifier, 0.0f, 1, null), outerPadding, 0.0f, 2, null)
    val horizontalAlignment = W.c_2.a.d()
    composer.f(-483455358)
    val measurePolicy = f_2.a(y.a_2.a.d(), horizontalAlignment, composer, 48)
    composer.f(-1323940314)
    val currentCompositeKeyHash = K.i_2.a(composer, 0)
    val localMap = composer.q()
    val nodeFactory = g_2.s
    val factory = nodeFactory.a()
    val skippableUpdate = q_2.a(columnModifier)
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
    E_2.a(n_2.b(i_2.a_5, 0.25f), composer, 6)

    composer.f(-652223511)
    var snoozedState = composer.g()
    // The flag is built only when the slot returns the l_2.a.a() marker, so later passes reuse the
    // same object, shared by its setter and its effect.
    if (snoozedState === l_2.a.a()) {
        snoozedState = f1_2.i(false, null, 2, null)
        composer.y(snoozedState)
    }
    val snoozed = snoozedState as k0_2
    composer.G()

    composer.f(-652223438)
    var dismissedState = composer.g()
    if (dismissedState === l_2.a.a()) {
        dismissedState = f1_2.i(false, null, 2, null)
        composer.y(dismissedState)
    }
    val dismissed = dismissedState as k0_2
    composer.G()

    // This value keys the effect below, so the effect restarts each time the flag flips. On a flip
    // back to false the block runs and does nothing.
    val snoozedKey = readSnoozed(snoozed)
    composer.f(-652223348)
    // The block is rebuilt only when the onSnooze bits of changed (0xe000) or composer.K(onSnooze)
    // mark a new callback. Otherwise the stored block, holding the earlier callback, is reused.
    val snoozeChanged = ((changed and 0xe000) xor 0x6000) > 16384 && composer.K(onSnooze) || (changed and 0x6000) == 16384
    var snoozeEffect = composer.g()
    if (snoozeChanged || snoozeEffect === l_2.a.a()) {
        // Give the slide animation a moment before reporting the snooze.
        val effect: suspend K_2.() -> Unit = {
            if (isSnoozed(snoozed)) {
                delay(250L)
                onSnooze()
            }
        }
        snoozeEffect = effect
        composer.y(effect)
    }
    @Suppress("UNCHECKED_CAST")
    val snoozeBlock = snoozeEffect as (suspend K_2.() -> Unit)
    composer.G()
    K.K_2.d(snoozedKey, snoozeBlock, composer, 64)

    val dismissedKey = readDismissed(dismissed)
    composer.f(-652223097)
    // Same rule as for snooze, using the onDismiss bits (0x70000).
    val dismissChanged = ((changed and 0x70000) xor 0x30000) > 131072 && composer.K(onDismiss) || (changed and 0x30000) == 131072
    var dismissEffect = composer.g()
    if (dismissChanged || dismissEffect === l_2.a.a()) {
        val effect: suspend K_2.() -> Unit = {
            if (isDismissed(dismissed)) {
                delay(250L)
                onDismiss()
            }
        }
        dismissEffect = effect
        composer.y(effect)
    }
    @Suppress("UNCHECKED_CAST")
    val dismissBlock = dismissEffect as (suspend K_2.() -> Unit)
    composer.G()
    K.K_2.d(dismissedKey, dismissBlock, composer, 64)

    // With a bitmap the scrim is color1 at alpha 0.8; without one it is color2 at alpha 0.45.
    val backgroundColor = scrimColor(bitmap, color1, color2)
    val circleColor = tintColor(bitmap, color1, color2)
    val textColor = pickColor(bitmap, color1, color2)
    val rowModifier = androidx.compose.foundation.e_2.e(
        androidx.compose.foundation.c_2.b(
            Z.e_2.a(n_2.g(n_2.f(i_2.a_5, 0.0f, 1, null), rowHeight), C.g_2.a(50)),
            backgroundColor, null, 2, null
        ),
        false, null, null, NoOpAction, 7, null
    )
    val draggableContent: (y.b_2, l_2, Int) -> Unit = { scope, innerComposer, flags ->
        var dirty = flags
        if (dirty and 0xe == 0) {
            dirty = dirty or if (innerComposer.K(scope)) 4 else 2
        }
        if (dirty and 0x5b == 18 && innerComposer.B()) {
            innerComposer.e()
        } else {
            if (o_2.G()) {
                o_2.S(-531587522, dirty, -1, "com.example.adaptativealarm.ui.alarm.SnoozeAndDismissDraggable.<anonymous>.<anonymous> (AlarmWithSlide.kt:88)")
            }
            val alignments = W.c_2.a
            val dismissModifier = scope.a(k_2.m(i_2.a_5, edgePadding, 0.0f, 0.0f, 0.0f, 14, null), alignments.e())
            innerComposer.f(880443314)
            var dismissSetter = innerComposer.g()
            if (dismissSetter === l_2.a.a()) {
                // Every hover change writes the dismissed flag, which re-keys the dismiss effect.
                dismissSetter = DismissStateSetter(dismissed)
                innerComposer.y(dismissSetter)
            }
            @Suppress("UNCHECKED_CAST")
            val onDismissHover = dismissSetter as (Boolean) -> Unit
            innerComposer.G()
            DropTargetElement(dismissModifier, "Dismiss", onDismissHover, S.c_2.b(innerComposer, -132556057, true, DismissContent(textColor, fontSize)), innerComposer, 3504, 0)
            DraggableElement(scope.a(i_2.a_5, alignments.b()), true, false, "AlarmIcon",
                S.c_2.b(innerComposer, 1416298750, true, AlarmIconContent(resolvedModifier, circleColor, iconContainerSize, iconSize, backgroundColor)), innerComposer, 27696, 4)
            // With dismissOnly the snooze target is never composed, so snoozed stays false and
            // onSnooze never fires.
            if (!dismissOnly) {
                val snoozeModifier = scope.a(k_2.m(i_2.a_5, 0.0f, 0.0f, edgePadding, 0.0f, 11, null), alignments.c())
                innerComposer.f(880444906)
                var snoozeSetter = innerComposer.g()
                if (snoozeSetter === l_2.a.a()) {
                    snoozeSetter = SnoozeStateSetter(snoozed)
                    innerComposer.y(snoozeSetter)
                }
                @Suppress("UNCHECKED_CAST")
                val onSnoozeHover = snoozeSetter as (Boolean) -> Unit
                innerComposer.G()
                DropTargetElement(snoozeModifier, "Snooze", onSnoozeHover, S.c_2.b(innerComposer, -304365012, true, SnoozeContent(textColor, fontSize)), innerComposer, 3504, 0)
            }
            if (o_2.G()) {
                o_2.R()
            }
        }
    }
    OnPressDraggable(rowModifier, S.c_2.b(composer, -531587522, true, draggableContent), composer, 48, 0)
    composer.G()
    composer.H()
    composer.G()
    composer.G()
    if (o_2.G()) {
        o_2.R()
    }
    // The restart call passes the resolved modifier with the same defaults mask, so a defaulted
    // modifier stays defaulted.
    val updateScope: O0_2? = composer.M()
    if (updateScope != null) {
        updateScope.a { nextComposer: l_2, _: Int ->
            SnoozeAndDismissDraggable(color1, color2, dismissOnly, bitmap, onSnooze, onDismiss, resolvedModifier, nextComposer, E0_2.a(changed or 1), defaults)
        }
    }
}

private fun readSnoozed(state: k0_2): Boolean {
    // The stored value must be a Boolean, or this cast throws.
    return state.getValue() as Boolean
}

private fun writeSnoozed(state: k0_2, value: Boolean) {
    state.setValue(value)
}

private fun readDismissed(state: k0_2): Boolean {
    return state.getValue() as Boolean
}

private fun writeDismissed(state: k0_2, value: Boolean) {
    state.setValue(value)
}

fun isSnoozed(state: k0_2): Boolean {
    return readSnoozed(state)
}

fun setSnoozed(state: k0_2, value: Boolean) {
    writeSnoozed(state, value)
}

fun isDismissed(state: k0_2): Boolean {
    return readDismissed(state)
}

fun setDismissed(state: k0_2, value: Boolean) {
    writeDismissed(state, value)
}

fun scrimColor(bitmap: Bitmap?, color1: Long, color2: Long): Long {
    return if (bitmap == null) o0_2.k(color2, 0.45f, 0f, 0f, 0f, 14, null)
    else o0_2.k(color1, 0.8f, 0f, 0f, 0f, 14, null)
}

/**
 * This makes the same choice as tintColor, color2 when a bitmap is given. tintColor also forces
 * alpha to 1.
 */
fun pickColor(bitmap: Bitmap?, color1: Long, color2: Long): Long {
    return if (bitmap != null) color2 else color1
}

fun tintColor(bitmap: Bitmap?, color1: Long, color2: Long): Long {
    return o0_2.k(if (bitmap == null) color1 else color2, 1f, 0f, 0f, 0f, 14, null)
}
