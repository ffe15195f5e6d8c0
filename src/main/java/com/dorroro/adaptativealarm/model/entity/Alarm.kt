package com.dorroro.adaptativealarm.model.entity

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.icu.util.TimeZone
import android.net.Uri
import com.dorroro.adaptativealarm.model.Background
import com.dorroro.adaptativealarm.model.Challenges
import com.dorroro.adaptativealarm.model.FullscreenStatus
import com.dorroro.adaptativealarm.model.LiftPhoneAction
import com.dorroro.adaptativealarm.model.RingtoneType
import h5.DaysOfWeek
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.AlarmDaoProvider
import java.util.Calendar

import com.dorroro.adaptativealarm.sql.model.AlarmContract

/**
 * entity to handle database representation of the alarm
 * those constants are also used to map database column in the alarmTable
 */

const val DISGEOLOC_ALARM_LATITUDE = "disgeoloc_lat"
/**
 * These strings are persisted keys. Changing a string value, not the Kotlin name, breaks reading
 * alarms already stored.
 */
const val DISGEOLOC_ALARM_LONGITUDE = "disgeoloc_long"
const val GEOLOC_ALARM_LATITUDE = "geoloclat"
const val GEOLOC_ALARM_LONGITUDE = "geoloclong"
const val PREMIUM_ALARM_AUTO_DISABLED = "premiumAlarmAutoDisabled"
const val GEOLOC_INVALID_COORD = -1.0

/**
 * Trigger mode codes are stored in the TRIGGER_MODE column, so their values must stay as they are.
 * The codes 9 and 100 are defined further down.
 */
const val TRIGGER_MODE_TIME_CODE = 0
const val TRIGGER_MODE_TASKER_CODE = 1
const val TRIGGER_MODE_CALENDAR_EVENT = 4
const val TRIGGER_MODE_GEOLOC = 8
const val TIMEZONE_CODE = "timezoneCode"
const val MUSIC_URI = "music_file"
const val MUSIC_DIRECTORY_URI = "musicDirectory"
const val MUSIC_SPEED = "musicSpeed"
const val PROGRESSIVE_BRIGHTNESS = "progressive_brightness"
const val PROGRESSIVE_BRIGHTNESS_DURATION = "progbrightdur"
/**
 * Sentinels below are fixed offsets from this value, so each stays distinct and they keep one
 * order: tasker, geoloc (-10), calendar with no event (-20), calendar-activated (-30). For
 * example, -30 gives 9_223_372_036_854_47.
 */
private const val MAX_VALUE = 9_223_372_036_854_77L
const val TIME_TO_NEXT_TASKER_ALARM = MAX_VALUE
const val TIME_TO_NEXT_GEO_LOCALIZED_ALARM = MAX_VALUE - 10L
const val TIME_TO_NEXT_ENABLED_BUT_ACTIVATED_BY_CALENDAR = MAX_VALUE - 30L
const val TIME_TO_NEXT_CALENDAR_NO_EVENT = MAX_VALUE - 20L
/**
 * Disabled (0) and not-populated (-99) sit below every sentinel above. The -99 tells an alarm
 * whose time-to-next was never computed apart from a disabled one.
 */
const val TIME_TO_NEXT_DISABLED_TIME = 0L
const val TIME_TO_NEXT_NOT_POPULATED = -99L
const val ALARM_BACKGROUND_SOLID_COLOR_FROM_PALETTE = "palette_swatch"

const val ALARM_TINT_TEXT = "palette_text_swatch"
const val ALARM_BACKGROUND_BLUR_PICTURE = "blur_background_picture"
const val ALARM_BACKGROUND_ROTATE_PICTURE = "alarmscreenrotatepicture"
const val ALARM_SCREEN_FULLSCREEN_STATUS = "fullscreenflag"
const val ALARM_SCREEN_LONGCLIC = "alarmscreenlongclick"
const val ALARM_SCREEN_LAYOUT = "alarmscreenlayout"
const val ALARM_BACKGROUND_SOLID_COLOR_THEME = "color"
const val ALARM_SCREEN_BANNER_TRANSPARENCY = "alarmScreenBannerTransparency"
const val ALARM_SCREEN_SLIDE_BUTTONS = "alarmScreenSlideButtons"
const val ALARM_SCREEN_BACKGROUND_WEATHER = "weather_wall"
const val ALARM_SCREEN_BACKGROUND_GOOGLE_PHOTOS_ALBUM_ID = "gphotosalbumid"
const val ALARM_SCREEN_BACKGROUND_GRANDIENT = "gradientcode"
const val ALARM_SCREEN_BACKGROUND_PICTURE_URI = "picture_url_use"
const val BACKGROUND_TYPE = "background_type"

