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
    private var dismissListener: LauncherDialog.DismissListener? = null

    /**
     * True where the views go only after [onDestroyView] returns; such a dialog calls
     * [onViewsRemoved] itself.
     */
    protected open val removesViewsLater = false

    abstract fun onShowing()

    /**
     * Removes the dialog's views; called once, on dismissal.
     */
    open fun onDestroyView() {}

    override fun dismiss(listener: LauncherDialog.DismissListener?) {
        if (isDismissed) return
        isDismissed = true
        dismissListener = listener
        model.onDismissRequested()
        onDestroyView()
        cancel()
        manager?.onDismissed(this)
        if (!removesViewsLater) onViewsRemoved()
    }

    /**
     * Tells the listener given to [dismiss] that the dialog's views are gone.
     */
    protected fun onViewsRemoved() {
        dismissListener?.onDismissed()
        dismissListener = null
    }

    fun dismiss() = dismiss(null)
}
