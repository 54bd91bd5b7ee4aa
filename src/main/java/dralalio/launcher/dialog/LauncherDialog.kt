package dralalio.launcher.dialog

/**
 * A dialog on screen.
 */
interface LauncherDialog {
    fun dismiss(listener: DismissListener? = null)

    interface DismissListener {
        fun onDismissed()
    }
}
