/*
 * Singleton RxJava error consumer whose accept does nothing, so any error passed in is swallowed.
 */
package com.dorroro.adaptativealarm.settings

import io.reactivex.functions.Consumer

internal class SecondErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable?) {}

    companion object {

        val instance = SecondErrorConsumer()
    }
}
