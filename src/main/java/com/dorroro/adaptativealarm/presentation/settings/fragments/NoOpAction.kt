package com.dorroro.adaptativealarm.presentation.settings.fragments

/**
 * Action suspendue sans effet.
 */
internal class NoOpAction : suspend () -> Unit {

    /**
     * Empty body: invoking it returns at once with no effect.
     */
    override suspend fun invoke() {
    }
}
