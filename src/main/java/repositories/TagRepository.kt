package repositories

import android.content.Context

/**
 * Held by the application for the NFC tags of the alarms.
 */
class TagRepository(context: Context)
