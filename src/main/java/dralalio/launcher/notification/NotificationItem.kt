package dralalio.launcher.notification

import app.resources.LauncherItem

/**
 * A row that shows a notification.
 */
interface NotificationItem : LauncherItem {
    val info: NotificationStore.Entry
}
