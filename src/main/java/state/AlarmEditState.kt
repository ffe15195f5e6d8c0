package state

import k6.BackgroundLoadState

/**
 * One rendering of the edited alarm. [alarmId] changes each time the alarm was changed in a way
 * that the sections have to show again (a new alarm opened, a new trigger mode, a new ringtone
 * type...): a section binds its views once per value.
 */
class AlarmEditState(val alarmId: Long, val backgroundState: BackgroundLoadState = BackgroundLoadState.IDLE)
