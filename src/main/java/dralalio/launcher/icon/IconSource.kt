package dralalio.launcher.icon

import android.content.Context
import android.graphics.drawable.Drawable
import app.resources.AppItem

/**
 * Where one app's own chosen icon comes from; [id] is what is stored for it.
 */
interface IconSource {
    val id: String

    fun loadIcon(context: Context, item: AppItem): Drawable?
}

/**
 * The app's own icon, whatever pack the launcher uses.
 */
object NoIcon : IconSource {
    override val id = "none"

    override fun loadIcon(context: Context, item: AppItem): Drawable? =
        context.packageManager.getActivityIcon(item.component)
}

/**
 * The launcher icon of another installed app.
 */
class PackageIconSource(private val packageName: String) : IconSource {
    override val id = "package:$packageName"

    override fun loadIcon(context: Context, item: AppItem): Drawable? =
        context.packageManager.getApplicationIcon(packageName)
}
