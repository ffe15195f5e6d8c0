package repository

import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Timer
import settings.SettingsRepository

/**
 * What the timers screen reads: the timers, and the settings they ring with.
 */
class TimersModule(val settings: SettingsRepository) {
    fun timers(app: WakeMeUpApplication): List<Timer> = app.syncManager.timers
}
