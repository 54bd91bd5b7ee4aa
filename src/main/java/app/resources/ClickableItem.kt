package app.resources

import android.view.View

/**
 * A row with its own tap action.
 */
interface ClickableItem : LauncherItem {
    fun onClick(view: View)
}
