/*
 * Holds the handle's section labels, hidden and enabled flags, insets and progress. Each setter
 * except setPosition reapplies all of them through update, so those setters can be called in any
 * order. setPosition only sets the tint and text colour.
 */
package dralalio.launcher.scrollbar

import android.content.res.ColorStateList
import android.view.View

/**
 * Places the scrollbar handle: between the top and bottom insets, at the list's scroll progress,
 * labelled with the section there and coloured like the wallpaper.
 */
class ScrollbarModel(private val handle: ScrollbarHandle) {
    private var entries: List<String> = emptyList()
    private var hidden = false
    private var enabled = true
    private var top = 0
    private var bottom = 0
    private var progress = 0f

    fun setEntries(entries: List<String>) {
        this.entries = entries
        update()
    }

    fun setHidden(hidden: Boolean) {
        this.hidden = hidden
        update()
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        update()
    }

    fun setPosition(color: Int, textColor: Int) {
        handle.backgroundTintList = ColorStateList.valueOf(color)
        handle.setTextColor(textColor)
    }

    fun setInsets(top: Int, bottom: Int) {
        this.top = top
        this.bottom = bottom
        update()
    }

    fun setProgress(progress: Float) {
        // Clamped so both the label index and the offset stay in range.
        this.progress = progress.coerceIn(0f, 1f)
        update()
    }

    private fun update() {
        handle.visibility = if (enabled && !hidden && entries.isNotEmpty()) View.VISIBLE else View.GONE
        // Picks the label at the same fraction of the list: with 5 entries and progress 0.6, the
        // index is (0.6*4).toInt() = 2; progress 1 reaches the last label.
        handle.text = entries.getOrNull((progress * (entries.size - 1)).toInt())
        // The track is the parent's height minus both insets and the handle's height, floored at
        // 0, so the handle stops at the bottom inset. With parent 1000, insets 100 and 50 and
        // handle 50, the track is 800, and progress 0.5 puts the handle at 500.
        val track = ((handle.parent as? View)?.height ?: 0) - top - bottom - handle.height
        handle.translationY = top + progress * maxOf(track, 0)
    }
}