// following constants are used to define the database table Alarm
const val LABEL = "label"
/**
 * Column name strings are part of the stored schema. The Kotlin names can change, but the quoted
 * strings cannot change without a migration, including spellings that differ from the constant
 * name.
 */
const val HOUR = "hour"
const val MINUTES = "minutes"
const val TASKER_COLUMN_NAME = "tasker"
const val DAYS_OF_WEEK = "days_of_wek"
const val VIBRATE = "vibrate"
const val RINGTONE_URI = "ringtone"
const val RINGTONE_VOLUME = "ringtone_volume_percentage"
const val PROGRESSIVE_RINGTONE = "progressive_ringtone"
const val TRANSPARENT_BACKGROUND = "transparent_background"
const val TTS_MSG = "tts_msg"
const val RINGTONE_TYPE = "ringtone_or_tts"
const val SNOOZE_DURATION = "snooze_time"
const val LAST_SNOOZE_DURATION = "last_snooze_length"
const val DURATION_FOR_MISSED = "duration_for_missed"
const val BEGINNING_TIMESTAMP = "begintimestamp"
const val LIFT_PHONE_ACTION = "liftphoneact"
const val WEAR_OS_ACTIVATE = "wear"
const val VOLUME_BUTTON_ACTION = "volumeact"
const val MOVEMENT_ON_SHAKE = "snooze_dismiss_shake"
const val MOVEMENT_ON_WAVE_HAND = "snooze_dismiss_hand"
const val MOVEMENT_ON_FLIP = "snooze_dismiss_flip"
const val NFC_TAG_SNOOZE = "nfc_tag_snooze"
const val FORBID_SNOOZE = "forbid_snooze"
const val AUTO_SNOOZE = "auto_snooze"

const val MAX_NB_AUTO_SNOOZE = "max_auto_snooze"
const val MAX_NB_MANUAL_SNOOZE = "max_manual_snooze"
const val LOCKED = "locked"
const val PROGRESSIVE_RINGTONE_DURATION = "progressive_length"
const val DECREASING_SNOOZE_DURATION = "snooze_degressive_length"
const val GENTLE_WAKE_UP = "smart_wakeup"
const val GENTLE_WAKE_UP_DURATION = "gentle_wake_up_length"
const val GENTLE_WAKE_UP_SILENT_RINGTONE = "silent_smart_wakeup"
const val GENTLE_WAKE_UP_RINGTONE_URI = "smartWakeUpRingtone"
const val CHALLENGE = "challenge"
const val CHALLENGE_TEXT = "challenges_text"
const val DO_NOT_REPEAT = "delete_after_use"
const val DELETE_AFTER_LAST_REPEAT = "onetimeonly"
const val DEACTIVATE_GEOLOC_ACTIVATE = "disgeoloc_activate"
const val TTS_VOLUME = "tts_volume"
const val SNOOZE_BY_TAPPING_ANYWHERE = "snoozeByTapAnywhere"
const val ONLY_FIRST_EVENT = "onlyFirstEvent"
const val TO_RESCHEDULE = "to_reschedule"
const val TO_RESCHEDULE_ENABLE = "to_reschedule_enable"
const val TO_RESCHEDULE_KEEP_MANUALLY_SKIPPED_DATES = "to_reschedule_keep_manual_skipped"
const val INFO_AFTER_DISMISS_EVENTS = "show_calendar_events"
const val INFO_AFTER_DISMISS_TTS_MESSAGE = "tts_msg_post_dismiss"
const val INFO_AFTER_DISMISS_QUOTE = "quote_of_the_day"
const val INFO_AFTER_DISMISS_WEATHER = "weather"
const val INFO_AFTER_DISMISS_NIGHT_MODE = "nightmodeafterstop"
const val INFO_AFTER_DISMISS_AUTOMATICALLY_CLOSE = "automatic_close_alarm"
const val EVERY_X_WEEKS = "week_jump"
const val IGNORE_EVENTS_BEFORE_PREVIOUS_EVENTS = "ignevtbefrevevt"
const val RECURRING_ALARM_UNIT = "recalrunit"
const val RECURRING_ALARM_NB_OF_UNIT = "recalrnbunit"
const val FREQUENT_ALARM_START_HOUR = "recalrstarthour"
const val FREQUENT_ALARM_START_MINUTES = "recalrstartmin"
const val FREQUENT_ALARM_END_HOUR = "recalendhour"
const val FREQUENT_ALARM_END_MINUTES = "recalendmin"
const val WAKE_UP_ALARM = "wakeupalarm"
const val WAKE_UP_ALARM_HOUR = "wakeupalarmh"
const val WAKE_UP_ALARM_MINUTE = "wakeupalarmm"
const val PRIORITIZE_CALENDAR_OVER_TIME = "prioritizecalendar"
const val PRIORITIZE_CALENDAR_OVER_TIME_HOUR = "prioritizecalendarh"
const val PRIORITIZE_CALENDAR_OVER_TIME_MINUTES = "prioritizecalendarm"
const val OVERRIDE_BRIGHTNESS = "override_brightness"
const val OVERRIDE_BRIGHTNESS_VALUE = "override_brightness_value"

