/*
 * Keeps the launcher's icon settings: the icon size in pixels with a matching display density, the
 * adaptive icon shape path, and the chosen icon pack. The shape path is held in companion
 * AtomicReferences, so every instance and static caller sees the same string and parsed Path. The
 * constructor reads the size and the stored shape from preferences. refreshIconShape turns the
 * ICON_SHAPE preference into a path, stores it, invalidates the icon cache and reloads icons.
 * applyIconPack stores a new pack and clears the loaded flag, so the next loadIconPack builds it
 * again.
 */
package dralalio.launcher.icon

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import androidx.core.graphics.PathParser

import common.AppSettings
import common.ErrorLogger
import dralalio.launcher.icon.IconBitmapDrawable
import common.IconReloader
import common.ContextResources
import app.resources.ThemeResources

import dralalio.launcher.R
import dralalio.launcher.core.IconCache
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.dialog.RadioListDialog
import dralalio.launcher.util.SwitchCaseException

import kotlinx.coroutines.launch

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

internal class IconManager(private val context: Context, private val prefs: SharedPreferences, private val appSettings: AppSettings) {
    companion object {
        /**
         * Empty until the first IconManager is constructed; written only by init and
         * refreshIconShape, which always set the string and its parsed Path together.
         */
        private val shapePathString = AtomicReference<String>()
        private val shapePath = AtomicReference<Path>()

        fun getShapePath(): Path = shapePath.get()
        /**
         * Hands out the reference itself rather than its value; the parsed shapePath is not
         * touched through it.
         */
        fun getShapePathString(): AtomicReference<String> = shapePathString

        // Smallest display density whose 48dp icon is at least the given size
        fun densityForIconSize(minimumSizePx: Int): Int {
            val densities = intArrayOf(DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_TV, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_XXHIGH, DisplayMetrics.DENSITY_XXXHIGH)

            var smallestDensity = DisplayMetrics.DENSITY_XXXHIGH
            // Walks from the highest density down and overwrites on every match, so the last match
            // kept is the smallest density that qualifies. For 100px, 480dpi gives 144px but
            // 320dpi gives only 96px, so the result is 480. If no density reaches the size, the
            // result stays at the highest density.
            for (index in densities.indices.reversed()) {
                val dpi = densities[index]
                val sizePx = dpi * 48f / DisplayMetrics.DENSITY_DEFAULT
                if (sizePx >= minimumSizePx) {
                    smallestDensity = dpi
                }
            }
            return smallestDensity
        }

        /**
         * Returns the bitmap already held by a bitmap-backed drawable without drawing. Any other
         * drawable is drawn into a new ARGB_8888 bitmap of its intrinsic size, or into a 1x1
         * bitmap when it reports no positive size. Drawing changes the drawable's bounds.
         */
        fun toBitmap(drawable: Drawable?): Bitmap? {
            if (drawable == null) return null
            if (drawable is IconBitmapDrawable) return drawable.getIconBitmap()
            if (drawable is BitmapDrawable) drawable.bitmap?.let { return it }
            val bitmap = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888) else Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            if (bitmap != null) {
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            }
            return bitmap
        }

        /**
         * Parses a fresh Path from the current string on each call, whereas getShapePath returns
         * the shared instance.
         */
        fun loadShapePath(): Path = PathParser.createPathFromPathData(shapePathString.get())

        /**
         * Returns null for null input, for bytes that cannot be decoded, and when decoding throws
         * any exception.
         */
        fun decodeBitmapIcon(bytes: ByteArray?): IconBitmapDrawable? {
            if (bytes == null) return null
            var bitmap: Bitmap? = null
            try {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, null)
            } catch (ignored: Exception) {
            }

