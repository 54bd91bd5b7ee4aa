package app.resources

import dralalio.launcher.core.ThemingHost

/**
 * Used where the system reports wallpaper colours: follows them each time the home screen resumes.
 */
class BlackThemingManager(host: ThemingHost) : ThemingManager(host) {
    override fun onResumeInternal() = refreshWallpaperColors()
}
