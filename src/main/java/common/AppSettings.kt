package common

import app.resources.SettingsChangeSource

/**
 * The icon code's name for the launcher's settings source.
 */
typealias AppSettings = SettingsChangeSource
