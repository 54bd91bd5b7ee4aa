package app.resources

import android.content.Context
import android.view.WindowInsets
import dralalio.launcher.scrollbar.ScrollbarModel

/**
 * The system bars' sizes from the latest window insets, and the limits the home screen's scrims
 * are clamped to. Attached scrollbar models follow the insets.
 */
class WindowInsetsHelper(context: Context) {
    private val density = context.resources.displayMetrics.density
    private var screenHeight = context.resources.displayMetrics.heightPixels
    private var statusBar = 0
    private var navBar = 0
    private val models = ArrayList<ScrollbarModel>()

    fun statusBarHeight() = statusBar

    fun navBarHeight() = navBar

    fun scale() = density

    /**
     * A quarter of the screen.
     */
    fun maxHeight() = screenHeight / 4

    /**
     * An eighth of the screen.
     */
    fun navBarMinHeight() = screenHeight / 8

    fun setScreenHeight(height: Int) {
        if (height > 0) screenHeight = height
    }

    fun attach(model: ScrollbarModel, applyNow: Boolean) {
        models.add(model)
        if (applyNow) model.setInsets(statusBar, navBar)
    }

    fun detach(model: ScrollbarModel) {
        models.remove(model)
    }

    /**
     * Takes the insets' bar sizes; true when they changed.
     */
    fun shouldUpdateInsets(insets: WindowInsets): Boolean {
        val top = insets.systemWindowInsetTop
        val bottom = insets.systemWindowInsetBottom
        if (top == statusBar && bottom == navBar) return false
        statusBar = top
        navBar = bottom
        models.forEach { it.setInsets(top, bottom) }
        return true
    }
}
