package com.dorroro.adaptativealarm.settings

import b.b.d.e_2

/**
 * A no-op for any value or null; the instance is reused everywhere.
 */
internal class FifthBooleanConsumer : e_2<Boolean> {
    override fun accept(ignore: Boolean?) {}

    companion object {
        val instance = FifthBooleanConsumer()
    }
}
