package dralalio.launcher.shortcut

import app.resources.PinRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction

class ShortcutManager {
    /**
     * Returns only after show() has run; show() runs on the caller's dispatcher, while create()
     * runs on the other one.
     */
    private suspend fun pinSesameShortcut(shortcut: SesameShortcut, request: PinRequest, action: ShortcutAction) {
        coroutineScope {
            // Build the result off the caller's dispatcher, then act on it back in this scope
            withContext(Dispatchers.Default) {
                request.create(shortcut, action)
            }.show()
        }
    }
}
