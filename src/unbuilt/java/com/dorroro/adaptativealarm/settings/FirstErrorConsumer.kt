package com.dorroro.adaptativealarm.settings

import b.b.d.e_2

/**
 * Discards every error, including null; the shared instance holds no state.
 */
internal class FirstErrorConsumer : e_2<Throwable> {
    override fun accept(error: Throwable?) {
        // ignore error
    }

    companion object {
        val instance = FirstErrorConsumer()
    }
}
