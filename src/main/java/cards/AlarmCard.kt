package cards

import com.dorroro.adaptativealarm.model.entity.Alarm

/**
 * One card of the alarm list.
 */
open class AlarmCard {
    lateinit var alarm: Alarm
        protected set
    var isActive = false
        protected set
    /** Whether the weather features show on the card. */
    var showsWeather = false
        protected set
}
