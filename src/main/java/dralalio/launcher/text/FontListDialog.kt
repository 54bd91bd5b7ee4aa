/*
 * Collects a font list's title, hint, entries, preselected choice, extra buttons and confirm
 * callback, and only show builds a RadioListDialog from them. Setters must therefore be called
 * before show, and dismiss has an effect only after show has stored the dialog. Each entry carries
 * its own typeface and an optional long-press action.
 */
package dralalio.launcher.text

import android.graphics.Typeface
import dralalio.launcher.dialog.DialogBuilder
import dralalio.launcher.dialog.RadioListDialog
import dralalio.launcher.ui.BaseActivity

/**
 * The font list, a [RadioListDialog] whose entries show in their own typeface.
 */
object FontListDialog {
    object Content {
        class RadioListDialogBuilder(private val activity: BaseActivity) {
            private class FontItem(
                val choice: Any,
                val name: CharSequence,
                val summary: CharSequence?,
                val typeface: Typeface?,
                val action: (() -> Unit)?
            )

            private var titleRes = 0
            private val items = ArrayList<FontItem>()
            private val buttons = ArrayList<Pair<Int, () -> Unit>>()
            private var selected: Any? = null
            private var showCancelButton = false
            private var onConfirm: ((Any) -> Unit)? = null
            /**
             * Null until show runs, so dismiss before then does nothing.
             */
            private var dialog: DialogBuilder<*>? = null

            /**
             * A hint shown under the list; 0 for none.
             */
            var hintRes = 0

            fun setTitle(res: Int) {
                titleRes = res
            }

            /**
             * An entry named by nameRes or name; its action runs on a long press.
             */
            fun addFontItem(
                choice: Any,
                nameRes: Int = 0,
                name: CharSequence? = null,
                summary: CharSequence? = null,
                typeface: Typeface? = null,
                action: (() -> Unit)? = null
            ) {
                // A given name wins over nameRes; without one, nameRes must name a real text
                // resource.
                items.add(FontItem(choice, name ?: activity.getText(nameRes), summary, typeface, action))
            }

            fun setSelected(choice: Any) {
                selected = choice
            }

            /**
             * Both values are read only when show runs.
             */
            fun setButtons(showCancelButton: Boolean, onConfirm: (Any) -> Unit) {
                this.showCancelButton = showCancelButton
                this.onConfirm = onConfirm
            }

            fun addButton(res: Int, action: () -> Unit) {
                buttons.add(res to action)
            }

            fun show() {
                val launcher = activity.launcherContext
                // Entries are added to the dialog in the order addFontItem was called.
                dialog = launcher.dialogManager.show(RadioListDialog<Any>(launcher) { builder ->
                    builder.setTitle(titleRes)
                    // 0 means no hint, so no message is set.
                    if (hintRes != 0) builder.setMessage(hintRes)
                    items.forEach {
                        builder.addItem(RadioListDialog.ListIndicatorType.RADIO_BUTTON, it.choice, it.name, it.summary,
                            it.typeface, onLongClick = it.action)
                    }
                    selected?.let { builder.select(it) }
                    builder.showCancel = showCancelButton
                    buttons.forEach { (res, action) -> builder.addButton(activity.getText(res), action) }
                    // Only the first chosen value is passed on; an empty selection, or no
                    // onConfirm, calls nothing.
                    builder.setSelectionListener { chosen -> chosen.firstOrNull()?.let { onConfirm?.invoke(it) } }
                })
            }

            fun dismiss() {
                dialog?.dismiss()
            }
        }
    }
}