            return if (bitmap != null) IconBitmapDrawable(bitmap) else null
        }

        /**
         * PNG is lossless, so the quality value has no effect. The buffer starts at the raw ARGB
         * size of the bitmap. Returns null if writing fails.
         */
        fun encodeBitmap(bitmap: Bitmap): ByteArray? {
            var buffer: ByteArray? = null
            try {
                val stream = ByteArrayOutputStream(bitmap.width * bitmap.height * 4)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                stream.flush()
                stream.close()
                buffer = stream.toByteArray()
            } catch (e: IOException) {
                ErrorLogger.log(e, "Could not write bitmap")
            }
            return buffer
        }
    }

    /**
     * Set in init and setIconSize, always together with iconDensity, which is derived from it.
     */
    private var iconSizePx: Int
    private var iconDensity: Int

    private var iconPack: IconPack? = null
    /**
     * Marks that iconPack has been resolved; a null pack counts as resolved too.
     */
    private val iconPackLoaded = AtomicBoolean(false)
    /**
     * Cached entries for the pack stored in preferences; served only while that pack is still
     * current.
     */
    private var iconPackEntries: List<IconPackEntry>? = null
    private val maskResId: Int

    init {
        // getIdentifier yields 0 when the system has no such resource, and getMaskPathString
        // checks for that.
        maskResId = Resources.getSystem().getIdentifier("config_icon_mask", "string", "android")
        iconSizePx = resolveIconSize(readIconSizeType())
        iconDensity = densityForIconSize(iconSizePx)

        // Falls back to the squircle path, the same one as shape 3.
        val shapePathText = prefs.getString("dralalio.launcher.key.ADAPTIVE_ICON_SHAPE_PATH", null)
                ?: "M50,0 C10,0 0,10 0,50 0,90 10,100 50,100 90,100 100,90 100,50 100,10 90,0 50,0 Z"
        shapePathString.set(shapePathText)
        shapePath.set(PathParser.createPathFromPathData(shapePathText))
    }

    private fun clearIconPackEntries() {
        iconPackEntries = null
    }

    private fun getMaskPathString(context: Context): String {
        // Without a system mask this uses the circle path of shape 2.
        return if (maskResId == 0) "M50 0A50 50,0,1,1,50 100A50 50,0,1,1,50 0" else context.resources.getString(maskResId)
    }

    private fun readIconSizeType(): Int {
        return prefs.getInt("dralalio.launcher.key.ICON_SIZE_TYPE", readDefaultIconSizeType())
    }

    private fun readIconShape(): Int {
        // 3 (squircle) is the default here and in the shape dialog.
        return prefs.getInt("dralalio.launcher.key.ICON_SHAPE", 3)
    }

    private fun shapeNameResId(shapeId: Int): Int {
        return when (shapeId) {
            2 -> R.string.icon_shape_circle
            3 -> R.string.icon_shape_squircle
            4 -> R.string.icon_shape_rounded_square
            1 -> R.string.icon_shape_system
            else -> throw SwitchCaseException(shapeId)
        }
    }

    /**
     * The paths are drawn in a 100 by 100 box. Shape 1 follows the system mask; ids outside 1 to 4
     * throw.
     */
    private fun resolveShapePath(): String {
        return when (readIconShape()) {
            2 -> "M50 0A50 50,0,1,1,50 100A50 50,0,1,1,50 0"
            3 -> "M50,0 C10,0 0,10 0,50 0,90 10,100 50,100 90,100 100,90 100,50 100,10 90,0 50,0 Z"
            4 -> "M50,0L80,0 A20,20,0,0 1 100,20 L100,80 A20,20,0,0 1 80,100 L20,100 A20,20,0,0 1 0,80 L 0,20 A20,20,0,0 1 20,0z"
            1 -> getMaskPathString(context)
            else -> throw SwitchCaseException(readIconShape())
        }
    }

    fun getIconPackPackage(): String? {
        return prefs.getString("dralalio.launcher.key.ICON_PACK_PACKAGE", null)
    }

    /**
     * Gives null when the pack asked for is not the one in preferences, so entries of another pack
     * are never returned.
     */
    fun getIconPackEntries(pack: IconPackInfo): List<IconPackEntry>? {
        return if (getIconPackPackage() == pack.packageName()) iconPackEntries else null
    }

    /**
     * Synchronized with getAndSet, so the pack is built once per reset even when threads race. A
     * failed build is not retried until applyIconPack clears the flag.
     */
    @Synchronized
    fun loadIconPack(): IconPack? {
        if (!iconPackLoaded.getAndSet(true)) {
            iconPack = createIconPack(getIconPackPackage())
        }
        return iconPack
    }

    /**
     * The flag is cleared first and the entries dropped after the preferences change, so the next
     * loadIconPack and setIconPackEntries both see the new package. A null pack stores null, which
     * means no pack.
     */
    fun applyIconPack(launcher: LauncherContext, pack: IconPackInfo?) {
        iconPackLoaded.set(false)
        prefs.edit().also {
            it.putString("dralalio.launcher.key.ICON_PACK_PACKAGE", pack?.packageName())
            it.putString("dralalio.launcher.key.ICON_PACK_LABEL", pack?.label())
            it.apply()
        }
        clearIconPackEntries()
        IconReloader(launcher, IconReloader.Scope.APP_ICONS_WITHOUT_LAUNCHER_ICON)
    }

    fun setIconPackEntries(pack: IconPackInfo, entries: List<IconPackEntry>) {
        // Entries for a pack that is no longer current are dropped.
        if (getIconPackPackage() == pack.packageName()) iconPackEntries = entries
    }

    fun useRoundIcons(): Boolean {
        return prefs.getBoolean("dralalio.launcher.key.USE_ROUND_ICONS", false)
    }

    fun refreshSystemShapeIcons(launcher: LauncherContext) {
        // Only the system shape depends on the mask outside this class, so other shapes need no
        // refresh.
        if (readIconShape() == 1) refreshIconShape(launcher)
    }

    fun resolveIconSize(iconSizeType: Int): Int {
        // Size types run from -1 to 6; any other value throws.
        val resId = when (iconSizeType) {
            -1 -> R.dimen.app_icon_size_a
            0 -> R.dimen.app_icon_size_b
            1 -> R.dimen.app_icon_size_c
            2 -> R.dimen.app_icon_size_d
            3 -> R.dimen.app_icon_size_e
            4 -> R.dimen.app_icon_size_f
            5 -> R.dimen.app_icon_size_g
            6 -> R.dimen.app_icon_size_h
            else -> throw SwitchCaseException(iconSizeType)
        }
        return context.resources.getDimensionPixelSize(resId)
    }

    /**
     * The view must already have layout params. Assigning them back makes the view take the new
     * size.
     */
    fun setViewSize(view: View, size: Int = iconSizePx) {
        view.layoutParams.also {
            it.height = size
            it.width = size
            view.layoutParams = it
        }
    }

    fun shrinkViewSize(view: View) {
        // Scales to about 11/12 of the icon size, so 48px becomes 44px.
        setViewSize(view, (iconSizePx * 0.9167).toInt())
    }

    fun refreshIconShape(launcher: LauncherContext) {
        val previousPathText = shapePathString.get()
        val pathText = resolveShapePath()
        // An unchanged path returns early and skips cache invalidation and the reload.
        if (previousPathText == pathText) return

        // The cache is invalidated before the new path is published.
        IconCache.invalidate(launcher)

        prefs.edit().also {
            it.putString("dralalio.launcher.key.ADAPTIVE_ICON_SHAPE_PATH", pathText)
            it.apply()
        }
        shapePathString.set(pathText)
        shapePath.set(PathParser.createPathFromPathData(pathText))

        // The reload of every icon runs asynchronously in the launcher's scope, after the new path
        // is set.
        launcher.launch {
            IconReloader(launcher, IconReloader.Scope.ALL_ICONS, false).reload()
        }
    }

    fun showShapeDialog(launcher: LauncherContext) {
        launcher.dialogManager.show(RadioListDialog<Int>(launcher, { builder ->
            val iconLoader = launcher.iconManager.createIconImageLoader()

            builder.setTitle(R.string.icon_shape)
            // Icon packs override the shape, so tell the user
            if (iconPack != null) {
                builder.setMessage(R.string.icon_shape_notice)
            }

            // Options are listed as circle, squircle, rounded square, then system.
            for (shapeId in listOf(2, 3, 4, 1)) {
                val imageSource = when (shapeId) {
                    2 -> R.drawable.ic_circle_24dp
                    3 -> R.drawable.ic_squircle_24dp
                    4 -> R.drawable.ic_rounded_rectangle_24dp
                    // The system shape has no preview image.
                    1 -> null
                    else -> throw SwitchCaseException(readIconShape())
                }
                builder.addOption(shapeId, shapeNameResId(shapeId), tagResId = if (shapeId == 3) R.string.option_default else 0, loadIcon = {
                    imageSource?.let {
                        // The preview is tinted first, then decorated with the current icon style.
                        iconLoader.decorate(ContextResources.getDrawable(context, it).also { ThemeResources.tint(it, ContextResources.getColor(context, R.color.on_background_light)) }, launcher.appearance().iconStyle())
                    }
                })
            }

            val prevShape = launcher.preferences.getInt("dralalio.launcher.key.ICON_SHAPE", 3)

            builder.setSelected(prevShape)
            builder.onSelect { selected ->
                if (selected != prevShape) {
                    launcher.preferences.edit().also {
                        it.putInt("dralalio.launcher.key.ICON_SHAPE", selected)
                        it.apply()
                    }

                    launcher.iconManager.refreshIconShape(launcher)
                }
            }
        }))
    }

    fun getIconDensity(): Int {
        return iconDensity
    }

    fun createIconImageLoader(): IconImageLoader {
        // Size and density are passed by value, so a later setIconSize does not change loaders
        // already created.
        return IconImageLoader(context, this, appSettings, iconDensity, iconSizePx)
    }

    /**
     * A null package means no pack. If the factory throws any exception, the result is also null.
     */
    fun createIconPack(packPackage: String?): IconPack? {
        return when (packPackage) {
            null -> null
            // Built-in pack that has no package of its own
            "~dots~" -> DotsIconPack(context)
            else -> try {
                IconPackFactory.create(context, packPackage)
            } catch (e: Exception) {
                null
            }
        }
    }

    fun getCurrentShapeNameRes(): Int {
        return shapeNameResId(readIconShape())
    }

    fun readDefaultIconSizeType(): Int {
        return context.resources.getInteger(R.integer.default_icon_size_type)
    }

    /**
     * Only the in-memory size and density change; nothing is saved and no icons are reloaded.
     */
    fun setIconSize(iconSizeType: Int) {
        iconSizePx = resolveIconSize(iconSizeType)
        iconDensity = densityForIconSize(iconSizePx)
    }
}
