package dralalio.launcher.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import app.FeatureFlag
import app.resources.SettingsChangeSource
import dralalio.launcher.R

/**
 * Dialog model with a title, a message, icons and up to three buttons.
 *
 * @param context context used to load texts and drawables
 * @param cancelable whether dialog is cancelable or not
 * @param builderAction the builder action with setters to configure the dialog
 */
class ConfirmDialog(
    private val context: Context,
    override val cancelable: Boolean,
    builderAction: Builder.() -> Unit
) : DialogModel() {

    /**
     * Holds the configuration of the [ConfirmDialog], see setters for details
     */
    inner class Builder {
        /** See [setTitle] */
        var title: CharSequence? = null

        /** See [setMessage] */
        var message: CharSequence? = null
            private set

        /** See [setMessage] */
        var enabledCheckbox: Boolean = false
            private set

        /** See [setButtons] */
        var positiveAction: ((DialogContentHolder, View) -> Unit)? = null
            private set

        /** See [setSubtitleWithAction] */
        var negativeAction: ((DialogContentHolder, View) -> Unit)? = null
            private set

        /**
         * Unlike most fields, this has a public setter, so a builder action assigns it directly.
         */
        var toggleAction: ((DialogContentHolder, Boolean) -> Unit)? = null

        var cancelAction: ((DialogContentHolder) -> Unit)? = null
            private set

        /** See [setButtons] */
        var positiveText: CharSequence? = null
            private set

        /** See [setButtons] */
        var negativeText: CharSequence? = null
            private set

        /** See [setButtons] */
        var neutralText: CharSequence? = null
            private set

        /** See [setThemeAndNeutralAction] */
        var neutralAction: ((DialogContentHolder, View) -> Unit)? = null
            private set

        /** See [setSubtitleWithAction] */
        var subtitle: CharSequence? = null
            private set

        /** See [setPositiveIconRes] */
        var positiveIcon: Drawable? = null

        /** See [setNegativeIcon] */
        var negativeIcon: Drawable? = null
            private set

        /** See [setNegativeIcon] */
        var checkable: Boolean = true
            private set

        /** See [setThemeAndNeutralAction] */
        var themeRes: Int = 0
            private set

        /** See [setAutoDismiss] */
        var autoDismiss: Boolean = false
            private set

        /** See [setContentView] */
        var contentLayout: Int = 0
            private set

        /** See [setContentView] */
        var contentAction: ((DialogContentHolder, View) -> Unit)? = null
            private set

        /** See [setOnDismissListener] */
        var dismissListener: ((DialogContentHolder, View) -> Unit)? = null
            private set

        /**
         * Shows an icon beside the text, the same way as [setNegativeIcon]. Without arguments it is
         * the upgrade icon.
         */
        fun setIcon(
            icon: Drawable? = context.getDrawable(R.drawable.ic_niagara_outlined_with_spark),
            checkable: Boolean = false
        ) {
            setNegativeIcon(icon, checkable)
        }

        /**
         * Inflates a layout above the message and hands the dialog and the inflated view to action
         *
         * @param layout layout resource id of the content
         * @param action called once the content is inflated
         */
        fun setContentView(layout: Int, action: (DialogContentHolder, View) -> Unit) {
            contentLayout = layout
            contentAction = action
        }

        /**
         * Sets the action run once the dialog's views are removed
         */
        fun setOnDismissListener(listener: (DialogContentHolder, View) -> Unit) {
            dismissListener = listener
        }

        /**
         * Sets title of the dialog
         *
         * @param res string resource id of the title
         */
        fun setTitle(res: Int) {
            // The text is loaded from the context when the setter runs, not when the dialog is
            // shown.
            title = context.getText(res)
        }

        /**
         * Sets dialog's message
         *
         * @param message message text
         * @param enabledCheckbox value stored as [enabledCheckbox]
         */
        fun setMessage(message: CharSequence?, enabledCheckbox: Boolean = false) {
            this.message = message
            // Calling setMessage without the flag resets enabledCheckbox to false, even if it was
            // set earlier.
            this.enabledCheckbox = enabledCheckbox
        }

        /**
         * Sets dialog's message from resources
         *
         * @param res resource id of message text
         * @param enabledCheckbox value stored as [enabledCheckbox]
         */
        fun setMessageRes(res: Int, enabledCheckbox: Boolean = false) {
            setMessage(context.getText(res), enabledCheckbox)
        }

        /**
         * Sets the image for positive button
         * @param res resource id of the icon
         */
        fun setPositiveIconRes(res: Int) {
            positiveIcon = context.getDrawable(res)
        }

        /**
         * Sets the given drawable image for negative button and whether it is checkable
         *
         * @param icon the drawable to set
         * @param checkable value stored as [checkable]
         */
        fun setNegativeIcon(icon: Drawable?, checkable: Boolean) {
            negativeIcon = icon
            // Icon and checkable are always set together. checkable stays true until this is
            // called.
            this.checkable = checkable
        }

        /**
         * Sets the negative icon from resources. Calls [setNegativeIcon] internally.
         *
         * @param res icon resource id to be set
         * @param checkable value stored as [checkable]
         */
        fun setNegativeIconRes(res: Int, checkable: Boolean) {
            setNegativeIcon(context.getDrawable(res), checkable)
        }

        /**
         * Sets the dialog theme and neutral action
         *
         * @param res the dialog theme resource id
         * @param action the neutral button action
         */
        fun setThemeAndNeutralAction(res: Int, action: ((DialogContentHolder, View) -> Unit)?) {
            themeRes = res
            // themeRes keeps 0 when this is never called.
            neutralAction = action
        }

        /**
         * Sets whether the dialog is dismissed automatically
         *
         * @param autoDismiss value stored as [autoDismiss]
         */
        fun setAutoDismiss(autoDismiss: Boolean = true) {
            // The property starts false, but calling with no argument turns it on.
            this.autoDismiss = autoDismiss
        }

        /**
         * Sets the subtitle text and the action assigned to it
         *
         * @param text subtitle text
         * @param action optional action for the subtitle
         */
        fun setSubtitleWithAction(text: CharSequence?, action: ((DialogContentHolder, View) -> Unit)?) {
            subtitle = text
            // The subtitle action is stored as negativeAction. setCancelAction and
            // setDisableAction also end up here, so whichever of them runs last wins.
            negativeAction = action
        }

        /**
         * Sets the subtitle text from resources and the action assigned to it
         *
         * @param res resource id of the subtitle text
         * @param action optional action for the subtitle
         */
        fun setSubtitleWithActionRes(res: Int, action: ((DialogContentHolder, View) -> Unit)? = null) {
            setSubtitleWithAction(context.getText(res), action)
        }

        /**
         * Sets the cancel text from resources with given action
         *
         * @param action click action
         */
        fun setCancelAction(action: ((DialogContentHolder, View) -> Unit)? = null) {
            setSubtitleWithActionRes(R.string.button_cancel, action)
        }

        /**
         * Sets the disable text from resources with given action
         *
         * @param disabled true to use "disable", false to use "keep disabled" as text
         * @param action click action
         */
        fun setDisableAction(disabled: Boolean, action: ((DialogContentHolder, View) -> Unit)? = null) {
            setSubtitleWithActionRes(
                if (disabled) R.string.button_disable
                else R.string.button_keep_disabled,
                action
            )
        }

        /**
         * Sets text of positive and optional negative and neutral button
         *
         * @param positive resource id of the positive button
         * @param negative optional resource id of the negative button
         * @param neutral optional resource id of the neutral button
         * @param action optional click action of the positive button
         */
        fun setButtonsRes(
            positive: Int,
            negative: Int = 0,
            neutral: Int = 0,
            action: ((DialogContentHolder, View) -> Unit)? = null
        ) {
            // Zero means no button. Android never uses 0 as a resource id, and getText would throw
            // on it. For example, setButtonsRes(positive) leaves negativeText and neutralText
            // null.
            setButtons(
                context.getText(positive),
                if (negative != 0) context.getText(negative) else null,
                if (neutral != 0) context.getText(neutral) else null,
                action
            )
        }

        /**
         * Sets text of positive, negative and neutral button
         *
         * @param positive optional text to set to positive button
         * @param negative optional text to set to negative button
         * @param neutral optional text to set to neutral button
         * @param action optional click action of the positive button
         */
        fun setButtons(
            positive: CharSequence? = null,
            negative: CharSequence? = null,
            neutral: CharSequence? = null,
            action: ((DialogContentHolder, View) -> Unit)? = null
        ) {
            // All four fields are overwritten on every call, so a later call with fewer arguments
            // clears earlier texts and the positive action. For example, setEnableAction after
            // setButtons drops the negative and neutral text.
            positiveText = positive
            negativeText = negative
            neutralText = neutral
            positiveAction = action
        }

        /**
         * Sets enable/keep enabled text and click action to the positive button
         *
         * @param action click action
         */
        fun setEnableAction(enabled: Boolean, action: ((DialogContentHolder, View) -> Unit)?) {
            // enabled true gives keep enabled and false gives enable. The negative and neutral
            // texts are reset to null through setButtonsRes.
            setButtonsRes(
                if (enabled) R.string.button_keep_enabled
                else R.string.button_enable,
                action = action
            )
        }

        /**
         * Sets the buttons from a preview change created by [source]
         *
         * @param source holder for preview setting and change creation
         * @param featureEnabled true if feature is expected to be enabled
         */
        fun setPreview(source: SettingsChangeSource, featureEnabled: Boolean = false) {
            // The change is created once, here while configuring, not on each click.
            val change = source.createChange(featureEnabled, FeatureFlag.FEATURE_PREVIEW)
            // The dialog holder is ignored, and the click goes only to the change handler with the
            // clicked view.
            setButtons(change.title, change.message) { _, view ->
                change.clickHandler.onClick(view)
            }
        }

        /**
         * Sets enable action when preview setting is on, preview buttons otherwise, and the
         * disable action. [featureEnabled] is called with true from the enable action when
         * feature was not enabled, and with false from the disable action when it was.
         *
         * @param source holder for preview setting and change creation
         * @param enabled true if feature is expected to be enabled, false otherwise
         * @param featureEnabled optional action called with the new state
         */
        fun setToggle(
            source: SettingsChangeSource,
            enabled: Boolean,
            featureEnabled: ((DialogContentHolder, Boolean) -> Unit)?
        ) {
            // The preview setting picks the positive button. When it is on, the dialog offers
            // enable or keep enabled. When it is off, the buttons come from a preview change
            // instead.
            if (source.getPreviewSetting().get()) {
                setEnableAction(enabled) { dialog, _ ->
                    if (!enabled && source.getPreviewSetting().get()) {
                        // The setting is read again at click time. If preview was turned off after
                        // the dialog was built, or the feature was already enabled, the callback
                        // never fires.
                        featureEnabled?.invoke(dialog, true)
                    }
                }
            } else {
                // setPreview goes through setButtons, so the change message lands in negativeText
                // and neutralText is cleared.
                setPreview(source)
            }

            // This runs in both branches, so the subtitle and its action always end as disable or
            // keep disabled. It replaces any earlier setCancelAction or setSubtitleWithAction.
            setDisableAction(enabled) { dialog, _ ->
                if (enabled) {
                    // Only a feature that was enabled reports false. When enabled is false, the
                    // keep disabled click does nothing here.
                    featureEnabled?.invoke(dialog, false)
                }
            }
        }
    }

    /**
     * Title of the dialog
     */
    val title: CharSequence

    /**
     * Message of the dialog
     */
    val message: CharSequence?

    /**
     * Click action of the positive button
     */
    val positiveAction: ((DialogContentHolder, View) -> Unit)?

    /**
     * Action set along with the subtitle
     */
    val negativeAction: ((DialogContentHolder, View) -> Unit)?

    /**
     * Action called with a boolean state
     */
    val toggleAction: ((DialogContentHolder, Boolean) -> Unit)?

    private val cancelAction: ((DialogContentHolder) -> Unit)?

    /**
     * Buttons text
     */
    val positiveText: CharSequence?
    var negativeText: CharSequence?
        private set
    var neutralText: CharSequence?
        private set

    /**
     * Subtitle text
     */
    val subtitle: CharSequence?

    /**
     * Icons
     */
    val positiveIcon: Drawable?
    val negativeIcon: Drawable?
    val checkable: Boolean

    /**
     * Indicates if enabled checkbox should be shown
     */
    val enabledCheckbox: Boolean

    /**
     * Dialog theme resource id
     */
    val themeRes: Int

    /**
     * Click action of the neutral button
     */
    val neutralAction: ((DialogContentHolder, View) -> Unit)?

    /**
     * Whether the dialog is dismissed automatically
     */
    val autoDismiss: Boolean

    /**
     * Custom content, its action and the dismissal action
     */
    val contentLayout: Int
    val contentAction: ((DialogContentHolder, View) -> Unit)?
    val dismissListener: ((DialogContentHolder, View) -> Unit)?

    /**
     * Constructing a dialog whose builder never sets a title throws IllegalStateException, because
     * title is the only required field.
     */
    init {
        // Create builder and configure
        val builder = Builder()
        // The builder must run before any field is read below. Once init ends, only negativeText
        // and neutralText can still change, and only through their private setters.
        builderAction.invoke(builder)

        // Enforce invariants
        title = builder.title ?:
            throw IllegalStateException("Title cannot be null")

        message = builder.message

        positiveAction = builder.positiveAction
        negativeAction = builder.negativeAction
        toggleAction = builder.toggleAction
        cancelAction = builder.cancelAction

        positiveText = builder.positiveText
        negativeText = builder.negativeText
        neutralText = builder.neutralText

        subtitle = builder.subtitle

        positiveIcon = builder.positiveIcon
        negativeIcon = builder.negativeIcon
        checkable = builder.checkable
        enabledCheckbox = builder.enabledCheckbox
        themeRes = builder.themeRes
        neutralAction = builder.neutralAction
        autoDismiss = builder.autoDismiss
        contentLayout = builder.contentLayout
        contentAction = builder.contentAction
        dismissListener = builder.dismissListener
    }

    override fun createDialogView(host: DialogHost): DialogBuilder<*> {
        // Each call creates a new holder bound to this model.
        return DialogContentHolder(host, this)
    }
}
