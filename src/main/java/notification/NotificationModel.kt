package notification

/**
 * Whether the stopwatch screen is in front: while it is, the stopwatch shows no notification.
 */
class NotificationModel {
    private var active = false

    fun isActive() = active

    fun setActive(active: Boolean) {
        this.active = active
    }
}
