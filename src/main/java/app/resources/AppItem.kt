/*
 * Wraps a launchable component as a home-list item. The constructor binds the key, label, package,
 * rank and category into ItemInfo, and the item always reports itself as persistable, draggable
 * and movable. defaultIcon resolves the icon, decorates it and caches it by key hash. open starts
 * the stored intent and logs the use. onRemove hides the app through AppCatalog rather than
 * uninstalling it. Visibility is read from AppCatalog on each call, so hiding takes effect without
 * rebuilding the item.
 */
package app.resources

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import b.HomePage
import b.ItemData
import b.ItemInfo
import b.ItemKey
import dralalio.launcher.R
import dralalio.launcher.core.IconCache
import dralalio.launcher.core.LauncherApp
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.icon.IconManager
import dralalio.launcher.icon.IconPackFactory
import dralalio.launcher.savesystem.UsageEvent
import dralalio.launcher.scrollbar.ItemCategory

/**
 * An app (or app shortcut) the launcher lists. Its icon comes, in this order, from the icon chosen
 * for it, the launcher's icon pack or the app itself, clipped to the icon shape.
 */
class AppItem(
    app: LauncherApp,
    val component: ComponentName,
    itemKey: ItemKey,
    label: String,
    private val intent: Intent,
    category: ItemCategory,
    rank: Int = 0
) : ItemInfo(app, ItemData(component.flattenToString()), itemKey), LauncherItem {

    init {
        // itemKey.id is bound as the id, so for apps it is the sorted position from
        // AppCatalog.reload and for shortcuts the database id.
        bind(itemKey.id, label, component.packageName, null, rank, category, 0, 0)
    }

    override val isPersistable: Boolean get() = true

    override val isDraggable: Boolean get() = true

    override val isMovable: Boolean get() = true

    fun isVisible(): Boolean = !app.appCatalog.isHidden(this)

    override val defaultIcon: Drawable?
        get() {
            // A cache hit returns at once. Entries are keyed by the ItemKey hash, so keys with
            // equal hashes share one cached icon.
            IconCache.get(itemKey.hashCode())?.let { return it }
            // Each source is tried only when the one before it returned null.
            val icon = IconPackFactory.sourceFor(context, app.preferences, this)?.loadIcon(context, this)
                ?: app.iconManager.loadIconPack()?.getIcon(this)
                ?: try {
                    context.packageManager.getActivityIcon(component)
                } catch (e: PackageManager.NameNotFoundException) {
                    // A component that no longer exists returns null without caching anything, so
                    // the next read tries again.
                    return null
                }
            // Only an icon that was found gets decorated and cached, and the cached drawable keeps
            // the shape path in effect when it was cached.
            return app.iconManager.createIconImageLoader().decorate(icon, IconManager.getShapePath())
                .also { IconCache.put(itemKey.hashCode(), it) }
        }

    /**
     * Starts the app and records the use for the most-used list.
     */
    override fun open(launcher: LauncherContext, view: View?, home: HomePage?, extras: Bundle?) {
        // Copies the stored intent so the new-task flag is not added to the one this item keeps.
        launcher.context.startActivity(Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), extras)
        // The usage row is written only after startActivity returns, so a start that throws
        // records nothing.
        launcher.database.usageEventDao().insert(UsageEvent(itemKey.type(), itemKey.id, System.currentTimeMillis()))
        launcher.analytics.logEvent("open_app")
    }

    /**
     * Asks before hiding the app from the lists.
     */
    override fun onRemove(launcher: LauncherContext) {
        openRemoveConfirmationDialog(R.string.hide_apps_explanation) { dialog, _ ->
            launcher.appCatalog.setHidden(this, true)
            dialog.dismiss()
        }
    }

    companion object {
        fun of(app: LauncherApp): Comparator<ItemInfo> = comparator(app)
    }
}
