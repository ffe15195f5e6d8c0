package com.dorroro.adaptativealarm.settings

import b.b.d.e_2

/**
 * Discards every value, including null; the shared instance holds no state.
 */
internal class FirstBooleanConsumer : e_2<Boolean> {
    override fun accept(ignore: Boolean?) {
        // ignore the message
    }

    companion object {
        val instance = FirstBooleanConsumer()
    }
}
