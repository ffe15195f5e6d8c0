package s8

/**
 * Outcome of a permission request, as BasePermissionManager reports it: the request code and,
 * when refused, the permissions that were denied.
 */
sealed class PermissionResult(val requestCode: Int) {
    class Granted(requestCode: Int) : PermissionResult(requestCode)
    class Denied(requestCode: Int, val deniedPermissions: List<String>) : PermissionResult(requestCode)
    class PermanentlyDenied(requestCode: Int, val deniedPermissions: List<String>) : PermissionResult(requestCode)
}
