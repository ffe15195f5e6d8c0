/*
 * Suspending callable that passes a denied storage permission name on to the fragment's
 * onStoragePermissionDenied.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.fragments

internal class StoragePermissionDeniedRef(
    private val fragment: EditSkinFragment
) {
    suspend operator fun invoke(permission: String) {
        fragment.onStoragePermissionDenied(permission)
    }
}
