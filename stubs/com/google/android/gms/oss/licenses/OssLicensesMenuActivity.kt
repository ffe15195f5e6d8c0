package com.google.android.gms.oss.licenses

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.dorroro.adaptativealarm.R

/**
 * Stand-in for Play Services' open-source licences screen (play-services-oss-licenses, which no
 * registry here serves, nor its build plugin that collects the licences): a plain list of the
 * libraries the app is built with, one a line in res/raw/third_party_libraries.txt.
 */
class OssLicensesMenuActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val libraries = resources.openRawResource(R.raw.third_party_libraries).bufferedReader().readLines().filter { it.isNotBlank() }
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(this@OssLicensesMenuActivity, android.R.layout.simple_list_item_1, libraries)
        })
    }
}
