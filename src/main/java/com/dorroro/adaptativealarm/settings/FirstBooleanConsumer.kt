/*
 * Singleton RxJava Boolean consumer whose accept does nothing, so each emitted value is dropped
 * unread.
 */
package com.dorroro.adaptativealarm.settings

import io.reactivex.functions.Consumer

internal class FirstBooleanConsumer : Consumer<Boolean> {
    override fun accept(ignore: Boolean?) {
        // ignore the message
    }

    companion object {
        val instance = FirstBooleanConsumer()
    }
}
