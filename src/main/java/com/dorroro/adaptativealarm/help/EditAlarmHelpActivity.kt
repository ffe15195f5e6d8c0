/*
 * Help screen for alarm editing: a static layout with a toolbar whose up arrow behaves like back.
 * onCreate runs the app initializer and applies status-bar styling according to the night-mode
 * flag. It then sets the help title and tints three icons, plus the navigation bar on Lollipop and
 * later, with the app_500 color. Leaving by up or by back always reports RESULT_CANCELED to the
 * caller.
 */
package com.dorroro.adaptativealarm.help

import android.app.Activity
import android.os.Bundle
import android.os.Build
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.R.id as ViewIds
import com.dorroro.adaptativealarm.utils.AppInitializer
import com.dorroro.adaptativealarm.utils.StatusBarUtils
import theme.ThemeHelper
import theme.TintUtils

class EditAlarmHelpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppInitializer.initialize(this)
        // The flag is read once and reused by both status-bar calls below.
        val isNightModeEnabled = ThemeHelper.isNightMode(this)
        setContentView(R.layout.activity_edit_alarm_help)
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val main = findViewById<ConstraintLayout>(ViewIds.main)
        StatusBarUtils.apply(this, main, isNightModeEnabled)

        StatusBarUtils.setLight(isNightModeEnabled, this, findViewById<Toolbar>(ViewIds.toolbar))

        setTitle(resources.getString(R.string.help))
        findViewById<Toolbar>(ViewIds.toolbar).setTitle(resources.getString(R.string.help))

        val imageColor = ContextCompat.getColor(this, R.color.app_500)
        TintUtils.setTint(findViewById<ImageView>(ViewIds.icon), imageColor)
        TintUtils.setTint(findViewById<ImageView>(ViewIds.icon2), imageColor)
        TintUtils.setTint(findViewById<ImageView>(ViewIds.icon3), imageColor)
        // Window.navigationBarColor is available only from API 21, so older versions keep the
        // default bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.navigationBarColor = ContextCompat.getColor(this, R.color.app_500)
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when {
            // The up arrow is routed through onBackPressed, so it sets the same cancelled result
            // as the system back action.
            item.itemId == android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Set before the superclass call finishes the activity, so the result is in place when the
        // caller receives it.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }


}
