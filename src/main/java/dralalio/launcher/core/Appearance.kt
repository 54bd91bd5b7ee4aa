package dralalio.launcher.core

import android.graphics.Path
import android.os.IBinder
import androidx.lifecycle.LiveData
import app.resources.ScrollbarPosition
import app.resources.ThemingManager
import dralalio.launcher.icon.IconManager

/**
 * The home screen's look, as the theming and icon code decide it.
 */
class Appearance(private val themes: ThemingManager) {
    fun themeId(): Int = themes.getBaseHomeThemeRes()

    fun position(): LiveData<ScrollbarPosition> = themes.wallpaperData

    fun setWindowToken(token: IBinder) = themes.setWallpaperOffsets(token)

    fun iconStyle(): Path = IconManager.getShapePath()
}
