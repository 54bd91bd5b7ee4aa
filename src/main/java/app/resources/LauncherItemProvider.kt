/*
 * Base class for providers that hold a launcher context and an item source. Subclasses list items
 * and resolve each one to an optional scroll bar.
 */
package app.resources

import dralalio.launcher.core.LauncherContext

public abstract class LauncherItemProvider(
    protected val core: LauncherContext,
    protected val source: ItemSource,
) {
    public abstract fun resolve(item: LauncherItem): OrientedScrollBar?

    public abstract fun getItems(): List<LauncherItem>

    public open fun onItemsLoaded(list: List<LauncherItem>) {}
}
