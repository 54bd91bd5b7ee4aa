/*
 * Stores, per app, which icon source replaces its icon, under a preference key made of a fixed
 * prefix and the app's item key id, and turns that stored id back into a source. Stored ids are
 * "none", "package:<name>" or "pack:<name>", the same ids that NoIcon, PackageIconSource and
 * ResourcesIconPack report. Each change clears the app's cached icon and marks it unloaded, then
 * asks the presenter to refresh. Installed packs are found through two theme intent actions.
 */
package dralalio.launcher.icon

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import androidx.core.content.edit
import app.resources.AppItem
import app.resources.LauncherItem
import dralalio.launcher.core.IconCache
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.util.UrlUtils

/**
 * Finds installed icon packs and changes single apps' icons: a chosen source is stored per app and
 * used before the launcher's pack.
 */
class IconPackFactory(private val launcher: LauncherContext) {
    companion object {
        private const val KEY_PREFIX = "dralalio.launcher.key.CUSTOM_ICON_"
        private val PACK_ACTIONS = listOf("org.adw.launcher.THEMES", "com.gau.go.launcherex.theme")

        /**
         * Throws IllegalArgumentException when the package isn't installed, because
         * packageResources then returns null.
         */
        fun create(context: Context, packageName: String): IconPack =
            ResourcesIconPack(context, requireNotNull(packageResources(context, packageName)), packageName)

        /**
         * Returns null instead of throwing when no package has that name.
         */
        fun packageResources(context: Context, packageName: String): Resources? = try {
            context.packageManager.getResourcesForApplication(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

        /**
         * Installed apps that declare themselves icon packs, by label.
         */
        fun findIconPacks(context: Context): List<IconPackInfo> {
            val packageManager = context.packageManager
            // A pack that answers both actions is listed once; distinctBy keeps its first match,
            // which comes from the first action.
            return PACK_ACTIONS.flatMap { packageManager.queryIntentActivities(Intent(it), 0) }
                .distinctBy { it.activityInfo.packageName }
                .map { IconPackInfo(it.activityInfo.packageName, it.loadLabel(packageManager)) }
                .sortedBy { it.label.toString() }
        }

        /**
         * The icon source chosen for one app, if any.
         */
        fun sourceFor(context: Context, prefs: SharedPreferences, item: AppItem): IconSource? {
            // No stored id means the app has no choice of its own.
            val id = prefs.getString(KEY_PREFIX + item.itemKey.id, null) ?: return null
            return when {
                // An id with any other prefix, or a "pack:" id whose package is no longer
                // installed, yields null.
                id == NoIcon.id -> NoIcon
                id.startsWith("package:") -> PackageIconSource(id.removePrefix("package:"))
                id.startsWith("pack:") -> id.removePrefix("pack:").let { pack ->
                    packageResources(context, pack)?.let { ResourcesIconPack(context, it, pack) }
                }
                else -> null
            }
        }
    }

    fun openMoreIconPacks() = UrlUtils.openUrl(launcher.context, "market://search?q=icon%20pack")

    /**
     * The item must be an AppItem; otherwise the cast throws ClassCastException.
     */
    fun setIconSource(item: LauncherItem, source: IconSource) = store(item as AppItem, source.id)

    fun applyIconPack(item: LauncherItem, pack: ResourcesIconPack) = store(item as AppItem, pack.id)

    /**
     * Putting null for a key removes it, so the app goes back to having no choice of its own.
     */
    fun resetIcon(item: LauncherItem) = store(item as AppItem, null)

    private fun store(item: AppItem, sourceId: String?) {
        launcher.preferences.edit { putString(KEY_PREFIX + item.itemKey.id, sourceId) }
        // The cache is keyed by the hash of the item key. Clearing icon and loaded as well makes
        // the next refresh load the icon again.
        IconCache.remove(item.itemKey.hashCode())
        item.icon = null
        item.loaded = false
        launcher.readyPresenter?.refreshAdapterState()
    }
}
