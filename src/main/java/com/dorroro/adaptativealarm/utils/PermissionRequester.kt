/*
 * Wraps runtime permission requests for fragments and provides checks of permission state.
 * requestPermission returns at once when the permission is already granted. Otherwise it can show
 * an AlertDialog with a rationale, then registers a one-off launcher on the activity's
 * ActivityResultRegistry, launches it, and reports the answer through the suspend callbacks. The
 * checks compare ContextCompat results with PERMISSION_GRANTED. Background location counts as
 * granted below Android Q.
 */
package com.dorroro.adaptativealarm.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.R
import kotlinx.coroutines.launch

/**
 * Asks for runtime permissions, with a rationale first when asked for.
 */
object PermissionRequester {
    /**
     * True only for PERMISSION_GRANTED.
     */
    private fun granted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * [onGranted] or [onDenied] runs with [permission] once the user answered (at once when it is
     * already granted).
     */
    fun requestPermission(
        fragment: Fragment,
        scope: LifecycleCoroutineScope,
        permission: String,
        rationaleMessage: String,
        onPermissionGranted: suspend (String) -> Unit,
        onPermissionDenied: suspend (String) -> Unit,
        showRationaleFirst: Boolean,
        supportFragmentManager: FragmentManager,
    ) {
        // Already granted: no dialog and no system prompt, only the granted callback, launched on
        // scope.
        if (granted(fragment.requireContext(), permission)) {
            scope.launch { onPermissionGranted(permission) }
            return
        }
        // Kept as a lambda, so the same request can run from the dialog's positive button or
        // directly.
        val ask = {
            // Registered when asked (so without a lifecycle owner) and unregistered once answered
            lateinit var launcher: ActivityResultLauncher<String>
            launcher = fragment.requireActivity().activityResultRegistry.register("permission:$permission",
                ActivityResultContracts.RequestPermission()) { ok ->
                launcher.unregister()
                // The answer is reported on the caller's scope, which must still be active for the
                // callback to run.
                scope.launch { if (ok) onPermissionGranted(permission) else onPermissionDenied(permission) }
            }
            launcher.launch(permission)
        }
        // A rationale is shown when the caller forces it or when the system says one is due.
        if (showRationaleFirst || fragment.shouldShowRequestPermissionRationale(permission)) {
            // Cancel and dismissing the dialog both count as a denial, reported on the fragment's
            // own lifecycleScope rather than on scope.
            AlertDialog.Builder(fragment.requireContext()).setMessage(rationaleMessage)
                .setPositiveButton(R.string.ok) { _, _ -> ask() }
                .setNegativeButton(R.string.cancel) { _, _ -> fragment.lifecycleScope.launch { onPermissionDenied(permission) } }
                .setOnCancelListener { fragment.lifecycleScope.launch { onPermissionDenied(permission) } }
                .show()
        } else {
            // No rationale is needed, so the system prompt is shown at once.
            ask()
        }
    }

    fun hasStoragePermission(context: Context) = granted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
    fun hasCalendarPermission(context: Context) = granted(context, Manifest.permission.READ_CALENDAR)
    /** The calendar can be read. */
    fun isPermissionGranted(context: Context) = hasCalendarPermission(context)
    fun hasFineLocationPermission(context: Context) = granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
    /**
     * Below Android Q there is no separate background-location permission, so this is true.
     */
    fun hasBackgroundLocationPermission(context: Context) =
        !Clock.isAndroidQOrLater() || granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    fun isLocationGranted(context: Context) = hasFineLocationPermission(context)
    fun isBackgroundLocationGranted(context: Context) = hasBackgroundLocationPermission(context)

    fun shouldShowFineLocationRationale(activity: Activity) =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
    /**
     * Always false below Android Q.
     */
    fun shouldShowBackgroundLocationRationale(activity: Activity) = Clock.isAndroidQOrLater() &&
        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    /**
     * Alias of the fine-location rationale check; the background check follows the same pattern.
     */
    fun shouldShowLocationRationale(activity: Activity) = shouldShowFineLocationRationale(activity)
    fun shouldShowBackgroundRationale(activity: Activity) = shouldShowBackgroundLocationRationale(activity)
}
