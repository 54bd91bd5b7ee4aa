package dralalio.launcher.core

import android.util.Log
import b.HomePage
import b.ItemInfo

/**
 * Usage events, written to Logcat; there is no server.
 */
class Analytics {
    fun logEvent(event: String) {
        Log.i("Analytics", event)
    }

    fun log(event: String) = logEvent(event)

    fun performOpen(launcher: LauncherContext, item: ItemInfo, home: HomePage) {
        logEvent("open_menu_${item.dataName}")
    }
}
