package dralalio.launcher.util

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build

object DeviceFlags {
    /**
     * The wallpaper colours API (O MR1) lets the launcher follow the wallpaper on resume.
     */
    val useBlackSubclass: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1

    /**
     * Android 10 brought the system-wide dark theme.
     */
    val hasSystemNightMode: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    val systemNightModeOn: Boolean
        get() = (Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES

    /**
     * Since Android 7 a device policy may forbid setting the wallpaper.
     */
    val needsWallpaperPermission: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}
