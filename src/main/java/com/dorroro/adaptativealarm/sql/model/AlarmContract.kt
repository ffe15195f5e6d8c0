package com.dorroro.adaptativealarm.sql.model

import android.net.Uri
import android.provider.BaseColumns
import s5.AndroidVersions

object AlarmContract {
    val AUTHORITY = "com.dorroro.adaptativealarm"

    interface AlarmSettingColumns : BaseColumns {
        companion object {
            /**
             * Ringtone value meaning that no ringtone is played.
             */
            val NO_RINGTONE = AndroidVersions.silentRingtoneUri().toString()
        }
    }

    /**
     * Alarms table contract
     */
    interface AlarmsColumns : AlarmSettingColumns, BaseColumns {
        companion object {
            /**
             * The content:// style URL for this table
             */
            val CONTENT_URI = Uri
                    .parse("content://" + AUTHORITY + "/alarms")

        }

    }

    /**
     * Instances table contract
     */
    interface InstancesColumns : AlarmSettingColumns, BaseColumns {
        companion object {
            /**
             * The content:// style URL for this table
             */
            val CONTENT_URI = Uri
                    .parse("content://" + AUTHORITY + "/instances")

        }


    }
}
