/*
 * Shared RxJava consumer that ignores every Boolean it receives, reached through its instance
 * field.
 */
package com.dorroro.adaptativealarm.settings

import io.reactivex.functions.Consumer

internal class FifthBooleanConsumer : Consumer<Boolean> {
    override fun accept(ignore: Boolean?) {}

    companion object {
        val instance = FifthBooleanConsumer()
    }
}
