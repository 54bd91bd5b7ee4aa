/*
 * Reads an icon pack's appfilter once, on first lookup, into component/drawable pairs. It finds an
 * app's icon by looking up the entry for its component and loading the named drawable from the
 * pack's resources. The same lookup serves both as the launcher's pack and as one app's chosen
 * source.
 */
package dralalio.launcher.icon

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import app.resources.AppItem
import java.io.FileNotFoundException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * An installed icon pack app: its appfilter.xml maps app components to its drawables.
 */
class ResourcesIconPack(
    private val context: Context,
    private val resources: Resources,
    private val packageName: String
) : IconPack, IconSource {
    /**
     * Uses the "pack:" prefix that IconPackFactory.sourceFor parses.
     */
    override val id = "pack:$packageName"

    /**
     * Lazy, so the XML is parsed on the first getIcon and never again for this instance.
     */
    private val entries: List<IconPackEntry> by lazy { readAppFilter() }

    override fun getIcon(item: AppItem): Drawable? {
        val component = item.component.flattenToString()
        // Appfilter components are written as ComponentInfo{package/class}, so the flattened
        // component is wrapped the same way; the first matching entry wins.
        val entry = entries.firstOrNull { it.component == "ComponentInfo{$component}" } ?: return null
        // getIdentifier returns 0 when the pack lacks the named drawable; the app then gets no
        // icon from this pack.
        val id = resources.getIdentifier(entry.drawable, "drawable", packageName)
        return if (id != 0) resources.getDrawable(id, null) else null
    }

    override fun loadIcon(context: Context, item: AppItem): Drawable? = getIcon(item)

    private fun readAppFilter(): List<IconPackEntry> {
        // The compiled res/xml appfilter is tried first, then a raw assets/appfilter.xml read with
        // a new pull parser.
        val parser = resources.getIdentifier("appfilter", "xml", packageName).takeIf { it != 0 }
            ?.let { resources.getXml(it) }
            ?: (try {
                resources.assets.open("appfilter.xml")
            } catch (e: FileNotFoundException) {
                // A pack without an app filter lists no apps.
                return emptyList()
            }).let { stream ->
                XmlPullParserFactory.newInstance().newPullParser().also { it.setInput(stream, null) }
            }
        val result = ArrayList<IconPackEntry>()
        // Walks every event; only item start tags that have both attributes become entries, and
        // all others are skipped.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "item") {
                val component = parser.getAttributeValue(null, "component")
                val drawable = parser.getAttributeValue(null, "drawable")
                if (component != null && drawable != null) result.add(IconPackEntry(component, drawable))
            }
        }
        return result
    }
}
