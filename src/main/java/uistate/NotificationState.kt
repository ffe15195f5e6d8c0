package uistate

/** The state of SettingsNotificationsDisplayNotificationViewModel: the alarms' notification is displayed. */
class NotificationState(val enabled: Boolean)
