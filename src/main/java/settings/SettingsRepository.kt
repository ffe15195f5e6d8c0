/*
 * Keeps the user's settings as typed rows of the preferences table, mirrored in the process-wide
 * PreferencesCache. Every typed getter and put first calls load, which fills the cache from the
 * table once per database instance. After that, reads are served from the cache, and each put
 * updates the cache and then writes the row through the DAO. Int settings share the long storage,
 * so getInt and getLong read the same value. The public members wrap fixed keys from the companion
 * with their defaults; some turn richer values, such as forecasts and default alarms, into string
 * rows.
 */
package settings

import com.dorroro.adaptativealarm.model.HomeKeyAction
import android.content.Context
import android.graphics.Color
import android.net.Uri
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.AlarmListLayout
import com.dorroro.adaptativealarm.model.ApplicationTheme
import com.dorroro.adaptativealarm.model.DefaultPreferencesAlarmType
import com.dorroro.adaptativealarm.model.NightModeFontSizeOption
import com.dorroro.adaptativealarm.model.NightModeTouchOption
import com.dorroro.adaptativealarm.model.TouchOption
import com.dorroro.adaptativealarm.model.FontSizeOption
import com.dorroro.adaptativealarm.model.PreferenceType
import com.dorroro.adaptativealarm.model.PreferencesCache
import com.dorroro.adaptativealarm.model.PremiumType
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import h5.DaysOfWeek
import org.json.JSONObject
import com.dorroro.adaptativealarm.model.entity.Preference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import com.dorroro.adaptativealarm.weather.WeatherDayForecast
import com.dorroro.adaptativealarm.weather.WeatherHourlyForecast
import com.dorroro.adaptativealarm.weather.visualcrossing.model.VisualCrossingUnitGroup
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.Calendar
import kotlin.math.roundToInt
import repository.ControlMode
import results.UpdateResult
import language.AppLanguage
import java.util.Locale

/**
 * The user's settings. Each one is a row of the preferences table, read once into
 * PreferencesCache and written through to the table.
 */
open class SettingsRepository(context: Context) {
    /**
     * The application context is kept instead of the caller's, so the repository holds no
     * activity; the cast in database requires the application to be a WakeMeUpApplication.
     */
    private val appContext = context.applicationContext
    /**
     * Resolved on first use, so building a repository touches no database; load compares
     * loadedFrom against this instance to tell whether the cache is stale.
     */
    private val database by lazy { (appContext as WakeMeUpApplication).database }
    private val dao by lazy { database.getPreferenceDao() }

    /**
     * The cache holds the settings of one database: a new database (a new install) starts empty.
     */
    private fun load() {
        // Fast path without a lock: once the cache was filled from the current database, reads
        // skip synchronisation, and the @Volatile marker makes the assignment below visible to
        // other threads.
        if (loadedFrom === database) return
        // The second check under the lock on PreferencesCache stops two threads that both missed
        // the fast path from clearing and refilling the cache twice.
        synchronized(PreferencesCache) {
            if (loadedFrom === database) return
            // Cleared before refilling, so rows from a previous database do not survive into the
            // new one.
            PreferencesCache.clear()
            for (p in dao.getAll()) {
                when (p.preferenceType) {
                    PreferenceType.BOOLEAN -> PreferencesCache.put(p.key, p.booleanValue)
                    PreferenceType.FLOAT -> PreferencesCache.put(p.key, p.floatValue)
                    // INT rows enter the cache as longs, which is why getInt reads through
                    // getLong.
                    PreferenceType.LONG, PreferenceType.INT -> PreferencesCache.put(p.key, p.longValue)
                    PreferenceType.STRING -> PreferencesCache.put(p.key, p.stringValue)
                }
            }
            // Set only after every row is in the cache, so a thread on the fast path never sees a
            // half-filled cache marked as current.
            loadedFrom = database
        }
    }

    /**
     * Each accessor loads first, then returns the default when the key has no row, e.g.
     * getBoolean(SHOW_CHANGELOG, true) gives true on a fresh install.
     */
    protected fun getBoolean(key: String, default: Boolean): Boolean { load(); return PreferencesCache.getBoolean(key, default) }
    fun getLong(key: String, default: Long): Long { load(); return PreferencesCache.getLong(key, default) }
    /**
     * The value is stored as a long and narrowed with toInt, so an int setting written with
     * put(key, Int) reads back through either getInt or getLong.
     */
    protected fun getInt(key: String, default: Int): Int = getLong(key, default.toLong()).toInt()
    fun getString(key: String, default: String): String { load(); return PreferencesCache.getString(key, default) }

    protected fun put(key: String, value: Boolean) {
        // The cache is updated before the table, so readers in this process see the new value as
        // soon as this call starts writing.
        load(); PreferencesCache.put(key, value)
        // The value goes into the argument of its own type and the others get empty or zero
        // placeholders; preferenceType tells load which one to read back.
        dao.save(Preference(key, PreferenceType.BOOLEAN, "", 0, value, 0f))
    }

    protected fun put(key: String, value: Long) {
        load(); PreferencesCache.put(key, value)
        dao.save(Preference(key, PreferenceType.LONG, "", value, false, 0f))
    }

    /**
     * Ints are saved as LONG rows, matching the way getInt reads them.
     */
    protected fun put(key: String, value: Int) = put(key, value.toLong())

    /**
     * True when a row exists for the key, even if its value equals the default a getter would
     * return.
     */
    fun hasKey(key: String): Boolean { load(); return PreferencesCache.contains(key) }
    fun getFloat(key: String, default: Float): Float { load(); return PreferencesCache.getFloat(key, default) }

    protected fun put(key: String, value: Float) {
        load(); PreferencesCache.put(key, value)
        dao.save(Preference(key, PreferenceType.FLOAT, "", 0, false, value))
    }

    protected fun put(key: String, value: String) {
        load(); PreferencesCache.put(key, value)
        dao.save(Preference(key, PreferenceType.STRING, value, 0, false, 0f))
    }

    // Display

    var applicationTheme: ApplicationTheme
        get() = ApplicationTheme.fromId(getInt(THEME, ApplicationTheme.SYSTEM.id))
        set(value) = put(THEME, value.id)

    /** A language tag, empty for the device's language. */
    val appLanguage: String get() = getString(LANGUAGE, "")

    // Alarm list

    var alarmListLayout: AlarmListLayout
        get() = AlarmListLayout.fromCode(getInt(ALARM_LIST_LAYOUT, AlarmListLayout.DEFAULT.code))
        set(value) = put(ALARM_LIST_LAYOUT, value.code)

