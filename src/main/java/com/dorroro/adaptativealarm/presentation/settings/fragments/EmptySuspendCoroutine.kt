/*
 * Provides a suspend callable whose invocation does nothing.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

internal class EmptySuspendCoroutine {
    suspend operator fun invoke() {

    }

}
