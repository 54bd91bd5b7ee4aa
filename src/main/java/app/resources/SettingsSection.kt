/*
 * Base for a settings sub-screen. createEntry builds a nested PreferenceScreen with the section's
 * title, lets the subclass fill it through addEntries, then adds it to the parent builder. The
 * entry helper gives subclasses tappable rows.
 */
package app.resources

import de.Maxr1998.modernpreferences.Preference
import de.Maxr1998.modernpreferences.PreferenceScreen
import dralalio.launcher.core.LauncherContext

/**
 * A settings section: a sub-screen of the root screen with its own entries.
 */
abstract class SettingsSection(launcher: LauncherContext, key: String, private val titleRes: Int) :
    SettingsPreference(launcher, key) {
    override val title: String get() = context.getString(titleRes)

    protected abstract fun PreferenceScreen.Builder.addEntries()

    override fun createEntry(builder: PreferenceScreen.Builder): PreferenceScreen {
        val screen = PreferenceScreen.Builder(builder, key).apply {
            titleRes = this@SettingsSection.titleRes
            addEntries()
        }.build()
        // The built screen is both added to the parent and returned, so the caller can keep a
        // reference to it.
        builder.addPreferenceItem(screen)
        return screen
    }

    /**
     * An entry that runs the action when tapped.
     */
    protected fun PreferenceScreen.Builder.entry(key: String, titleRes: Int, summary: CharSequence? = null,
                                                 action: (Preference, android.view.View) -> Unit) {
        addPreferenceItem(Preference(key).apply {
            this.titleRes = titleRes
            this.summary = summary
            // The action receives the holder's item view rather than the holder itself.
            clickListener = Preference.OnClickListener { preference, holder ->
                action(preference, holder.itemView)
                false
            }
        })
    }
}
