/*
 * Stores a date and minute at which an alarm must not fire, as separate year, month, day, hour and
 * minute fields. The time property rebuilds a Calendar from them on each call, and ordering,
 * cloning and duplicate checks all rely on it. A Parcel round trip keeps the two nullable ids
 * through 0/1 flags. addExceptionTime saves an entry to the repository on the IO dispatcher. It
 * updates the entry with the same time if one exists, and inserts it otherwise.
 */
package com.dorroro.adaptativealarm.model.entity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.AlarmDaoProvider
import logging.Logger
import java.util.Calendar

/*
 * AlarmExceptionTime represent dates when the alarm should NOT trigger.
 */
data class AlarmExceptionTime(

    var id: Long? = null,
    var dayOfMonth: Int = 0,
    var month: Int = 0,
    var year: Int = 0,
    var hour: Int = 0,
    var minute: Int = 0,
    var alarmId: Long? = null) : Comparable<AlarmExceptionTime>, Parcelable, Cloneable {




    /**
     * Both ids start as INVALID_ID rather than null.
     */
    constructor() : this(INVALID_ID, 0, 0, 0, 0, 0, INVALID_ID)

    /**
     * Chains through the Calendar constructor and then the no-arg one, then sets the owning alarm.
     */
    constructor(start: Calendar, alarmId: Long?) : this(start) {
        this.alarmId = alarmId
    }

    /**
     * Seconds and smaller units of start are dropped, since only fields down to the minute are
     * copied.
     */
    constructor(start: Calendar) : this() {
        setExceptionTime(start)
    }

    /**
     * Orders entries by their rebuilt Calendar, which is chronological order.
     */
    override fun compareTo(other: AlarmExceptionTime): Int {
        return this.time.compareTo(other.time)
    }

    /**
     * Only the time is copied, so the clone's id and alarmId are INVALID_ID, not the source's
     * values.
     */
    public override fun clone(): Any {
        return AlarmExceptionTime(this.time)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Built anew on each access from the stored date and time fields
    val time: Calendar
        get() = Calendar.getInstance().also {
            AlarmDaoProvider.setDateTime(it, year, month, dayOfMonth, hour, minute)
        }

    /**
     * MONTH is zero-based, so March is stored as 2. HOUR_OF_DAY is 24-hour, so 3 PM is stored as
     * 15.
     */
    fun setExceptionTime(calendar: Calendar) {
        this.year = calendar.get(Calendar.YEAR)
        this.month = calendar.get(Calendar.MONTH)
        this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        this.hour = calendar.get(Calendar.HOUR_OF_DAY)
        this.minute = calendar.get(Calendar.MINUTE)
    }

    /**
     * id and alarmId are each written after a 0/1 null flag. The five date and time ints go
     * between them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(id!!)
        }
        parcel.writeInt(dayOfMonth)
        parcel.writeInt(month)
        parcel.writeInt(year)
        parcel.writeInt(hour)
        parcel.writeInt(minute)
        if (alarmId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(alarmId!!)
        }
    }

    companion object {
        const val INVALID_ID = -1L
        private const val TAG = "cc:AlarmET"
        @JvmField
        val CREATOR: Parcelable.Creator<AlarmExceptionTime> = object: Parcelable.Creator<AlarmExceptionTime> {
            override fun createFromParcel(parcel: Parcel): AlarmExceptionTime {
                // Reads in the same order as writeToParcel: flag and id, five ints, then flag and
                // alarmId.
                return AlarmExceptionTime(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<AlarmExceptionTime?> {
                return arrayOfNulls(size)
            }
        }


        /**
         * alarmId must be set, or the !! throws. The function returns the same instance object in
         * both paths, with its id replaced by the existing entry's id in the update path.
         */
        suspend fun addExceptionTime(
            context: Context,
            instance: AlarmExceptionTime
        ) : AlarmExceptionTime {
            return withContext(Dispatchers.IO) {
                val repo = AlarmDaoProvider.getRepository(context)
                val currentExceptionTimeList = repo.getExceptionTimes(instance.alarmId!!)
                for (currentExceptionTime in currentExceptionTimeList) {
                    // The first existing entry with an equal time takes the update path, and
                    // withContext returns at once, so no duplicate row is inserted.
                    if (currentExceptionTime.time == instance.time) {
                        Logger.log( TAG, "Detected duplicate instance in DB. Updating $currentExceptionTime to $instance")
                        instance.id = currentExceptionTime.id
                        repo.updateExceptionTime(instance)
                        return@withContext instance
                    }
                }
                repo.insertExceptionTime(instance)
                instance
            }
        }
    }
}
