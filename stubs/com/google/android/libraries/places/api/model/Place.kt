// Stands in for the Places SDK's Place (see api/Places.kt): a place found by the search, with its
// name, its address, its coordinates and the parts of its address (here its country).
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(val id: String?, val latLng: LatLng?, val name: String?, val address: String?, val addressComponents: AddressComponents?) {
    enum class Field { ID, LAT_LNG, NAME, ADDRESS, ADDRESS_COMPONENTS }
}

/** One part of a place's address (its name, and types such as "country"). */
class AddressComponent(val name: String, val types: List<String>)

class AddressComponents(private val components: List<AddressComponent>) {
    fun asList() = components
}
