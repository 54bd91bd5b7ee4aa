/*
 * Starts the launcher once on a fixed 360 by 640 dp xhdpi screen and reports what it shows. The
 * home activity class is not named in code: the HOME intent is resolved through the package
 * manager and the class is loaded by name, so the manifest entry decides what runs. That class
 * must extend HomeActivity. After the looper is idled, the whole decor view tree is printed depth
 * first. A PNG is written only when the graphics mode system property is NATIVE.
 */
package dralalio.launcher

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import dralalio.launcher.ui.HomeActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Does the host's part: gives the device a plain dark wallpaper, starts the launcher from its
 * MAIN/HOME intent, as the system would, and prints what the home screen holds. With native graphics
 * (-Drobolectric.graphicsMode=NATIVE, x86_64) it also writes target/home.png, with the wallpaper
 * drawn under the window.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {
    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // A tiny bitmap of one colour is enough, because the screenshot step scales it to the
        // window size.
        val wallpaper = Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF1B2A4A.toInt()) }
        WallpaperManager.getInstance(context).setBitmap(wallpaper)
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(context.packageName)
        // The intent is limited to this package, so only this app's activities can match, and !!
        // fails the test if none is declared.
        val activityInfo = context.packageManager.resolveActivity(home, 0)!!.activityInfo
        println("MAIN/HOME resolves to ${activityInfo.name}")
        val activity = Robolectric.buildActivity(Class.forName(activityInfo.name).asSubclass(HomeActivity::class.java), home)
            .setup().get()
        // Runs posted layout and data work before the tree is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        print(root, 0)
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            // The wallpaper is drawn first, stretched over the full window, and the view tree is
            // drawn over it.
            Canvas(bitmap).apply { drawBitmap(wallpaper, null, Rect(0, 0, root.width, root.height), null) }.also { root.draw(it) }
            // The PNG format is lossless and ignores the quality value of 100. The target
            // directory must already exist for the stream to open.
            File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/home.png")
        }
    }

    /**
     * Prints one line per view: two spaces of indent per level, then the class name, the id's
     * entry name or "-", the size in pixels and, for a TextView, its text in quotes. The method
     * then recurses into every child of a ViewGroup.
     */
    private fun print(view: View, depth: Int) {
        val id = if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else "-"
        val text = (view as? android.widget.TextView)?.text?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + "${view.javaClass.simpleName} $id ${view.width}x${view.height}$text")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), depth + 1) }
    }
}
