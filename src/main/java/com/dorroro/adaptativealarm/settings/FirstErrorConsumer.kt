/*
 * Singleton RxJava error consumer whose accept does nothing, so any error passed in is swallowed.
 */
package com.dorroro.adaptativealarm.settings

import io.reactivex.functions.Consumer

internal class FirstErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        // ignore error
    }

    companion object {
        val instance = FirstErrorConsumer()
    }
}