const val WEAR_OS_VIBRATE = "vibrate_on_watch"
const val WEAR_OS_PLAY_SOUND = "sound_on_watch"
const val CALENDAR_BLOCK_EVENT_START_TIME = "calblockstarttime"
const val CALENDAR_BLOCK_EVENT_END_TIME = "calblockendtime"



/**
 * NO_TRIGGER_MODE (100) lies outside the real codes 0, 1, 4, 8 and 9.
 */
const val TRIGGER_MODE_FREQUENT_ALARM = 9
const val TRIGGER_MODE = "trigger_mode"
const val NO_TRIGGER_MODE = 100

/**
 * Row URI for one alarm, for example id 42 gives CONTENT_URI/42.
 */
fun getUriFromAlarm(alarmId: Long): Uri {
    return ContentUris.withAppendedId(AlarmContract.AlarmsColumns.CONTENT_URI, alarmId)
}

/**
 * The alarm URI is set as data, so intents for different alarms differ under Intent.filterEquals
 * and their PendingIntents do not replace each other.
 */
fun createIntentFromAlarmId(context: Context, cls: Class<*>, alarmId: Long): Intent {
    return Intent(context, cls).setData(getUriFromAlarm(alarmId))
}

/**
 * An alarm as the user set it up: one row of the alarms table, plus the lists stored in the
 * tables that refer to it (holidays, exception times, calendars and skipped dates).
 */
class Alarm : android.os.Parcelable {
    /**
     * Codes are stored in the trigger_mode column.
     */
    enum class TriggerMode(val code: Int) {
        TIME(TRIGGER_MODE_TIME_CODE),
        TASKER(TRIGGER_MODE_TASKER_CODE),
        CALENDAR_EVENT(TRIGGER_MODE_CALENDAR_EVENT),
        GEOLOC(TRIGGER_MODE_GEOLOC),
        FREQUENT_ALARM(TRIGGER_MODE_FREQUENT_ALARM);

        /** The triggers that only premium offers. */
        fun isPremiumTriggerMode() = this == TASKER || this == CALENDAR_EVENT || this == GEOLOC

        companion object {
            fun fromCode(code: Int): TriggerMode = entries.find { it.code == code } ?: TIME
        }
    }

