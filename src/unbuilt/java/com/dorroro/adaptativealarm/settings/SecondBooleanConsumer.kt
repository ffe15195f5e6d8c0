package com.dorroro.adaptativealarm.settings

import b.b.d.e_2

/**
 * Accepts any value, including null, and does nothing with it.
 */
internal class SecondBooleanConsumer : e_2<Boolean> {
    override fun accept(ignore: Boolean?) {}

    companion object {

        val instance = SecondBooleanConsumer()
    }
}
