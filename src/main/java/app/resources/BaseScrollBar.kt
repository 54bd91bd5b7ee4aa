package app.resources

import dralalio.launcher.core.LauncherContext
import dralalio.launcher.scrollbar.ScrollbarCategory

/**
 * A scrollbar over one page's list.
 */
open class BaseScrollBar(
    val launcher: LauncherContext,
    val page: Int,
    val item: AppItem,
    val spec: ScrollBarSpec,
    val sections: ScrollbarCategory
)
