/*
 * Holds one scheduled occurrence of an alarm, with its date and time stored as separate year,
 * month, day, hour and minute fields plus per-occurrence ringing, snooze and display options. The
 * alarmTime property turns those fields into a fresh Calendar, optionally in the instance's own
 * timezone. The alarmTimeIncludingSmartWakeUp, notification, missed and timeout properties all
 * start from that Calendar and shift it. Instances cross process boundaries through Parcelable,
 * where writeToParcel and the private Parcel constructor must keep the same field order. The class
 * also implements Serializable, and equals compares every field while hashCode uses only id.
 */
package com.dorroro.adaptativealarm.model.entity

import android.content.Context
import android.icu.util.TimeZone
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.Challenges
import com.dorroro.adaptativealarm.model.RingtoneType
import states.AlarmState
import trigger.TriggerModeChecker
import java.io.Serializable
import java.util.Calendar
import kotlin.jvm.JvmField
import s5.AndroidVersions
import s5.TimeZoneUtils
import s5.TtsHelper
import s5.clearSecondsAndMillis

/**
 * A plain construction starts in CREATED_BUT_NOT_SCHEDULED with id and alarmId at -1. The Calendar
 * constructors start in SCHEDULED_STATE instead. month keeps the Calendar convention, so 0 is
 * January, and hour is 0-23 as read from HOUR_OF_DAY.
 */
