package app.resources

import android.app.Activity
import android.content.SharedPreferences
import android.graphics.Path
import android.view.View
import app.FeatureFlag
import billing.BillingStore
import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.icon.IconManager

/**
 * The launcher's settings and its upgrade: whether the user has paid (from the billing store),
 * the offers to upgrade, and the setting changes the screens listen to.
 */
class SettingsChangeSource(private val launcher: LauncherContext) : SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Activities that implement this hear every setting change.
     */
    interface Listener {
        fun onSettingsChanged(event: Event)
    }

    class Event(val key: String?)

    /**
     * An upgrade offer: its texts and what a tap on it does.
     */
    class Change(val title: CharSequence, val summary: CharSequence, val handler: View.OnClickListener) {
        val message: CharSequence get() = summary
        val clickHandler: View.OnClickListener get() = handler
    }

    class LicensingData(private val pro: Boolean) {
        fun isPro() = pro
    }

    class UnlockState(val isUnlocked: Boolean)

    fun interface Setting {
        fun get(): Boolean
    }

    inner class FileAccess {
        fun canAccessFiles(): Boolean = launcher.context.filesDir.let { it.isDirectory && it.canWrite() }
    }

    val store = BillingStore

    val state: UnlockState get() = UnlockState(store.refreshSettings())

    val iconStyle: Path get() = IconManager.getShapePath()

    init {
        launcher.preferences.registerOnSharedPreferenceChangeListener(this)
    }

    fun getLicensingData() = LicensingData(store.refreshSettings())

    /**
     * On once the upgrade is bought: features can then be switched on instead of previewed.
     */
    fun getPreviewSetting() = Setting { store.refreshSettings() }

    fun fileAccess() = FileAccess()

    fun navigator() = launcher.navigator

    /**
     * The offer to upgrade from the given place; tapping it starts the purchase.
     */
    fun createChange(featureEnabled: Boolean, origin: FeatureFlag): Change {
        val context = launcher.context
        val paid = store.refreshSettings()
        return Change(
            context.getText(if (paid) R.string.pro_unlocked_title else R.string.pro_unlock_title),
            context.getText(if (featureEnabled) R.string.pro_unlock_summary else R.string.pro_preview_summary)
        ) { view ->
            launcher.analytics.logEvent("pro_click_${origin.name.lowercase()}")
            (view.context as? Activity)?.let { activity ->
                if (!store.purchase(activity)) ErrorReporter.show(activity, R.string.pro_store_unavailable)
            }
        }
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        launcher.getActivityRegistry().forEachActivity { (it.get() as? Listener)?.onSettingsChanged(Event(key)) }
    }
}