    /** null until the alarm is stored. */
    var id: Long? = null
    var enabled: Boolean = false
    var hour: Int = 7
    var minutes: Int = 0
    var daysOfWeek: DaysOfWeek = DaysOfWeek()
    var vibrate: Boolean = true
    var label: String = ""
    var ringtone: Uri? = null
    var musicFile: Uri? = null
    var ringtoneVolume: Int = 80
    var ttsVolume: Int = 80
    var progressiveRingtone: Boolean = false
    var paletteSwatch: Int = 0
    var paletteTextSwatch: Int = 0
    var ttsMsgAfterDismiss: String? = null
    var weather: Boolean = false
    var progressiveBrightness: Boolean = false
    var overrideBrightness: Boolean = false
    var weatherTts: Boolean = false
    var overrideBrightnessValue: Int = 0
    var progressiveLength: Int = 0
    var wear: Boolean = false
    var challenge: Challenges = Challenges.NONE
    var nap: Boolean = false
    /** Seconds of ringing before the alarm counts as missed. */
    var durationForMissed: Int = 600
    var lastSnoozeDuration: Int = 0
    var maxAutoSnooze: Int = 0
    var autoSnooze: Boolean = false
    var weatherWall: Boolean = false
    var challengeText: String? = null
    /** Weeks skipped between two weeks that ring: 0 rings every week, 1 every second week. */
    var weekJump: Int = 0
    var disablingCalendarId: Long = 0
    var calendarId: Long = 0
    var forbidSnooze: Boolean = false
    var maxManualSnooze: Int = 0
    var showCalendarEvents: Boolean = false
    var snoozeDismissFlip: Int = 0
    var snoozeDismissHand: Int = 0
    var snoozeDismissShake: Int = 0
    var vibrateOnWatch: Boolean = false
    var soundOnWatch: Boolean = false
    var disablingCalendarFilter: String? = null
    var flipDismissOnLast: Boolean = false
    var blurPicture: Boolean = false
    var color: String = ""
    var alarmCardPictureUri: Uri? = null
    /** Minutes. */
    var snoozeTime: Int = 10
    var locked: Boolean = false
    var snoozeDegressiveLength: Int = 0
    var ringtoneType: RingtoneType = RingtoneType.RINGTONE
    var ttsMessage: String? = null
    var tasker: Boolean = false
    var smartWakeUp: Boolean = false
    var silentSmartWakeUp: Boolean = false
    var automaticallyCloseAlarm: Boolean = false
    var gentleWakeUpLength: Int = 0
    var quoteOfTheDay: Boolean = false
    var triggerMode: TriggerMode = TriggerMode.TIME
    var transparentBackground: Boolean = false
    var nightModeAfterStop: Boolean = false
    var prioritizeCalendarOverTime: Boolean = false
    var prioritizeCalendarOverTimeHour: Int = 0
    var prioritizeCalendarOverTimeMinutes: Int = 0
    var oneTimeOnly: Boolean = false
    var doNotRepeat: Boolean = false
    var nfcTagSnooze: String? = null
    var nfcTagDismiss: String? = null
    var ignoreEventsBeforePreviousEvent: Boolean = false
    var timeToNext: Long = TIME_TO_NEXT_NOT_POPULATED
    var labelOverride: String? = null
    var hasBeenCalendarOverriden: Boolean = false
    var hasBeenOverriden: Boolean = false
    var hasBeenCalendarPrioritizedCalendarId: Long = 0
    var hasBeenCalendarPrioritizedEventId: Long = 0
    var smartWakeUpRingtone: Uri? = null
    var onlyFirstEvent: Boolean = false
    var musicDirectory: Uri? = null
    var wakeUpAlarm: Boolean = false
    var wakeUpAlarmHour: Int = 8
    var wakeUpAlarmMinute: Int = 0
    var geoLocLongitude: Double? = null
    var geoLocLatitude: Double? = null
    var recurringAlarmNbOfUnit: Int = 0
    var recurringAlarmUnit: Int = 0
    var recurringAlarmStartHour: Int = 0
    var recurringAlarmStartMinute: Int = 0
    var recurringAlarmEndHour: Int = 0
    var recurringAlarmEndMinute: Int = 0
    var gradient: Int = 0
    var liftPhoneAction: Int = 0
    var volumeButtonAction: Int = 0
    var beginningTimestamp: Long = 0
    var disablingCalendarAccount: String? = null
    var syncCalendarAccount: String? = null
    var alarmScreenLayout: Int = 0
    var alarmScreenLongClic: Boolean = false
    var alarmScreenRotatePicture: Boolean = false
    var progressiveBrightnessDuration: Int = 0
    var syncCalendarFilter: String? = null
    var disablingGeoLocActivate: Boolean = false
    var disablingGeoLocLongitude: Double? = null
    var disablingGeoLocLatitude: Double? = null
    var fullScreenFlag: FullscreenStatus = FullscreenStatus.STANDARD_BEHAVIOR
    var calendarBlockStartTime: Long = 0
    var calendarBlockEndTime: Long = 0
    var googlePhotosAlbumId: String? = null
    var snoozeByTapAnywhere: Boolean = false
    var activatingCalendarId: Long = 0
    var activatingCalendarAccount: String? = null
    var activatingCalendarFilterTag: String? = null
    var gaplessRingtone: Boolean = false
    var musicSpeed: Float = 1f
    var backgroundType: Background = Background.SIMPLE_COLOR
    var toReschedule: Boolean = false
    var toRescheduleKeepManuallySkipped: Boolean = false
    var toRescheduleEnable: Boolean? = null
    var premiumAlarmAutomaticallyDisabled: Boolean = false
    var alarmScreenSlideButtons: Boolean = false
    var alarmScreenBannerTransparency: Float = 0f
    var timezone: TimeZone? = null

