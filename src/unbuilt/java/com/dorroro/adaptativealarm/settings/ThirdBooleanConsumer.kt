package com.dorroro.adaptativealarm.settings

import b.b.d.e_2

/**
 * Every value, null included, is dropped; one stateless shared instance.
 */
internal class ThirdBooleanConsumer : e_2<Boolean> {
    override fun accept(ignore: Boolean?) {}

    companion object {
        val instance = ThirdBooleanConsumer()
    }
}
