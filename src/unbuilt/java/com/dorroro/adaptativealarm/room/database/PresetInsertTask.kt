/*
 * Inserts one preset entity in the background through the database singleton's skippedDateDao; the
 * caller must start the task with execute.
 */
package com.dorroro.adaptativealarm.room.database

import android.content.Context
import android.os.AsyncTask

import com.dorroro.adaptativealarm.room.model.PresetEntity

class PresetInsertTask(private val context: Context, private val preset: PresetEntity): AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void?): Void? {
        WMUDatabase.getInstance(context ).skippedDateDao.insert(preset)
        return null
    }

}
