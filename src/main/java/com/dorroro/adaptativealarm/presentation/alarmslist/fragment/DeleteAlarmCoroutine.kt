/*
 * Permanently deletes an alarm, then on the main thread shows an undo snackbar and calls for the
 * alarm instances to be updated. The alarm's doNotDeletePictureCache flag carries the picture
 * decision from deletion, through the undo action, to the snackbar's dismissal. On dismissal the
 * cached picture file is removed unless the flag kept it. Undo saves the alarm back to the store
 * with its previous enabled value.
 */
package com.dorroro.adaptativealarm.presentation.alarmslist.fragment

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.DefaultPreferencesAlarmType
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.utils.ActivityStateUtils
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun AlarmsListFragment.DeleteAlarmCoroutine(
    alarm: Alarm
) {
    alarm.deletePermanently(requireContext())
    // The flag is reset first, so a value left from an earlier delete or undo does not keep the
    // picture by accident.
    alarm.doNotDeletePictureCache = false

    // Prevent the picture from being deleted if it corresponds to the default picture of the normal type
    if (alarm.alarmCardPictureUri != null && alarm.alarmCardPictureUri == settingsRepository.getDefaultPictureUri(
            DefaultPreferencesAlarmType.NORMAL
        )
        || alarm.nap
    ) {
        alarm.doNotDeletePictureCache = true
    }

    // Show a snackbar announcing the deletion
    withContext(Dispatchers.Main) {
        // The fragment may have been detached while the deletion ran, and requireView and
        // resources would then throw.
        if (isAdded) {
            val mainActivity = activity as MainActivity
            if (ActivityStateUtils.isFinishingOrDestroyed(mainActivity)) return@withContext

            val snackBar: Snackbar =
                Snackbar.make(
                    requireView(),
                    if (!TextUtils.isEmpty(alarm.label)) resources.getString(
                        R.string.snackbar_alarm_deleted_text,
                        alarm.label
                    ) else resources.getString(
                        R.string.snackbar_alarm_no_label_deleted_text
                    ),
                    Snackbar.LENGTH_LONG
                )
                    .setAction(
                        R.string.snackbar_alarm_deleted_undo
                    ) { _: View? ->
                        alarm.doNotDeletePictureCache = true
                        // Undo has just set the keep flag, so dismissing this snackbar will not
                        // delete the picture the restored alarm still uses.
                        this@DeleteAlarmCoroutine.lifecycleScope.launch {
                            AlarmStoreProvider.saveAlarmToStore(
                                alarm, mainActivity,
                                true, true, alarm.enabled)
                        }
                    }
            snackBar.addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    // The flag is read and cleared together, so each dismissal uses up the
                    // decision, and it is cleared even if the fragment is no longer added.
                    val keepPicture = alarm.doNotDeletePictureCache
                    alarm.doNotDeletePictureCache = false
                    if (!isAdded) return

                    // Delete the cached picture file unless the alarm is a nap or its picture is kept
                    if (!alarm.nap && !keepPicture) {
                        val activity = requireActivity()
                        alarm.deleteCachedPictureFile(activity)
                    }
                    // This hands null to setSnackbar after dismissal, matching the
                    // setSnackbar(snackBar) call made before show.
                    setSnackbar(null)
                }
            })
            setSnackbar(snackBar)
            snackBar.show()

            // This runs right after show, not on dismissal, so it happens even if the user later
            // taps undo.
            AlarmStateManager.updateAlarmInstances(requireActivity())
        }
    }
}
