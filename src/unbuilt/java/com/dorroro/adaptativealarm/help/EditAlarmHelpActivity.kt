package com.dorroro.adaptativealarm.help

import android.app.Activity
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.ImageView
import com.dorroro.adaptativealarm.AppIds.ViewIds
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.utils.AppInitializer
import com.dorroro.adaptativealarm.utils.RingtoneUtils
import com.dorroro.adaptativealarm.utils.StatusBarHelper
import com.dorroro.adaptativealarm.view.util.SnackbarHelper
import com.dorroro.adaptativealarm.view.util.ThemeHelper

class EditAlarmHelpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialization and theme run before setContentView so the layout inflates with the
        // chosen theme. The returned night-mode flag drives the styling below.
        AppInitializer.initialize(this)
        val isNightModeEnabled = ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_edit_alarm_help)
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.b(true)

        val main = findViewById<ConstraintLayout>(ViewIds.main)
        StatusBarHelper.styleView(this, main, isNightModeEnabled)

        StatusBarHelper.styleToolbar(this, findViewById<Toolbar>(ViewIds.toolbar), isNightModeEnabled)

        setTitle(resources.getString(R.string.help))
        // The title is set on both the activity and the toolbar.
        findViewById<Toolbar>(ViewIds.toolbar).setTitle(resources.getString(R.string.help))

        val imageColor = ContextCompat.getColor(this, R.color.app_500)
        SnackbarHelper.setTint(findViewById<ImageView>(ViewIds.icon), imageColor)
        SnackbarHelper.setTint(findViewById<ImageView>(ViewIds.icon2), imageColor)
        SnackbarHelper.setTint(findViewById<ImageView>(ViewIds.icon3), imageColor)
        // navigationBarColor exists only from Lollipop onward, hence the version check.
        if (RingtoneUtils.isLollipopOrLater()) {
            val window = window
            window.navigationBarColor = ContextCompat.getColor(this, R.color.app_500)
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when {
            // The up arrow goes through onBackPressed so it also reports RESULT_CANCELED.
            item.itemId == android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // never receives it.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }


}
