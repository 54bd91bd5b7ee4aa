package dralalio.launcher.settings

/**
 * A setting by its preference key and title.
 */
class SettingsItem(val key: String, val titleRes: Int)
