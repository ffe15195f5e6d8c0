/*
 * Suspending block with an empty invoke, so running it has no effect.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

internal class PlaceholderCoroutine : suspend () -> Unit {
    override suspend fun invoke() {
    }
}