    var holidays: MutableList<AlarmHolidays> = mutableListOf()
    var alarmExceptionTimes: MutableList<AlarmExceptionTime> = mutableListOf()
    var alarmCalendars: MutableList<AlarmCalendar> = mutableListOf()
    var skippedAlarmInstanceDateList: MutableList<SkippedAlarmInstanceDate> = mutableListOf()

    /** Keeps the card's picture when the alarm is deleted, while another alarm may use it. */
    var doNotDeletePictureCache = false

    /**
     * The day from which the alarm no longer rings: the start of its period with no end.
     */
    val stopDate: Calendar?
        get() = holidays.firstOrNull { it.endTime == null }?.startTime

    /**
     * When the alarm rings next, while that is a time and not the marker of an event to come.
     */
    val calendarSetToDefinedTime: Calendar?
        get() = timeToNext.takeIf { enabled && it > 0 && it < TIME_TO_NEXT_ENABLED_BUT_ACTIVATED_BY_CALENDAR }
            ?.let { Calendar.getInstance().apply { timeInMillis = it } }

    val tintColor: Int get() = paletteSwatch
    val tintTextColor: Int get() = paletteTextSwatch

    fun hasActivatingCalendar() = activatingCalendarId > 0 || alarmCalendars.any { it.type == CalendarType.ACTIVATING_CALENDAR }

    /**
     * The calendars the alarm is linked to are read once.
     */
    suspend fun loadAlarmCalendarsIfNecessary(context: Context) {
        val alarmId = id ?: return
        if (alarmCalendars.isEmpty()) {
            alarmCalendars = withContext(Dispatchers.IO) {
                AlarmDaoProvider.getAlarmCalendarDao(context).getForAlarm(alarmId).toMutableList()
            }
        }
    }

    /**
     * The alarm is to be scheduled again, as it is, by the AlarmScheduler worker.
     */
    suspend fun reset(context: Context) {
        toReschedule = true
        toRescheduleEnable = enabled
        AlarmDaoProvider.getAlarmRepository(context).updateAlarm(this)
    }

    /**
     * Stores a date on which the alarm does not ring.
     */
    suspend fun createASkippedDate(context: Context, skipped: SkippedAlarmInstanceDate) {
        withContext(Dispatchers.IO) { AlarmDaoProvider.getSkippedAlarmInstanceDateDao(context).save(skipped) }
        skippedAlarmInstanceDateList.add(skipped)
    }

    fun hasWeatherBackground() = backgroundType == Background.WEATHER

    // While the alarm is in the edit screen: choices that the screen keeps beside the stored
    // values (not stored)
    var editAlarmFrequentAlarmAllDay = false
    var editAlarmLastRepeatDurationIsEnabled = false
    var editAlarmCalendarEventFilterOnTime = false
    var editAlarmPrioritizedCalendarIsEnabled = false
    var editAlarmWakeupAlarmIsEnabled = false
    var editAlarmTriggerModeBeforeEdit: TriggerMode = TriggerMode.TIME

    val isLocationDefined: Boolean
        get() = geoLocLatitude.let { it != null && it != GEOLOC_INVALID_COORD } && geoLocLongitude.let { it != null && it != GEOLOC_INVALID_COORD }

    val isDisablingLocationDefined: Boolean
        get() = disablingGeoLocLatitude.let { it != null && it != GEOLOC_INVALID_COORD } &&
            disablingGeoLocLongitude.let { it != null && it != GEOLOC_INVALID_COORD }

