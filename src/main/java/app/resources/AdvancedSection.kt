/*
 * Builds the advanced settings section: one switch that hides the status bar, with its change
 * routed through the upgrade check.
 */
package app.resources

import de.Maxr1998.modernpreferences.PreferenceScreen
import de.Maxr1998.modernpreferences.preferences.SwitchPreference
import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext

/**
 * Hiding the status bar, which needs the upgrade.
 */
class AdvancedSection(launcher: LauncherContext) : SettingsSection(launcher, "KEY_ADVANCED", R.string.pref_advanced) {
    override fun PreferenceScreen.Builder.addEntries() {
        val hideStatusBar = SwitchPreference("dralalio.launcher.key.HIDE_STATUS_BAR").apply {
            titleRes = R.string.pref_hide_status_bar
            summaryRes = R.string.pref_hide_status_bar_summary
        }
        // Hooks the upgrade requirement onto the switch before addPreferenceItem puts it on the
        // screen, reusing the switch's own title and summary resources.
        onCheckedChangeRequirePro(hideStatusBar, R.string.pref_hide_status_bar, R.string.pref_hide_status_bar_summary)
        addPreferenceItem(hideStatusBar)
    }
}
