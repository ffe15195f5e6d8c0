/*
 * Shared RxJava consumer that discards every Throwable handed to it, reached through its instance
 * field.
 */
package com.dorroro.adaptativealarm.settings

import io.reactivex.functions.Consumer

internal class FifthErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable?) {}

    companion object {
        val instance = FifthErrorConsumer()
    }
}
