package com.dorroro.adaptativealarm.settings

import b.b.d.e_2

/**
 * Accepts any error, including null, and does nothing with it.
 */
internal class SecondErrorConsumer : e_2<Throwable> {
    override fun accept(error: Throwable?) {}

    companion object {

        val instance = SecondErrorConsumer()
    }
}
