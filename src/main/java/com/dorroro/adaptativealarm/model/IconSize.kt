/*
 * Three icon size choices, declared from SMALL to LARGE, with no stored code.
 */
package com.dorroro.adaptativealarm.model

enum class IconSize {
    SMALL, MEDIUM, LARGE
}
