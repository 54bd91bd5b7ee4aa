/*
 * Builds a scroll bar whose spec is unsectioned for SectionType.NONE and sectioned otherwise, then
 * reports the given type and size through SectionProvider.
 */
package app.resources

import dralalio.launcher.core.LauncherContext
import dralalio.launcher.scrollbar.ScrollbarCategory

open class OrientedScrollBar(
    context: LauncherContext,
    page: Int,
    private val type: SectionType,
    private val size: Int,
    appItem: AppItem,
    sections: ScrollbarCategory = appItem.category
) : BaseScrollBar(
    context, page, appItem, when (type) {
        SectionType.NONE -> ScrollBarSpec.unsectioned(
            appItem
        )
        else -> ScrollBarSpec.sectioned(
            appItem
        )
    }, sections
), SectionProvider {

    override val sectionType: SectionType get() {
        return type
    }

    // Returns the size passed to the constructor unchanged, as the limit on items.
    override val itemLimit: Int get() {
        return size
    }
}
