package dralalio.launcher.dialog

/**
 * Describes a dialog and creates the builder of its view.
 */
abstract class DialogModel {
    var dismissAction: LauncherMode? = null

    /**
     * The out projection lets a model return a builder for any DialogModel subtype.
     */
    abstract fun createDialogView(dialogHost: DialogHost): DialogBuilder<out DialogModel>

    open val cancelable = true

    open val fullscreen = false

    open fun onDismissRequested() {}

}