    val alarmLiftPhoneAction: LiftPhoneAction get() = LiftPhoneAction.fromCode(liftPhoneAction)

    fun gentleWakeUpIsEnabled() = smartWakeUp && gentleWakeUpLength > 0

    /** A frequent alarm that rings all day: its start and end times are the same. */
    fun frequentAlarmIsWithoutLimit() =
        recurringAlarmStartHour == recurringAlarmEndHour && recurringAlarmStartMinute == recurringAlarmEndMinute

    /** The last automatic snooze lasts another time than the others (seconds against minutes). */
    fun lastSnoozeRepeatHasADifferentDuration() = lastSnoozeDuration != 0 && lastSnoozeDuration != snoozeTime * 60

    val isCalendarTriggerBlockedByTime: Boolean get() = calendarBlockStartTime != 0L || calendarBlockEndTime != 0L

    val calendarTriggerBlockStartTimeAsCalendar: Calendar
        get() = Calendar.getInstance().apply { if (calendarBlockStartTime != 0L) timeInMillis = calendarBlockStartTime }

    val calendarTriggerBlockEndTimeAsCalendar: Calendar
        get() = Calendar.getInstance().apply { if (calendarBlockEndTime != 0L) timeInMillis = calendarBlockEndTime }

    /**
     * The period with no end, the latest one; with [includingDeleted], also one marked for
     * deletion.
     */
    fun getStopDateHoliday(includingDeleted: Boolean): AlarmHolidays? =
        holidays.lastOrNull { it.isStopDate && (includingDeleted || !it.isSetForDeletion) }

    fun enable(context: Context) {
        enabled = true
    }

    /** The edits are dropped: nothing marked for deletion is deleted. */
    fun cancelAlarmEdition() {
        holidays.forEach { it.cancelDeletion() }
        alarmCalendars.forEach { it.isSetForDeletion = false }
    }

    /** A picture that the alarm no longer shows is deleted with the save. */
    fun purgeAlarmPicturesOnSave() {
        if (!backgroundType.isAPicture) deleteCachedPictureFile(com.dorroro.adaptativealarm.WakeMeUpApplication.appContext())
    }

    fun hasPictureBackground(context: Context, forWidget: Boolean, forAlarmScreen: Boolean) =
        backgroundType.isAPicture && (alarmCardPictureUri != null || googlePhotosAlbumId != null || backgroundType == Background.WEATHER)

    /**
     * A copy of the alarm, with its id when [keepId], and its own lists.
     */
    fun clone(keepId: Boolean, keepLists: Boolean): Alarm = Alarm().also { copy ->
        for (field in fields()) field.set(copy, field.get(this))
        if (!keepId) copy.id = null
        copy.daysOfWeek = daysOfWeek.copy()
        copy.holidays = if (keepLists) holidays.toMutableList() else mutableListOf()
        copy.alarmExceptionTimes = if (keepLists) alarmExceptionTimes.toMutableList() else mutableListOf()
        copy.alarmCalendars = if (keepLists) alarmCalendars.toMutableList() else mutableListOf()
        copy.skippedAlarmInstanceDateList = if (keepLists) skippedAlarmInstanceDateList.toMutableList() else mutableListOf()
    }

    /** Every value of the alarm as text, to tell whether it changed. */
    fun snapshot(): String = fields().filter { !it.name.startsWith("editAlarm") }.joinToString("|") { field ->
        when (val value = field.get(this)) {
            is List<*> -> value.joinToString(",") {
                when (it) {
                    is AlarmHolidays -> "${System.identityHashCode(it)}:${it.isSetForDeletion}"
                    is AlarmCalendar -> "$it:${it.isSetForDeletion}"
                    else -> it.toString()
                }
            }
            else -> "$value"
        }
    }

