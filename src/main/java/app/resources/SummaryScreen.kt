package app.resources

import de.Maxr1998.modernpreferences.PreferenceScreen

/**
 * The screens the settings list starts from; the first one added is the root.
 */
class SummaryScreen {
    private val screens = ArrayList<PreferenceScreen>()

    val root: PreferenceScreen get() = screens.first()

    fun add(screen: PreferenceScreen) {
        screens.add(screen)
    }
}
