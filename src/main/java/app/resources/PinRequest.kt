package app.resources

import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction

/**
 * Prepares pinning a shortcut; the prepared request is shown to the user.
 */
fun interface PinRequest {
    fun interface Prepared {
        fun show()
    }

    fun create(shortcut: SesameShortcut, action: ShortcutAction): Prepared
}
