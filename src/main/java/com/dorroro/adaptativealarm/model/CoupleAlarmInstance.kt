/*
 * Pairs an Alarm with an AlarmInstance in mutable fields that stay null until a caller assigns
 * them.
 */
package com.dorroro.adaptativealarm.model

import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance

class CoupleAlarmInstance {

    var alarm: Alarm? = null
    var alarmInstance: AlarmInstance? = null

}
