package dralalio.launcher.core

/**
 * Told each time the home screen is resumed.
 */
interface ResumeAware {
    fun onResume()
}
