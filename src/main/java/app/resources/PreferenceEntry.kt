package app.resources

import dralalio.launcher.settings.SettingsItem

/**
 * A two-state entry made for a setting; root entries sit on the first settings screen.
 */
class PreferenceEntry(val item: SettingsItem, val type: Type, val isRoot: Boolean = false) {
    enum class Type {
        SWITCH,
        CHECKBOX
    }
}
