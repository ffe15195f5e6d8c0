/*
 * Turns the phone's synced alarm card, a Wearable DataMap, into the immutable state that the
 * watch's alarm screen draws. buildFromCard is the entry point. It picks one of four outcomes: no
 * card, a card marked empty with an optional next-alarm time, a stale alarm that needs a resync,
 * or a full alarm. Each outcome is a copy of the current state made by one of the builders below.
 * A builder overwrites only the fields it names, so earlier values such as the alarm time or
 * bitmap stay in a no-alarm or sync state. Loading the background picture suspends on the data
 * client, so buildFromCard must run in a coroutine.
 */
package alarm.screen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.content.ContextCompat
import app.theme.ThemeProvider
import app.weather.AnimatedGradientType
import app.weather.WeatherIcon
import app.wear.DateFormats
import app.wear.DeviceHelper
import app.wear.Logger
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.showalarm.WearActivity
import graphics.ColorValue
import graphics.toColorLong
import java.util.Calendar
import java.util.TimeZone
import com.google.android.gms.wearable.DataMap
import kotlinx.coroutines.tasks.await
import wearlink.Wearable

/**
 * Describes what the phone-linked alarm screen should currently render.
 */
data class AlarmState(
    val needSync: Boolean = false,
    val noAlarmSynched: Boolean = false,
    val failedToConnectPlayServices: Boolean = false,
    val newSyncAlreadyAsked: Boolean = false,
    val hasAlarmSet: Boolean = false,
    val forbidSnooze: Boolean = false,
    val alarmTime: String = "",
    val vibrate: Boolean = false,
    val alarmDay: String = "",
    val alarmLabel: String = "",
    val nextAlarmOnPhone: String = "",
    val weatherIcon: WeatherIcon = WeatherIcon.NA,
    val gradient: AnimatedGradientType = AnimatedGradientType.NONE,
    val textColor: ColorValue = ColorValue.Default,
    val backgroundColor: ColorValue = ColorValue.Default,
    val playSound: Boolean = false,
    val progressiveRingtone: Boolean = false,
    val progressiveLength: Int = 0,
    val wear: Boolean = false,
    val bitmap: Bitmap? = null
) {

    companion object {
        /**
         * Builds the next-alarm line for a card with no alarm to ring. Today and tomorrow get
         * their own strings with only the time, and any other day adds the medium date. The
         * calendar keeps the device's time zone, unlike the alarm in buildFromCard.
         */
        private fun formatAlarmTime(context: Context, alarmInMillis: Long): String {
            val resources = context.resources
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = alarmInMillis
            return when {
                WearActivity.Companion.isToday(calendar) -> resources.getString(
                    R.string.next_alarm_today,
                    WearActivity.Companion.formatTime(calendar, context).toString()
                )
                WearActivity.Companion.isTomorrow(calendar) -> resources.getString(
                    R.string.next_alarm_tomorrow,
                    WearActivity.Companion.formatTime(calendar, context)
                )
                else -> resources.getString(
                    R.string.next_alarm_description,
                    DateFormats.formatDate(context, calendar),
                    WearActivity.Companion.formatTime(calendar, context)
                )
            }
        }
    }

    /**
     * Returns a state derived from the receiver and never changes the receiver. A null card is
     * logged as not connected and gives the plain no-alarm state.
     */
    suspend fun buildFromCard(context: Context, card: DataMap?): AlarmState {
        if (card == null) {
            Logger.debug("cc:AlarmState", " cas not connected")
            return asNoAlarm()
        }
        Logger.debug("cc:AlarmState", " affichage d'une carte:$card")
        // A card flagged empty carries at most the phone's next alarm time. The default -1, used
        // when the key is missing, means there is none and leaves the next-alarm text empty.
        if (card.getBoolean("empty")) {
            val nextAlarmTimeInMillis =
                card.getLong("nextAlarmTime", -1L)
            if (nextAlarmTimeInMillis == -1L) {
                Logger.debug("cc:AlarmState", "no next alarm")
                return asNoAlarmWithNext("")
            }
            Logger.debug(
                "cc:AlarmState",
                "next alarm displayed : " + formatAlarmTime(context, nextAlarmTimeInMillis)
            )
            return asNoAlarmWithNext(formatAlarmTime(context, nextAlarmTimeInMillis))
        }

        var bitmapPicture: Bitmap? = null

        val alarmTime = Calendar.getInstance()
        alarmTime.timeInMillis = card.getLong("alarmTime")

        // The card's time zone replaces the device one only when its id is present and non-empty;
        // a null id is treated like an empty one.
        if (card.containsKey("alarmTimeZone")) {
            var tzId = card.getString("alarmTimeZone")
            if (tzId == null) tzId = ""
            if (tzId.isNotEmpty()) {
                alarmTime.timeZone = TimeZone.getTimeZone(tzId)
            }
        }

        // An alarm more than two minutes in the past is stale. With now at 08:00, an alarm at
        // 07:57 is before 07:58 and asks for a resync, while one at 07:59 is still shown.
        val twoMinAgo = Calendar.getInstance()
        twoMinAgo.add(Calendar.MINUTE, -2)
        if (alarmTime.before(twoMinAgo)) {
            Logger.debug(
                "cc:AlarmState",
                " updating the card : next instance is before : " + alarmTime.timeInMillis
            )
            return asNeedSync()
        }

        if (card.containsKey("background_pic")) {
            val asset = card.getAsset("background_pic")
            if (asset != null) {
                // Getting the asset's file descriptor suspends until the data client answers, and
                // a failed task makes await throw out of buildFromCard. The stream is closed after
                // decoding, and the bitmap stays null when the card has no asset.
                val futureGet = Wearable.getDataClient(context).getFdForAsset(asset)
                val getResult = futureGet.await()
                val assetInputStream = getResult.inputStream
                bitmapPicture = assetInputStream.use { BitmapFactory.decodeStream(it) }
            }
        }

        var animatedGradientType = AnimatedGradientType.NONE
        if (card.containsKey("gradient_code")) {
            val gradientCode = card.getInt("gradient_code")
            animatedGradientType = AnimatedGradientType.findByCode(gradientCode, false)
        }

        // The same colour code decides the text colour: black when it is the id of one of this
        // program's colour resources, white otherwise.
        val colorCode = card.getInt("color")
        val textColor = if (DeviceHelper.hasColorResource(
                context,
                colorCode
            )
        ) {
            ContextCompat.getColor(context, android.R.color.black)
        } else {
            ContextCompat.getColor(context, android.R.color.white)
        }

        val weatherIcon = if (card.containsKey("weather")) {
            val weatherIconId = card.getString("weather")
            WeatherIcon.findByIconId(weatherIconId ?: "")
        } else WeatherIcon.NA

        // With a background picture, the colour's alpha is replaced by 0x8A (138 of 255). Without
        // one, the card's colour is used as it is.
        val withTransparency = if (card.containsKey("background_pic")) {
            DeviceHelper.withAlpha(colorCode, 0x8A)
        } else {
            card.getInt("color")
        }

        val alarmTimeFormatted = WearActivity.Companion.formatTime(alarmTime, context).toString()
        val alarmDay =
            WearActivity.Companion.formatDayLabel(context, alarmTime)

        val alarmLabel =
            card.getString("label")
                ?: ""

        val noSnooze =
            card.getBoolean(
                "alarm_forbid_snooze",
                false
            )
        val vibrate =
            card.getBoolean("vibrate", false)

        val wear = card.getBoolean("is_wear", false)

        return withAlarmData(
            alarmTimeFormatted,
            alarmDay,
            alarmLabel,
            textColor,
            weatherIcon,
            withTransparency,
            noSnooze,
            vibrate,
            card.getBoolean("play_sound", false),
            card.getBoolean("progressive_ringtone", false),
            card.getInt("progressive_ringtone_length", 0),
            wear,
            bitmapPicture,
            animatedGradientType
        )
    }

    /**
     * Marks the state as having an alarm. It clears the sync and error flags and the next-alarm
     * text, and converts the two colour ints with toColorLong. newSyncAlreadyAsked is kept from
     * the receiver.
     */
    private fun withAlarmData(
        alarmTime: String,
        alarmDay: String,
        alarmLabel: String,
        textColor: Int,
        weatherIcon: WeatherIcon,
        backgroundColor: Int,
        noSnooze: Boolean,
        vibrate: Boolean,
        playSound: Boolean,
        progressiveRingtone: Boolean,
        progressiveLength: Int,
        wear: Boolean,
        bitmap: Bitmap?,
        gradient: AnimatedGradientType
    ): AlarmState = copy(
        needSync = false,
        noAlarmSynched = false,
        failedToConnectPlayServices = false,
        hasAlarmSet = true,
        forbidSnooze = noSnooze,
        alarmTime = alarmTime,
        vibrate = vibrate,
        alarmDay = alarmDay,
        alarmLabel = alarmLabel,
        nextAlarmOnPhone = "",
        weatherIcon = weatherIcon,
        gradient = gradient,
        textColor = textColor.toColorLong(),
        backgroundColor = backgroundColor.toColorLong(),
        playSound = playSound,
        progressiveRingtone = progressiveRingtone,
        progressiveLength = progressiveLength,
        wear = wear,
        bitmap = bitmap
    )

    /**
     * For a card with no alarm to ring. It shows nextAlarm, which may be empty, in the theme's
     * light-on-dark colours instead of the card's.
     */
    private fun asNoAlarmWithNext(nextAlarm: String): AlarmState {
        return copy(
            needSync = false,
            noAlarmSynched = true,
            failedToConnectPlayServices = false,
            hasAlarmSet = false,
            nextAlarmOnPhone = nextAlarm,
            textColor = ThemeProvider.provide().getColorTimerText(),
            backgroundColor = ThemeProvider.provide().backgroundDark
        )
    }

    /**
     * Used by the view model when no phone is in reach. The old alarm fields stay, but hasAlarmSet
     * becomes false.
     */
    fun asNeedSync(): AlarmState {
        return copy(
            needSync = true,
            noAlarmSynched = false,
            failedToConnectPlayServices = false,
            hasAlarmSet = false,
            textColor = ThemeProvider.provide().getColorTimerText(),
            backgroundColor = ThemeProvider.provide().backgroundDark
        )
    }

    /**
     * Only records that a sync was asked; needSync and noAlarmSynched keep their previous values.
     * No builder here sets newSyncAlreadyAsked back to false.
     */
    fun asSyncAsked(): AlarmState {
        return copy(
            failedToConnectPlayServices = false,
            newSyncAlreadyAsked = true,
            hasAlarmSet = false,
            textColor = ThemeProvider.provide().getColorTimerText(),
            backgroundColor = ThemeProvider.provide().backgroundDark
        )
    }

    /**
     * Same as asNoAlarmWithNext, but it keeps the receiver's nextAlarmOnPhone text.
     */
    private fun asNoAlarm(): AlarmState {
        return copy(
            needSync = false,
            noAlarmSynched = true,
            failedToConnectPlayServices = false,
            hasAlarmSet = false,
            textColor = ThemeProvider.provide().getColorTimerText(),
            backgroundColor = ThemeProvider.provide().backgroundDark
        )
    }
}
