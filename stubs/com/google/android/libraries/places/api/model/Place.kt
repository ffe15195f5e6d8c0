// Stands in for the Places SDK's Place (see api/Places.kt): a place found by the search.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(val id: String?, val latLng: LatLng?) {
    enum class Field { ID, LAT_LNG }
}
