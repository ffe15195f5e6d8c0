/*
 * Process-wide in-memory map of preference values keyed by name, read through typed getters and
 * written through typed put overloads.
 */
package com.dorroro.adaptativealarm.model

object PreferencesCache {
    private val cache = mutableMapOf<String, Any?>()

    fun contains(key: String) = cache[key] != null

    /**
     * A value of another type returns the default; for example, a Long stored under the key makes
     * this getter return defaultValue.
     */
    fun getBoolean(key: String, defaultValue: Boolean) =
        cache[key] as? Boolean ?: defaultValue

    fun getFloat(key: String, defaultValue: Float) =
        cache[key] as? Float ?: defaultValue

    fun getLong(key: String, defaultValue: Long) =
        cache[key] as? Long ?: defaultValue

    fun getString(key: String, defaultValue: String) =
        cache[key] as? String ?: defaultValue

    fun put(key: String, value: Boolean) = cache.put(key, value)
    fun put(key: String, value: String) = cache.put(key, value)
    fun put(key: String, value: Long) = cache.put(key, value)
    fun put(key: String, value: Float) = cache.put(key, value)

    fun remove(key: String) = cache.remove(key)

    /**
     * Only clear is synchronized; the other calls take no lock.
     */
    @Synchronized
    fun clear() = cache.clear()
}
