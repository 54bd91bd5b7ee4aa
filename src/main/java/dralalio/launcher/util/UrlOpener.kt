package dralalio.launcher.util

/**
 * The settings screens' name for [UrlUtils].
 */
typealias UrlOpener = UrlUtils
