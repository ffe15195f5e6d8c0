// Stands in for LatLng of Google Play services' maps library, which is not among the served
// libraries of this build: a place's coordinates.
package com.google.android.gms.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
