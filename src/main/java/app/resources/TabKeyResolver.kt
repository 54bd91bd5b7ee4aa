/*
 * Maps the current navigation tab to a string key; on the home tab, the item also decides the key.
 */
package app.resources

import dralalio.launcher.core.LauncherContext

object TabKeyResolver {
    /**
     * Tabs other than HOME ignore the item, and unlisted tabs yield "unknown".
     */
    fun resolveTabKey(context: LauncherContext, item: LauncherItem): String {
        val tabType = context.currentNavigation().tabType
        return when (tabType) {
            // TutorialScreen is matched first, so an item that is also a SectionProvider still
            // gets "home_tutorial".
            TabType.HOME -> when (item) {
                is TutorialScreen -> "home_tutorial"
                is SectionProvider -> when (item.sectionType) {
                    SectionType.FAVORITE -> "home_favorite"
                    SectionType.PREDICTION -> "home_prediction"
                    // Pairs of section types share one key; unlisted types fall to "home_misc".
                    SectionType.ACTIVITY, SectionType.RECENT -> "home_media"
                    SectionType.CLOCK -> "home_clock"
                    SectionType.MESSAGE, SectionType.LOST -> "home_warning"
                    else -> "home_misc"
                }
                else -> "home_misc"
            }
            TabType.BLACKLIST -> "blacklist"
            TabType.SEARCH -> "search"
            TabType.ALL -> "all"
            else -> "unknown"
        }
    }
}
