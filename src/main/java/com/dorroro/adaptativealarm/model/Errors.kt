/*
 * Names immutable sets of errors and groups a set of errors by title resource id, giving each
 * title one immutable set of the errors that share it.
 */
package com.dorroro.adaptativealarm.model

import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.collections.immutable.toImmutableSet

typealias Errors = ImmutableSet<Error>
typealias ErrorsGroupedByTitles = ImmutableMap<Int /* The key is the title resource ID*/, Errors>

fun Set<Error>.toSortedMap() : ErrorsGroupedByTitles {
    return mutableMapOf<Int, MutableSet<Error>>().apply {
        // Goes through the source set once, building a mutable map that is frozen at the end.
        this@toSortedMap.forEach{ error ->
            put(error.errorTitleMsgId,
                getOrElse(error.errorTitleMsgId) { mutableSetOf<Error>()}.apply{
                    add(error)
                })
        }
    }
    .mapValues { it.value.toImmutableSet() }
    .toImmutableMap()
}
