// Stands in for the Places SDK's TypeFilter (see api/Places.kt): the kind of places searched.
package com.google.android.libraries.places.api.model

enum class TypeFilter { ADDRESS, CITIES }
