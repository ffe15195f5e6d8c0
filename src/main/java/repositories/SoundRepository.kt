package repositories

import android.content.Context

/**
 * Held by the application for the sounds of the alarms.
 */
class SoundRepository(context: Context)
