/*
 * Holds a list that a Builder configures and shows it through the private ListView, an
 * ElasticDialog inflated from dialog_radio_list. The Builder's items are the one source of state:
 * taps and select change their isChecked flags, and ListView copies those flags onto the widgets
 * after each tap. confirm collects the checked values in item order and hands that list to every
 * listener, and ListView dismisses before confirming. Icon loaders run on Dispatchers.Default
 * inside the dialog's scope, so dismissing the dialog cancels loads still running.
 */
package dralalio.launcher.dialog

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.core.ThemingHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A list of choices: radio options, switches and plain action rows. Picking a radio option or an
 * action row confirms at once unless the list has switches, which are confirmed with OK. The
 * listeners get the checked values; [Builder.onSelect] gets the radio value alone. Row icons are
 * loaded off the main thread.
 */
class RadioListDialog<T>(host: LauncherContext, configure: (Builder<T>) -> Unit) : DialogModel() {
    /**
     * Lets theming code pass its host; configure runs with the builder as its receiver.
     */
    constructor(host: ThemingHost, configure: Builder<T>.() -> Unit) : this(host.launcher(), configure)

    enum class ListIndicatorType { RADIO_BUTTON, SWITCH, NO_INDICATOR }

    /**
     * One row; isChecked is mutable and is the state ListView reads back onto the widgets.
     */
    class Item<T>(
        val type: ListIndicatorType,
        val value: T,
        val label: CharSequence,
        val summary: CharSequence?,
        val typeface: Typeface?,
        val iconLoader: (suspend () -> Drawable?)?,
        val onLongClick: (() -> Unit)?,
        var isChecked: Boolean
    )

    class Builder<T>(private val context: Context) {
        internal var title: CharSequence? = null
        internal var message: CharSequence? = null
        /**
         * Row order; confirm reports checked values in this same order.
         */
        internal val items = ArrayList<Item<T>>()
        /**
         * Extra buttons; each one dismisses the dialog before running its action.
         */
        internal val buttons = ArrayList<Pair<CharSequence, () -> Unit>>()
        internal var showCancel = false
        /**
         * Every listener gets the full checked list on each confirm.
         */
        internal val listeners = ArrayList<(List<T>) -> Unit>()

        fun setTitle(res: Int) {
            title = context.getText(res)
        }

        fun setMessage(res: Int) {
            message = context.getText(res)
        }

        fun addItem(
            type: ListIndicatorType,
            value: T,
            label: CharSequence,
            summary: CharSequence? = null,
            typeface: Typeface? = null,
            iconLoader: (suspend () -> Drawable?)? = null,
            isChecked: Boolean = false,
            onLongClick: (() -> Unit)? = null
        ) {
            items.add(Item(type, value, label, summary, typeface, iconLoader, onLongClick, isChecked))
        }

        /**
         * A radio option; the tag, when given, is shown as its summary.
         */
        fun addOption(
            value: T,
            titleRes: Int = 0,
            titleText: CharSequence? = null,
            tagResId: Int = 0,
            loadIcon: (suspend () -> Drawable?)? = null
        ) = addItem(ListIndicatorType.RADIO_BUTTON, value, titleText ?: context.getText(titleRes),
            if (tagResId != 0) context.getText(tagResId) else null, iconLoader = loadIcon)

        /**
         * Unlike addOption's optional tag, the summary is required here.
         */
        fun addSwitch(value: T, title: Int, summary: Int) =
            addItem(ListIndicatorType.SWITCH, value, context.getText(title), context.getText(summary))

        fun addButton(text: CharSequence, action: () -> Unit) {
            buttons.add(text to action)
        }

        /**
         * Checks the value; checking a radio option unchecks the other radio options.
         */
        fun select(value: T) {
            // Matches the first item whose value is equal; an unknown value changes nothing.
            val item = items.firstOrNull { it.value == value } ?: return
            if (item.type == ListIndicatorType.RADIO_BUTTON) {
                // Only radio items are cleared; switches and action rows keep their state.
                items.filter { it.type == ListIndicatorType.RADIO_BUTTON }.forEach { it.isChecked = false }
            }
            // For a switch this only ever checks it, never unchecks it.
            item.isChecked = true
        }

        fun setSelected(value: T) = select(value)

        fun setSelectionListener(listener: (List<T>) -> Unit) {
            listeners.add(listener)
        }

        fun setOnItemSelected(listener: (List<T>) -> Unit) = setSelectionListener(listener)

        /**
         * Passes on the first checked value that belongs to a radio item, and skips the listener
         * when there is none. Example: checked values [switchA, radio2] give radio2.
         */
        fun onSelect(listener: (T) -> Unit) = setSelectionListener { selected ->
            selected.firstOrNull { value -> items.any { it.value == value && it.type == ListIndicatorType.RADIO_BUTTON } }
                ?.let(listener)
        }
    }

