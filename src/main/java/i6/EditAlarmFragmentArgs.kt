package i6

import android.os.Bundle
import com.dorroro.adaptativealarm.model.EditionTypes

/**
 * The arguments of the edit screen, in the form that Navigation's Safe Args gives them.
 */
class EditAlarmFragmentArgs(val alarmId: Long, val editionType: EditionTypes) {
    fun toBundle() = Bundle().apply {
        putLong("alarmId", alarmId)
        putInt("editionType", editionType.code)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = EditAlarmFragmentArgs(
            bundle.getLong("alarmId", -1L), EditionTypes.fromCode(bundle.getInt("editionType", EditionTypes.NORMAL.code)))
    }
}
