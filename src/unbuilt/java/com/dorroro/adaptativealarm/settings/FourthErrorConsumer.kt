package com.dorroro.adaptativealarm.settings

import b.b.d.e_2

/**
 * Ignores every error passed in, null too; the instance is stateless.
 */
internal class FourthErrorConsumer : e_2<Throwable> {
    override fun accept(error: Throwable?) {}

    companion object {
        val instance = FourthErrorConsumer()
    }
}
