package com.dorroro.adaptativealarm.ui.alarmscreen.activities

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/**
 * What the volume keys do on the alarm screen: their usual job, unless the screen hands them
 * actions.
 */
class VolumeKeyState {
    private val handled = mutableStateOf(false)
    private var onUp: () -> Unit = {}
    private var onDown: () -> Unit = {}

    fun shouldBeHandled(): State<Boolean> = handled

    /** The keys run these actions until [release]. */
    fun handle(onUp: () -> Unit, onDown: () -> Unit) {
        this.onUp = onUp
        this.onDown = onDown
        handled.value = true
    }

    fun release() {
        handled.value = false
    }

    fun volumeUp() = onUp()

    fun volumeDown() = onDown()
}
