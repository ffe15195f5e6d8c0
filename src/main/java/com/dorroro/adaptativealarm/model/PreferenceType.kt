/*
 * Maps stored integer codes to a preference value type. Declaration order differs from code order,
 * and unknown codes fall back to STRING.
 */
package com.dorroro.adaptativealarm.model

private const val LONG_TYPE = 0

private const val STRING_TYPE = 1

private const val BOOLEAN_TYPE = 2

private const val FLOAT_TYPE = 3

private const val INT_TYPE = 4

enum class PreferenceType(val code: Int) {
    LONG(LONG_TYPE),
    INT(INT_TYPE),
    STRING(STRING_TYPE),
    BOOLEAN(BOOLEAN_TYPE),
    FLOAT(FLOAT_TYPE);

    companion object {
        fun fromCode(code: Int): PreferenceType {
            return entries.find { it.code == code } ?: STRING
        }
    }
}
