/*
 * Edits an alarm's theme and palette colors, loading through theme factories built with alarmDao.
 * Each setter changes fields on the alarm inside one updateAlarm call with isEverRescheduled =
 * false, and the setters are independent of each other.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import J9.e_2
import factories.ThemePrimaryStateFactory
import factories.ThemeSecondaryStateFactory
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.Theme
import com.dorroro.adaptativealarm.model.entity.Alarm

class EditAlarmAlarmBackgroundThemeViewModel(savedStateHandle:SavedStateHandle, application: WakeMeUpApplication) :
    EditAlarmBaseViewModel(savedStateHandle, application) {


    override fun createPrimaryLoader(): e_2<Alarm?> {
        return ThemePrimaryStateFactory(application, alarmDao).create(editionType)
    }

    override fun createSecondaryLoader(): e_2<List<Alarm>> {
        return ThemeSecondaryStateFactory(application, alarmDao).create(alarmId)
    }

    fun setBackgroundColor(color: Int){
        updateAlarm (isEverRescheduled = false) {
            it.paletteSwatch = color
            true
        }
    }

    fun setBackgroundTheme(theme: Theme){
        updateAlarm (isEverRescheduled = false) {
            it.theme = theme
            // Choosing a theme resets paletteSwatch to -1, so a color picked earlier with
            // setBackgroundColor is not kept with the new theme, while setBackgroundColor alone
            // leaves theme as it was.
            it.paletteSwatch = -1
            true
        }
    }

    fun setPaletteTextColor(color: Int) {
        updateAlarm(isEverRescheduled = false) {
            it.paletteTextSwatch = color
            true
        }
    }
}
