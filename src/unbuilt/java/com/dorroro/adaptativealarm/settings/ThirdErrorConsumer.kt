package com.dorroro.adaptativealarm.settings

import b.b.d.e_2

/**
 * Every error, null included, is dropped; one stateless shared instance.
 */
internal class ThirdErrorConsumer : e_2<Throwable> {
    override fun accept(error: Throwable?) {}

    companion object {
        val instance = ThirdErrorConsumer()
    }
}
