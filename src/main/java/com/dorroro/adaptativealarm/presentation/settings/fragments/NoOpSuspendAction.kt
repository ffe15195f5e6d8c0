/*
 * Suspend action that does nothing; IntervalListener passes it to enqueueWeather.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

/** Action suspendue vide. */
internal class NoOpSuspendAction : suspend () -> Unit {

    override suspend fun invoke() {
    }
}