public data class AlarmInstance(
    var id: Long? = -1,
    var year: Int = 0, var month: Int = 0, var day: Int = 0,
    var hour: Int = 0, var minute: Int = 0, var vibrate: Boolean = false, var label: String = "",
    var ringtone: Uri? = null, var alarmState: AlarmState = AlarmState.CREATED_BUT_NOT_SCHEDULED,
    var color: Int = 0, var disable: Boolean = false, var progressiveRingtone: Boolean = false,
    var ringtoneVolume: Int = 0, var snoozeLength: Int = 0,
    var tts: String? = null, var weather: Boolean = false, var smartWakeUp: Boolean = false, var weatherWall:
    Boolean = false, var progressiveLength : Int = 0, var wear: Boolean = false,
    var progressiveBrightness: Boolean = false, var ttsVolume: Int = 0,
    var ttsAfterDismiss: String? = null, var silentSmartWakeUp: Boolean = false,
    var greetsThenRingtone: Boolean = false, var overrideBrightness: Boolean = false,
    var overrideBrightnessValue: Int = 0, var challenge: Challenges = Challenges.NONE,
    var durationForMissed: Int = 0, var lastSnoozeDuration: Int = 0, var nap: Boolean = false,
    var maxAutoSnooze: Int = 0, var ringtoneType: RingtoneType = RingtoneType.RINGTONE, var autoSnooze:
    Boolean = false, var forbidSnooze: Boolean = false, var challengeText: String? = null, var
    maxManualSnooze: Int = 0, var hasMaxManualSnooze: Boolean = false,
    var vibrateOnWatch: Boolean = false, var soundOnWatch: Boolean = false, var
    flipDismissOnLast: Boolean = false, var tasker: Boolean = false, var triggerMode:
    Alarm.TriggerMode = Alarm.TriggerMode.TIME, var gentleWakeUpLength: Int = 0, var transparentBackground: Boolean = false,
    var nightModeAfterStop: Boolean = false,
    var snoozeDegressiveLength : Int = 0,
    var hasBeenCalendarPrioritized: Boolean = false,
    var hasBeenOverridden: Boolean = false,
    var hasBeenCalendarPrioritizedCalendarId: Long = 0,
    var hasBeenCalendarPrioritizedEventId: Long = 0,
    var alarmId: Long? = -1,
    var nfcTagSnooze: String? = null,
    var nfcTagDismiss: String? = null,
    var ignoreEventsBeforePreviousEvent: Boolean = false,
    var smartWakeUpRingtone: Uri? = AndroidVersions.defaultRingtoneUri(),
    var onlyFirstEvent: Boolean = false,
    var musicDirectory: Uri? = null,
    var progressiveBrightnessDuration: Int = 0,
    var gaplessRingtone: Boolean = false,
    var musicSpeed: Float = 1f,
    var timezone: TimeZone? = null) : Parcelable, Serializable{

    // Delegates to the Calendar constructor, which passes alarmId = -1, and only then overwrites
    // alarmId. The caller's value must be assigned after that delegation or the -1 would win.
    constructor(calendar: Calendar, alarmId: Long) : this(calendar) {
        this.alarmId = alarmId
    }

    // All arguments restate the declared defaults except alarmState, which is SCHEDULED_STATE. The
    // date and time are only filled in by the body, through the alarmTime setter.
    constructor(calendar: Calendar) : this(
        id = -1,
        year = 0,
        month = 0,
        day = 0,
        hour = 0,
        minute = 0,
        vibrate = false,
        label = "",
        ringtone = null,
        alarmState = AlarmState.SCHEDULED_STATE,
        color = 0,
        disable = false,
        progressiveRingtone = false,
        ringtoneVolume = 0,
        snoozeLength = 0,
        tts = null,
        weather = false,
        smartWakeUp = false,
        weatherWall = false,
        progressiveLength = 0,
        wear = false,
        progressiveBrightness = false,
        ttsVolume = 0,
        ttsAfterDismiss = null,
        silentSmartWakeUp = false,
        greetsThenRingtone = false,
        overrideBrightness = false,
        overrideBrightnessValue = 0,
        challenge = Challenges.NONE,
        durationForMissed = 0,
        lastSnoozeDuration = 0,
        nap = false,
        maxAutoSnooze = 0,
        ringtoneType = RingtoneType.RINGTONE,
        autoSnooze = false,
        forbidSnooze = false,
        challengeText = null,
        maxManualSnooze = 0,
        hasMaxManualSnooze = false,
        vibrateOnWatch = false,
        soundOnWatch = false,
        flipDismissOnLast = false,
        tasker = false,
        triggerMode = Alarm.TriggerMode.TIME,
        gentleWakeUpLength = 0,
        transparentBackground = false,
        nightModeAfterStop = false,
        snoozeDegressiveLength = 0,
        hasBeenCalendarPrioritized = false,
        hasBeenOverridden = false,
        hasBeenCalendarPrioritizedCalendarId = 0,
        hasBeenCalendarPrioritizedEventId = 0,
        alarmId = -1,
        nfcTagSnooze = null,
        nfcTagDismiss = null ,
        ignoreEventsBeforePreviousEvent = false,
        smartWakeUpRingtone = AndroidVersions.defaultRingtoneUri(),
        onlyFirstEvent = false,
        musicDirectory = null,
        progressiveBrightnessDuration = 0,
        gaplessRingtone = false,
        musicSpeed = 1f,
        timezone = null
    ) {
        // Copies year, month, day, hour and minute out of the given Calendar as read in that
        // Calendar's own zone. timezone stays null here, so the alarmTime getter later rebuilds
        // the time in the device's default zone.
        alarmTime = calendar
        label = ""
        vibrate = false
        ringtone = null
        alarmState = AlarmState.SCHEDULED_STATE

        // progressiveRingtone is the only body assignment that differs from the value passed to
        // the primary constructor, so an instance built from a Calendar starts with a progressive
        // ringtone. The surrounding assignments repeat values already passed above.
        progressiveRingtone = true
        smartWakeUp = false
        silentSmartWakeUp = false
        snoozeLength = 0
        tts = null

        ttsAfterDismiss = null
        challenge = Challenges.NONE
        nap = false
        hasMaxManualSnooze = false

        triggerMode = Alarm.TriggerMode.TIME
    }

    // Builds a new AlarmInstance from this one's property values passed by name. Reference values
    // such as the ringtone Uri, musicDirectory and timezone end up shared by both instances, not
    // duplicated. The return type is Any, so callers have to cast the result back to
    // AlarmInstance.
    fun clone(): Any = AlarmInstance(id = id,
        year= year,
        month =  month,
        day =  day,
        hour =  hour,
        minute = minute,
        vibrate =  vibrate,
        label =  label,
        ringtone = ringtone ,
        alarmState =  alarmState,
        color  =  color,
        progressiveRingtone =  progressiveRingtone,
        ringtoneVolume = ringtoneVolume,
        snoozeLength = snoozeLength,
        smartWakeUp = smartWakeUp,
        challenge = challenge,
        ringtoneType = ringtoneType,
        forbidSnooze = forbidSnooze,
        tasker = tasker,
        triggerMode = triggerMode,
        snoozeDegressiveLength = snoozeDegressiveLength,
        hasBeenCalendarPrioritized = hasBeenCalendarPrioritized,
        hasBeenOverridden = hasBeenOverridden,
        hasBeenCalendarPrioritizedCalendarId = hasBeenCalendarPrioritizedCalendarId,
        hasBeenCalendarPrioritizedEventId = hasBeenCalendarPrioritizedEventId,
        disable = disable,
        alarmId = alarmId,

        tts = tts,
        lastSnoozeDuration = lastSnoozeDuration,


        maxAutoSnooze = maxAutoSnooze,
        autoSnooze = autoSnooze,
        challengeText = challengeText,

        maxManualSnooze = maxManualSnooze,
        hasMaxManualSnooze = hasMaxManualSnooze,


        weather = weather,
        weatherWall = weatherWall,

        progressiveLength = progressiveLength,
        wear = wear,
        progressiveBrightness = progressiveBrightness,
        ttsVolume = ttsVolume,
        ttsAfterDismiss = ttsAfterDismiss,

        silentSmartWakeUp = silentSmartWakeUp,
        greetsThenRingtone = greetsThenRingtone,
        overrideBrightness = overrideBrightness,
        overrideBrightnessValue = overrideBrightnessValue,


        durationForMissed = durationForMissed,


        nap = nap,


        vibrateOnWatch = vibrateOnWatch,
        soundOnWatch = soundOnWatch,
        flipDismissOnLast = flipDismissOnLast,
        gentleWakeUpLength = gentleWakeUpLength,


        transparentBackground = transparentBackground,
        nightModeAfterStop = nightModeAfterStop,








        nfcTagSnooze = nfcTagSnooze,
        nfcTagDismiss = nfcTagDismiss,

        onlyFirstEvent = onlyFirstEvent,
        ignoreEventsBeforePreviousEvent = ignoreEventsBeforePreviousEvent,

        smartWakeUpRingtone = smartWakeUpRingtone,
        musicDirectory = musicDirectory,

        progressiveBrightnessDuration = progressiveBrightnessDuration,
        gaplessRingtone = gaplessRingtone,
        musicSpeed = musicSpeed,


        timezone = timezone


        )


    // The CREATOR object is what the Android Parcelable machinery uses to rebuild instances from a
    // Parcel.
    companion object {
        // @JvmField exposes CREATOR as a static field named CREATOR on the Java class. The
        // Parcelable framework looks the creator up under that exact name.
        @JvmField val CREATOR = object : Parcelable.Creator<AlarmInstance> {
            // All decoding is delegated to the private Parcel constructor, which reads fields in
            // the order writeToParcel wrote them.
            override fun createFromParcel(parcel: Parcel): AlarmInstance {
                return AlarmInstance(parcel)
            }

            // Returns an array of nulls that the framework fills in as it unparcels each element.
            override fun newArray(size: Int): Array<AlarmInstance?> {
                return arrayOfNulls(size)
            }
        }
    }


    // This only ever switches features off and never restores them. A free user loses the weather
    // flag and an unpaid user's challenge is reset to NONE. For example, isPremium = true with
    // isPremiumByAds = false keeps weather but clears challenge. weatherWall and the TTS texts are
    // left as they are.
    public fun disablePremiumFeaturesIfNecessary(isPremium: Boolean, isPremiumByAds: Boolean) {
        if (!isPremium) {
            weather = false
        }
        if (!isPremiumByAds) {
            challenge = Challenges.NONE
        }
    }

    // Replaces the data-class equality with an explicit field-by-field comparison that returns
    // false at the first difference. Any other type, including null, reaches the final return
    // false.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        when (other) {
            is AlarmInstance -> {


                // id is Long?, so != compares the values with null handled: two null ids are equal
                // and null versus -1 is not.
                if ((other.id != this.id)) {
                    return false
                }
                if ((other.year != this.year)) {
                    return false
                }
                if ((other.month != this.month)) {
                    return false
                }
                if ((other.day != this.day)) {
                    return false
                }
                if ((other.hour != this.hour)) {
                    return false
                }
                if ((other.minute != this.minute)) {
                    return false
                }
                if ((other.vibrate != this.vibrate)) {
                    return false
                }
                if ((other.label != this.label)) {
                    return false
                }
                if ((other.ringtone != this.ringtone)) {
                    return false
                }
                if ((other.alarmState != this.alarmState)) {
                    return false
                }
                if ((other.color != this.color)) {
                    return false
                }
                if ((other.disable != this.disable)) {
                    return false
                }
                if ((other.progressiveRingtone != this.progressiveRingtone)) {
                    return false
                }
                if ((other.ringtoneVolume != this.ringtoneVolume)) {
                    return false
                }
                if ((other.snoozeLength != this.snoozeLength)) {
                    return false
                }
                if ((other.tts != this.tts)) {
                    return false
                }
                if ((other.weather != this.weather)) {
                    return false
                }
                if ((other.smartWakeUp != this.smartWakeUp)) {
                    return false
                }
                if ((other.weatherWall != this.weatherWall)) {
                    return false
                }
                if ((other.progressiveLength != this.progressiveLength)) {
                    return false
                }
                if ((other.wear != this.wear)) {
                    return false
                }
                if ((other.progressiveBrightness != this.progressiveBrightness)) {
                    return false
                }
                if ((other.ttsVolume != this.ttsVolume)) {
                    return false
                }
                if ((other.ttsAfterDismiss != this.ttsAfterDismiss)) {
                    return false
                }
                if ((other.silentSmartWakeUp != this.silentSmartWakeUp)) {
                    return false
                }
                if ((other.greetsThenRingtone != this.greetsThenRingtone)) {
                    return false
                }
                if ((other.overrideBrightness != this.overrideBrightness)) {
                    return false
                }
                if ((other.overrideBrightnessValue != this.overrideBrightnessValue)) {
                    return false
                }
                if ((other.challenge != this.challenge)) {
                    return false
                }
                if ((other.durationForMissed != this.durationForMissed)) {
                    return false
                }
                if ((other.lastSnoozeDuration != this.lastSnoozeDuration)) {
                    return false
                }
                if ((other.nap != this.nap)) {
                    return false
                }
                if ((other.maxAutoSnooze != this.maxAutoSnooze)) {
                    return false
                }
                if ((other.ringtoneType != this.ringtoneType)) {
                    return false
                }
                if ((other.autoSnooze != this.autoSnooze)) {
                    return false
                }
                if ((other.forbidSnooze != this.forbidSnooze)) {
                    return false
                }
                if ((other.challengeText != this.challengeText)) {
                    return false
                }
                if ((other.maxManualSnooze != this.maxManualSnooze)) {
                    return false
                }
                if ((other.hasMaxManualSnooze != this.hasMaxManualSnooze)) {
                    return false
                }
                if ((other.vibrateOnWatch != this.vibrateOnWatch)) {
                    return false
                }
                if ((other.soundOnWatch != this.soundOnWatch)) {
                    return false
                }
                if ((other.flipDismissOnLast != this.flipDismissOnLast)) {
                    return false
                }
                if ((other.tasker != this.tasker)) {
                    return false
                }
                if ((other.triggerMode != this.triggerMode)) {
                    return false
                }
                if ((other.gentleWakeUpLength != this.gentleWakeUpLength)) {
                    return false
                }
                if ((other.transparentBackground != this.transparentBackground)) {
                    return false
                }
                if ((other.nightModeAfterStop != this.nightModeAfterStop)) {
                    return false
                }
                if ((other.snoozeDegressiveLength != this.snoozeDegressiveLength)) {
                    return false
                }
                if ((other.hasBeenCalendarPrioritized != this.hasBeenCalendarPrioritized)) {
                    return false
                }
                if ((other.hasBeenOverridden != this.hasBeenOverridden)) {
                    return false
                }
                if ((other.hasBeenCalendarPrioritizedCalendarId != this.hasBeenCalendarPrioritizedCalendarId)) {
                    return false
                }
                if ((other.hasBeenCalendarPrioritizedEventId != this.hasBeenCalendarPrioritizedEventId)) {
                    return false
                }
                // alarmId is checked separately from id, so two instances with the same id but
                // different alarmId values are unequal.
                if ((other.alarmId != this.alarmId)) {
                    return false
                }
                if ((other.nfcTagSnooze != this.nfcTagSnooze)) {
                    return false
                }
                if ((other.nfcTagDismiss != this.nfcTagDismiss)) {
                    return false
                }
                if ((other.ignoreEventsBeforePreviousEvent != this.ignoreEventsBeforePreviousEvent)) {
                    return false
                }
                if ((other.smartWakeUpRingtone != this.smartWakeUpRingtone)) {
                    return false
                }
                if ((other.onlyFirstEvent != this.onlyFirstEvent)) {
                    return false
                }
                if ((other.musicDirectory != this.musicDirectory)) {
                    return false
                }
                if ((other.progressiveBrightnessDuration != this.progressiveBrightnessDuration)) {
                    return false
                }
                if ((other.gaplessRingtone != this.gaplessRingtone)) {
                    return false
                }
                // musicSpeed is a Float and is compared with compareTo rather than !=. Equality is
                // decided by compareTo returning 0.
                if ((other.musicSpeed.compareTo(this.musicSpeed) != 0)) {
                    return false
                }
                // The timezone comparison relies on android.icu TimeZone equality, and two null
                // timezones count as equal.
                if ((other.timezone != this.timezone)) {
                    return false
                }


                // Reached only when every compared field matched.
                return true
            }
        }
        return false
    }

    // The getter never hands out shared state. Each read builds a new Calendar, so callers can add
    // or subtract on the result without touching the stored fields. The setter copies the five
    // date and time fields out of the given Calendar.
    var alarmTime: Calendar
      get() {
        // Starts from the current moment, so any field that is not set below keeps its value from
        // now.
        val calendar = Calendar.getInstance()
        // The zone has to be applied before the fields are set, because the set calls are
        // interpreted in the Calendar's zone. For example, 7:30 with a Paris timezone gives 7:30
        // Paris time, not 7:30 device time.
        if(timezone != null) {
            val calendarTimeZone = TimeZoneUtils.toJavaTimeZone(timezone!!)
            calendar.timeZone = calendarTimeZone
        }
        // Seconds and milliseconds are zeroed first so the resulting instant falls exactly on the
        // minute and does not inherit the seconds of now.
        calendar.clearSecondsAndMillis()
        // The Calendar's fields are set from the stored values. An out-of-range value such as day
        // 32 is handled by Calendar's normal lenient rollover when the time is computed.
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        return calendar
      }
      set(calendar) {
        // The fields are read in the passed Calendar's own zone, and this instance's timezone is
        // not changed. Passing a Calendar in another zone therefore stores its wall-clock values
        // unchanged.
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH)
        day = calendar.get(Calendar.DAY_OF_MONTH)
        hour = calendar.get(Calendar.HOUR_OF_DAY)
        minute = calendar.get(Calendar.MINUTE)
      }

    // When TriggerModeChecker reports smart wake-up as enabled for this triggerMode and
    // smartWakeUp flag, the result moves earlier by gentleWakeUpLength minutes. For example, a
    // 7:30 alarm with gentleWakeUpLength 20 starts at 7:10. Otherwise the result equals alarmTime.
    val alarmTimeIncludingSmartWakeUp: Calendar get() {
        val calendar = alarmTime

        if (TriggerModeChecker.isSmartWakeUpEnabled(this.triggerMode, smartWakeUp)) {
            calendar.add(Calendar.MINUTE, (-1)* gentleWakeUpLength)
        }
        return calendar
    }

    // Next moment the alarm should ring, or null once both the gentle wake-up start and the alarm time are past.
    public val bestAlarmRingingTime: Calendar? get() {
        // The current moment is taken in the alarm's timezone when one is set, matching how
        // alarmTime builds its Calendar.
        val now = Calendar.getInstance()
        if(timezone != null) {
            val calendarTimeZone = TimeZoneUtils.toJavaTimeZone(timezone!!)
            now.timeZone = calendarTimeZone
        }

        // Both candidate times are fresh Calendars, so returning one of them cannot alter the
        // other or the stored fields.
        val startSmartWakeUpTime = alarmTimeIncludingSmartWakeUp
        val alarmTime = this.alarmTime

        // The earlier start is tested first so the gentle wake-up start wins while it is still
        // ahead. With a start of 7:10 and an alarm at 7:30, a now of 7:00 returns 7:10, 7:15
        // returns 7:30, and 7:31 returns null.
        return when {
            now.before(startSmartWakeUpTime) -> startSmartWakeUpTime
            now.before(alarmTime) -> alarmTime
            else -> null
        }
    }


    // TextUtils.isEmpty treats the empty label as missing, and in that case the localized
    // default_label string is used instead.
    fun getLabelOrDefault(context: Context) =
        when {
            TextUtils.isEmpty(this.label) -> context.getString(R.string.default_label)
            else -> this.label
        }

    // Thirty minutes before the gentle wake-up start, or before the alarm time when smart wake-up
    // is off. For example, a start of 7:10 gives 6:40.
    val highNotificationTime: Calendar get() {

        val c = alarmTimeIncludingSmartWakeUp
        c.add(Calendar.MINUTE, -30)

        return c
    }

    // Two hours before the gentle wake-up start. For example, a start of 7:10 gives 5:10, which is
    // earlier than highNotificationTime.
    val lowNotificationTime: Calendar get() {

        val c = alarmTimeIncludingSmartWakeUp
        c.add(Calendar.HOUR_OF_DAY, -2)

        return c
    }

    // durationForMissed is counted in seconds after the alarm time, not after the gentle wake-up
    // start. For example, 7:30 with 300 gives 7:35. Unlike timeout, a negative value is still
    // applied here and moves the time earlier.
    val missedTime: Calendar get() {
        val c = alarmTime
        c.add(Calendar.SECOND, durationForMissed)
        return c
    }

    // Twelve hours after the alarm time. Calendar.HOUR and HOUR_OF_DAY add the same amount when
    // used with add, so 7:30 becomes 19:30.
    val missedTimeToLive: Calendar get() {
        val c = alarmTime

        c.add(Calendar.HOUR, 12)
        return c
    }

    // Only id feeds the hash. This stays consistent with equals, which requires equal ids before
    // anything else.
    override fun hashCode(): Int {
        return id!!.hashCode()
    }


    // Returns null when durationForMissed is negative. Otherwise it returns the alarm time plus
    // that many seconds.
    val timeout: Calendar? get() {

        // A zero duration passes this check and yields the alarm time itself, even though
        // hasTimeout reports false for zero.
        if (durationForMissed < 0) return null

        val c = alarmTime
        c.add(Calendar.SECOND, durationForMissed)

        return c
    }

    // Only a strictly positive durationForMissed counts as a timeout. Both 0 and negative values
    // return false.
    fun hasTimeout() = durationForMissed > 0

    // True if either weather flag is set or either TTS text contains a weather request as judged
    // by TtsHelper.containsWeather. The TTS texts may be null when passed in.
    fun hasWeatherInfos() = weather || weatherWall || TtsHelper.containsWeather(ttsAfterDismiss) || TtsHelper.containsWeather(tts)

    // A null ringtone makes this false. Silence needs a ringtone that AndroidVersions.isSilent
    // accepts and vibration switched off.
    val isCompletelySilent: Boolean
        get() = ringtone != null && AndroidVersions.isSilent(ringtone!!) && !vibrate

    // Derived only from alarmState. Any other state, including MISSED_STATE, reads as not fired.
    val isFired: Boolean
        get() = AlarmState.FIRED_STATE == alarmState

    val isMissed: Boolean
        get() = AlarmState.MISSED_STATE == alarmState


    // The snooze limit is checked before the forbidSnooze flag. An exhausted limit therefore
    // forbids snoozing even when forbidSnooze is false.
    fun shouldForbidSnooze(): Boolean {
        return when {
            // When the limit has not been reached, the user's forbidSnooze setting decides.
            shouldForbidSnoozeBecauseSnoozeLimitReached() -> true
            else -> this.forbidSnooze
        }
    }

    // The count only matters when hasMaxManualSnooze is true. For example, maxManualSnooze 0 with
    // the flag set returns true, while the same count with the flag cleared returns false.
    fun shouldForbidSnoozeBecauseSnoozeLimitReached(): Boolean {
        return this.hasMaxManualSnooze && this.maxManualSnooze <= 0
    }

    // Lists every field by name. The alarmTime-derived properties are not included.
    override fun toString(): String {
        return "AlarmInstance(id=${id}, year=${year}, month=${month}, day=${day}, " +
                "hour=${hour}, minute=${minute}, vibrate=${vibrate}, label=${label}, " +
                "ringtone=${ringtone}, alarmState=${alarmState}, color=${color}, " +
                "disable=${disable}, progressiveRingtone=${progressiveRingtone}, ringtoneVolume=${ringtoneVolume}, " +
                "snoozeLength=${snoozeLength}, tts=${tts}, weather=${weather}, " +
                "smartWakeUp=${smartWakeUp}, weatherWall=${weatherWall}, " +
                "progressiveLength=${progressiveLength}, wear=${wear}, progressiveBrightness=${progressiveBrightness}, " +
                "ttsVolume=${ttsVolume}, ttsAfterDismiss=${ttsAfterDismiss}, " +
                "silentSmartWakeUp=${silentSmartWakeUp}, greetsThenRingtone=${greetsThenRingtone}, " +
                "overrideBrightness=${overrideBrightness}, overrideBrightnessValue=${overrideBrightnessValue}, " +
                "challenge=${challenge}, durationForMissed=${durationForMissed}, " +
                "lastSnoozeDuration=${lastSnoozeDuration}, nap=${nap}, " +
                "maxAutoSnooze=${maxAutoSnooze}, ringtoneType=${ringtoneType}, " +
                "autoSnooze=${autoSnooze}, forbidSnooze=${forbidSnooze}, " +
                "challengeText=${challengeText}, maxManualSnooze=${maxManualSnooze}, " +
                "hasMaxManualSnooze=${hasMaxManualSnooze}, vibrateOnWatch=${vibrateOnWatch}, " +
                "soundOnWatch=${soundOnWatch}, flipDismissOnLast=${flipDismissOnLast}, " +
                "tasker=${tasker}, triggerMode=${triggerMode}, " +
                "gentleWakeUpLength=${gentleWakeUpLength}, transparentBackground=${transparentBackground}, " +
                "nightModeAfterStop=${nightModeAfterStop}, snoozeDegressiveLength=${snoozeDegressiveLength}, " +
                "hasBeenCalendarPrioritized=${hasBeenCalendarPrioritized}, hasBeenOverridden=" +
                "${hasBeenOverridden}, hasBeenCalendarPrioritizedCalendarId=${hasBeenCalendarPrioritizedCalendarId}, " +
                "hasBeenCalendarPrioritizedEventId=${hasBeenCalendarPrioritizedEventId}, alarmId=${alarmId}, " +
                "nfcTagSnooze=${nfcTagSnooze}, nfcTagDismiss=${nfcTagDismiss}, " +
                "ignoreEventsBeforePreviousEvent=${ignoreEventsBeforePreviousEvent}, " +
                "smartWakeUpRingtone=${smartWakeUpRingtone}, onlyFirstEvent=$onlyFirstEvent, " +
                "musicDirectory=$musicDirectory, progressiveBrightnessDuration=$progressiveBrightnessDuration, " +
                "gaplessRingtone=$gaplessRingtone, musicSpeed=$musicSpeed, timezone=$timezone)"
    }

    // Reads must follow writeToParcel exactly, and the first 53 values are matched to constructor
    // parameters by position. Nullable ids arrive as an int flag followed by a long only when the
    // flag is non-zero. Booleans arrive as ints where non-zero means true. Enums arrive as their
    // names and go through valueOf, which throws IllegalArgumentException for a name the enum no
    // longer has. Adding a field means inserting a read here at the same point as its write.
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readParcelable(AlarmInstance::class.java.classLoader),
        AlarmState.valueOf(parcel.readString()!!),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        Challenges.valueOf(parcel.readString()!!),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt(),
        RingtoneType.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        Alarm.TriggerMode.valueOf(parcel.readString()!!),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readLong(),
        parcel.readLong(),
        if (parcel.readInt() != 0) parcel.readLong() else null,
        nfcTagSnooze = parcel.readString(),
        nfcTagDismiss = parcel.readString(),
        ignoreEventsBeforePreviousEvent = parcel.readInt() != 0,
        smartWakeUpRingtone = parcel.readParcelable(AlarmInstance::class.java.classLoader),
        onlyFirstEvent = parcel.readInt() != 0,
        musicDirectory = parcel.readParcelable(AlarmInstance::class.java.classLoader),
        progressiveBrightnessDuration = parcel.readInt(),
        gaplessRingtone = parcel.readInt() != 0,
        musicSpeed = parcel.readFloat(),
        timezone = parcel.readSerializable() as TimeZone?

        ) {
    }

    // The write order is a contract with the private Parcel constructor and must stay in step with
    // it.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A presence flag comes first so that a null id can be told apart from any real value. For
        // example, id -1 writes 1 then -1, while null writes only 0.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id!!)
        }

        // The date and time are written as their raw fields, not as a Calendar, so the reader
        // rebuilds the same wall-clock values.
        parcel.writeInt(year)
        parcel.writeInt(month)
        parcel.writeInt(day)
        parcel.writeInt(hour)
        parcel.writeInt(minute)
        parcel.writeInt(if (vibrate) 1 else 0)
        parcel.writeString(label)
        // Uri values are written through writeParcelable, which also handles a null ringtone. The
        // reader reads them back with this class's class loader.
        parcel.writeParcelable(ringtone, flags)
        // Enums are stored by name, so reordering enum constants does not change the encoding, but
        // renaming a constant breaks reading of already-written parcels.
        parcel.writeString(alarmState.name)
        parcel.writeInt(color)
        parcel.writeInt(if (disable) 1 else 0)
        parcel.writeInt(if (progressiveRingtone) 1 else 0)
        parcel.writeInt(ringtoneVolume)
        parcel.writeInt(snoozeLength)
        parcel.writeString(tts)
        parcel.writeInt(if (weather) 1 else 0)
        parcel.writeInt(if (smartWakeUp) 1 else 0)
        parcel.writeInt(if (weatherWall) 1 else 0)
        parcel.writeInt(progressiveLength)
        parcel.writeInt(if (wear) 1 else 0)
        parcel.writeInt(if (progressiveBrightness) 1 else 0)
        parcel.writeInt(ttsVolume)
        parcel.writeString(ttsAfterDismiss)
        parcel.writeInt(if (silentSmartWakeUp) 1 else 0)
        parcel.writeInt(if (greetsThenRingtone) 1 else 0)
        parcel.writeInt(if (overrideBrightness) 1 else 0)
        parcel.writeInt(overrideBrightnessValue)
        parcel.writeString(challenge.name)
        parcel.writeInt(durationForMissed)
        parcel.writeInt(lastSnoozeDuration)
        parcel.writeInt(if (nap) 1 else 0)
        parcel.writeInt(maxAutoSnooze)
        parcel.writeString(ringtoneType.name)
        parcel.writeInt(if (autoSnooze) 1 else 0)
        parcel.writeInt(if (forbidSnooze) 1 else 0)
        parcel.writeString(challengeText)
        parcel.writeInt(maxManualSnooze)
        parcel.writeInt(if (hasMaxManualSnooze) 1 else 0)
        parcel.writeInt(if (vibrateOnWatch) 1 else 0)
        parcel.writeInt(if (soundOnWatch) 1 else 0)
        parcel.writeInt(if (flipDismissOnLast) 1 else 0)
        parcel.writeInt(if (tasker) 1 else 0)
        parcel.writeString(triggerMode.name)
        parcel.writeInt(gentleWakeUpLength)
        parcel.writeInt(if (transparentBackground) 1 else 0)
        parcel.writeInt(if (nightModeAfterStop) 1 else 0)
        parcel.writeInt(snoozeDegressiveLength)
        parcel.writeInt(if (hasBeenCalendarPrioritized) 1 else 0)
        parcel.writeInt(if (hasBeenOverridden) 1 else 0)
        parcel.writeLong(hasBeenCalendarPrioritizedCalendarId)
        parcel.writeLong(hasBeenCalendarPrioritizedEventId)

        // alarmId uses the same flag-then-long encoding as id and must be read back at this point
        // in the sequence.
        if (alarmId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(alarmId!!)
        }

        parcel.writeString(nfcTagSnooze)
        parcel.writeString(nfcTagDismiss)
        parcel.writeInt(if (ignoreEventsBeforePreviousEvent) 1 else 0)
        parcel.writeParcelable(smartWakeUpRingtone, flags)
        parcel.writeInt(if (onlyFirstEvent) 1 else 0)
        parcel.writeParcelable(musicDirectory, flags)
        parcel.writeInt(progressiveBrightnessDuration)
        parcel.writeInt(if (gaplessRingtone) 1 else 0)
        parcel.writeFloat(musicSpeed)
        // The timezone goes last as a Serializable, and the reader casts it back to TimeZone?.
        parcel.writeSerializable(timezone)
    }

    // Returns 0 because the parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }
}