    private fun fields() = javaClass.declaredFields.filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) }
        .onEach { it.isAccessible = true }

    fun setBackground(background: Background) {
        backgroundType = background
    }

    /**
     * Removes the alarm and everything stored with it.
     */
    suspend fun deletePermanently(context: Context) = DeletePermanentlyAction(context, this)()

    /**
     * The card's picture is a copy in the app's files: it goes with the alarm.
     */
    fun deleteCachedPictureFile(context: Context) {
        if (doNotDeletePictureCache) return
        val path = alarmCardPictureUri?.takeIf { it.scheme == "file" }?.path ?: return
        val file = java.io.File(path)
        if (file.canonicalPath.startsWith(context.filesDir.canonicalPath)) file.delete()
    }

    /**
     * The occurrence of this alarm at [time], carrying the alarm's ringing options.
     */
    fun createInstanceFromAlarmParameters(time: Calendar): AlarmInstance {
        val instance = AlarmInstance(time, id ?: -1)
        instance.label = label
        instance.vibrate = vibrate
        instance.ringtone = ringtone
        instance.ringtoneType = ringtoneType
        instance.ringtoneVolume = ringtoneVolume
        instance.ttsVolume = ttsVolume
        instance.progressiveRingtone = progressiveRingtone
        instance.progressiveLength = progressiveLength
        instance.snoozeLength = snoozeTime
        instance.snoozeDegressiveLength = snoozeDegressiveLength
        instance.tts = ttsMessage
        instance.ttsAfterDismiss = ttsMsgAfterDismiss
        instance.weather = weather
        instance.weatherWall = weatherWall
        instance.smartWakeUp = smartWakeUp
        instance.silentSmartWakeUp = silentSmartWakeUp
        instance.smartWakeUpRingtone = smartWakeUpRingtone
        instance.gentleWakeUpLength = gentleWakeUpLength
        instance.wear = wear
        instance.vibrateOnWatch = vibrateOnWatch
        instance.soundOnWatch = soundOnWatch
        instance.progressiveBrightness = progressiveBrightness
        instance.progressiveBrightnessDuration = progressiveBrightnessDuration
        instance.overrideBrightness = overrideBrightness
        instance.overrideBrightnessValue = overrideBrightnessValue
        instance.challenge = challenge
        instance.challengeText = challengeText
        instance.durationForMissed = durationForMissed
        instance.lastSnoozeDuration = lastSnoozeDuration
        instance.nap = nap
        instance.maxAutoSnooze = maxAutoSnooze
        instance.autoSnooze = autoSnooze
        instance.forbidSnooze = forbidSnooze
        instance.maxManualSnooze = maxManualSnooze
        instance.hasMaxManualSnooze = maxManualSnooze > 0
        instance.flipDismissOnLast = flipDismissOnLast
        instance.tasker = tasker
        instance.triggerMode = triggerMode
        instance.transparentBackground = transparentBackground
        instance.nightModeAfterStop = nightModeAfterStop
        instance.nfcTagSnooze = nfcTagSnooze
        instance.nfcTagDismiss = nfcTagDismiss
        instance.ignoreEventsBeforePreviousEvent = ignoreEventsBeforePreviousEvent
        instance.onlyFirstEvent = onlyFirstEvent
        instance.musicDirectory = musicDirectory
        instance.gaplessRingtone = gaplessRingtone
        instance.musicSpeed = musicSpeed
        instance.timezone = timezone
        return instance
    }

    // An alarm handed to another screen (AlarmSelectionActivity) carries its id and what a list
    // shows of it; the stored alarm is read again by its id.
    override fun describeContents() = 0

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeLong(id ?: -1)
        dest.writeInt(hour)
        dest.writeInt(minutes)
        dest.writeString(label)
    }

    companion object CREATOR : android.os.Parcelable.Creator<Alarm> {
        override fun createFromParcel(source: android.os.Parcel) = Alarm().apply {
            id = source.readLong()
            hour = source.readInt()
            minutes = source.readInt()
            label = source.readString() ?: ""
        }

        override fun newArray(size: Int) = arrayOfNulls<Alarm>(size)
    }
}

/**
 * Row URI for one alarm occurrence, for example id 42 gives CONTENT_URI/42.
 */
fun getUriForInstance(instanceId: Long): Uri =
    ContentUris.withAppendedId(AlarmContract.InstancesColumns.CONTENT_URI, instanceId)

fun getIdFromContentUri(uri: Uri): Long = ContentUris.parseId(uri)

/** An intent for [cls] with the occurrence's URI as data, so intents of different occurrences differ. */
fun createIntentForInstance(context: Context, cls: Class<*>, instanceId: Long): Intent =
    Intent(context, cls).setData(getUriForInstance(instanceId))
