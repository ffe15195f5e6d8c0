/*
 * Index constants whose values equal the codes of EXIT, BRIGHTER and SHOW in NightModeTouchOption.
 */
@file:JvmName("NightModeTouchOptionKt")

package com.dorroro.adaptativealarm.model

internal const val NIGHT_MODE_TOUCH_EXIT_IDX = 0

internal const val NIGHT_MODE_TOUCH_BRIGHTER_IDX = 1

internal const val NIGHT_MODE_TOUCH_SHOW_IDX = 2
