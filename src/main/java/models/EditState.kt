package models

import com.dorroro.adaptativealarm.model.EditionTypes
import com.dorroro.adaptativealarm.model.entity.Alarm

/**
 * An alarm opened in the editor, and the kind of edition: a real alarm, or the defaults of a kind
 * of alarm. [original] is the alarm as it was opened, when a copy was kept.
 */
class EditState(val item: Alarm, val original: Alarm?, val source: Any?, val editionType: EditionTypes)
