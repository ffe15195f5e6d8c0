/*
 * Overrides b so that the two Populator steps run through TaskRunner on the given database, in a
 * fixed order: time-to-next values first, then override parameters.
 */
package com.dorroro.adaptativealarm.room.database

import android.arch.b.a.b_2
import android.arch.b.b.f_2
import android.content.Context

import com.dorroro.adaptativealarm.utils.TaskRunner

class WMUDatabaseCreateCallback(private val context: Context): f_2.b_2() {

    override fun b(database: b_2) {
        TaskRunner.execute({
            WMUDatabase.Populator.populateTimeToNextInAlarms(context, database)
            WMUDatabase.Populator.populateOverrideParametersInAlarms(context, database)
        })
    }



}
