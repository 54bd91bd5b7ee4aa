/*
 * A RecyclerView adapter backed by one mutable row list. setItems, moveItem and removeAt each
 * change that list and send the matching notify call. There are two view types: a bare TextView
 * for ordinary rows, and a vertical LinearLayout holding that TextView plus a borderless button
 * for tip cards. Holder.bind depends on that layout, taking the text view as the view itself or
 * its first child, and the button as the card's second child. Icons arrive asynchronously through
 * the holder's IconHolder methods.
 */
package app.resources

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import b.IconHolder
import com.google.android.material.color.MaterialColors
import dralalio.launcher.core.LauncherContext
import kotlinx.coroutines.Job

/**
 * The home list's rows: tip cards with their button, and text rows with the item's icon. Tapping a
 * row opens its item or runs its action; a long press selects it.
 */
class ItemAdapter(private val launcher: LauncherContext) : RecyclerView.Adapter<ItemAdapter.Holder>() {
    private val rows = ArrayList<LauncherItem>()

    val context: Context get() = launcher.context

    val items: List<LauncherItem> get() = rows

    inner class Holder(view: View) : RecyclerView.ViewHolder(view), IconHolder {
        private var loadJob: Job? = null
        /**
         * A row holder is the TextView itself; a card holder finds it at child 0.
         */
        private val text: TextView = (view as? TextView) ?: (view as ViewGroup).getChildAt(0) as TextView

        fun bind(item: LauncherItem) {
            text.text = item.label
            // Cancels the previous item's icon load and clears the icon, so a recycled row does
            // not keep the old item's icon.
            loadJob?.cancel()
            showIcon(null)
            // Tip cards return early, so a card view gets no row click or long press, only its
            // button listener.
            if (item is TipCard) {
                ((itemView as ViewGroup).getChildAt(1) as Button).apply {
                    text = context.getText(item.positiveButton)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(item.positiveIcon, 0, 0, 0)
                    setOnClickListener { item.onClick(it) }
                }
                return
            }
            (item as? InfoItem)?.info()?.setImageAsync(this)
            // A row that is neither an InfoItem nor a ClickableItem, such as a CategoryHeader,
            // still gets a listener, but the tap does nothing.
            itemView.setOnClickListener { view ->
                when (item) {
                    is InfoItem -> item.info().open(launcher, view)
                    is ClickableItem -> item.onClick(view)
                }
            }
            itemView.setOnLongClickListener {
                // Returning true consumes the long press, so no click follows it.
                launcher.presenter.onItemSelected(SelectedItem(item), true)
                true
            }
        }

        override fun showIcon(icon: Drawable?) = text.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)

        override fun setLoadJob(job: Job) {
            loadJob = job
        }

        override fun onIconLoaded(icon: Drawable?) = showIcon(icon)
    }

    override fun getItemCount() = rows.size

    /**
     * Tip cards and other rows use different layouts, so RecyclerView never recycles one into the
     * other.
     */
    override fun getItemViewType(position: Int) = if (rows[position] is TipCard) TYPE_TIP else TYPE_ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Rows sit on the wallpaper, so they take the home theme's text colour.
        val textColor = MaterialColors.getColor(parent, android.R.attr.textColorPrimary)
        val row = TextView(parent.context).apply {
            setTextColor(textColor)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_VERTICAL
            // Padding and minimum height are given in dp and scaled by density; at density 2.0, 56
            // dp becomes 112 px.
            compoundDrawablePadding = (12 * resources.displayMetrics.density).toInt()
            minHeight = (56 * resources.displayMetrics.density).toInt()
        }
        if (viewType == TYPE_ROW) return Holder(row)
        val card = LinearLayout(parent.context)
        card.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        card.orientation = LinearLayout.VERTICAL
        card.addView(row)
        // The button goes in as the card's second child, which is where bind looks for it.
        card.addView(Button(parent.context, null, android.R.attr.borderlessButtonStyle).apply { setTextColor(textColor) })
        return Holder(card)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(rows[position])

    fun setItems(items: List<LauncherItem>, animated: Boolean) {
        // The old count is saved before clearing because the removal notice must describe the old
        // list. For example, 5 old rows and 3 new ones notify a removal of positions 0 to 4, then
        // an insertion of 0 to 2.
        val removed = rows.size
        rows.clear()
        rows.addAll(items)
        if (animated) {
            notifyItemRangeRemoved(0, removed)
            notifyItemRangeInserted(0, rows.size)
        } else {
            notifyDataSetChanged()
        }
    }

    fun refresh() = notifyDataSetChanged()

    fun notifyChanged(index: Int, payload: Int) = notifyItemChanged(index, payload)

    fun moveItem(from: Int, to: Int) {
        // removeAt returns the row, which is reinserted at the target index of the shortened list,
        // the same move that notifyItemMoved reports.
        rows.add(to, rows.removeAt(from))
        notifyItemMoved(from, to)
    }

    fun removeAt(position: Int) {
        rows.removeAt(position)
        notifyItemRemoved(position)
    }

    private companion object {
        const val TYPE_ROW = 0
        const val TYPE_TIP = 1
    }
}