    fun saveAlarmListLayout(layout: AlarmListLayout) {
        // Goes through the property setter, so the layout is stored as its int code.
        alarmListLayout = layout
    }

    /**
     * True once per new version of the app: the version seen last is stored on the first call.
     */
    fun isFirstLaunchAfterUpdate(): Boolean {
        val info = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
        val version = info.longVersionCode
        // The -1 default means a fresh install with no stored version also counts as an update and
        // returns true once.
        val seen = getLong(LAST_VERSION_SEEN, -1)
        if (seen == version) return false
        // Storing the version here makes every later call in the same version return false.
        put(LAST_VERSION_SEEN, version)
        return true
    }

    fun shouldShowChangelog() = getBoolean(SHOW_CHANGELOG, true)

    /**
     * Set when the alarms have to be shown again from scratch; reading it clears it.
     */
    fun shouldRefreshAlarms(): Boolean {
        val refresh = getBoolean(REFRESH_ALARMS, false)
        // Only written when the flag was set, so a read of a cleared flag writes nothing; after
        // one caller gets true, every later caller gets false until the flag is set again.
        if (refresh) put(REFRESH_ALARMS, false)
        return refresh
    }

    // Backup

    fun isAutoBackupEnabled() = getBoolean(AUTO_BACKUP, false)

    fun setAutoBackupEnabled(enabled: Boolean) = put(AUTO_BACKUP, enabled)

    /**
     * A backup is due when automatic backups are on and an alarm changed since the last one.
     */
    fun shouldRequestBackup(context: Context) = isAutoBackupEnabled() && getBoolean(BACKUP_PENDING, false)

    fun setBackupPending(pending: Boolean) = put(BACKUP_PENDING, pending)

    /** The folder the user picked for the local backups. */
    var backupFolder: Uri?
        get() = getString(BACKUP_FOLDER, "").takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
        set(value) = put(BACKUP_FOLDER, value?.toString() ?: "")

    // Weather

    fun isWeatherEnabled() = getBoolean(WEATHER_ENABLED, false)
    fun isWeatherLocationDenied() = getBoolean(WEATHER_LOCATION_DENIED, false)
    fun hasWeatherError() = getBoolean(WEATHER_ERROR, false)
    fun shouldShowWeather() = isWeatherEnabled()
    fun setWeatherEnabled(enabled: Boolean) = put(WEATHER_ENABLED, enabled)

    /**
     * Each part is its own row; latitude and longitude are saved as decimal strings and parsed
     * back by weatherLatitude and weatherLongitude.
     */
    fun setWeatherLocation(useGps: Boolean, city: String, country: String, latitude: Double, longitude: Double) {
        put(WEATHER_USE_GPS, useGps)
        put(WEATHER_CITY, city)
        put(WEATHER_COUNTRY, country)
        put(WEATHER_LATITUDE, latitude.toString())
        put(WEATHER_LONGITUDE, longitude.toString())
    }

    /**
     * Empty or unparseable text gives null, which is how isCitySearchCorrect tells that a
     * coordinate is missing.
     */
    val weatherLatitude: Double? get() = getString(WEATHER_LATITUDE, "").toDoubleOrNull()
    val weatherLongitude: Double? get() = getString(WEATHER_LONGITUDE, "").toDoubleOrNull()

    /** Where the weather service answers: this machine, where its stand-in runs (stubs/weather). */
    var weatherServerUrl: String
        get() = getString(WEATHER_SERVER_URL, "http://127.0.0.1:8642")
        set(value) = put(WEATHER_SERVER_URL, value)

    /**
     * Each list is one JSON string row; the "[]" default decodes to an empty list, and the getter
     * decodes the string again on every access.
     */
    val dailyForecasts: List<WeatherDayForecast> get() = Json.decodeFromString(getString(WEATHER_DAILY_FORECASTS, "[]"))
    val hourlyForecasts: List<WeatherHourlyForecast> get() = Json.decodeFromString(getString(WEATHER_HOURLY_FORECASTS, "[]"))

    fun saveForecasts(daily: List<WeatherDayForecast>, hourly: List<WeatherHourlyForecast>) {
        put(WEATHER_DAILY_FORECASTS, Json.encodeToString(daily))
        put(WEATHER_HOURLY_FORECASTS, Json.encodeToString(hourly))
        // A successful save clears the error flag and stamps the time that getLastUpdated reports.
        put(WEATHER_ERROR, false)
        put(WEATHER_LAST_UPDATED, System.currentTimeMillis())
        // The weather detail's chart reads the hours one by one, under their index.
        hourly.forEachIndexed { i, hour ->
            put("weather_hourly_time_key$i", hour.timestamp)
            // Keys carry the hour's index, e.g. index 2 writes "weather_hourly_temperature_key2";
            // each value goes through the put overload of its own type.
            put("weather_hourly_temperature_key$i", hour.temperature)
            put("weather_hourly_summary_key$i", hour.summary)
            put("weather_hourly_icon_key$i", hour.icon)
        }
    }

    /**
     * NO_ERROR clears the flag; any other result sets it.
     */
    fun handleUpdateError(result: UpdateResult) = put(WEATHER_ERROR, result != UpdateResult.NO_ERROR)

