/*
 * Holds one calendar or account entry with a checked flag, ordered so that entries group by
 * account name and then by calendar name. An id equal to INVALID_ID marks the entry as an account
 * rather than a calendar.
 */
package com.dorroro.adaptativealarm.model

class SynchableCalendar(var id: Long = INVALID_ID, var name: String? = null, var color: Int = 0, var accountName: String? = null, var checked: Boolean = false) : Comparable<SynchableCalendar> {

    /**
     * Orders by account name ignoring case, with a null account name first. Within one shared
     * non-null account it orders by name ignoring case and puts a named entry before an unnamed
     * one; for example, accounts "a" and "B" give a negative result.
     */
    override fun compareTo(synchableCalendar: SynchableCalendar): Int {
        return if (this.accountName != null && this.accountName == synchableCalendar.accountName) {
            if (this.name != null && synchableCalendar.name != null) {
                this.name!!.compareTo(synchableCalendar.name!!, ignoreCase = true)
            } else if (this.name != null) {
                -1
            } else {
                1
            }
        } else if (this.accountName != null && synchableCalendar.accountName != null) {
            this.accountName!!.compareTo(synchableCalendar.accountName!!, ignoreCase = true)
        } else if (this.accountName == null) {
            -1
        } else {
            1
        }

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as SynchableCalendar

        // Objects are equal when their ids, names, colors and account names all match, and two
        // null names or account names count as a match.
        if (id != that.id ) return false

        return if (name == that.name && color == that.color && accountName == that.accountName)
            true
        else false

    }

    override fun hashCode(): Int {
        // Folds the 64-bit id into 32 bits by xoring its high and low halves, then mixes in the
        // same fields that equals compares; checked is left out of both, so equal objects hash
        // alike.
        var result = (id xor id.ushr(32)).toInt()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + color
        result = 31 * result + (accountName?.hashCode() ?: 0)
        return result
    }

    val isACalendar: Boolean get() {
        return this.id != INVALID_ID
    }

    val isAnAccount: Boolean get() {
        return this.id == INVALID_ID
    }

    override fun toString(): String {
        if(this.name == null){
            return ""
        }else{
            return this.name as String
        }
    }


    companion object {

        const val INVALID_ID: Long = 0
    }
}
