// Stands in for Google's Places SDK (com.google.android.libraries.places), which no registry here
// serves and whose server can't be reached: the place search is a local screen's answer.
package com.google.android.libraries.places.api

import android.content.Context

object Places {
    var isInitialized = false
        private set

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        isInitialized = true
    }
}
