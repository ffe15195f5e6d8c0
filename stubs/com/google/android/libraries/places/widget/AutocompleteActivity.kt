// Stands in for the Places SDK's AutocompleteActivity (see api/Places.kt): the result code of a
// search that failed.
package com.google.android.libraries.places.widget

import android.app.Activity

object AutocompleteActivity {
    const val RESULT_ERROR = Activity.RESULT_FIRST_USER + 1
}
