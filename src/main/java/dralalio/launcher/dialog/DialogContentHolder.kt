/*
 * Binds a ConfirmDialog model onto a dimmed bottom sheet inflated from dialog_confirm, all inside
 * the constructor, so the views are ready before the manager calls onShowing. Each optional text
 * hides its view when it is null, and button clicks go through click. Because removesViewsLater is
 * true, dismiss does not tell its listener at once; removeViews does that after the sheet is gone,
 * first handing the sheet to the model's dismissListener.
 */
package dralalio.launcher.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.R

/**
 * The bottom sheet that shows a [ConfirmDialog]: title, optional content, message, checkbox,
 * subtitle, icon and up to three buttons. A button runs its action; without one, or with
 * autoDismiss, it also dismisses the dialog. The subtitle (cancel, dismiss, disable) always does.
 * The sheet's views go once it has settled.
 */
class DialogContentHolder(host: DialogHost, model: ConfirmDialog) :
    DimmedSheetDialog<ConfirmDialog>(host, model, R.layout.dialog_confirm) {

    /**
     * The sheet's context, so custom content is inflated with the sheet's own theme.
     */
    val context: Context get() = sheetContent.context

    init {
        text(R.id.title_text, model.title)
        text(R.id.message_text, model.message)
        // text returns null when there is no subtitle, so no listener is set then; when there is
        // one, negativeAction runs before the dismissal.
        text(R.id.subtitle_text, model.subtitle)?.setOnClickListener {
            model.negativeAction?.invoke(this, it)
            dismiss()
        }
        // positiveIcon sits at the start edge, which follows the layout direction.
        button(R.id.positive_button, model.positiveText, model.positiveAction)
            ?.setCompoundDrawablesRelativeWithIntrinsicBounds(model.positiveIcon, null, null, null)
        // With no action, click makes this button only dismiss.
        button(R.id.negative_button, model.negativeText, null)
        button(R.id.neutral_button, model.neutralText, model.neutralAction)
        sheetContent.findViewById<ImageView>(R.id.icon_view).apply {
            setImageDrawable(model.negativeIcon)
            visibility = if (model.negativeIcon != null) View.VISIBLE else View.GONE
            isClickable = model.checkable
            setOnClickListener { isActivated = !isActivated }
        }
        sheetContent.findViewById<CheckBox>(R.id.enabled_checkbox).apply {
            visibility = if (model.enabledCheckbox) View.VISIBLE else View.GONE
            // Hands each change of the checkbox to toggleAction together with this holder.
            setOnCheckedChangeListener { _, checked -> model.toggleAction?.invoke(this@DialogContentHolder, checked) }
        }
        // Tapping the dim dismisses only a cancelable dialog; otherwise the tap is just absorbed.
        dimView.setOnClickListener { if (model.cancelable) dismiss() }
        // A layout of 0 means no custom content; otherwise the view is inflated into the frame and
        // handed to contentAction.
        model.contentLayout.takeIf { it != 0 }?.let { layout ->
            val frame = sheetContent.findViewById<FrameLayout>(R.id.content_frame)
            val view = LayoutInflater.from(context).inflate(layout, frame, true)
            model.contentAction?.invoke(this, view)
        }
    }

    override val removesViewsLater = true

    override fun onShowing() {
        sheetContent.requestFocus()
    }

    override fun removeViews() {
        // super runs first, so the sheet is gone before the listeners hear about it.
        super.removeViews()
        model.dismissListener?.invoke(this, sheetContent)
        onViewsRemoved()
    }

    private fun text(id: Int, value: CharSequence?): TextView? {
        val view = sheetContent.findViewById<TextView>(id)
        view.text = value
        view.visibility = if (value != null) View.VISIBLE else View.GONE
        // Null when hidden, which lets callers skip wiring listeners.
        return view.takeIf { value != null }
    }

    private fun button(id: Int, value: CharSequence?, action: ((DialogContentHolder, View) -> Unit)?): Button? {
        // The cast assumes the id names a Button in the layout; a null text makes the method
        // return null.
        val button = text(id, value) as Button? ?: return null
        button.setOnClickListener { click(it, action) }
        return button
    }

    private fun click(view: View, action: ((DialogContentHolder, View) -> Unit)?) {
        action?.invoke(this, view)
        // Example: the positive button with an action and autoDismiss false runs the action and
        // stays open; the negative button, having no action, just dismisses.
        if (action == null || model.autoDismiss) dismiss()
    }
}
