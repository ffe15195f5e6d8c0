/*
 * Turns stored alarms into bound list items for the alarms screen, using the owning fragment for
 * context, repository and premium state. Each alarm is prepared, stripped of weather features when
 * not premium, then bound, and the result replaces the fragment's card list.
 */
package com.dorroro.adaptativealarm.presentation.alarmslist.fragment

import com.dorroro.adaptativealarm.model.Background
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.utils.AppUtils
import cards.AlarmCard
import listitem.AlarmListItem
import trigger.TriggerModeChecker

internal class AlarmsListLoader(
    private val alarmsFragment: AlarmsListFragment,
    private val alarms: List<Alarm>
) {
    suspend fun load(): MutableList<AlarmCard> {
        // A detached fragment has no context, so an empty list is returned and the fragment's
        // cards are left unchanged.
        val mcontext = alarmsFragment.context ?: return mutableListOf()

        val repository = AppUtils.getAlarmRepository(mcontext)

        val isPremium = alarmsFragment.alarmsViewModel.isPremiumUser()

        // Build items

        val itemList: MutableList<AlarmListItem> = mutableListOf()
        for (alarm in alarms) {
            repository.prepareAlarm(alarm, false, weatherTrigger = false, prefetchSound = false, resolvePickedSounds = false)
            // Without premium the weather features are switched off
            if (!isPremium) {
                // This mutates the passed-in alarm before bind below, so the item shows the
                // stripped settings.
                if (alarm.hasWeatherBackground()) alarm.setBackground(Background.SIMPLE_COLOR)
                if (alarm.weather) alarm.weather = false
            }

            val item = AlarmListItem(alarmsFragment)
            item.bind(alarm, mcontext, alarmsFragment.alarmsViewModel.isWeatherEnabled, alarmsFragment.cachedPremium.isPremiumByAds)
            if (alarm.enabled && TriggerModeChecker.isActive(alarm.triggerMode)) {
                item.markActive(true)
            }

            itemList.add(item)
        }

        // Add all the itemList to list
        alarmsFragment.alarmCards.clear()
        alarmsFragment.alarmCards.addAll(itemList)


        // Returns a copy, so a caller changing it does not alter the fragment's list.
        return alarmsFragment.alarmCards.toMutableList()
    }

}
