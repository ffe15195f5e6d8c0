// Stands in for the Places SDK's AutocompleteActivity (see api/Places.kt): the search screen that
// answers Autocomplete's intent. The typed place is looked up with Android's Geocoder (in its
// Android 13 form, with a listener), the found addresses are listed, and the one tapped is
// returned as the extras that Autocomplete.getPlaceFromIntent reads; back answers RESULT_CANCELED.
// RESULT_ERROR is the result code of a search that failed.
package com.google.android.libraries.places.widget

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView

class AutocompleteActivity : Activity() {
    val geocoder by lazy { Geocoder(this) }
    private var found: List<Address> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        val query = EditText(this).apply {
            setSingleLine()
            hint = getString(android.R.string.search_go)
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            setOnEditorActionListener { view, _, _ ->
                geocoder.getFromLocationName(view.text.toString(), MAX_RESULTS) { addresses ->
                    runOnUiThread {
                        found = addresses
                        list.adapter = ArrayAdapter(this@AutocompleteActivity, android.R.layout.simple_list_item_1,
                            addresses.map { it.getAddressLine(0) ?: it.featureName })
                    }
                }
                true
            }
        }
        list.setOnItemClickListener { _, _, position, _ ->
            val address = found[position]
            setResult(RESULT_OK, Intent()
                .putExtra(Autocomplete.EXTRA_ID, "${address.latitude},${address.longitude}")
                .putExtra(Autocomplete.EXTRA_NAME, address.featureName ?: address.locality)
                .putExtra(Autocomplete.EXTRA_ADDRESS, address.getAddressLine(0))
                .putExtra(Autocomplete.EXTRA_COUNTRY, address.countryName)
                .putExtra(Autocomplete.EXTRA_LATITUDE, address.latitude)
                .putExtra(Autocomplete.EXTRA_LONGITUDE, address.longitude))
            finish()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(query)
            addView(list)
        })
    }

    companion object {
        const val RESULT_ERROR = RESULT_FIRST_USER + 1
        private const val MAX_RESULTS = 5
    }
}
