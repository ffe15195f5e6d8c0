package com.dorroro.adaptativealarm.settings

import b.b.d.e_2

/**
 * A no-op for any error or null; the instance is reused everywhere.
 */
internal class FifthErrorConsumer : e_2<Throwable> {
    override fun accept(error: Throwable?) {}

    companion object {
        val instance = FifthErrorConsumer()
    }
}
