/*
 * Suspending callable that passes a granted storage permission name on to the fragment's
 * onStoragePermissionGranted.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.fragments

internal class StoragePermissionGrantedRef(
    private val fragment: EditSkinFragment
) {
    suspend operator fun invoke(permission: String) {
        fragment.onStoragePermissionGranted(permission)
    }
}
