/*
 * Converts the platform's permission-request callback into a PermissionResult of Granted, Denied
 * or PermanentlyDenied, tagged with the request code, and hands it to the subclass through
 * onPermissionResult.
 */
package com.garsaza.common

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import s8.PermissionResult

abstract class BasePermissionManager : Fragment() {

    private val callbackMap = mutableMapOf<Int, (PermissionResult) -> Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    /**
     * Receives the outcome of a permission request.
     */
    protected abstract fun onPermissionResult(result: PermissionResult)

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Granted needs at least one result and every one granted; an empty array, as for a
        // cancelled request, falls to the other branches.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onPermissionResult(PermissionResult.Granted(requestCode))
        } else if (permissions.any { shouldShowRequestPermissionRationale(it) }) {
            onPermissionResult(PermissionResult.Denied(requestCode, permissions.filterIndexed { index, _ -> grantResults[index] == PackageManager.PERMISSION_DENIED }))
        } else {
            // Reached when no permission should show a rationale; denied permissions are picked by
            // matching each index against grantResults.
            onPermissionResult(PermissionResult.PermanentlyDenied(requestCode, permissions.filterIndexed { index, _ -> grantResults[index] == PackageManager.PERMISSION_DENIED }))
        }
    }
}
