/*
 * Holds one stored setting as a key, a PreferenceType and one slot per value kind: string, long,
 * boolean and float. Preferences sort by key and travel through Parcels with a hand-written
 * Creator.
 */
package com.dorroro.adaptativealarm.model.entity

import android.os.Parcel
import android.os.Parcelable

import com.dorroro.adaptativealarm.model.PreferenceType

data class Preference(
    var key: String,
    var preferenceType: PreferenceType,
    var stringValue: String,
    var longValue: Long,
    var booleanValue: Boolean,
    var floatValue: Float

): Comparable<Preference>, Parcelable {
    /**
     * Preferences are ordered by their key only
     */
    override fun compareTo(other: Preference) = key.compareTo(other.key)

    override fun describeContents(): Int = 0

    /**
     * Compares all six fields, while compareTo looks at the key only. Two preferences with the
     * same key and different values compare as 0 but are not equal, so a sorted set keeps just one
     * of them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Preference

        if (key != other.key) return false
        if (preferenceType != other.preferenceType) return false
        if (stringValue != other.stringValue) return false
        if (longValue != other.longValue) return false
        if (booleanValue != other.booleanValue) return false
        return floatValue == other.floatValue
    }

    /**
     * Hashes the same six fields that equals compares, folding each one in with 31 * result.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + preferenceType.hashCode()
        result = 31 * result + stringValue.hashCode()
        result = 31 * result + longValue.hashCode()
        result = 31 * result + booleanValue.hashCode()
        result = 31 * result + floatValue.hashCode()
        return result
    }

    override fun toString(): String {
        return "Preference(key='$key', preferenceType=$preferenceType, stringValue='$stringValue', longValue=$longValue, booleanValue=$booleanValue, floatValue=$floatValue)"
    }

    /**
     * The write order is the read order in Creator.createFromParcel. The type is written by enum
     * name, so renaming a PreferenceType constant makes older parcels fail in valueOf; the boolean
     * travels as 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.key)
        out.writeString(this.preferenceType.name)
        out.writeString(this.stringValue)
        out.writeLong(this.longValue)
        out.writeInt(if (this.booleanValue) 1 else 0)
        out.writeFloat(this.floatValue)

    }

    class Creator : Parcelable.Creator<Preference> {
        override fun createFromParcel(parcel: Parcel): Preference {
            // Every string read uses !!, so a null string in the parcel throws a
            // NullPointerException here.
            return Preference(
                parcel.readString()!!,
                PreferenceType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<Preference?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Preference> = Creator()
    }


}
