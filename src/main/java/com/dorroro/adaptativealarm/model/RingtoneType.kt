package com.dorroro.adaptativealarm.model

/**
 * These codes are plain Int constants, not enum values, so nothing stops two of them sharing a
 * value.
 */
const val TTS_THEN_MUSIC_RINGTONE_TYPE_CODE = 4

const val MUSIC_RINGTONE_TYPE_CODE = 3
const val RANDOM_DIRECTORY_RINGTONE_TYPE_CODE = 5
