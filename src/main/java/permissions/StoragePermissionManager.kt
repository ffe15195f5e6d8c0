package permissions

import android.Manifest
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** Asks for the storage permission (the local restore reads a picked backup file). */
class StoragePermissionManager(
    fragment: Fragment,
    @StringRes rationale: Int,
    onGranted: () -> Unit,
    onDenied: () -> Unit,
    onPermanentlyRefused: () -> Unit
) : PermissionManager(fragment, Manifest.permission.READ_EXTERNAL_STORAGE, rationale, onGranted, onDenied, onPermanentlyRefused)
