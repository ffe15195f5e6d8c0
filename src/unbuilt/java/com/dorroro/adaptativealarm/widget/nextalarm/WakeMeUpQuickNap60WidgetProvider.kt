/*
 * Sets up the next-alarm widget provider for a 60-minute nap with its own icon.
 */
package com.dorroro.adaptativealarm.widget.nextalarm

import com.dorroro.adaptativealarm.R

class WakeMeUpQuickNap60WidgetProvider : NextAlarmWidgetProvider() {

    companion object {}

    init {
        setNapMinutes(60)
        setIconRes(R.mipmap.ic_launcher_60)
    }
}
