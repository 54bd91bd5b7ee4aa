package app.resources

import android.app.WallpaperColors
import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import androidx.core.graphics.ColorUtils
import dralalio.launcher.R
import dralalio.launcher.core.ThemingHost
import kotlinx.coroutines.launch

/**
 * Reads the system wallpaper's colours on the host's scope and hands them to [onLoaded]; the same
 * wallpaper as last time is read again only when forced.
 */
class WallpaperColorLoader(
    private val host: ThemingHost,
    private val wallpaperManager: WallpaperManager,
    private val force: Boolean,
    private val onLoaded: (ColorBundle) -> Unit
) {
    class ColorBundle(
        val wallpaperId: Int,
        val info: ScrollbarPosition,
        val isDarkBackground: Boolean,
        val isDarkText: Boolean
    )

    init {
        host.launch { load()?.let(onLoaded) }
    }

    private fun load(): ColorBundle? {
        val id = wallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM)
        if (!force && id == host.settingsPrefs().getInt("dralalio.launcher.key.WALLPAPER_ID", -1)) return null
        val colors = wallpaperManager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM)
            ?: ((wallpaperManager.peekDrawable() as? BitmapDrawable)?.bitmap ?: readWallpaperFile())
                ?.let { WallpaperColors.fromBitmap(it) }
            ?: return null
        val primary = colors.primaryColor.toArgb()
        val darkPrimary = ColorUtils.calculateLuminance(primary) < 0.5
        // Without a secondary colour, the scrollbar's letter takes one that reads on the primary.
        val secondary = colors.secondaryColor?.toArgb()
            ?: if (darkPrimary) Color.WHITE else host.context().getColor(R.color.on_background_light)
        val hints = colors.colorHints
        val darkBackground = hints and WallpaperColors.HINT_SUPPORTS_DARK_THEME != 0 || darkPrimary
        return ColorBundle(id, ScrollbarPosition(primary, secondary), darkBackground,
            hints and WallpaperColors.HINT_SUPPORTS_DARK_TEXT != 0)
    }

    /**
     * The wallpaper image itself, where neither its colours nor a cached drawable are to be had.
     */
    private fun readWallpaperFile(): Bitmap? = try {
        wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)
            ?.use { BitmapFactory.decodeFileDescriptor(it.fileDescriptor) }
    } catch (e: SecurityException) {
        null
    }
}
