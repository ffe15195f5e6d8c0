/*
 * Sets up the next-alarm widget provider for a 15-minute nap with its own icon.
 */
package com.dorroro.adaptativealarm.widget.nextalarm

import com.dorroro.adaptativealarm.R

class WakeMeUpQuickNap15WidgetProvider : NextAlarmWidgetProvider() {

    companion object {}

    init {
        setNapMinutes(15)
        setIconRes(R.mipmap.ic_launcher_15)
    }
}
