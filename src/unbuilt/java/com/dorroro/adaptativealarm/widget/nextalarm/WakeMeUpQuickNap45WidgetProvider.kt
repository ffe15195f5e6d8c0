/*
 * Sets up the next-alarm widget provider for a 45-minute nap with its own icon.
 */
package com.dorroro.adaptativealarm.widget.nextalarm

import com.dorroro.adaptativealarm.R

class WakeMeUpQuickNap45WidgetProvider : NextAlarmWidgetProvider() {

    companion object {}

    init {
        setNapMinutes(45)
        setIconRes(R.mipmap.ic_launcher_45)
    }
}
