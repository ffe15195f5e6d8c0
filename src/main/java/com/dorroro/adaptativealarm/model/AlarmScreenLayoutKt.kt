/*
 * Holds the integer screen layout codes; JvmName fixes the Java class name as AlarmScreenLayoutKt.
 */
@file:JvmName("AlarmScreenLayoutKt")

package com.dorroro.adaptativealarm.model

const val STANDARD_PORTRAIT_CODE = 0
const val STANDARD_LANDSCAPE_CODE = 1
const val BIG_BUTTONS_PORTRAIT_CODE = 2
const val BIG_BUTTONS_LANDSCAPE_CODE = 3
private const val CRESCENTO_CODE = 4
private const val SMALL_PICTURE_CODE = 5
