package permissions

import android.Manifest
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** Asks for the permission to read the calendars. */
class CalendarPermissionManager(
    fragment: Fragment,
    @StringRes rationale: Int,
    onGranted: () -> Unit,
    onDenied: () -> Unit,
    onPermanentlyRefused: () -> Unit
) : PermissionManager(fragment, Manifest.permission.READ_CALENDAR, rationale, onGranted, onDenied, onPermanentlyRefused)
