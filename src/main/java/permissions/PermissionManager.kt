package permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dorroro.adaptativealarm.R

/**
 * Asks a fragment's user for one [permission], explaining why with [rationale] first when Android
 * says so, and reports the answer.
 */
open class PermissionManager(
    private val fragment: Fragment,
    private val permission: String,
    @StringRes private val rationale: Int,
    private val onGranted: () -> Unit,
    private val onDenied: () -> Unit,
    private val onPermanentlyRefused: () -> Unit
) {
    private var launcher: ActivityResultLauncher<String>? = null

    /** Must run while the fragment is created. */
    fun register() {
        launcher = fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            when {
                granted -> onGranted()
                !fragment.shouldShowRequestPermissionRationale(permission) -> onPermanentlyRefused()
                else -> onDenied()
            }
        }
    }

    fun shouldAskForPermission(context: Context) =
        ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED

    fun requestPermission() {
        if (fragment.shouldShowRequestPermissionRationale(permission)) {
            AlertDialog.Builder(fragment.requireContext())
                .setMessage(rationale)
                .setPositiveButton(R.string.ok) { _, _ -> launcher?.launch(permission) }
                .show()
        } else {
            launcher?.launch(permission)
        }
    }
}
