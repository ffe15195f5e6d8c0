/*
 * Fills the card of one alarm for the list. It shows weather only when weather is enabled and the
 * alarm asks for it, and it marks whether the card is active.
 */
package listitem

import android.content.Context
import cards.AlarmCard
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.presentation.alarmslist.fragment.AlarmsListFragment

/**
 * The card of one alarm in the list of [fragment].
 */
class AlarmListItem(private val fragment: AlarmsListFragment) : AlarmCard() {
    fun bind(alarm: Alarm, context: Context, weatherEnabled: Boolean, premiumByAds: Boolean) {
        this.alarm = alarm
        // Both flags must hold for the adapter to show the forecast.
        showsWeather = weatherEnabled && alarm.weather
    }

    fun markActive(active: Boolean) {
        isActive = active
    }
}
