/*
 * Counts the usage events recorded during 2020 and shows the total in a one-button dialog.
 */
package app.resources

import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext
import java.util.Calendar

/**
 * How often apps were opened in 2020.
 */
class UsageStatsDialog(private val launcher: LauncherContext) {
    fun show() {
        // Both bounds use the device's default time zone, so the year runs from local midnight to
        // local midnight.
        val from = Calendar.getInstance().apply { set(2020, Calendar.JANUARY, 1, 0, 0, 0) }.timeInMillis
        val to = Calendar.getInstance().apply { set(2020, Calendar.DECEMBER, 31, 23, 59, 59) }.timeInMillis
        // Only the number of events is used.
        val launches = launcher.database.usageEventDao().eventsBetween(from, to).size
        launcher.dialogManager.show {
            title = launcher.context.getString(R.string.pref_yearly_usage_stats, 2020)
            setMessage(launcher.context.getString(R.string.usage_stats_message, launches))
            setButtonsRes(R.string.button_great)
        }
    }
}
