/*
 * Abstract base for launcher items that holds display state filled in by bind, loads its icon
 * lazily, and provides the comparators used to sort items. Subclasses must call bind before title,
 * subtitle or category are read, because those are lateinit. Icon delivery runs through
 * setImageAsync, which launches a coroutine on app that calls loadIconAsync and then passes the
 * result to the holder. Equality and hashing depend on itemKey alone. A boolean preference chooses
 * between two comparators.
 */
package b

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import dralalio.launcher.R
import dralalio.launcher.core.LauncherApp
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.dialog.DialogContentHolder
import dralalio.launcher.scrollbar.ItemCategory
import dralalio.launcher.util.ViewAnimations
import java.util.Comparator
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class ItemInfo(
        protected val app: LauncherApp,
        val data: ItemData,
        val itemKey: ItemKey
) : ItemModel {

    protected val context: Context = app.context
    /**
     * Changed only by bind and setPosition, and read through currentPosition; count is changed
     * only by bind.
     */
    private val position = AtomicInteger()
    private val count = AtomicInteger()
    /**
     * Reading this before bind has run throws UninitializedPropertyAccessException.
     */
    open lateinit var category: ItemCategory
        protected set
    var rank: Int = 0
        private set
    lateinit var title: String
        private set
    lateinit var subtitle: String
        private set
    override var icon: Drawable? = null
    override var loaded = false
    override val label: CharSequence get() = title
    override val isCancelable: Boolean get() = false

    val categoryOrder: Int get() = itemKey.count

    val currentPosition: Int get() = position.get()

    val currentCount: Int get() = count.get()

    /**
     * Uses the cached icon when it is already loaded. Otherwise the job is handed to the holder,
     * and the icon is delivered only after loadIconAsync finishes.
     */
    fun setImageAsync(target: IconHolder) {
        if (loaded) {
            target.showIcon(icon)
            return
        }
        target.setLoadJob(app.launch {
            loadIconAsync()
            // Skips delivery if the job was cancelled while loading, so a holder that has moved on
            // does not get a stale icon.
            if (isActive) {
                target.onIconLoaded(icon)
            }
        })
    }

    // Earliest time at which the next load is allowed
    private var nextLoadAt: Long = 0

    /**
     * Two items with the same itemKey are equal whatever their title or icon. This matches
     * hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemInfo) return false
        return itemKey == other.itemKey
    }

    override fun toString() = "$title($itemKey)"

    open val isPersistable: Boolean get() = false

    open val isSpecial: Boolean get() = false

    open val isSelectable: Boolean get() = true

    open val isDraggable: Boolean get() = false

    open val isMovable: Boolean get() = false

    open fun onPrepare(launcher: LauncherContext, target: Rect, extras: Bundle?) {
        // Nothing to do
    }

    /**
     * Items that allow removal must override this, because calling the base version always throws.
     */
    open fun onRemove(launcher: LauncherContext) {
        throw UnsupportedOperationException()
    }

    protected fun bind(id: Int, title: String, subtitle: String, icon: Drawable?,
                       rank: Int, category: ItemCategory, position: Int, count: Int) {
        // Precondition: the bound id must equal the key's id, or IllegalArgumentException is
        // thrown before any field changes.
        require(id == itemKey.id) { "id doesn't match: $id vs ${itemKey.id}" }
        this.title = title
        this.subtitle = subtitle
        this.rank = rank
        this.category = category
        this.position.set(position)
        this.count.set(count)
        this.icon = icon
        // A null icon leaves loaded false, so a later loadIconAsync falls back to defaultIcon.
        loaded = this.icon != null
    }

    abstract fun open(launcher: LauncherContext, view: View? = null, home: HomePage? = null,
                      extras: Bundle? = ViewAnimations.createLaunchOptions(view))

    protected fun openMenu(launcher: LauncherContext, home: HomePage) {
        app.analytics.performOpen(launcher, this, home)
    }

    suspend fun loadIconAsync(): Drawable? {
        if (loaded) return icon

        // defaultIcon is read on the IO dispatcher. loaded becomes true even when the result is
        // null, so a null default is not fetched again.
        icon = withContext(Dispatchers.IO) { defaultIcon }
        loaded = true
        return icon
    }

    // Allows at most one load every 30 minutes
    fun shouldLoadAt(now: Long): Boolean {
        // Example: now=1000 returns true and sets nextLoadAt to 1801000. A call at 1800999 then
        // returns false, and one at 1801000 returns true again.
        if (now < nextLoadAt) return false
        nextLoadAt = now + 1800000L
        return true
    }

    fun setPosition(position: Int) = this.position.set(position)

    abstract override val defaultIcon: Drawable?

    val dataName: String get() = data.name

    /**
     * Runs itemKey.validate() first, then throws IllegalStateException if isPersistable is false.
     * On success it returns the same instance.
     */
    fun asPersistable(): ItemInfo {
        itemKey.validate()
        check(isPersistable) { "ItemInfo can only be persisted if isPersistable is set to true" }
        return this
    }

    override fun hashCode() = itemKey.hashCode()

    protected fun openRemoveConfirmationDialog(message: Int, onClick: (DialogContentHolder, View) -> Unit) {
        app.launch {
            // Load the icon before showing the dialog
            val icon = loadIconAsync()
            app.dialogManager.show {
                title = this@ItemInfo.title
                setIcon(icon, false)
                setMessageRes(message)
                setButtonsRes(R.string.button_okay, action = onClick)
                setCancelAction()
            }
        }
    }

    companion object {
        /**
         * Sorts by category ascending, then higher position first, then higher count first, then
         * subtitle ascending, then higher id first. Example: with the same category and positions
         * 5 and 2, 2-5=-3, so the item at position 5 comes first.
         */
        private val smartComparator = object : Comparator<ItemInfo> {
            override fun compare(first: ItemInfo, second: ItemInfo): Int {
                val byCategory = first.category.compareTo(second.category)
                if (byCategory != 0) return byCategory
                val byPosition = second.currentPosition - first.currentPosition
                if (byPosition != 0) return byPosition
                val byCount = second.currentCount - first.currentCount
                if (byCount != 0) return byCount
                val bySubtitle = first.subtitle.compareTo(second.subtitle)
                if (bySubtitle != 0) return bySubtitle
                return second.itemKey.id - first.itemKey.id
            }
        }

        /**
         * The same order without the position and count steps, so usage data does not affect the
         * order.
         */
        private val plainComparator = object : Comparator<ItemInfo> {
            override fun compare(first: ItemInfo, second: ItemInfo): Int {
                val byCategory = first.category.compareTo(second.category)
                if (byCategory != 0) return byCategory
                val bySubtitle = first.subtitle.compareTo(second.subtitle)
                if (bySubtitle != 0) return bySubtitle
                return second.itemKey.id - first.itemKey.id
            }
        }

        fun comparator(app: LauncherApp): Comparator<ItemInfo> {
            // Defaults to smart sorting when the preference has never been set.
            return if (app.preferences.getBoolean("dralalio.launcher.key.SMART_SORT", true)) smartComparator else plainComparator
        }
    }
}
