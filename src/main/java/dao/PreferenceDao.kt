package dao

import com.dorroro.adaptativealarm.model.entity.Preference

/**
 * The preferences table: one row per setting key. Implemented by PreferenceDao_Impl.
 */
interface PreferenceDao {
    fun getAll(): List<Preference>
    fun save(value: Preference): Long
}
