/*
 * Builds the list of time zones an alarm can be set to and exposes a text-filtered view of it,
 * then writes the chosen zone into the alarm. The init block starts loadTimeZones on a background
 * dispatcher. There, readTimeZoneData parses the bundled "backward" and "zone.tab" assets and
 * returns the set of ids already covered. Etc/GMT ids not in that set are added, and the list is
 * sorted, indexed by id, relabelled and deduplicated before being published on the main thread.
 * filterTimeZones and loadTimeZones share currentFilter and filterJob, so a query typed before
 * loading finishes is reapplied once the full list arrives.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import A9.a
import A9.h
import W4.DefaultStateFactory
import W4.TimeZoneInfo
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import s5.AlarmDaoProvider
import s5.TimeZoneUtils
import u5.Logger

class SelectTimeZoneViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication
) : EditAlarmBaseViewModel(savedStateHandle, application) {

    /**
     * Entry for the system zone, built at most once in readTimeZoneData and inserted into the
     * working list alongside the regular zone.tab entry for the same id.
     */
    private var defaultTimeZoneInfo: TimeZoneInfo? = null

    private var defaultTimeZoneId: String? = TimeZone.getDefault().id

    /**
     * Stays null until the first zone.tab row whose id equals systemTimeZoneId; once set, no
     * further default entry is created, so later rows with that id are listed only normally.
     */
    private var defaultTimeZoneLabel: String? = null

    /**
     * A val read once at construction, so later changes to the device default do not affect the
     * comparison in readTimeZoneData.
     */
    private val systemTimeZoneId: String = TimeZone.getDefault().id

    /**
     * Filled after sorting, so its iteration order is the sorted order; when two entries share an
     * id, the later one overwrites the earlier, and only that one receives a label from
     * applyRenamedLabels.
     */
    private val timeZonesById = LinkedHashMap<String, TimeZoneInfo>()

    /**
     * Cache of country code to display name for the ViewModel's lifetime; an empty cached name is
     * resolved again rather than reused.
     */
    private val countryNamesByCode = LinkedHashMap<String, String>()
    /**
     * lastLocale starts null and Locale.getDefault() is never null, so the first fallback lookup
     * always loads the two lateinit arrays before they are read.
     */
    private var lastLocale: Locale? = null
    private lateinit var mBackupCountryCodes: Array<String>
    private lateinit var mBackupCountryNames: Array<String>

    private var palestineName: String =
        getApplication<WakeMeUpApplication>().resources.getString(R.string.text_palestine)

    /**
     * Single instant shared by every TimeZoneInfo and by the daylight check for labels, so all
     * entries are evaluated at the same moment.
     */
    private var startTimeMillis: Long = Calendar.getInstance().timeInMillis

    /**
     * Full deduplicated list, assigned only on the main thread; filterTimeZones reads a snapshot
     * of it.
     */
    private val allTimeZones = MutableStateFlow<List<TimeZoneInfo>>(emptyList())
    private val filteredTimeZones = MutableStateFlow<List<TimeZoneInfo>>(a())
    private var filterJob: Job? = null
    private var currentFilter: String = ""
    val publicTimeZones: StateFlow<List<TimeZoneInfo>> = filteredTimeZones

    /**
     * Resolves a country name in three steps: a fixed resource string for "PS", otherwise the
     * platform name in the current default locale. If the platform only returns the code itself
     * (for example "XK" giving back "XK"), the bundled arrays are searched. The code is returned
     * as a last resort. The lang argument only builds the Locale being described; the display
     * language comes from currentLocale.
     */
    private fun resolveCountryName(lang: String, countryCode: String): String {
        val resources = getApplication<WakeMeUpApplication>().resources
        val currentLocale = Locale.getDefault()
        val countryName = if ("PS".equals(countryCode, ignoreCase = true)) {
            palestineName
        } else {
            Locale(lang, countryCode).getDisplayCountry(currentLocale)
        }
        if (countryCode != countryName) return countryName

        if (currentLocale != lastLocale) {
            lastLocale = currentLocale
            mBackupCountryCodes = resources.getStringArray(R.array.country_codes)
            mBackupCountryNames = resources.getStringArray(R.array.country_names)
        }

        // Uses the shorter length, so a mismatch between the two arrays ignores the extra entries
        // instead of reading out of bounds.
        val count = minOf(mBackupCountryCodes.size, mBackupCountryNames.size)
        for (i in 0 until count) {
            if (mBackupCountryCodes[i] == countryCode) return mBackupCountryNames[i]
        }

        return countryCode
    }

    /**
     * Returns the first index whose entry matches and has an equal country code, or -1 when none
     * does; two null country codes count as equal.
     */
    private fun indexOfTimeZoneInfo(timeZoneInfo: TimeZoneInfo, tzList: List<TimeZoneInfo>): Int =
        tzList.indexOfFirst {
            it.matches(timeZoneInfo) &&
                    ((it.countryCode == null && timeZoneInfo.countryCode == null) ||
                            it.countryCode == timeZoneInfo.countryCode)
        }

    private fun loadTimeZones() {
        viewModelScope.launch(Dispatchers.Default) {
            val context = getApplication<WakeMeUpApplication>()

            val tzList = ArrayList<TimeZoneInfo>()
            // Fills tzList from the assets and returns every id seen there, including backward
            // aliases that are not listed themselves.
            val deepScanTimeZones = readTimeZoneData(context, tzList)

            // Make a deep search for additional time zones based on available tz ids.
            val ids = TimeZone.getAvailableIDs()
            Logger.d(TAG, "Available time zones ids: ${ids.size}, stored timezones:${tzList.size}")
            for (id in ids) {
                // Only Etc/GMT ids absent from the asset files are candidates here; every other
                // platform id is skipped, and these entries carry no country name.
                if (id !in deepScanTimeZones && id.startsWith("Etc/GMT")) {
                    val timeZone = TimeZone.getTimeZone(id)
                    if (timeZone == null) {
                        Logger.e(TAG, "Timezone not found: $id")
                        continue
                    }

                    val tzi = TimeZoneInfo(
                        timeZone,
                        timeMillis = startTimeMillis,
                        countryName = null
                    )
                    // An equivalent entry may already be present, so adding only when no match
                    // exists keeps the deep scan from duplicating asset zones.
                    if (indexOfTimeZoneInfo(tzi, tzList) == -1) {
                        Logger.d(TAG, "# Adding time zone from getAvailId: $tzi")
                        tzList.add(tzi)
                    } else {
                        Logger.d(TAG, "# Dropping identical time zone from getAvailId: $tzi")
                    }
                }
            }

            Logger.d(TAG, "After deepdive, stored timezones:${tzList.size}")

            // Sort the time zones
            tzList.sort()
            for (tzi in tzList) {
                timeZonesById[tzi.id] = tzi
            }


            // Runs after the map is filled, because renames are found by id. It also runs before
            // the label loop, which fills only null labels and so leaves renamed ones untouched.
            applyRenamedLabels()

            // Get the list's time
            val startTime = Date(startTimeMillis)
            val locale = Locale.getDefault()
            // Compute labels after sort
            for (tzi in tzList) {
                if (tzi.label == null) {
                    // The long display name is chosen by whether startTime falls in daylight time;
                    // a zone observing summer time at that instant gets its daylight name.
                    tzi.label = tzi.timeZone.getDisplayName(tzi.timeZone.inDaylightTime(startTime), TimeZone.LONG, locale)
                }
            }

            logTimeZoneList(tzList)

            Logger.d(TAG, "-- Searching for deduplicates")
            val result = ArrayList<TimeZoneInfo>()
            // Keeps the first entry for each combination of id, country code and localized name,
            // in sorted order; later ones skip to the next outer item. The cost is quadratic in
            // the list size.
            out@ for (tzi in tzList) {
                for (inResult in result) {
                    if (inResult.id == tzi.id
                        && inResult.countryCode == tzi.countryCode
                        && inResult.getLocalizedName(context) == tzi.getLocalizedName(context)
                    ) {
                        Logger.d(TAG, "----- ${tzi.id} is a duplicate")
                        continue@out
                    }
                }
                Logger.d(TAG, "----- ${tzi.id} is not a duplicate. Adding it.")
                result.add(tzi)
            }

            // Publishing on the main thread cancels any filter run that read the old empty list. A
            // non-empty filter is then run again against the new list.
            withContext(Dispatchers.Main) {
                allTimeZones.value = result
                filterJob?.cancel()
                if (currentFilter.isEmpty()) {
                    filteredTimeZones.value = h(result)
                } else {
                    filterTimeZones(currentFilter)
                }
            }
        }
    }

    /**
     * Reads two assets in order, each with its own try/finally so a failure in one still lets the
     * other run. From "backward", comment lines and lines rejected by isValidZoneLine are skipped,
     * and the row is split on runs of tabs. Only its last field is recorded in the returned set;
     * nothing is added to tzList.
     */
    private fun readTimeZoneData(context: Context, tzList: MutableList<TimeZoneInfo>): HashSet<String> {
        val deepScanTimeZones = HashSet<String>()
        val assets = context.assets
        var bufferedReader: InputStream? = null
        var zones: InputStream? = null

        try {
            // Read the backward file
            bufferedReader = assets.open("backward")
            val backward = BufferedReader(InputStreamReader(bufferedReader))
            var line: String?
            while (backward.readLine().also { line = it } != null) {
                val decl = line!!
                if (decl.startsWith("#")) continue
                if (!AlarmDaoProvider.isValidZoneLine(decl)) continue

                val zone = decl.split("\t+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val timeZoneId = zone[1]
                val backwardId = zone.last()
                val timeZone = TimeZone.getTimeZone(timeZoneId)
                if (timeZone == null) {
                    Logger.d(TAG, "Timezone not found: $timeZoneId")
                    continue
                }
                deepScanTimeZones.add(backwardId)
                Logger.d(TAG, "# Dropping identical time zone from backward: $backwardId")
            }
        } catch (e: IOException) {
            Logger.e(TAG, "Failed to read 'backward' file.")
        } finally {
            try {
                bufferedReader?.close()
            } catch (ignored: IOException) {
            }
        }

        try {
            // Read the zone file
            val languageCode = Locale.getDefault().language
            zones = assets.open("zone.tab")
            val bufferedZones = BufferedReader(InputStreamReader(zones))

            var line: String?
            while (bufferedZones.readLine().also { line = it } != null) {
                val decl = line!!
                if (decl.startsWith("#")) continue

                // zone.tab rows are split on single tabs: field 0 is the country code and field 2
                // the zone id.
                val zone = decl.split("\t".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val timeZoneId = zone[2]

                val countryCode = zone[0]
                val timeZone = TimeZone.getTimeZone(timeZoneId)
                if (timeZone == null) {
                    Logger.d(TAG, "Timezone not found: $timeZoneId")
                    continue
                }
                // A row with an empty country code is marked as seen but not listed, unless its id
                // is an Etc/GMT one.
                if (countryCode.isEmpty() && !timeZoneId.startsWith("Etc/GMT")) {
                    deepScanTimeZones.add(timeZoneId)
                    continue
                }

                var countryName = countryNamesByCode[countryCode]
                if (countryName.isNullOrEmpty()) {
                    countryName = resolveCountryName(languageCode, countryCode)
                    countryNamesByCode[countryCode] = countryName
                }

                // Add each valid TimeZone to a list of TimeZoneInfo objects
                if (defaultTimeZoneId != null && defaultTimeZoneLabel == null && timeZoneId == systemTimeZoneId) {
                    defaultTimeZoneLabel = countryName
                    val timeZoneDefaultId = TimeZone.getTimeZone(defaultTimeZoneId)
                    defaultTimeZoneInfo = TimeZoneInfo(
                        timeZoneDefaultId,
                        timeMillis = startTimeMillis,
                        countryName = countryName
                    )

                    val index = indexOfTimeZoneInfo(defaultTimeZoneInfo!!, tzList)
                    if (index == -1) {
                        Logger.d(TAG, "Adding default time zone: $defaultTimeZoneInfo")
                        tzList.add(defaultTimeZoneInfo!!)
                    } else {
                        tzList.add(index, defaultTimeZoneInfo!!)
                    }
                }

                Logger.d(TAG, "Adding identical timezones for ${timeZone.id} & $countryName")
                tzList.add(
                    TimeZoneInfo(
                        timeZone,
                        timeMillis = startTimeMillis,
                        countryName = countryName
                    )
                )

                // Recording the id keeps the Etc/GMT deep scan from listing this zone a second
                // time.
                deepScanTimeZones.add(timeZoneId)
            }
        } catch (e: IOException) {
            Logger.e(TAG, "Failed to read 'zone.tab'.")
        } finally {
            try {
                zones?.close()
            } catch (ignored: IOException) {
            }
        }

        logTimeZoneList(tzList)

        return deepScanTimeZones
    }

    /**
     * Applies labels from two parallel resource arrays, pairing them by index. When their lengths
     * differ, the mismatch is logged and the shorter length is used; ids with no loaded zone are
     * logged and skipped.
     */
    private fun applyRenamedLabels() {
        val resources = getApplication<WakeMeUpApplication>().resources
        val ids = resources.getStringArray(R.array.timezone_rename_ids)
        val labels = resources.getStringArray(R.array.timezone_rename_labels)
        val count = if (ids.size == labels.size) {
            ids.size
        } else {
            Logger.d(
                TAG,
                "timezone_rename_ids len=${ids.size} timezone_rename_labels len=${labels.size}"
            )
            minOf(ids.size, labels.size)
        }

        for (i in 0 until count) {
            val tzi = timeZonesById[ids[i]]
            if (tzi != null) {
                tzi.label = labels[i]
            } else {
                Logger.e(TAG, "Could not find timezone with label: ${labels[i]}")
            }
        }
    }

    private fun logTimeZoneList(timeZones: List<TimeZoneInfo>) {
        Logger.d(TAG, "-------------------------------------------")
        for (tzi in timeZones) {
            Logger.d(TAG, tzi.toString())
        }
        Logger.d(TAG, "Total number of tz's = ${timeZones.size}")
        Logger.d(TAG, "-------------------------------------------")
    }

    /**
     * Each call creates a new DefaultStateFactory and returns its flow; getFallbackEffect below
     * does the same.
     */
    override fun getDefaultEffect(): Flow<Any?> {
        return DefaultStateFactory().create()
    }

    override fun getFallbackEffect(): Flow<Any?> {
        return DefaultStateFactory().create()
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so every field used
     * by loadTimeZones is already set when it starts.
     */
    init {
        loadTimeZones()
    }

    /**
     * The filter is stored before launching, so loadTimeZones can rerun it. Any previous run is
     * cancelled, and the matching runs on a background dispatcher. An entry matches when its
     * label, localized name, country code or id contains the text, ignoring case. An empty filter
     * matches everything, and "par" would match the id "Europe/Paris". Calls made before loading
     * finishes see an empty list.
     */
    fun filterTimeZones(filter: String) {
        currentFilter = filter
        filterJob?.cancel()
        filterJob = viewModelScope.launch(Dispatchers.Default) {
            val filteredTimeZones = ArrayList<TimeZoneInfo>()
            for (timeZone in allTimeZones.value) {
                if (timeZone.label?.contains(filter, ignoreCase = true) == true
                    || timeZone.getLocalizedName(
                        context = getApplication<WakeMeUpApplication>()
                    ).contains(filter, ignoreCase = true)
                    || timeZone.countryCode?.contains(filter, ignoreCase = true) == true
                    || timeZone.id.contains(filter, ignoreCase = true)) {
                    filteredTimeZones.add(timeZone)
                }
            }

            withContext(Dispatchers.Main) {
                this@SelectTimeZoneViewModel.filteredTimeZones.value = h(filteredTimeZones)
            }
        }
    }

    /**
     * Converts the selected zone with TimeZoneUtils.fromTimeZone, stores it on the alarm inside
     * updateAlarm's lambda, and returns true from that lambda.
     */
    fun selectTimeZone(tzi: TimeZoneInfo) {
        updateAlarm(true) { alarm ->
            alarm.timezone = TimeZoneUtils.fromTimeZone(tzi.timeZone)
            true
        }
    }

    companion object {
        private const val TAG = "cc:TimeZones"
    }
}
