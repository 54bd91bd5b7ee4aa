package dralalio.launcher.util

import android.content.res.Configuration
import android.content.res.Resources

object AppTheme {
    private var largeScreen = false

    /**
     * Reads the screen facts the theme depends on; called once the activity has its resources.
     */
    fun onAppCreate(resources: Resources) {
        largeScreen = resources.configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
    }

    /**
     * Phones scroll the wallpaper with the pages; large screens keep it still.
     */
    fun shouldOffsetWallpaper(): Boolean = !largeScreen
}
