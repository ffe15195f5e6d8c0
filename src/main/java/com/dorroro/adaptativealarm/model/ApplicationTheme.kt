package com.dorroro.adaptativealarm.model

/**
 * Enum of different Theme Applicable to the application
 *
 */
enum class ApplicationTheme constructor(
        val id: Int) {

    DARK(1), //Dark theme

    LIGHT(0), //Light theme

    AUTO(2), //Auto theme

    BATTERY(3), // Battery saver theme

    SYSTEM(4); // System-based theme

    companion object {


        /**
         * Ids do not follow declaration order, so look up by id, never by ordinal; unknown ids
         * fall back to LIGHT.
         */
        fun fromId(id: Int): ApplicationTheme {
            for (theme in ApplicationTheme.values()) {

                if (theme.id == id) {
                    return theme
                }
            }

            return LIGHT //Default value
        }


    }
}
