package com.dorroro.adaptativealarm.presentation.settings.fragments

import kotlinx.coroutines.CoroutineScope

import kotlin.jvm.internal.Ref

/**
 * Coroutine block that applies the pending value, if one was set.
 */
internal class ApplyPendingValueCoroutine(
    private val pending: Ref.IntRef,
    private val fragment: SettingsWeatherFragment
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // -1 means nothing is pending. The ref is read when the block runs, so later writes count.
        if (pending.element != -1) {
            fragment.onServiceConnectionSuccess(pending.element)
        }
    }
}
