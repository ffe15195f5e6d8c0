/*
 * Top-level shortcut that returns the alarm repository AlarmDaoProvider gives for a context.
 */
package com.dorroro.adaptativealarm.utils

import android.content.Context
import repository.AlarmRepository
import utils.AlarmDaoProvider

fun getAlarmRepository(context: Context): AlarmRepository = AlarmDaoProvider.getAlarmRepository(context)
