package common

import dralalio.launcher.core.IconCache
import dralalio.launcher.core.LauncherContext
import kotlinx.coroutines.launch

/**
 * Drops the loaded icons of the apps in [scope] so that they load again, then refreshes the home
 * list. Unless told otherwise it starts at once.
 */
class IconReloader(private val launcher: LauncherContext, private val scope: Scope, start: Boolean = true) {
    enum class Scope { ALL_ICONS, APP_ICONS_WITHOUT_LAUNCHER_ICON }

    init {
        if (start) launcher.launch { reload() }
    }

    fun reload() {
        launcher.appCatalog.apps().filterNotNull()
            .filter { scope == Scope.ALL_ICONS || it.component.packageName != launcher.context.packageName }
            .forEach {
                IconCache.remove(it.itemKey.hashCode())
                it.icon = null
                it.loaded = false
            }
        launcher.readyPresenter?.refreshAdapterState()
    }
}
