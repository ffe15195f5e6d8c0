package com.dorroro.adaptativealarm.settings

import b.b.d.e_2

/**
 * Ignores every value passed in, null too; the instance is stateless.
 */
internal class FourthBooleanConsumer : e_2<Boolean> {
    override fun accept(ignore: Boolean?) {}

    companion object {
        val instance = FourthBooleanConsumer()
    }
}
