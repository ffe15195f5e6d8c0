/*
 * Singleton RxJava Boolean consumer whose accept does nothing, so each emitted value is dropped
 * unread.
 */
package com.dorroro.adaptativealarm.settings

import io.reactivex.functions.Consumer

internal class SecondBooleanConsumer : Consumer<Boolean> {
    override fun accept(ignore: Boolean?) {}

    companion object {

        val instance = SecondBooleanConsumer()
    }
}
