/*
 * A settings section whose only child and only entry is the licences preference, built into the
 * section's sub-screen.
 */
package app.resources

import de.Maxr1998.modernpreferences.PreferenceScreen
import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext

/**
 * The licences.
 */
class SupportSection(launcher: LauncherContext) : SettingsSection(launcher, "KEY_SUPPORT", R.string.pref_support) {
    private val licenses = LicensesPreference(launcher)

    override fun getChildren() = listOf(licenses)

    override fun PreferenceScreen.Builder.addEntries() {
        licenses.createEntry(this)
    }
}
