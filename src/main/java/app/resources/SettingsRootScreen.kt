/*
 * Builds the root settings screen and wraps it in a SummaryScreen. createSummary starts a fresh
 * builder and calls createEntry. createEntry sets the title and asks each section to add its
 * entries. Between the display and support sections it inserts up to three standalone items: usage
 * stats, pro and help. It then builds the screen and attaches it to the parent builder.
 */
package app.resources

import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.settings.SettingsItem
import dralalio.launcher.util.UrlOpener
import de.Maxr1998.modernpreferences.Preference
import de.Maxr1998.modernpreferences.PreferenceScreen
import de.Maxr1998.modernpreferences.PreferencesAdapter

class SettingsRootScreen(
    launcher: LauncherContext
) : SettingsPreference(launcher, KEY) {

    private val generalSection = GeneralSection(launcher)
    private val displaySection = DisplaySection(launcher)
    private val supportSection = SupportSection(launcher)
    private val advancedSection = AdvancedSection(launcher)

    /**
     * getChildren exposes these four sections in this order.
     */
    private val sections = listOf(
            generalSection,
            displaySection,
            supportSection,
            advancedSection
    )

    override fun getChildren() = sections
    
    /**
     * Null here; the visible title is set on the built screen in createEntry.
     */
    override val title: String? = null

    /**
     * The returned summary holds only the root screen, and createEntry also attaches that screen
     * to the temporary builder made here.
     */
    fun createSummary(): SummaryScreen {
        val rootBuilder = PreferenceScreen.Builder(context)
        val rootScreen = createEntry(rootBuilder)

        val summary = SummaryScreen()
        summary.add(rootScreen)

        return summary
    }

    override fun createEntry(parent: PreferenceScreen.Builder): PreferenceScreen {
        val screen = PreferenceScreen.Builder(parent, key).apply {
            val appName = context.getString(R.string.pref_title)
            // When refreshSettings returns true, the title is just the app name; otherwise the
            // free-version name is joined to it with the newline concatenation string.
            val screenTitle = if (launcher.settings.store.refreshSettings()) {
                appName
            } else {
                context.concatStrings(R.string.concatenation_newline, firstRes = R.string.free_version_name, second = appName)
            }

            title = screenTitle
            collapseIcon = false
        }
        generalSection.createEntry(screen)
        displaySection.createEntry(screen)

        // Only offered to users who first started the launcher before the end of 2020
        if (preferences.getLong("dralalio.launcher.key.FIRST_START_TIME", System.currentTimeMillis()) < 1609459199_000 &&
            settingsStore.getValue("show_yearly_usage_stats") != false
        ) {
            screen.addPreferenceItem(Preference(KEY_USAGE_STATS).apply {
                title = context.getString(R.string.pref_yearly_usage_stats, 2020)
                iconRes = R.drawable.ic_fireworks_24dp
                clickListener = Preference.OnClickListener { _, _ ->
                    UsageStatsDialog(launcher).show()
                    return@OnClickListener false
                }
            })
        }

        screen.addPreferenceItem(Preference(KEY_NIAGARA_PRO).apply {
            // One change object supplies the title, the summary and the click handler, so the
            // item's text and its action come from the same source.
            val change = launcher.settings.createChange(true, Origin.SETTINGS)
            title = change.title
            summary = change.summary
            iconRes = R.drawable.ic_niagara_outlined_with_spark
            clickListener = ProClickListener(change)
        })

        screen.addPreferenceItem(Preference(KEY_HELP).apply {
            titleRes = R.string.pref_category_help
            iconRes = R.drawable.ic_help_24dp
            clickListener = Preference.OnClickListener { _, _ ->
                launcher.analytics.logEvent("pref_help")
                UrlOpener.openUrl(context, "https://docs.example")
                return@OnClickListener false
            }
        })

        supportSection.createEntry(screen)

        advancedSection.createEntry(screen)

        // The caller receives the same built screen that was attached to the parent.
        return screen.build().also { parent.addPreferenceItem(it) }
    }

    /**
     * Entries created through this screen are flagged as root entries.
     */
    override fun createPreference(item: SettingsItem, type: PreferenceEntry.Type) = PreferenceEntry(item, type, isRoot = true)

    private class ProClickListener(private val change: SettingsChangeSource.Change) : Preference.OnClickListener {

        // The row's view goes to the change handler, which acts as the pro item's click action.
        override fun onClick(preference: Preference, holder: PreferencesAdapter.ViewHolder): Boolean {
            change.handler.onClick(holder.itemView)
            return false
        }
    }

    companion object {
        /**
         * Key passed to the superclass for this screen; the keys below identify the three
         * standalone items.
         */
        private const val KEY = "KEY_SCREEN_ROOT"

        private const val KEY_USAGE_STATS = "KEY_USAGE_STATS"
        private const val KEY_NIAGARA_PRO = "KEY_NIAGARA_PRO"
        private const val KEY_HELP = "KEY_HELP"

    }
}
