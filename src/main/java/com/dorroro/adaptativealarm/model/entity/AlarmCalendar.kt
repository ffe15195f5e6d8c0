/*
 * Holds one calendar or account link for an alarm, of type activating or excluding, with optional
 * include and exclude filter tags. compareTo gives a total order over the data fields, while
 * equals and hashCode also take in the database id. Instances cross Android component boundaries
 * as a Parcel. writeToParcel and CREATOR must read and write the fields in the same order. The
 * isSetForDeletion mark lives outside the constructor, so clone, equals and the parcel do not
 * carry it.
 */
package com.dorroro.adaptativealarm.model.entity

import android.os.Parcel
import android.os.Parcelable
import utils.AlarmDaoProvider
import java.io.Serializable

/*
 * AlarmCalendar represent either a calendar or the accounts they are linked to. A calendar entry is defined by its type (activating or
 * excluding), its calendar id and an optional filter tag.
 */
data class AlarmCalendar(
    var id: Long? = null,

    //Type of Calendar : Activating or Excluding
    var type: CalendarType = CalendarType.ACTIVATING_CALENDAR,

    var calendarId: Long = 0,

    var filterTag: String = "",

    var excludingFilterTag: String = "",

    var accountName: String = "",

    var alarmId: Long = -1

    ) : Comparable<AlarmCalendar>, Parcelable, Serializable, Cloneable  {

    /**
     * The first field that differs decides the order: type in enum declaration order, then
     * calendarId, the two tags, accountName and alarmId. For example, with the same type,
     * calendarId 3 sorts before 5. id is not compared, so entries that differ only in id rank as
     * equal.
     */
    override fun compareTo(other: AlarmCalendar): Int {
        var comparison = type.compareTo(other.type)
        if (comparison == 0) comparison = calendarId.compareTo(other.calendarId)
        if (comparison == 0) comparison = filterTag.compareTo(other.filterTag)
        if (comparison == 0) comparison =  excludingFilterTag.compareTo(other.excludingFilterTag)
        if (comparison == 0) comparison =  accountName.compareTo(other.accountName)
        if (comparison == 0) comparison =  alarmId.compareTo(other.alarmId)

        return comparison
    }

    /**
     * Builds a new instance from the constructor fields, so isSetForDeletion in the copy starts as
     * false.
     */
    public override fun clone(): Any {
        return AlarmCalendar(id, type, calendarId, filterTag, excludingFilterTag, accountName, alarmId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares every constructor field, id included, but not isSetForDeletion.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AlarmCalendar

        if (id != other.id) return false
        if (type != other.type) return false
        if (calendarId != other.calendarId) return false
        if (filterTag != other.filterTag) return false
        if (excludingFilterTag != other.excludingFilterTag) return false
        if (accountName != other.accountName) return false
        return alarmId == other.alarmId
    }

    /**
     * Uses the same fields as equals, so equal entries hash alike. A null id adds 0.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + type.hashCode()
        result = 31 * result + calendarId.hashCode()
        result = 31 * result + filterTag.hashCode()
        result = 31 * result + excludingFilterTag.hashCode()
        result = 31 * result + accountName.hashCode()
        result = 31 * result + alarmId.hashCode()
        return result
    }

    /**
     * An entry counts as an account when accountName is not empty.
     */
    val isAnAccount: Boolean get() = accountName.isNotEmpty()

    val isACalendar: Boolean get() = AlarmDaoProvider.isACalendarId(calendarId)

    /** Marked in the edit screen, deleted when the alarm is saved. */
    var isSetForDeletion = false

    /**
     * isSetForDeletion is not written, so a copy read back from the parcel loses the mark.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 0/1 flag comes before the nullable id so that CREATOR can restore null.
        if (id == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(id!!)
        }
        // The enum is written by name and restored with valueOf, so the name must match an
        // existing CalendarType constant.
        parcel.writeString(type.name)
        parcel.writeLong(calendarId)
        parcel.writeString(filterTag)
        parcel.writeString(excludingFilterTag)
        parcel.writeString(accountName)
        parcel.writeLong(alarmId)
    }

    companion object {
        const val INVALID_ID = -1L
        private const val ID_TO_DELETE = -2L

        private const val TAG = "cc:AlarmCalendar"

        @JvmField
        val CREATOR: Parcelable.Creator<AlarmCalendar> = object: Parcelable.Creator<AlarmCalendar> {
            override fun createFromParcel(parcel: Parcel): AlarmCalendar{
                // Reads back in exactly the order writeToParcel writes. The !! on strings holds
                // because the writer only writes the non-null tag and account strings.
                return AlarmCalendar(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    CalendarType.valueOf(parcel.readString()!!),
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong()
                )

            }

            override fun newArray(size: Int): Array<AlarmCalendar?> {
                return arrayOfNulls(size)
            }
        }
    }
}
