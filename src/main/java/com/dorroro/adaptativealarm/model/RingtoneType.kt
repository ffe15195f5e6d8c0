/*
 * Maps each integer code for what the alarm plays to an entry whose two flags tell whether it
 * involves spoken text, music, or both.
 */
package com.dorroro.adaptativealarm.model

const val TTS_THEN_MUSIC_RINGTONE_TYPE_CODE = 4

const val MUSIC_RINGTONE_TYPE_CODE = 3
const val RANDOM_DIRECTORY_RINGTONE_TYPE_CODE = 5

/**
 * What the alarm plays. The code is stored in the ringtone_or_tts column.
 */
enum class RingtoneType(val code: Int, val isTts: Boolean, val isMusic: Boolean) {
    RINGTONE(0, false, false),
    TTS(1, true, false),
    TTS_THEN_RINGTONE(2, true, false),
    MUSIC(MUSIC_RINGTONE_TYPE_CODE, false, true),
    TTS_THEN_MUSIC(TTS_THEN_MUSIC_RINGTONE_TYPE_CODE, true, true),
    MUSIC_RANDOM_DIRECTORY(RANDOM_DIRECTORY_RINGTONE_TYPE_CODE, false, true);

    companion object {
        /**
         * An unknown code, such as 9, falls back to RINGTONE instead of failing, so an
         * unrecognized stored value still yields a usable type.
         */
        fun fromCode(code: Int): RingtoneType = entries.find { it.code == code } ?: RINGTONE
    }
}
