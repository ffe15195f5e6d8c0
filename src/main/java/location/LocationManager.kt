/*
 * Requests the location permission on behalf of a fragment. init registers the result launcher.
 * setup turns asking on. requestPermission either shows the rationale dialog or launches the
 * request. The result goes to exactly one of three callbacks.
 */
package location

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dorroro.adaptativealarm.R

/**
 * Asks a fragment's user for the location permission, explaining why with [state] first when
 * Android says so, and reports the answer.
 */
class LocationManager(
    private val fragment: Fragment,
    @StringRes private val state: Int,
    private val onRequestResult: () -> Unit,
    private val onRequestResultError: () -> Unit,
    private val onPermanentlyRefused: () -> Unit
) {
    var isEnabled = false
    private var launcher: ActivityResultLauncher<Array<String>>? = null

    /**
     * Must run while the fragment is created.
     */
    fun init() {
        // AndroidX allows registerForActivityResult only before the fragment is started, which is
        // why this must run during creation.
        launcher = fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            when {
                // Any grant counts, so coarse location alone is a success.
                result.values.any { it } -> onRequestResult()
                // If Android no longer offers a rationale after a refusal, the refusal is treated
                // as permanent.
                !fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) -> onPermanentlyRefused()
                else -> onRequestResultError()
            }
        }
    }

    /** [enabled] lets requestPermission ask. */
    fun setup(enabled: Boolean) {
        isEnabled = enabled
    }

    fun register() = init()

    /**
     * Its context argument is unused; the answer comes from hasPermission.
     */
    fun shouldAskForPermission(context: android.content.Context) = !hasPermission()

    fun hasPermission(): Boolean {
        val context = fragment.requireContext()
        // Either the fine or the coarse permission is enough.
        return PERMISSIONS.any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    fun requestPermission() {
        // Nothing happens until setup(true) has run.
        if (!isEnabled) return
        if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            AlertDialog.Builder(fragment.requireContext())
                .setMessage(state)
                .setPositiveButton(R.string.ok) { _, _ -> launcher?.launch(PERMISSIONS) }
                .show()
        } else {
            // Nothing happens while init has not run, because the launcher is still null.
            launcher?.launch(PERMISSIONS)
        }
    }

    companion object {
        private val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
