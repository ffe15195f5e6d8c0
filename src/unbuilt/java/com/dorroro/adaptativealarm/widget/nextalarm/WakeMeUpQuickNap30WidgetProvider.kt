/*
 * Sets up the next-alarm widget provider for a 30-minute nap with its own icon.
 */
package com.dorroro.adaptativealarm.widget.nextalarm

import com.dorroro.adaptativealarm.R

class WakeMeUpQuickNap30WidgetProvider : NextAlarmWidgetProvider() {

    companion object {}

    init {
        setNapMinutes(30)
        setIconRes(R.mipmap.ic_launcher_30)
    }
}
