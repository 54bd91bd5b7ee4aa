package dralalio.launcher.dialog

import android.app.Activity
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.core.LauncherContext

/**
 * Shows dialog models on the current activity and keeps track of the open ones.
 */
class DialogManager(private val launcher: LauncherContext) {
    private val open = ArrayList<DialogBuilder<*>>()

    fun show(model: DialogModel): DialogBuilder<*> {
        val dialog = model.createDialogView(DialogHost(launcher.activity))
        dialog.manager = this
        open.add(dialog)
        dialog.onShowing()
        return dialog
    }

    fun show(action: ConfirmDialog.Builder.() -> Unit) = show(ConfirmDialog(launcher.activity, true, action))

    fun showDialog(model: DialogModel) = show(model)

    fun showDialog(builder: (ConfirmDialog.Builder) -> Unit) = show { builder(this) }

    fun showCustomDialog(builder: (ConfirmDialog.Builder) -> Unit) = showDialog(builder)

    internal fun onDismissed(dialog: DialogBuilder<*>) {
        open.remove(dialog)
    }

    /**
     * Dismisses the newest cancelable dialog shown on the activity; false when there is none.
     */
    fun dismissCurrent(activity: Activity): Boolean {
        val dialog = open.lastOrNull { it.host.activity === activity && it.model.cancelable } ?: return false
        dialog.dismiss()
        return true
    }
}

fun Activity.showDialog(action: (ConfirmDialog.Builder) -> Unit) =
    (application as LauncherApplication).launcherContext.dialogManager.showDialog(action)
