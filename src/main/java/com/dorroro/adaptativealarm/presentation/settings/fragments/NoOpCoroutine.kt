/*
 * Suspending no-argument block whose invoke does nothing and returns at once.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

internal class NoOpCoroutine : suspend () -> Unit {
    override suspend fun invoke() {
    }
}
