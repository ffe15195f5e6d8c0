/*
 * Enumerates the errors the app can report. Each entry carries a title string resource, a message
 * string resource, a flag saying whether the error stops the alarm from being scheduled, and a
 * flag marking location lookup errors. The title resource is the key that toSortedMap in Errors.kt
 * groups on, so entries that share a title are shown together. NO_ERROR is the value
 * ComputedString starts with.
 */
package com.dorroro.adaptativealarm.model

import com.dorroro.adaptativealarm.R

enum class Error(val errorTitleMsgId : Int,
            val errorMsgId : Int,
            val errorPreventsScheduling : Boolean,
                 val isGeoLocError : Boolean)
{
    /**
     * NO_ERROR uses the same resource for title and message and clears both flags.
     */
    NO_ERROR(R.string.no_error, R.string.no_error, false, false),
    /**
     * The five location entries share one title and set isGeoLocError, yet none of them blocks
     * scheduling.
     */
    LOCATION_SERVICE_NOT_AVAILABLE(R.string.geoloc_error_title,R.string.location_service_not_available, false, true),
    INVALID_LONGITUDE_LATITUDE(R.string.geoloc_error_title,R.string.error_invalid_longitude_latitude, false, true),
    NO_ADDRESS_FOUND(R.string.geoloc_error_title,R.string.error_no_address_found, false,true),
    NO_ADDRESS_SET(R.string.geoloc_error_title, R.string.address_not_set, false, true),
    /**
     * The third argument decides blocking: this entry has true, so an end time before the start
     * time stops the alarm from being scheduled.
     */
    END_TIME_MUST_BE_AFTER_START_TIME(R.string.error_edit_alarm_title,
        R.string.error_end_time_must_be_after_start_time, true, false),
    /**
     * A missing label is reported but leaves scheduling possible, as do the layout,
     * text-to-speech, background and directory problems below that have false as the third
     * argument.
     */
    EDIT_ALARM_NO_LABEL(R.string.error_edit_alarm_title,
        R.string.error_edit_alarm_no_label, false, false),
    EDIT_ALARM_TEXT_CHALLENGE_WITHOUT_TEXT(R.string.error_edit_alarm_title,
        R.string.error_edit_alarm_text_challenge_without_text, true, false),
    EDIT_ALARM_NFC_CHALLENGE_WITHOUT_NFC(R.string.error_edit_alarm_title,
        R.string.error_edit_alarm_nfc_challenge_without_tag, true, false),
    EDIT_ALARM_FREQUENT_AT_LEAST_ONE_DAY(R.string.error_edit_alarm_title,
        R.string.error_edit_alarm_frequent_at_least_one_day, true, false),
    EDIT_ALARM_LAYOUT_NEEDS_PICTURE(R.string.error_edit_alarm_title,
        R.string.error_edit_alarm_layout_needs_picture, false, false),
    EDIT_ALARM_REPEAT_AT_LEAST_ONE_DAY(R.string.error_edit_alarm_title,
        R.string.error_edit_alarm_repeat_at_least_one_day, true, false),
    EDIT_ALARM_TTS_MESSAGE_NOT_DEFINED(R.string.error_edit_alarm_title,
        R.string.error_edit_alarm_tts_message_not_defined, false, false),
    /**
     * Missing music files or directories, a gentle wake-up without a ringtone and a missing
     * calendar all block scheduling.
     */
    EDIT_ALARM_MUSIC_FILE_NEEDED(R.string.error_edit_alarm_title,
        R.string.music_folder_needed_error, true, false),
    EDIT_ALARM_MUSIC_DIRECTORY_NEEDED(R.string.error_edit_alarm_title,
        R.string.music_directory_needed_error, true, false),
    EDIT_ALARM_GENTLE_WAKE_UP_NEEDS_RINGTONE(R.string.error_edit_alarm_title,
        R.string.error_gentle_wake_up_needs_ringtone, true, false),
    EDIT_ALARM_BACKGROUND_NEEDS_PICTURE(R.string.error_edit_alarm_title,
        R.string.error_background_needs_picture, false, false),
    EDIT_ALARM_BACKGROUND_NEEDS_GRADIENT(R.string.error_edit_alarm_title,
        R.string.error_background_needs_gradient, false, false),
    EDIT_ALARM_ALBUM_ART_NEEDS_MUSIC_RINGTONE(R.string.error_edit_alarm_title,
        R.string.error_album_art_needs_music_ringtone, false, false),
    EDIT_ALARM_CALENDAR_NEEDED_FOR_SCHEDULING(R.string.error_edit_alarm_title,
        R.string.calendar_needed_for_scheduling, true, false),
    EDIT_ALARM_BACKGROUND_NEEDS_GPHOTOS_ALBUM(R.string.error_edit_alarm_title,
        R.string.background_needs_gphotos_album, false, false ),
    EDIT_ALARM_BACKGROUND_ERROR_RETRIEVE_PICTURE(R.string.error_edit_alarm_title,
        R.string.background_error_retrieve_picture, false, false),
    EDIT_ALARM_WAKE_UP_ALARM_TIME_NEEDED(R.string.error_edit_alarm_title,
        R.string.error_wake_up_alarm_time_needed, false, false),
    EDIT_ALARM_ERROR_SELECTING_DIRECTORY(R.string.error_edit_alarm_title,
        R.string.error_selecting_directory, false, false),
    EDIT_ALARM_ERROR_DIRECTORY_BADLY_REGISTERED(R.string.error_edit_alarm_title,
        R.string.error_directory_badly_registered, false, false),
    EDIT_ALARM_ERROR_DIRECTORY_NEEDS_PERMISSION(R.string.error_edit_alarm_title,
        R.string.error_directory_needs_permission, false, false),
    EDIT_ALARM_MUSIC_FILE_INACCESSIBLE(R.string.error_edit_alarm_title,
        R.string.error_music_file_inaccessible, false, false),
    /**
     * GPHOTOS_NO_NETWORK and NO_NFC_CHIP reuse the edit-alarm title, so they fall into the same
     * group as the edit errors.
     */
    GPHOTOS_NO_NETWORK(R.string.error_edit_alarm_title,
        R.string.browser_no_network, false, false ),
    NO_NFC_CHIP(R.string.error_edit_alarm_title,
        R.string.no_nfc_chip, false, false),
    /**
     * ERROR_INVALID_ALARM blocks scheduling without being a location error.
     */
    ERROR_INVALID_ALARM(R.string.error_edit_alarm_title,
        R.string.error_alarm_invalid, true, false ),
    /**
     * GENERIC_ERROR takes -1 as its title id, so grouping by title places it alone under key -1.
     */
    GENERIC_ERROR(-1, R.string.generic_error, false, false),
}
