/*
 * Keeps the launcher's in-memory apps and app shortcuts, which reload rebuilds from the package
 * manager and the shortcut database. reload runs once at construction and again on every package
 * add, remove or change broadcast, and each time it dispatches the combined list to
 * HomeItemsCallbacks listeners. Hidden state and the two groups are stored in shared preferences
 * as sets of dataName strings. appList, hiddenApps and Group recompute from the current array and
 * preferences on every read rather than caching.
 */
package app.resources

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.edit
import b.ItemKey
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.scrollbar.ItemCategory

/**
 * The apps from the package manager's launcher activities, keyed by their place in component
 * order, and the app shortcuts from the database. It keeps which apps are hidden and the two app
 * groups.
 */
class AppCatalog(private val launcher: LauncherContext) {
    /**
     * Holds a lambda, so items is recomputed on every read and callers see reloads and hide
     * changes without fetching the ItemList again.
     */
    class ItemList(private val source: () -> List<AppItem>) {
        val items: List<AppItem> get() = source()
    }

    inner class Group(private val key: String) {
        fun items(): List<AppItem> {
            // orEmpty covers a null string set from preferences; a key that was never written
            // yields no items.
            val names = launcher.preferences.getStringSet(key, emptySet()).orEmpty()
            return apps.filterNotNull().filter { it.dataName in names }
        }
    }

    /**
     * The element type is nullable, but reload fills every slot; readers filter nulls anyway.
     */
    private var apps: Array<AppItem?> = emptyArray()
    private var shortcuts: List<AppItem> = emptyList()

    /**
     * The category of the page shown last.
     */
    var category: ItemCategory = ItemCategory.APPS

    val appList = ItemList { apps.filterNotNull().filter { it.isVisible() } }
    val hiddenApps = ItemList { apps.filterNotNull().filter { !it.isVisible() } }

    /**
     * reload runs before the receiver is registered, so the app and shortcut lists are filled by
     * the time the constructor returns.
     */
    init {
        reload()
        // Apps installed, removed or changed while the launcher runs reach the home list.
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addAction(Intent.ACTION_PACKAGE_CHANGED)
            // Package broadcasts carry a package: data URI, so without this scheme the filter
            // would match none of them.
            addDataScheme("package")
        }
        launcher.context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                reload()
                // Redraws the current screen after the reload; if readyPresenter or its
                // screenState is null, the redraw is skipped.
                launcher.readyPresenter?.screenState?.onShow()
            }
        }, filter)
    }

    fun apps(): Array<AppItem?> = apps

    fun shortcuts(): List<AppItem> = shortcuts

    fun primaryGroup() = Group("dralalio.launcher.key.GROUP_PRIMARY")

    fun secondaryGroup() = Group("dralalio.launcher.key.GROUP_SECONDARY")

    fun isHidden(item: AppItem) = item.dataName in hiddenNames()

    fun setHidden(item: AppItem, hidden: Boolean) {
        val names = hiddenNames().toMutableSet()
        if (hidden) names.add(item.dataName) else names.remove(item.dataName)
        // The set is copied first because the one getStringSet returns must not be modified in
        // place.
        launcher.preferences.edit { putStringSet(KEY_HIDDEN, names) }
        launcher.readyPresenter?.screenState?.onShow()
    }

    /**
     * Reads the apps and shortcuts again and tells the home list.
     */
    fun reload() {
        val packageManager = launcher.context.packageManager
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activities = packageManager.queryIntentActivities(intent, 0)
            .sortedBy { ComponentName(it.activityInfo.packageName, it.activityInfo.name).flattenToString() }
        apps = Array(activities.size) { index ->
            val info = activities[index].activityInfo
            val component = ComponentName(info.packageName, info.name)
            AppItem(launcher, component, ItemKey(0, index), info.loadLabel(packageManager).toString(),
                Intent(intent).setComponent(component), ItemCategory.APPS)
        }
        // Shortcut keys use the database id rather than a list position as apps do, and they keep
        // their stored rank.
        shortcuts = launcher.database.shortcutDao().getAllSorted().map {
            AppItem(launcher, ComponentName(it.packageName, it.className), ItemKey(2, it.id), it.shortLabel,
                Intent.parseUri(it.intentUri, 0), ItemCategory.SHORTCUTS, it.rank)
        }
        val all = apps.filterNotNull() + shortcuts
        // Everything is reported in the last of the three change lists; the first two are always
        // empty here.
        launcher.callbackRegistry.dispatch<HomeItemsCallbacks> { it.onItemsUpdated(emptyList(), emptyList(), all) }
    }

    private fun hiddenNames(): Set<String> = launcher.preferences.getStringSet(KEY_HIDDEN, emptySet()).orEmpty()

    private companion object {
        const val KEY_HIDDEN = "dralalio.launcher.key.HIDDEN_APPS"
    }
}
