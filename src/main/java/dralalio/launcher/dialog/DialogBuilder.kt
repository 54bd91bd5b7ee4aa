package dralalio.launcher.dialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * The views of one shown [DialogModel]. Work launched in it is cancelled when it is dismissed.
 */
abstract class DialogBuilder<DM : DialogModel>(val host: DialogHost, val model: DM) : LauncherDialog,
    CoroutineScope by MainScope() {
    var isDismissed = false
        private set
    internal var manager: DialogManager? = null

    abstract fun onShowing()

    /**
     * Removes the dialog's views; called once, on dismissal.
     */
    open fun onDestroyView() {}

    override fun dismiss(listener: LauncherDialog.DismissListener?) {
        if (isDismissed) return
        isDismissed = true
        model.onDismissRequested()
        onDestroyView()
        cancel()
        manager?.onDismissed(this)
        listener?.onDismissed()
    }

    fun dismiss() = dismiss(null)
}
