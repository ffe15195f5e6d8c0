// Stands in for the Places SDK's Autocomplete (see api/Places.kt): the search screen is asked for
// with an intent of ACTION_SEARCH_PLACE (AutocompleteActivity answers it); it answers with the
// place's id, name, address, country and coordinates as extras.
package com.google.android.libraries.places.widget

import android.content.Context
import android.content.Intent
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AddressComponent
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

object Autocomplete {
    const val ACTION_SEARCH_PLACE = "com.google.android.libraries.places.widget.SEARCH_PLACE"
    const val EXTRA_ID = "place_id"
    const val EXTRA_LATITUDE = "place_latitude"
    const val EXTRA_LONGITUDE = "place_longitude"
    const val EXTRA_NAME = "place_name"
    const val EXTRA_ADDRESS = "place_address"
    const val EXTRA_COUNTRY = "place_country"

    class IntentBuilder(private val mode: AutocompleteActivityMode, private val fields: List<Place.Field>) {
        private var typeFilter: TypeFilter? = null

        fun setTypeFilter(filter: TypeFilter) = apply { typeFilter = filter }

        /**
         * Unlike the SDK's builder, mode and context are ignored; the intent carries only an
         * action.
         */
        fun build(context: Context): Intent = Intent(ACTION_SEARCH_PLACE)
            .putExtra("fields", fields.map { it.name }.toTypedArray())
            .putExtra("type_filter", typeFilter?.name)
    }

    /**
     * Unlike the SDK, fields that weren't asked for are filled too when their extras are present.
     */
    @JvmStatic
    fun getPlaceFromIntent(intent: Intent): Place = Place(intent.getStringExtra(EXTRA_ID),
        if (intent.hasExtra(EXTRA_LATITUDE)) LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0.0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0)) else null,
        intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(EXTRA_ADDRESS),
        intent.getStringExtra(EXTRA_COUNTRY)?.let { AddressComponents(listOf(AddressComponent(it, listOf("country")))) })
}
