package com.dorroro.adaptativealarm.model

/**
 * Some fields of the Alarm are sometimes not set in the UI, leaving
 * the user go updated parameters for his alarm
 * There is a default value in the constants, unless the user sets another value in default preferences
 * These are the kind of alarm for which parameters are set by default in preferences
 */
enum class DefaultPreferencesAlarmType(var prefKeySuffix : String) {
    /**
     * prefKeySuffix is a var, so assigning it changes this constant for the whole process.
     */
    NORMAL(""),
    CALENDAR("calendar"),
    GEOLOC("geoloc"),
    QUICKNAP("quicknap"),
    TASKER_CREATED("tasker_created")}