    // Weather settings screen (SettingsWeatherFragment)
    fun isUsingGps() = getBoolean(WEATHER_USE_GPS, false)
    fun setUseGps(useGps: Boolean) = put(WEATHER_USE_GPS, useGps)
    /** City search and GPS are the two sources: one is used when the other is not. */
    fun setUseCitySearch(useCitySearch: Boolean) = put(WEATHER_USE_GPS, !useCitySearch)
    /**
     * Both checks are false while GPS is on; otherwise exactly one of them is true, depending on
     * whether both coordinates parse.
     */
    fun isCitySearchCorrect() = !isUsingGps() && weatherLatitude != null && weatherLongitude != null
    fun isCitySearchIncorrect() = !isUsingGps() && (weatherLatitude == null || weatherLongitude == null)
    /**
     * The text written by Float.toString parses as a Double, so these values read back through
     * weatherLatitude and weatherLongitude.
     */
    fun setCitySearchLatitude(latitude: Float) = put(WEATHER_LATITUDE, latitude.toString())
    fun setCitySearchLongitude(longitude: Float) = put(WEATHER_LONGITUDE, longitude.toString())
    fun getCityName() = getString(WEATHER_CITY, "")
    fun getCountryName() = getString(WEATHER_COUNTRY, "")
    /**
     * The stored text is the unit group's code, METRIC when unset; the wind and pressure labels
     * below come from the same group.
     */
    fun getTemperatureUnit() = VisualCrossingUnitGroup.fromCode(getString(WEATHER_UNIT, VisualCrossingUnitGroup.METRIC.code))
    fun setTemperatureUnit(unit: VisualCrossingUnitGroup) = put(WEATHER_UNIT, unit.code)
    fun isForceChartInterval() = getBoolean(WEATHER_FORCE_CHART_INTERVAL, false)
    fun setForceChartInterval(force: Boolean) = put(WEATHER_FORCE_CHART_INTERVAL, force)
    /**
     * Without rows for these keys the chart spans at most 72 and at least 3 hours.
     */
    fun getChartMaxHours() = getInt(WEATHER_CHART_MAX_HOURS, 72)
    fun getChartMinHours() = getInt(WEATHER_CHART_MIN_HOURS, 3)
    // Weather detail (WeatherDetailFragment): the saved forecasts by index; -1 when none covers the time
    fun getHourlyIndexFor(time: Calendar) = hourlyForecasts.indexOfLast { it.timestamp in (time.timeInMillis - 3600_000L + 1)..time.timeInMillis }
    /**
     * A day matches when its timestamp falls on the same year and day of year as time, both in the
     * default time zone; the first match wins and -1 means none.
     */
    fun getDailyIndexFor(time: Calendar) = dailyForecasts.indexOfFirst {
        val day = Calendar.getInstance().apply { timeInMillis = it.timestamp }
        day.get(Calendar.YEAR) == time.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)
    }
    /**
     * An index out of range gives a forecast built with its default values instead of throwing, so
     * the getters below never fail on a bad index.
     */
    private fun hour(i: Int) = hourlyForecasts.getOrNull(i) ?: WeatherHourlyForecast()
    private fun day(i: Int) = dailyForecasts.getOrNull(i) ?: WeatherDayForecast()
    /**
     * -9999 passes through unchanged; every other value is rounded to the nearest whole number,
     * e.g. 12.5 becomes 13 and -3.4 becomes -3.
     */
    private fun Float.whole() = if (this == -9999f) -9999 else roundToInt()
    /**
     * Zero or negative times give null rather than a calendar at the epoch.
     */
    private fun Long.asCalendar() = takeIf { it > 0 }?.let { t -> Calendar.getInstance().apply { timeInMillis = t } }
    /**
     * Each of these getters decodes the stored JSON again through hour or day, so reading several
     * fields of one entry parses the list several times.
     */
    fun getHourlySummary(i: Int) = hour(i).summary
    fun getHourlyIconId(i: Int) = hour(i).icon
    fun getHourlyTemperature(i: Int) = hour(i).temperature.whole()
    fun getHourlyFeelsLike(i: Int) = hour(i).feelsLike.whole()
    /**
     * Unlike the other daily getters, a missing day gives an empty icon id here rather than the
     * default forecast's icon.
     */
    fun getDailyIconId(i: Int) = dailyForecasts.getOrNull(i)?.icon ?: ""
    fun getDailySummary(i: Int) = day(i).summary
    fun getDailyMinTemp(i: Int) = day(i).minTemperature.whole()
    fun getDailyMaxTemp(i: Int) = day(i).maxTemperature.whole()
    fun getDailyWindSpeed(i: Int) = day(i).wind
    fun getDailyPressure(i: Int) = day(i).pressure
    fun getDailyUmbrellaPercent(i: Int) = day(i).rainChance
    fun getDailyTimeMillis(i: Int) = day(i).timestamp
    fun getSunrise(i: Int) = day(i).sunrise.asCalendar()
    fun getSunset(i: Int) = day(i).sunset.asCalendar()
    /**
     * Both labels follow the chosen unit group, so changing the unit changes what the weather
     * detail shows next to wind and pressure.
     */
    fun getWindUnit() = getTemperatureUnit().windSpeedLabel
    fun getPressureUnit() = getTemperatureUnit().pressureUnitLabel

    /** When the forecasts were last saved; null before the first update. */
    fun getLastUpdated(): java.util.Calendar? = getLong(WEATHER_LAST_UPDATED, 0L).takeIf { it > 0 }
        ?.let { java.util.Calendar.getInstance().apply { timeInMillis = it } }

    // Premium

    fun isPremium() = getBoolean(PREMIUM, false)

    fun updatePremiumState(premium: Boolean) = put(PREMIUM, premium)

    fun isPremiumByAds() = getBoolean(PREMIUM_BY_ADS, false)

    fun setPremiumByAds(premiumByAds: Boolean) = put(PREMIUM_BY_ADS, premiumByAds)

    /**
     * The stored text must be the exact name of a PremiumType, or valueOf throws
     * IllegalArgumentException; NOT_INITIALIZED is returned while no row exists.
     */
    fun premiumType(): PremiumType = PremiumType.valueOf(getString(PREMIUM_TYPE, PremiumType.NOT_INITIALIZED.name))

    /** The premium state and the user's preferences, for the screens' state flows (read once). */
    fun premiumTypeFlow() = kotlinx.coroutines.flow.flow { emit(premiumType()) }

    /**
     * Each collection reads the theme once, emits it and completes; a change made afterwards
     * reaches a collector only when it collects again.
     */
    fun userPreferencesFlow() = kotlinx.coroutines.flow.flow { emit(com.dorroro.adaptativealarm.repository.UserPreferences(applicationTheme)) }
    /** Premium as the Tasker plug-in checks it: bought, or unlocked by ads. */
    val premiumState: PremiumType
        get() = if (isPremium()) PremiumType.PREMIUM else if (isPremiumByAds()) PremiumType.ADS else PremiumType.NO_PREMIUM

    // Sound

    /**
     * Seconds for the volume to reach its level when the alarm sets no length of its own.
     */
    fun getVolumeCrescendoDuration(): Long = getLong(VOLUME_CRESCENDO_DURATION, 30)

    /**
     * The alarm type's suffix is appended to the base key, so each type has its own picture row;
     * an empty or missing row gives null.
     */
    fun getDefaultPictureUri(type: DefaultPreferencesAlarmType): Uri? =
        getString(DEFAULT_PICTURE + type.prefKeySuffix, "").takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }

    /**
     * The alarm that new alarms of [type] start from: the values saved as its defaults, over a new
     * alarm's.
     */
    fun getDefaultAlarm(type: DefaultPreferencesAlarmType): Alarm {
        // Starts from a new Alarm, so each field absent from the saved JSON keeps a new alarm's
        // value.
        val alarm = Alarm()
        val saved = getString(DEFAULT_ALARM + type.prefKeySuffix, "")
        if (saved.isNotEmpty()) {
            // Malformed saved text makes the JSONObject constructor throw JSONException.
            val json = JSONObject(saved)
            for (field in storedFields()) {
                if (!json.has(field.name)) continue
                // saveDefault writes every value as a string, so each one is read as a string and
                // converted by the field's declared type.
                val text = json.getString(field.name)
                val type0 = field.type
                field.set(alarm, when {
                    // A malformed number makes toInt, toLong or toFloat throw
                    // NumberFormatException, while toBoolean gives false for any text other than
                    // "true", ignoring case.
                    type0 == Int::class.javaPrimitiveType -> text.toInt()
                    type0 == Long::class.javaPrimitiveType -> text.toLong()
                    type0 == Boolean::class.javaPrimitiveType -> text.toBoolean()
                    type0 == Float::class.javaPrimitiveType -> text.toFloat()
                    type0 == java.lang.Double::class.java -> text.toDouble()
                    type0 == String::class.java -> text
                    type0 == Uri::class.java -> Uri.parse(text)
                    // DaysOfWeek is rebuilt from the int that saveDefault wrote from its coded
                    // value.
                    type0 == DaysOfWeek::class.java -> DaysOfWeek(text.toInt())
                    // Enums are matched by constant name, and a name with no match makes first
                    // throw NoSuchElementException; fields of any type not listed are skipped and
                    // keep their new-alarm value.
                    type0.isEnum -> type0.enumConstants.first { (it as Enum<*>).name == text }
                    else -> continue
                })
            }
        }
        return alarm
    }

    /** [alarm]'s values become the defaults of the new alarms of [type]. */
    fun saveDefault(alarm: Alarm, type: DefaultPreferencesAlarmType) {
        // Builds a flat JSON object that maps field names to strings, the format getDefaultAlarm
        // reads.
        val json = JSONObject()
        for (field in storedFields()) {
            // Null fields are left out, so on load they keep a new alarm's value.
            val value = field.get(alarm) ?: continue
            json.put(field.name, when (value) {
                is DaysOfWeek -> value.coded.toString()
                is Enum<*> -> value.name
                else -> value.toString()
            })
        }
        // Replaces the whole saved default for this type; there is one row per alarm type suffix.
        put(DEFAULT_ALARM + type.prefKeySuffix, json.toString())
    }

    /**
     * Reflection over Alarm's own declared fields, so the field names are the JSON keys; static
     * fields, id and fields starting with editAlarm are left out, and isAccessible lets get and
     * set reach private fields. Renaming a field of Alarm makes defaults saved under the old name
     * be ignored.
     */
    private fun storedFields() = Alarm::class.java.declaredFields.filter {
        !java.lang.reflect.Modifier.isStatic(it.modifiers) && it.name != "id" && !it.name.startsWith("editAlarm")
    }.onEach { it.isAccessible = true }

    /**
     * The quick naps offered by the create sheet, in minutes.
     */
    fun getQuickNapMinutes(includeEmpty: Boolean): Array<Int> =
        getString(QUICKNAP_CUSTOM_LENGTH, "15,30,45,60").split(',').mapNotNull { it.trim().toIntOrNull() }.toTypedArray()

    /** A saved alarm is switched on. */
    fun isAutoEnableOnSave() = getBoolean(AUTO_ENABLE_ON_SAVE, true)

    fun isCalendarEnabled() = getBoolean(CALENDAR_ENABLED, false)

    val isAdsRemoved: Boolean get() = getBoolean(ADS_REMOVED, false)

    fun setAdsRemoved(removed: Boolean) = put(ADS_REMOVED, removed)

    /** Calendar.SATURDAY, SUNDAY or MONDAY. */
    fun getFirstDayOfWeek(): Int = getInt(FIRST_DAY_OF_WEEK, java.util.Calendar.getInstance().firstDayOfWeek)

    /** The seven days of the week, from the first one. */
    fun weekDaysInOrder(): List<Int> = (0 until 7).map { (getFirstDayOfWeek() - 1 + it) % 7 + 1 }

    // The settings screens (presentation/settings)
    fun putString(key: String, value: String) = put(key, value)

    /**
     * Writes the key that isAutoEnableOnSave reads, default true.
     */
    fun setAutoEnableAlarm(enabled: Boolean) = put(AUTO_ENABLE_ON_SAVE, enabled)

    /**
     * Stored as the action's code; SET_AS_MISSED applies while no row exists.
     */
    fun getHomeKeyAction(): HomeKeyAction = HomeKeyAction.fromCode(getInt(HOME_KEY_ACTION, HomeKeyAction.SET_AS_MISSED.code))
    fun setHomeKeyAction(action: HomeKeyAction) = put(HOME_KEY_ACTION, action.code)

    fun isForbidSkipping() = getBoolean(FORBID_SKIPPING, false)
    fun setForbidSkipping(forbid: Boolean) = put(FORBID_SKIPPING, forbid)

    fun isSnoozeBlocked() = getBoolean(SNOOZE_BLOCKED, false)
    fun setSnoozeBlocked(blocked: Boolean) = put(SNOOZE_BLOCKED, blocked)

    /** The snooze length of the notifications, in minutes. */
    val minutes: Int get() = getInt(SNOOZE_MINUTES, 10)
    /**
     * Written under the key that minutes and getSnoozeMinutes read, default 10.
     */
    fun setMinutes(minutes: Int) = put(SNOOZE_MINUTES, minutes)
    fun getSnoozeMinutes() = minutes

    /** Every alarm reports its events to Tasker. */
    fun isTaskerEnabled() = getBoolean(TASKER_LINK_ALL_ALARMS, false)
    fun setTaskerEnabled(enabled: Boolean) = put(TASKER_LINK_ALL_ALARMS, enabled)

    /**
     * Each notification getter pairs with the setter on the next line under one key; style
     * enabled, display, big picture and silent warning default to true, the others to false.
     */
    val isNotificationStyleWakeMeUp: Boolean get() = getBoolean(NOTIFICATION_STYLE_APP, false)
    fun setNotificationStyleWakeMeUp(app: Boolean) = put(NOTIFICATION_STYLE_APP, app)
    val isNotificationStyleEnabled: Boolean get() = getBoolean(NOTIFICATION_STYLE_ENABLED, true)
    fun setNotificationStyleEnabled(enabled: Boolean) = put(NOTIFICATION_STYLE_ENABLED, enabled)
    val isDisplayNotification: Boolean get() = getBoolean(DISPLAY_NOTIFICATION, true)
    fun setDisplayNotification(display: Boolean) = put(DISPLAY_NOTIFICATION, display)
    /** The display-notification setting, as the notification settings' view model reads and writes it (read once). */
    fun notificationEnabledFlow() = kotlinx.coroutines.flow.flow { emit(isDisplayNotification) }
    /**
     * Alias of setDisplayNotification, so isDisplayNotification and a new collection of
     * notificationEnabledFlow see what it writes.
     */
    fun setNotificationEnabled(enabled: Boolean) = setDisplayNotification(enabled)
    val isBigPicture: Boolean get() = getBoolean(BIG_PICTURE, true)
    fun setBigPicture(bigPicture: Boolean) = put(BIG_PICTURE, bigPicture)
    val isAlwaysNotification: Boolean get() = getBoolean(ALWAYS_NOTIFICATION, false)
    fun setAlwaysNotification(always: Boolean) = put(ALWAYS_NOTIFICATION, always)
    val isNoIcon: Boolean get() = getBoolean(NO_ICON, false)
    fun setNoIcon(noIcon: Boolean) = put(NO_ICON, noIcon)
    val isHideOnLockscreen: Boolean get() = getBoolean(HIDE_ON_LOCKSCREEN, false)
    fun setHideOnLockscreen(hide: Boolean) = put(HIDE_ON_LOCKSCREEN, hide)
    val isSilentWarning: Boolean get() = getBoolean(SILENT_WARNING, true)
    fun setSilentWarning(warn: Boolean) = put(SILENT_WARNING, warn)
    val isOneNotification: Boolean get() = getBoolean(ONE_NOTIFICATION, false)
    fun setOneNotification(one: Boolean) = put(ONE_NOTIFICATION, one)

    fun setShowChangelog(show: Boolean) = put(SHOW_CHANGELOG, show)
    /**
     * Expects one of the Calendar day constants, the value that getFirstDayOfWeek returns and
     * weekDaysInOrder rotates from.
     */
    fun setFirstDayOfWeek(day: Int) = put(FIRST_DAY_OF_WEEK, day)
    fun isBlurColorfulCard() = getBoolean(BLUR_COLORFUL_CARD, false)
    fun setBlurColorfulCard(blur: Boolean) = put(BLUR_COLORFUL_CARD, blur)

    /** The settings are read again from the table (after a restore). */
    fun reload() {
        // Only the marker is reset, for every instance since it lives in the companion; the next
        // accessor call sees the mismatch in load and refills the cache from the table.
        loadedFrom = null
    }

    fun getAutoBackupEnabled() = isAutoBackupEnabled()
    fun getWifiBackupEnabled() = getBoolean(WIFI_BACKUP, false)
    fun setWifiBackupEnabled(wifiOnly: Boolean) = put(WIFI_BACKUP, wifiOnly)
    fun setBackupInProgress(inProgress: Boolean) = put(BACKUP_IN_PROGRESS, inProgress)
    /**
     * Alias of setBackupPending, writing the flag that shouldRequestBackup reads.
     */
    fun updateBackupFlag(pending: Boolean) = setBackupPending(pending)
    fun setLastBackupDate(time: Long) = put(LAST_BACKUP_DATE, time)

    /** The date of the last backup, or "-" before the first one. */
    fun getLastBackupDate(context: Context): String {
        // 0, the default, means no backup date was recorded.
        val time = getLong(LAST_BACKUP_DATE, 0L)
        // The date and the time are each formatted following the device's settings through
        // context, then joined by a space.
        return if (time == 0L) "-" else android.text.format.DateFormat.getDateFormat(context).format(java.util.Date(time)) +
            " " + android.text.format.DateFormat.getTimeFormat(context).format(java.util.Date(time))
    }
    // Timers: what an ended timer rings with

    /** The timers' ringtone; the phone's default alarm sound until one is chosen. */
    val timerRingtone: Uri
        get() = getString(TIMER_RINGTONE, "").takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
            ?: com.dorroro.adaptativealarm.utils.Clock.defaultRingtone()

    /**
     * Stored as the Uri's string form, which timerRingtone parses back.
     */
    fun setTimerRingtone(uri: Uri) = put(TIMER_RINGTONE, uri.toString())

    /** The timers' volume, in percent. */
    var timerRingtoneVolume: Int
        get() = getInt(TIMER_RINGTONE_VOLUME, 100)
        set(value) = put(TIMER_RINGTONE_VOLUME, value)

    /**
     * Vibration for ended timers is on while no row exists.
     */
    var timerVibrate: Boolean
        get() = getBoolean(TIMER_VIBRATE, true)
        set(value) = put(TIMER_VIBRATE, value)

    /** Seconds a timer's ringing takes to rise to its volume; 0: progressive volume is off. */
    fun getProgressiveLength(): Int = getInt(TIMER_PROGRESSIVE_LENGTH, 0)
    fun setProgressiveVolume(seconds: Int) = put(TIMER_PROGRESSIVE_LENGTH, seconds)
    /**
     * Writes 0, which getProgressiveLength reports as progressive volume off.
     */
    fun resetProgressiveVolume() = setProgressiveVolume(0)

    // Night mode

    internal val nightModeTouchOption: NightModeTouchOption
        get() = NightModeTouchOption.getFromCode(getInt(NIGHT_TOUCH_OPTION, NightModeTouchOption.EXIT.code))

    /**
     * Stored as the option's code, DEFAULT while unset; getNightFontSize converts it for the
     * settings screen.
     */
    internal val fontSize: NightModeFontSizeOption
        get() = NightModeFontSizeOption.getFromCode(getInt(NIGHT_FONT_SIZE, NightModeFontSizeOption.DEFAULT.code))

    /** Percent of full brightness. */
    val dimLevel: Int get() = getInt(NIGHT_DIM_LEVEL, 30)
    /** The night clock closes by itself, after its timer or at its battery threshold. */
    val isNightOptionTaskEnabled: Boolean get() = isNightStopAuto()
    /**
     * Colours are stored as packed ARGB ints through the int overload, black background and white
     * text by default.
     */
    val backgroundColor: Int get() = getInt(NIGHT_BACKGROUND_COLOR, Color.BLACK)
    val textColor: Int get() = getInt(NIGHT_TEXT_COLOR, Color.WHITE)
    fun hasCustomTextColor() = getBoolean(NIGHT_CUSTOM_TEXT_COLOR, false)
    fun shouldShowBrightnessPrompt() = getBoolean(NIGHT_BRIGHTNESS_PROMPT, true)
    /** The screensaver keeps the screen dim. */
    fun isDaydreamLowBrightness() = getBoolean(NIGHT_DAYDREAM_LOW_BRIGHTNESS, false)
    fun setDaydreamLowBrightness(enabled: Boolean) = put(NIGHT_DAYDREAM_LOW_BRIGHTNESS, enabled)
    fun isNightWeatherForecast() = getBoolean(NIGHT_WEATHER_FORECAST, false)
    fun setNightWeatherForecast(enabled: Boolean) = put(NIGHT_WEATHER_FORECAST, enabled)
    fun isNightDisplayBattery() = getBoolean(NIGHT_DISPLAY_BATTERY, false)
    fun setNightDisplayBattery(enabled: Boolean) = put(NIGHT_DISPLAY_BATTERY, enabled)
    fun isNightDisplayBatteryWarning() = getBoolean(NIGHT_DISPLAY_BATTERY_WARNING, true)
    fun setNightDisplayBatteryWarning(enabled: Boolean) = put(NIGHT_DISPLAY_BATTERY_WARNING, enabled)
    /**
     * Also backs isNightOptionTaskEnabled above.
     */
    fun isNightStopAuto() = getBoolean(NIGHT_STOP_AUTO, false)
    fun setNightStopAuto(enabled: Boolean) = put(NIGHT_STOP_AUTO, enabled)
    /** Percent of battery under which the night clock closes, while not charging. */
    fun getNightBatteryThreshold(): Int = getInt(NIGHT_BATTERY_THRESHOLD, 15)
    fun setNightBatteryThreshold(level: Int) = put(NIGHT_BATTERY_THRESHOLD, level)
    fun isNightAutoquitTimer() = getBoolean(NIGHT_AUTOQUIT_TIMER, false)
    fun setNightAutoquitTimer(enabled: Boolean) = put(NIGHT_AUTOQUIT_TIMER, enabled)
    /** Minutes after which the night clock closes. */
    fun getNightAutoquitTimerLength(): Long = getLong(NIGHT_AUTOQUIT_TIMER_LENGTH, 60)
    /**
     * nightModeTimerLength and getNightAutoquitTimerLength read this same row, in minutes.
     */
    fun setNightAutoquitTimerLength(length: Long) = put(NIGHT_AUTOQUIT_TIMER_LENGTH, length)
    val nightModeTimerLength: Long get() = getNightAutoquitTimerLength()
    /**
     * Converts between the two enums by code: the internal NightModeTouchOption is read and its
     * code looked up in TouchOption, so both enums must share their codes; the setter writes
     * TouchOption's code to the same key.
     */
    fun getNightTouchOption(): TouchOption = TouchOption.getFromCode(nightModeTouchOption.code)
    fun setNightTouchOption(option: TouchOption) = put(NIGHT_TOUCH_OPTION, option.code)
    /**
     * Same code conversion as the touch option, between NightModeFontSizeOption and
     * FontSizeOption.
     */
    fun getNightFontSize(): FontSizeOption = FontSizeOption.getFromCode(fontSize.code)
    fun setNightFontSize(option: FontSizeOption) = put(NIGHT_FONT_SIZE, option.code)
    /** Percent of brightness of the night clock (its dim level). */
    fun getNightBrightness(): Int = dimLevel
    /**
     * Written under the key that dimLevel and getNightBrightness read, default 30.
     */
    fun setNightBrightness(level: Int) = put(NIGHT_DIM_LEVEL, level)
    fun getNightBackgroundColor(context: Context): Int = backgroundColor
    fun setNightBackgroundColor(color: Int) = put(NIGHT_BACKGROUND_COLOR, color)
    fun getNightFontColor(context: Context): Int = textColor
    fun setNightFontColorOverride(color: Int) = put(NIGHT_TEXT_COLOR, color)
    fun isNightFontCustomColor() = hasCustomTextColor()
    fun setNightFontCustomColor(enabled: Boolean) = put(NIGHT_CUSTOM_TEXT_COLOR, enabled)
    /** The night clock's forecast needs the weather on. */
    fun isWeatherForecastAvailable() = isWeatherEnabled()

    /** When the app's last force-stop was seen (ms). */
    var lastKillSeen: Long
        get() = getLong(LAST_KILL_SEEN, 0)
        set(value) = put(LAST_KILL_SEEN, value)

    // Notifications

    fun isWakeUpReminderHidden() = getBoolean(HIDE_WAKE_UP_REMINDER, false)

    // Scheduling

    /**
     * Off, switched-off alarms keep their occurrences when the alarms are scheduled again.
     */
    val isRescheduleEnabled: Boolean get() = getBoolean(RESCHEDULE_CANCELS_DISABLED, true)

    fun isWearSyncEnabled() = getBoolean(WEAR_SYNC, false)

    val isWearActivated: Boolean get() = isWearSyncEnabled()

    /**
     * WEAR_TYPE holds a ControlMode code, BUTTONS while unset.
     */
    fun getControlMode(): ControlMode = ControlMode.fromCode(getInt(WEAR_TYPE, ControlMode.BUTTONS.code))

    // Watch settings (SettingsWearFragment)
    fun getWear() = isWearSyncEnabled()
    fun setWear(enabled: Boolean) = put(WEAR_SYNC, enabled)
    /** True when the watch rings with buttons, false with the slide. */
    fun getWearType() = getControlMode() == ControlMode.BUTTONS
    /**
     * The int must be a ControlMode code for getControlMode to read it back.
     */
    fun setWearType(type: Int) = put(WEAR_TYPE, type)

    /** A phone call during a ring counts as a miss. */
    val isPhoneStateEnabled: Boolean get() = getBoolean(PHONE_STATE, false)

    /**
     * The "ring will be silent" warning of this occurrence is not shown again.
     */
    fun hideWarningSilent(instance: AlarmInstance) = put(WARNING_SILENT_HIDDEN + instance.id, true)

    /**
     * One row per occurrence: the key is the prefix plus the instance's id, e.g. id 42 gives
     * "preferences_warning_silent_hidden_42".
     */
    fun isWarningSilentHidden(instance: AlarmInstance) = getBoolean(WARNING_SILENT_HIDDEN + instance.id, false)

    // What the alarm screen shows after a dismiss

    /** The settings, for the view models that read them as a flow. */
    val preferencesFlow: Flow<SettingsRepository> get() = flowOf(this)

    /** Ids of the calendars whose events are shown, as "3|7"; "" for all, [NO_CALENDAR] for none. */
    val selectedCalendarIds: String get() = getString(SELECTED_CALENDARS, "")
    /** "id|id", "" for all the calendars or "NONE". */
    fun setCalendarSelection(ids: String) = put(SELECTED_CALENDARS, ids)

    /** Where the quote of the day is read: a stand-in server on this machine (stubs/quotes). */
    val quoteOfTheDayUrl: String get() = getString(QUOTE_OF_THE_DAY_URL, "http://127.0.0.1:8086/quote")

    /** The alarms and services are refreshed every hour. */
    fun isForceRegistrationDue() = getBoolean(FORCE_REGISTRATION, false)
    /**
     * Stores the time as a long row under its own last-run key.
     */
    fun updateNextRun(time: Long) = put(FORCE_REGISTRATION_LAST_RUN, time)

    // Scheduling progress, shown while many alarms are set again

    fun setProgressTotal(total: Int) { put(PROGRESS_TOTAL, total); put(PROGRESS_DONE, 0) }
    /**
     * Each call adds one to the stored count; after setProgressTotal(12) and three calls the count
     * is 3.
     */
    fun advanceProgress() = put(PROGRESS_DONE, getInt(PROGRESS_DONE, 0) + 1)
    /**
     * Sets the count equal to the total, so schedulingProgressionFlow reports 1.
     */
    fun completeProgress() = put(PROGRESS_DONE, getInt(PROGRESS_TOTAL, 0))

    /** The share of the alarms set again so far, from 0 to 1 (1 when none is waiting; read once). */
    fun schedulingProgressionFlow() = kotlinx.coroutines.flow.flow {
        // Read when a collector starts, so a collector sees one snapshot of the progress.
        val total = getInt(PROGRESS_TOTAL, 0)
        // E.g. a total of 12 and a count of 3 give 0.25; with no total saved (0) the flow reports
        // 1 rather than dividing by zero.
        emit(if (total > 0) getInt(PROGRESS_DONE, 0).toFloat() / total else 1f)
    }

    // General settings (SettingsOtherFragment)

    fun loadSettings() = load()
    val isHapticFeedbackEnabled: Boolean get() = getBoolean(HAPTIC_FEEDBACK, true)
    fun setHapticFeedbackEnabled(enabled: Boolean) = put(HAPTIC_FEEDBACK, enabled)
    val isCrashReportingEnabled: Boolean get() = getBoolean(CRASH_REPORTING, true)
    fun setCrashReportingEnabled(enabled: Boolean) = put(CRASH_REPORTING, enabled)
    val isRevertAudioEngineEnabled: Boolean get() = getBoolean(REVERT_AUDIO_ENGINE, false)
    fun setRevertAudioEngineEnabled(enabled: Boolean) = put(REVERT_AUDIO_ENGINE, enabled)
    /**
     * Defaults 10 and 4; the flip value is an int row, the ringtone movement a float row read with
     * getFloat.
     */
    val flipMovementValue: Int get() = getInt(FLIP_MOVEMENT, 10)
    fun saveFlipMovement(value: Int) = put(FLIP_MOVEMENT, value)
    val ringtoneMovementValue: Float get() = getFloat(RINGTONE_MOVEMENT, 4f)
    fun saveMovementValue(value: Float) = put(RINGTONE_MOVEMENT, value)
    /** The language chosen for the app (saved as its tag, [appLanguage]); null for the device's. */
    val selectedLanguage: AppLanguage? get() = AppLanguage.values().firstOrNull { it.code == appLanguage }
    /**
     * Null clears the choice by saving an empty tag, the same value appLanguage returns when
     * unset.
     */
    fun setSelectedLanguage(language: AppLanguage?) = put(LANGUAGE, language?.code ?: "")
    /**
     * Null whenever no language is selected.
     */
    val selectedLocale: Locale? get() = selectedLanguage?.locale

    companion object {
        /**
         * Held in the companion, so it is shared by all instances: loading through any one of them
         * serves the others, and reload resets it for all of them.
         */
        @Volatile
        private var loadedFrom: Any? = null

        /**
         * These strings are the row keys in the preferences table; changing one leaves the values
         * saved under the old key unread.
         */
        private const val LANGUAGE = "preferences_language_key"
        private const val THEME = "preferences_theme_key"
        private const val ALARM_LIST_LAYOUT = "preferences_alarm_list_layout_key"
        private const val LAST_VERSION_SEEN = "preferences_last_version_seen_key"
        private const val SHOW_CHANGELOG = "preferences_show_changelog_key"
        private const val REFRESH_ALARMS = "preferences_refresh_alarms_key"
        private const val AUTO_BACKUP = "preferences_auto_backup_key"
        private const val BACKUP_FOLDER = "preferences_backup_folder_key"
        private const val BACKUP_PENDING = "preferences_backup_pending_key"
        private const val WEATHER_ENABLED = "preferences_weather_key"
        private const val WEATHER_LOCATION_DENIED = "preferences_weather_location_denied_key"
        private const val WEATHER_ERROR = "preferences_weather_error_key"
        private const val WEATHER_USE_GPS = "preferences_weather_use_gps_key"
        private const val WEATHER_CITY = "preferences_weather_city_key"
        private const val WEATHER_COUNTRY = "preferences_weather_country_key"
        private const val WEATHER_LATITUDE = "preferences_weather_latitude_key"
        private const val WEATHER_LONGITUDE = "preferences_weather_longitude_key"
        private const val WEATHER_SERVER_URL = "preferences_weather_server_url_key"
        private const val WEATHER_DAILY_FORECASTS = "preferences_weather_daily_forecasts_key"
        private const val WEATHER_HOURLY_FORECASTS = "preferences_weather_hourly_forecasts_key"
        private const val WEATHER_LAST_UPDATED = "preferences_weather_last_updated_key"
        private const val WEATHER_UNIT = "preferences_weather_unit_key"
        private const val WEATHER_FORCE_CHART_INTERVAL = "preferences_weather_force_chart_interval_key"
        private const val WEATHER_CHART_MAX_HOURS = "preferences_weather_chart_max_hours_key"
        private const val WEATHER_CHART_MIN_HOURS = "preferences_weather_chart_min_hours_key"
        private const val FORCE_REGISTRATION = "preferences_force_registration_key"
        private const val FORCE_REGISTRATION_LAST_RUN = "preferences_force_registration_last_run_key"
        private const val HAPTIC_FEEDBACK = "preferences_haptic_feedback_key"
        private const val CRASH_REPORTING = "preferences_crash_reporting_key"
        private const val REVERT_AUDIO_ENGINE = "preferences_revert_audio_engine_key"
        private const val FLIP_MOVEMENT = "preferences_flip_movement_key"
        private const val RINGTONE_MOVEMENT = "preferences_ringtone_movement_key"
        private const val PREMIUM = "preferences_premium_key"
        private const val PREMIUM_BY_ADS = "preferences_premium_by_ads_key"
        private const val PREMIUM_TYPE = "preferences_premium_type_key"
        private const val VOLUME_CRESCENDO_DURATION = "preferences_volume_crescendo_duration_key"
        private const val DEFAULT_PICTURE = "preferences_default_picture_key"
        private const val TIMER_RINGTONE = "preferences_timer_ringtone_key"
        private const val TIMER_RINGTONE_VOLUME = "preferences_timer_ringtone_volume_key"
        private const val TIMER_VIBRATE = "preferences_timer_vibrate_key"
        private const val TIMER_PROGRESSIVE_LENGTH = "preferences_timer_progressive_length_key"
        private const val NIGHT_TOUCH_OPTION = "preferences_night_touch_option_key"
        private const val NIGHT_FONT_SIZE = "preferences_night_font_size_key"
        private const val NIGHT_DIM_LEVEL = "preferences_night_dim_level_key"
        private const val NIGHT_BACKGROUND_COLOR = "preferences_night_background_color_key"
        private const val NIGHT_TEXT_COLOR = "preferences_night_text_color_key"
        private const val NIGHT_CUSTOM_TEXT_COLOR = "preferences_night_use_custom_font_color_key"
        private const val NIGHT_BRIGHTNESS_PROMPT = "preferences_night_brightness_prompt_key"
        private const val NIGHT_DAYDREAM_LOW_BRIGHTNESS = "preferences_night_daydream_low_brightness_key"
        private const val NIGHT_WEATHER_FORECAST = "preferences_night_weather_forecast_key"
        private const val NIGHT_DISPLAY_BATTERY = "preferences_night_display_battery_key"
        private const val NIGHT_DISPLAY_BATTERY_WARNING = "preferences_night_display_battery_warning_key"
        private const val NIGHT_STOP_AUTO = "preferences_night_stop_auto_key"
        private const val NIGHT_BATTERY_THRESHOLD = "preferences_night_battery_threshold_key"
        private const val NIGHT_AUTOQUIT_TIMER = "preferences_night_autoquit_timer_key"
        private const val NIGHT_AUTOQUIT_TIMER_LENGTH = "preferences_night_autoquit_timer_length_key"
        private const val LAST_KILL_SEEN = "preferences_last_kill_seen_key"
        private const val HIDE_WAKE_UP_REMINDER = "preferences_hide_wake_up_reminder_key"
        private const val RESCHEDULE_CANCELS_DISABLED = "preferences_reschedule_cancels_disabled_key"
        private const val PHONE_STATE = "preferences_phone_state_key"
        /**
         * A prefix: the alarm instance's id is appended to form one key per occurrence.
         */
        private const val WARNING_SILENT_HIDDEN = "preferences_warning_silent_hidden_"
        private const val WEAR_TYPE = "preferences_wear_alarm_type_key"
        private const val WEAR_SYNC = "preferences_wear_key"
        private const val PROGRESS_TOTAL = "preferences_progress_total_key"
        private const val PROGRESS_DONE = "preferences_progress_done_key"
        private const val SELECTED_CALENDARS = "preferences_selected_calendars_key"
        private const val QUOTE_OF_THE_DAY_URL = "preferences_quote_of_the_day_url_key"
        /**
         * Public so callers can save the no-calendar choice through setCalendarSelection.
         */
        const val NO_CALENDAR = "NONE"
        /**
         * A base key: each alarm type's prefKeySuffix is appended, as with DEFAULT_PICTURE.
         */
        private const val DEFAULT_ALARM = "preferences_default_alarm_key"
        private const val QUICKNAP_CUSTOM_LENGTH = "preferences_quicknap_custom_length_key"
        private const val AUTO_ENABLE_ON_SAVE = "preferences_auto_enable_on_save_key"
        private const val CALENDAR_ENABLED = "preferences_calendar_key"
        private const val ADS_REMOVED = "preferences_ads_removed_key"
        private const val FIRST_DAY_OF_WEEK = "preferences_first_day_of_week_key"
        private const val HOME_KEY_ACTION = "preferences_home_key_action_key"
        private const val FORBID_SKIPPING = "preferences_forbid_skipping_key"
        private const val SNOOZE_BLOCKED = "preferences_challenges_block_snooze_key"
        private const val SNOOZE_MINUTES = "preferences_snooze_minutes_key"
        private const val TASKER_LINK_ALL_ALARMS = "preferences_tasker_link_all_alarms_key"
        private const val NOTIFICATION_STYLE_APP = "preferences_notification_style_key"
        private const val NOTIFICATION_STYLE_ENABLED = "preferences_notification_style_enabled_key"
        private const val DISPLAY_NOTIFICATION = "preferences_display_notification_key"
        private const val BIG_PICTURE = "preferences_display_big_picture_key"
        private const val ALWAYS_NOTIFICATION = "preferences_always_notification_key"
        private const val NO_ICON = "preferences_always_notification_no_icon_key"
        private const val HIDE_ON_LOCKSCREEN = "preferences_hide_notification_lockscreen_key"
        private const val SILENT_WARNING = "preferences_notification_warning_silent_key"
        private const val ONE_NOTIFICATION = "preferences_display_one_notification_key"
        private const val BLUR_COLORFUL_CARD = "preferences_blur_colorful_card_key"
        private const val WIFI_BACKUP = "preferences_backup_wifi_only_key"
        private const val BACKUP_IN_PROGRESS = "preferences_backup_in_progress_key"
        private const val LAST_BACKUP_DATE = "preferences_last_backup_date_key"
    }
}