    private val context = host.context
    /**
     * configure runs here, during construction, before any view exists.
     */
    val builder = Builder<T>(context).also(configure)

    /**
     * Hands the checked values to the listeners.
     */
    fun confirm() {
        val selected = builder.items.filter { it.isChecked }.map { it.value }
        builder.listeners.forEach { it(selected) }
    }

    override fun createDialogView(dialogHost: DialogHost): DialogBuilder<RadioListDialog<T>> = ListView(dialogHost, this)

    private class ListView<T>(host: DialogHost, model: RadioListDialog<T>) :
        ElasticDialog<RadioListDialog<T>>(host, model, R.layout.dialog_radio_list) {
        private val builder = model.builder
        // Fixed at creation; decides whether a tap confirms at once or waits for OK.
        private val hasSwitches = builder.items.any { it.type == ListIndicatorType.SWITCH }
        // Holds only rows that have an indicator; used to redraw the widgets after each tap.
        private val indicators = HashMap<Item<T>, CompoundButton>()

        init {
            setText(R.id.list_title, builder.title)
            setText(R.id.list_message, builder.message)
            val list = dialog.findViewById<LinearLayout>(R.id.list_items)
            builder.items.forEach { list.addView(createRow(it)) }
            val buttons = dialog.findViewById<LinearLayout>(R.id.list_buttons)
            // Cancel dismisses without calling any listener.
            if (builder.showCancel) buttons.addView(createButton(host.activity.getText(R.string.button_cancel)) { dismiss() })
            builder.buttons.forEach { (text, action) -> buttons.addView(createButton(text) { dismiss(); action() }) }
            // OK is added only when there are switches, since without them a tap already confirms.
            if (hasSwitches) buttons.addView(createButton(host.activity.getText(R.string.button_okay)) { confirm() })
        }

        override fun onShowing() {
            dialog.requestFocus()
        }

        private fun setText(id: Int, text: CharSequence?) {
            val view = dialog.findViewById<TextView>(id)
            view.text = text
            view.visibility = if (text != null) View.VISIBLE else View.GONE
        }

        private fun createButton(text: CharSequence, onClick: () -> Unit) = Button(dialog.context).apply {
            this.text = text
            setOnClickListener { onClick() }
        }

        private fun createRow(item: Item<T>): View {
            val context = dialog.context
            val row = LinearLayout(context)
            row.gravity = Gravity.CENTER_VERTICAL
            val indicator: CompoundButton? = when (item.type) {
                ListIndicatorType.RADIO_BUTTON -> RadioButton(context)
                ListIndicatorType.SWITCH -> Switch(context)
                ListIndicatorType.NO_INDICATOR -> null
            }
            indicator?.let {
                it.isChecked = item.isChecked
                // Not clickable, so taps reach the row, which updates the item first and then the
                // widget.
                it.isClickable = false
                indicators[item] = it
                row.addView(it)
            }
            item.iconLoader?.let { loader ->
                val icon = ImageView(context)
                row.addView(icon)
                // Loads off the main thread and sets the drawable back on it; dismissing the
                // dialog first cancels the load.
                launch { icon.setImageDrawable(withContext(Dispatchers.Default) { loader() }) }
            }
            row.addView(TextView(context).apply {
                // The summary goes on a second line of the same text view.
                text = item.summary?.let { "${item.label}\n$it" } ?: item.label
                item.typeface?.let { typeface = it }
            })
            row.setOnClickListener { onRowClicked(item) }
            // Returning true consumes the long press, so no click follows it.
            item.onLongClick?.let { action -> row.setOnLongClickListener { action(); true } }
            return row
        }

        private fun onRowClicked(item: Item<T>) {
            when (item.type) {
                ListIndicatorType.SWITCH -> item.isChecked = !item.isChecked
                ListIndicatorType.RADIO_BUTTON -> builder.select(item.value)
                ListIndicatorType.NO_INDICATOR -> {
                    // An action row leaves only itself checked, so the listeners get just its
                    // value, and it confirms even when switches are present. Example: with radio1
                    // and switchA checked, tapping action X gives [X].
                    builder.items.forEach { it.isChecked = it === item }
                    confirm()
                    return
                }
            }
            // Redraws every indicator, since picking a radio option may uncheck others.
            indicators.forEach { (item, view) -> view.isChecked = item.isChecked }
            // Example: a list with only radio options confirms on the tap; with a switch it waits
            // for OK.
            if (!hasSwitches) confirm()
        }

        private fun confirm() {
            // Dismissing first cancels icon loads still pending before the listeners run.
            dismiss()
            model.confirm()
        }
    }
}
