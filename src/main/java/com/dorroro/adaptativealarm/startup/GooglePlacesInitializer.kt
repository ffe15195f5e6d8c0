/*
 * Registers an androidx.startup component that configures the Places SDK with the given context,
 * either when AppInitializer starts it or when initialize is called on demand.
 */
package com.dorroro.adaptativealarm.startup

import android.content.Context
import androidx.startup.AppInitializer
import androidx.startup.Initializer
import com.google.android.libraries.places.api.Places

class GooglePlacesInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        initializePlaces(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = listOf()

    fun initializePlaces(context: Context) {
        // Initialisation de PLACES
        Places.initialize(context, "YOUR_PLACES_API_KEY")
    }


    companion object {
        /**
         * AppInitializer runs create once per process, so repeated calls do not repeat the Places
         * setup.
         */
        fun initialize(context: Context) {
            AppInitializer.getInstance(context)
                    .initializeComponent(GooglePlacesInitializer::class.java)
        }
    }
}
