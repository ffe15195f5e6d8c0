/*
 * Edits an alarm's background as a gradient. State is loaded through the gradient factories, with
 * the secondary one keyed by alarmId, and the choice is applied in one updateAlarm call with
 * isEverRescheduled = false.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import J9.e_2
import factories.GradientPrimaryStateFactory
import factories.GradientSecondaryStateFactory
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.Background
import com.dorroro.adaptativealarm.model.Gradient
import com.dorroro.adaptativealarm.model.entity.Alarm
import themes.ThemeDefaults

class EditAlarmAlarmBackgroundGradientOptionViewModel(
    savedStateHandle: SavedStateHandle, application: WakeMeUpApplication) :
    EditAlarmBaseViewModel(savedStateHandle, application) {

    override fun createPrimaryLoader(): e_2<Alarm?> {
        return GradientPrimaryStateFactory(application).create(editionType)
    }

    override fun createSecondaryLoader(): e_2<List<Alarm>> {
        return GradientSecondaryStateFactory(alarmDao).create(alarmId)
    }

    fun setBackgroundGradient(gradient: Gradient) {
        updateAlarm(isEverRescheduled = false) { alarm ->
            alarm.backgroundType = Background.GRADIENT
            alarm.gradient = gradient
            alarm.theme = ThemeDefaults.defaultTheme()
            alarm.alarmCardPictureUri = null
            alarm.weatherWall = false
            alarm.googlePhotosAlbumId = null
            true

        }
    }
}
