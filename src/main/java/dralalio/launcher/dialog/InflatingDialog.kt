/*
 * Inflates a subclass's layout resource and attaches it to a host root, which is the decor view
 * unless a subclass overrides hostRoot.
 */
package dralalio.launcher.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Dialog builder that inflates its content layout into the host root.
 */
abstract class InflatingDialog<DM: DialogModel>(host: DialogHost, model: DM): DialogBuilder<DM>(host, model) {
    protected val inflater: LayoutInflater = host.activity.layoutInflater

    @get:LayoutRes
    protected abstract val layoutRes: Int

    protected open val hostRoot: ViewGroup = host.decorView

    fun inflateContent(): ViewGroup {
        // The root is passed with attach set to false, so the content gets the root's layout
        // params and is then added explicitly.
        val content = inflater.inflate(layoutRes, hostRoot, false)
        hostRoot.addView(content)
        return content as ViewGroup
    }
}
